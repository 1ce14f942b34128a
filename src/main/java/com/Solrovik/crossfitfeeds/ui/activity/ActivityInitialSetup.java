/*
 * Shows the initial-setup fragment by adding it to the container on first creation only, leaving
 * any restored fragment in place. The configuration-change and activity-result overrides only pass
 * through to the superclass.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentInitialSetup;

public class ActivityInitialSetup extends ActivityWODFire {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        // Used only for its id, which is R.id.container; without that view in the layout, getId
        // throws.
        FrameLayout setup = (FrameLayout) findViewById(R.id.container);



        if (savedInstanceState == null) {
            // Added without a tag, so this fragment cannot later be found by tag.
            FragmentInitialSetup fragment =  FragmentInitialSetup.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(setup.getId(), fragment)
                    .commit();
        }


    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



}
