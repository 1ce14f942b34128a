/*
 * Shows one PersonalRecord of an AuthorUser in the record detail fragment. Both parcelables come
 * from the "record" and "user" intent extras on first launch and from saved state after
 * recreation. onSaveInstanceState writes them back under the same keys. The fragment is looked up
 * by tag, so a restored instance is reused and committed only on first creation.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentCoachRecordDetail;

public class ActivityCoachRecordDetail extends ActivityWODFire {

    private final static String FRAGMENT_TAG = "record_fragment";

    private PersonalRecord mRecord;
    private AuthorUser mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimType = 1;

        if (savedInstanceState == null) {
            // get() with a cast throws ClassCastException if either extra holds another type. A
            // missing key yields null, which is passed on.
            mRecord = (PersonalRecord) getIntent().getExtras().get("record");
            mUser = (AuthorUser) getIntent().getExtras().get("user");
        } else {
            mRecord = savedInstanceState.getParcelable("record");
            mUser = savedInstanceState.getParcelable("user");
        }

        setContentView(R.layout.activity_container);

        FragmentCoachRecordDetail fragment =
                (FragmentCoachRecordDetail) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = FragmentCoachRecordDetail.newInstance();
        }
        // Both values are set on new and restored fragments alike, since they are not part of the
        // fragment's saved state.
        fragment.setmPersonalRecord(mRecord);
        fragment.setmUser(mUser);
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
        // Keys match the reads in onCreate's else branch.
        outState.putParcelable("record", mRecord);
        outState.putParcelable("user", mUser);
    }

}
