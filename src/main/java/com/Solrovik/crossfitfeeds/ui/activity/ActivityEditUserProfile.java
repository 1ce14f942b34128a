/*
 * Places the profile-editing fragment in the container under a fixed tag, committing it only when
 * there is no saved state. The activity reads no intent extras and saves no state of its own.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentEditUserProfile;

public class ActivityEditUserProfile extends ActivityWODFire {


    private static final String FRAGMENT_TAG = "profile_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimType = 1;
        setContentView(R.layout.activity_container);


        // After recreation the found fragment is not committed again, and a fresh instance made
        // here goes unused because the commit is skipped.
        FragmentEditUserProfile fragment = (FragmentEditUserProfile) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = FragmentEditUserProfile.newInstance();
        }


        // Only create a new fragment when there isn't already one
        if (savedInstanceState == null) {

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, FRAGMENT_TAG)
                    .commit();
        }


    }
}
