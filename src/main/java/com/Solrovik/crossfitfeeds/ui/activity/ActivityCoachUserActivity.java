/*
 * Shows the activity feed of one AuthorUser but passes the fragment only the user's id. The whole
 * user parcelable is what gets saved and restored. It is read from the "user" extra on first
 * launch, and the tagged fragment is reused after recreation and committed only once.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentCoachUserActivity;

public class ActivityCoachUserActivity extends ActivityWODFire {

    private static final String FRAGMENT_TAG = "user_activity_fragment";

    private AuthorUser mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimType = 1;

        if (savedInstanceState == null) {
            mUser = (AuthorUser) getIntent().getExtras().get("user");
        } else {
            mUser = savedInstanceState.getParcelable("user");
        }

        setContentView(R.layout.activity_container);

        FragmentCoachUserActivity fragment = (FragmentCoachUserActivity) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = FragmentCoachUserActivity.newInstance();
        }

        // mUser must be non-null here: a missing "user" extra fails at getmId() with
        // NullPointerException instead of passing null on.
        fragment.setmUserId(mUser.getmId());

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
        // The full user is saved, not just the id, so the restore branch rebuilds the same value
        // it read from the intent.
        outState.putParcelable("user", mUser);
    }
}
