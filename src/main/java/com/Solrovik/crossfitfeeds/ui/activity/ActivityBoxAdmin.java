/*
 * Shows a box admin fragment in the shared container and hands it the Box parcelable passed under
 * the ".box" extra. The fragment is untagged and is given the box only when it is first added, so
 * after recreation the box is not passed again.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentBoxAdmin;

public class ActivityBoxAdmin extends ActivityWODFire {

    private Box mBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        // With no extras, mBox stays null and the fragment receives null.
        if (getIntent().getExtras() != null) {
            mBox = getIntent().getExtras().getParcelable(".box");
        }

        FrameLayout container = (FrameLayout) findViewById(R.id.container);

        if (savedInstanceState == null) {
            FragmentBoxAdmin fragmentBoxAdmin = FragmentBoxAdmin.newInstance();
            fragmentBoxAdmin.setmBox(mBox);
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), fragmentBoxAdmin)
                    .commit();
        }
    }

    /**
     * Only delegates to the superclass, which passes results on to hosted fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
