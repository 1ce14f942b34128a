/*
 * Hosts the followers-list fragment for one box id. The id comes from the saved bundle after
 * recreation and from the intent extras on first creation, and it is saved under the same key. The
 * tagged fragment is reused when present and gets the id on every creation. A new one is committed
 * only on first creation.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentFollowersList;

public class ActivityFollowersList extends ActivityWODFire {


    private static final String FRAGMENT_TAG = "followers_fragment";
    private String mBoxId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimType = 1;
        setContentView(R.layout.activity_container);



        // The saved bundle is checked first here, the reverse order from the other screens; the
        // outcome is the same.
        if (savedInstanceState != null) {
            mBoxId = savedInstanceState.getString("boxId");
        } else {
            // Requires intent extras; a missing "boxId" gives a null id.
            mBoxId = getIntent().getExtras().getString("boxId");
        }


        FragmentFollowersList fragment = (FragmentFollowersList) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = FragmentFollowersList.newInstance();
        }

        // Re-set on every onCreate so a restored fragment sees the current id.
        fragment.setmBoxId(mBoxId);

        // Only create a new fragment when there isn't already one
        if (savedInstanceState == null) {

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, FRAGMENT_TAG)
                    .commit();
        }




    }





    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString("boxId", mBoxId);
    }

}
