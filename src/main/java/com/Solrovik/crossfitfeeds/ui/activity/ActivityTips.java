/*
 * Shows the tips screen by adding a FragmentTips to the shared container layout on first creation
 * only.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentTips;

public class ActivityTips extends ActivityWODFire {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        final FrameLayout container = (FrameLayout) findViewById(R.id.container);

        // Without this check each recreation would add another FragmentTips on top of the one the
        // fragment manager restores.
        if (savedInstanceState == null) {
            final FragmentTips fragmentTips = FragmentTips.newInstance();
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragmentTips).commit();
        }
    }
}
