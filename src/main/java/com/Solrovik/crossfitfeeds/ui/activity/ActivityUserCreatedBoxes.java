/*
 * Shows the boxes the user created by placing FragmentUserCreatedBoxes in the plain container
 * layout.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentUserCreatedBoxes;

public class ActivityUserCreatedBoxes extends ActivityWODFire {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.container);

        // Only a fresh start adds the fragment; after recreation the fragment manager restores it,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentUserCreatedBoxes fragment = FragmentUserCreatedBoxes.newInstance();
            getSupportFragmentManager().beginTransaction().add(fragmentContainer.getId(), fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call reaches ActivityWODFire, which hands the result to the application's
        // registered observers.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
