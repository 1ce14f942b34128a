/*
 * Shows the detail fragment for one exercise object, which it takes from the "exercise" intent
 * extra on first creation and from the saved bundle afterwards. The object is stored as a
 * Parcelable in onSaveInstanceState and handed to the tagged fragment on every creation. A new
 * fragment is committed only when there is no saved state.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentExerciseDetail2;

public class ActivityExerciseDetail extends ActivityWODFire {


    private static final String FRAGMENT_TAG = "exercise_fragment";
    private Exercise mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAnimType = 1;
        setContentView(R.layout.activity_container);



        if (savedInstanceState == null) {
            // get() returns an untyped value, so an extra of another type throws
            // ClassCastException at this cast.
            mData = (Exercise) getIntent().getExtras().get("exercise");

        } else {
            mData = savedInstanceState.getParcelable("exercise");
        }




        FragmentExerciseDetail2 fragment = (FragmentExerciseDetail2) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = FragmentExerciseDetail2.newInstance();
        }



        // Set on every onCreate so a restored fragment gets the exercise read above.
        fragment.setmExercise(mData);

        // Only create a new fragment when there isn't already one
        if (savedInstanceState == null) {

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, FRAGMENT_TAG)
                    .commit();
        }




    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("exercise", mData);
    }

}
