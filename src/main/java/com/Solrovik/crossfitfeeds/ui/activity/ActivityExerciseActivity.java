/*
 * Hosts the exercise fragment, passing it an exercise id and a selected-source value. Both come
 * from the intent extras on first creation and from the saved bundle after recreation, and
 * onSaveInstanceState stores them under matching keys. A fragment already registered under the tag
 * is reused and gets the values re-set. A new fragment is committed only on first creation.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentExerciseActivity;

public class ActivityExerciseActivity extends ActivityWODFire {

    private static final String FRAGMENT_TAG = "activity_fragment";
    private String mExerciseId;
    private int mSelectedSource;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimType = 1;
        setContentView(R.layout.activity_container);


        if (savedInstanceState == null) {

            // Needs an intent with extras; if "selectedSource" is absent, getInt returns 0.
            mExerciseId = getIntent().getExtras().getString("exerciseId");
            mSelectedSource = getIntent().getExtras().getInt("selectedSource");

        } else {
            mExerciseId = savedInstanceState.getString("exerciseId");
            mSelectedSource = savedInstanceState.getInt("selectedSource");
        }


        // The tag matches the daily-workout screen's tag, but each activity has its own fragment
        // manager, so the two do not clash.
        FragmentExerciseActivity fragment = (FragmentExerciseActivity) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = FragmentExerciseActivity.newInstance();
        }

        // Runs on every onCreate, so a restored fragment also gets the values read above.
        fragment.setmExerciseId(mExerciseId);
        fragment.setmSelectedSource(mSelectedSource);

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

        // Keys must match the ones read in onCreate, or a recreated screen gets a null id and
        // source 0.
        outState.putString("exerciseId", mExerciseId);
        outState.putInt("selectedSource", mSelectedSource);
    }
}
