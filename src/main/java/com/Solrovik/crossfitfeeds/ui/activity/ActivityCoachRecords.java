/*
 * Shows the records view for one AuthorUser, taken from the "user" extra on first launch or from
 * saved state later. onSaveInstanceState keeps the user across recreation. The fragment is found
 * by tag, given the user every time, and committed only on first creation.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentCoachRecordsView;

public class ActivityCoachRecords extends ActivityWODFire {

    private static final String FRAGMENT_TAG = "records_fragment";

    private AuthorUser mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimType = 1;

        if (savedInstanceState == null) {
            // A missing extras bundle throws here; a missing "user" key yields null, which is
            // passed on to the fragment.
            mUser = (AuthorUser) getIntent().getExtras().get("user");
        } else {
            mUser = savedInstanceState.getParcelable("user");
        }

        setContentView(R.layout.activity_container);

        FragmentCoachRecordsView fragment = (FragmentCoachRecordsView) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = FragmentCoachRecordsView.newInstance();
        }
        // Also runs on a restored fragment, because a user set this way is not restored with it.
        fragment.setmUser(mUser);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, FRAGMENT_TAG).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("user", mUser);
    }
}
