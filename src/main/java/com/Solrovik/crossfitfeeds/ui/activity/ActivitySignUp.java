/*
 * Shows the sign-up screen. It loads the single-container layout and adds a new FragmentSignUp
 * only when the activity starts without saved state.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentSignUp;

public class ActivitySignUp extends ActivityWODFire {


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        final FrameLayout container = (FrameLayout) findViewById(R.id.container);

        // Skipped on recreation, where the fragment manager has already restored FragmentSignUp
        // into the container.
        if (savedInstanceState == null) {
            final FragmentSignUp fragmentSignUp = FragmentSignUp.newInstance();
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragmentSignUp).commit();
        }

    }

    /*****************************************
     * Fragment Handlers
     ******************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled here; every result goes to the superclass unchanged.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
