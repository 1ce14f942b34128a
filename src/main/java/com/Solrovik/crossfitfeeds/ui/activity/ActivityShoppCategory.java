/*
 * Shows one shop category through a FragmentShoppCategory. The category string comes from the
 * launching intent's "category" extra on a fresh start and from saved state after recreation. It
 * is pushed into the fragment on every creation, and the fragment is found by tag, so a restored
 * instance is reused rather than replaced.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentShoppCategory;

public class ActivityShoppCategory extends ActivityWODFire {

    private static final String FRAGMENT_TAG = "shop_fragment";

    private String mCategory;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimType = 1;

        if (savedInstanceState == null) {
            // On a fresh start getExtras() must be non-null, because the extras are read without a
            // check.
            mCategory = getIntent().getExtras().getString("category");
        } else {
            mCategory = savedInstanceState.getString("category");
        }

        setContentView(R.layout.activity_container);

        // After recreation the restored fragment is found under FRAGMENT_TAG. Otherwise a new one
        // is created, so the setter below always has a target.
        FragmentShoppCategory fragmentShoppCategory = (FragmentShoppCategory) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragmentShoppCategory == null) {
            fragmentShoppCategory = FragmentShoppCategory.newInstance();
        }

        // Runs for both new and restored fragments, so the fragment holds the category this
        // activity tracks.
        fragmentShoppCategory.setmCategory(mCategory);

        // Only a newly created fragment is committed. A restored one is already attached under the
        // same tag.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragmentShoppCategory, FRAGMENT_TAG).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "category" key that onCreate reads back when the bundle is non-null.
        outState.putString("category", mCategory);
    }
}
