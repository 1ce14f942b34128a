/*
 * Hosts one benchmark fragment in the shared container layout. It passes the fragment a benchmark
 * id and a selected source, read from the launching intent on first creation or from saved state
 * after recreation. The fragment is looked up by tag, so a recreated activity reuses the instance
 * the fragment manager restored instead of adding a second one.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentBenchmarkActivity;

public class ActivityBenchmarkActivity extends ActivityWODFire {

    private static final String FRAGMENT_TAG = "activity_fragment";

    private String mWodId;
    private int mSelectedSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimType = 1;
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            // Extras must exist on first launch, or getExtras() returns null and this throws. A
            // missing selectedSource reads as 0.
            mWodId = getIntent().getExtras().getString("wodId");
            mSelectedSource = getIntent().getExtras().getInt("selectedSource");
        } else {
            mWodId = savedInstanceState.getString("wodId");
            mSelectedSource = savedInstanceState.getInt("selectedSource");
        }

        FragmentBenchmarkActivity fragment = (FragmentBenchmarkActivity) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = FragmentBenchmarkActivity.newInstance();
        }
        // Values are pushed in every time, into a new or a restored fragment, because plain setter
        // fields are not part of the fragment's saved state.
        fragment.setmBenchmarkId(mWodId);
        fragment.setmSelectedSource(mSelectedSource);

        // Only first creation commits; after recreation the fragment manager has already put back
        // the tagged fragment.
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
