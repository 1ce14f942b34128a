/*
 * Puts the change-password fragment into the shared container on first creation only. After
 * recreation the fragment manager brings back the one already added, so it is never added twice.
 * It takes no intent data, and its result callback only delegates.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentChangePassword;

public class ActivityChangePassword extends ActivityWODFire {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        FrameLayout container = (FrameLayout) findViewById(R.id.container);

        if (savedInstanceState == null) {
            FragmentChangePassword fragmentChangePassword = FragmentChangePassword.newInstance();
            // Added without a tag, because nothing in this activity looks the fragment up again.
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragmentChangePassword).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results to the superclass, which sends them on to the hosted fragment.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
