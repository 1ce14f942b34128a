/*
 * Hosts the box profile fragment and gives it an AuthorBox. The box comes from the "box" intent
 * extra on first launch or from saved state afterwards. onSaveInstanceState writes it back, so it
 * survives recreation.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.AuthorBox;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentBoxProfile;

public class ActivityBoxProfile extends ActivityWODFire {

    private static final String FRAGMENT_TAG = "box_profile_fragment";

    private AuthorBox mBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimType = 1;
        setContentView(R.layout.activity_container);

        if (savedInstanceState == null) {
            // get() plus a cast throws ClassCastException if "box" holds another type, and
            // NullPointerException if the intent has no extras.
            mBox = (AuthorBox) getIntent().getExtras().get("box");
        } else {
            mBox = savedInstanceState.getParcelable("box");
        }

        FragmentBoxProfile fragment = (FragmentBoxProfile) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = FragmentBoxProfile.newInstance();
        }
        // Set on every creation, restored fragment included, since the fragment's own state does
        // not keep the box.
        fragment.setmAuthorBox(mBox);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, FRAGMENT_TAG).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate's else branch reads.
        outState.putParcelable("box", mBox);
    }
}
