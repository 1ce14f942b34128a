/*
 * Full-screen dialog that hosts the top boxes list inside the record calculator dialog layout. It
 * makes the toolbar transparent, wires its close button to dismiss, and hides the toolbar title.
 * It then places a FragmentTopBoxes child in the container.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;

public class FragmentTopBoxesDialog extends FragmentFullScreenDialog {

    private Toolbar mToolbar;
    private TextView mToolbarTitle;

    public static FragmentTopBoxesDialog newInstance(){
        FragmentTopBoxesDialog f = new FragmentTopBoxesDialog();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_calc_dialog, container, false);

        // =================================================
        // TOOLBAR SETUP
        // =================================================
        mToolbar = (Toolbar) view.findViewById(R.id.lolipop_toolbar);

        // The close button and title are only set up when the layout has a toolbar.
        if (mToolbar != null) {

            // Alpha 0 makes the toolbar fully transparent over the content, while keeping the dark
            // blue color values.
            mToolbar.setBackgroundColor(Color.argb(0,44,62,80));

            View closeButton = view.findViewById(R.id.close_button);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentTopBoxesDialog.this.dismiss();
                }
            });

            mToolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
            mToolbarTitle.setVisibility(View.INVISIBLE);
        }

        // =================================================
        // Layout
        // =================================================

        FrameLayout layout = (FrameLayout) view.findViewById(R.id.container);

        // The child is added only on first creation. After recreation the child fragment manager
        // restores it, and adding again would stack a second list.
        if (savedInstanceState == null) {
            FragmentTopBoxes fragment = FragmentTopBoxes.newInstance();
            getChildFragmentManager().beginTransaction().add(layout.getId(), fragment).commit();
        }

        return view;
    }
}
