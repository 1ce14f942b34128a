/*
 * Shows one user's profile. The AuthorUser comes from the "user" intent extra on first start and
 * from saved state after recreation, then is handed to FragmentUserProfile, which is reused by tag
 * when the fragment manager has restored it. Back navigation uses the vertical animation.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentUserProfile;

public class ActivityUserProfile extends ActivityWODFire {

    private static final String FRAGMENT_TAG = "user_profile_fragment";

    private AuthorUser mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ActivityWODFire.onBackPressed reads this value and slides the screen out toward the
        // bottom instead of sideways.
        mAnimType = ANIM_TYPE_VERTICAL;

        if(savedInstanceState == null) {
            mUser = (AuthorUser) getIntent().getExtras().get("user");
        }
        else{
            mUser = savedInstanceState.getParcelable("user");
        }

        setContentView(R.layout.activity_container);

        FragmentUserProfile fragmentUserProfile = (FragmentUserProfile) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);

        if(fragmentUserProfile == null) {
            fragmentUserProfile = FragmentUserProfile.newInstance();
        }

        // Set on reused fragments too, so a restored fragment is given the user again.
        fragmentUserProfile.setmUser(mUser);

        if(savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragmentUserProfile, FRAGMENT_TAG).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("user",mUser);
    }
}
