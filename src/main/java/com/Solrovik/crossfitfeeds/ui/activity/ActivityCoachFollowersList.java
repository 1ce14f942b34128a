/*
 * Shows the followers list for a box whose id arrives in the "boxId" extra, and reads saved state
 * instead when recreated. The id is saved again on each save and pushed into the tagged fragment
 * every time. The fragment is committed only on first creation, so a restored one is not
 * duplicated.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentCoachFollowersList;

public class ActivityCoachFollowersList extends ActivityWODFire {

    private static final String FRAGMENT_TAG = "followers_fragment";

    private String mBoxId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimType = 1;

        setContentView(R.layout.activity_container);

        // The branches are written the other way round from the sibling activities but pick the
        // same source: saved state when present, otherwise the intent.
        if (savedInstanceState != null) {
            mBoxId = savedInstanceState.getString("boxId");
        } else {
            mBoxId = getIntent().getExtras().getString("boxId");
        }

        FragmentCoachFollowersList fragment = (FragmentCoachFollowersList) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = FragmentCoachFollowersList.newInstance();
        }
        // Also runs on a restored fragment, because the id is not kept in the fragment's own saved
        // state.
        fragment.setmBoxId(mBoxId);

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
        // Once saved, the id is carried through any number of later recreations.
        outState.putString("boxId", mBoxId);
    }
}
