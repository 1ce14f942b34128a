/*
 * Hosts a coach's view of one benchmark for a given user, handing the fragment a benchmark id and
 * an AuthorUser. Both come from the "benchmarkId" and "user" intent extras on first launch. After
 * recreation they come from the saved state that onSaveInstanceState wrote. The tagged fragment is
 * reused when restored and committed only on first creation.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentCoachBenchmarkActivity;

public class ActivityCoachBenchmarkActivity extends ActivityWODFire {

    private static final String FRAGMENT_TAG = "benchmark_activity_fragment";

    private String mBenchmarkId;
    private AuthorUser mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimType = 1;

        if (savedInstanceState == null) {
            // A missing "benchmarkId" yields null, which is passed to the fragment unchanged. If
            // the intent has no extras at all, this throws.
            mBenchmarkId = getIntent().getExtras().getString("benchmarkId");
            mUser = (AuthorUser) getIntent().getExtras().get("user");
        } else {
            mUser = savedInstanceState.getParcelable("user");
            mBenchmarkId = savedInstanceState.getString("benchmarkId");
        }

        setContentView(R.layout.activity_container);

        FragmentCoachBenchmarkActivity fragment = (FragmentCoachBenchmarkActivity) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = FragmentCoachBenchmarkActivity.newInstance();
        }

        // Both setters run on new and restored fragments alike, since these values are not part of
        // the fragment's saved state.
        fragment.setmUser(mUser);
        fragment.setmBenchmarkId(mBenchmarkId);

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
        // Keys match the reads in onCreate's else branch, so both values come back after
        // recreation.
        outState.putParcelable("user", mUser);
        outState.putString("benchmarkId", mBenchmarkId);
    }

}
