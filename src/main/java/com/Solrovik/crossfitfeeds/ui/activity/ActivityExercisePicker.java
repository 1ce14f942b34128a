/*
 * Shows an exercise picker and connects it to a score-entry dialog. When the picker reports an
 * exercise, a dialog fragment for adding a score is built for it and shown. Dismissing that dialog
 * runs the back action. The picker listener is attached on every creation, and the picker is
 * committed only when there is no saved state.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentAddScoreRecord;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentExercisePicker;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentScoreAddedBase;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;

public class ActivityExercisePicker extends ActivityWODFire {

    private static final String FRAGMENT_TAG = "exercise_picker_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimType = 1;
        setContentView(R.layout.activity_container);

        FragmentExercisePicker fragment = (FragmentExercisePicker) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = FragmentExercisePicker.newInstance();
        }

        // The listener is an anonymous object tied to this activity instance, so it is set again
        // each time onCreate runs, including after recreation.
        fragment.setmInterface(new FragmentExercisePicker.ExercisePickerInterface() {
            @Override
            public void exercisePicked(Exercise exercise) {
                // The helper's result is cast, so it must return a FragmentAddScoreRecord or this
                // throws ClassCastException.
                FragmentAddScoreRecord addExerciseScoreFragment = (FragmentAddScoreRecord) UtilsNavigation.getAddExerciseScoreFragment(exercise);

                addExerciseScoreFragment.setmInterface(new FragmentScoreAddedBase.DialogActionInterface() {
                    @Override
                    public void dialogDismissed() {
                        // Going back after dismissal leaves the picker, so one pick leads to one
                        // score entry.
                        onBackPressed();
                    }
                });

                // Shown as a dialog under the tag "add_record" in this activity's fragment
                // manager.
                addExerciseScoreFragment.show(getSupportFragmentManager(), "add_record");

            }
        });



        // Only create a new fragment when there isn't already one
        if (savedInstanceState == null) {

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, FRAGMENT_TAG)
                    .commit();
        }
    }

}
