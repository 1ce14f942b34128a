/*
 * Hosts the daily-workout fragment in a single container, giving it a workout id and a
 * selected-source value. Both values come from the launching intent on first creation and from the
 * saved state after recreation. onSaveInstanceState writes them back under the same keys. The
 * fragment is found by tag first, so one the fragment manager restored is reused, and a new one is
 * committed only when there is no saved state.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentDailyWodActivity;

public class ActivityDailyWodActivity extends ActivityWODFire {


    private static final String FRAGMENT_TAG = "activity_fragment";
    private String mWodId;
    private int mSelectedSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimType = 1;
        setContentView(R.layout.activity_container);


        if (savedInstanceState == null) {

            // getExtras() must return a bundle here, so the intent has to carry extras; a missing
            // "selectedSource" key reads as 0.
            mWodId = getIntent().getExtras().getString("wodId");
            mSelectedSource = getIntent().getExtras().getInt("selectedSource");

        } else {
            mWodId = savedInstanceState.getString("wodId");
            mSelectedSource = savedInstanceState.getInt("selectedSource");
        }


        FragmentDailyWodActivity fragment = (FragmentDailyWodActivity) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = FragmentDailyWodActivity.newInstance();
        }

        // Both setters run on every onCreate, for a fresh fragment and a restored one alike, so
        // the fragment always gets the current values.
        fragment.setmWodId(mWodId);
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

        outState.putString("wodId", mWodId);
        outState.putInt("selectedSource", mSelectedSource);
    }
}
