/*
 * Full-screen dialog that holds FragmentTopUsers in its container frame, with a close button that
 * dismisses it. The close button and title are set up only when the layout has a toolbar, and the
 * title is hidden.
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

public class FragmentTopUsersDialog extends FragmentFullScreenDialog {

    private Toolbar mToolbar;
    private TextView mToolbarTitle;

    public static FragmentTopUsersDialog newInstance(){
        return new FragmentTopUsersDialog();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_calc_dialog, container, false);

        mToolbar = (Toolbar) view.findViewById(R.id.lolipop_toolbar);
        if(mToolbar != null){
            // Alpha 0 makes the background fully transparent, whatever the red, green and blue
            // values.
            mToolbar.setBackgroundColor(Color.argb(0, 44, 62, 80));
            view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            mToolbarTitle = (TextView)view.findViewById(R.id.toolbar_title);
            mToolbarTitle.setVisibility(View.INVISIBLE);
        }

        FrameLayout container_frame = (FrameLayout) view.findViewById(R.id.container);
        // On recreation the child fragment manager restores the FragmentTopUsers it already holds,
        // so adding one only on a fresh start avoids a second copy in the container.
        if (savedInstanceState == null) {
            FragmentTopUsers fragment = FragmentTopUsers.newInstance();
            getChildFragmentManager().beginTransaction().add(container_frame.getId(),fragment).commit();
        }
        return view;
    }


}
