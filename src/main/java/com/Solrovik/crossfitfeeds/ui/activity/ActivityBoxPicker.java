/*
 * Hosts the box picker fragment in the shared container and needs no intent data. It finds the
 * fragment by tag and commits a replace only on first creation, so recreation keeps the instance
 * the fragment manager restored.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentBoxPicker;

public class ActivityBoxPicker extends ActivityWODFire {

    private static final String FRAGMENT_TAG = "box_picker_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimType = 1;
        setContentView(R.layout.activity_container);

        // After recreation this lookup finds the restored fragment. A newly made instance is
        // committed only when savedInstanceState is null.
        FragmentBoxPicker fragmentBoxPicker = (FragmentBoxPicker) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragmentBoxPicker == null) {
            fragmentBoxPicker = FragmentBoxPicker.newInstance();
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragmentBoxPicker, FRAGMENT_TAG)
                    .commit();
        }
    }
}
