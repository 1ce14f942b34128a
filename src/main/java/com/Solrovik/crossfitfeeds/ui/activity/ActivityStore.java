/*
 * Shows the store by placing a FragmentStore in the shared container layout the first time the
 * activity is created.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentStore;

public class ActivityStore extends ActivityWODFire {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        final FrameLayout container = (FrameLayout) findViewById(R.id.container);

        // Skipped when saved state exists, because the restored FragmentStore is already attached
        // and adding it would create a duplicate.
        if (savedInstanceState == null) {
            final FragmentStore fragmentStore = FragmentStore.newInstance();
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragmentStore).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes each result to the superclass without handling any request code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
