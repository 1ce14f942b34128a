/*
 * Same pattern as the calc dialog, but the hosted child is FragmentRecordScales, tagged
 * "scales_fragment". It shows a full-screen dialog with a transparent toolbar, a hidden title and
 * a close button that dismisses it. The personal record, from setmRecord or from saved state, is
 * passed to the scales child whenever the view is created.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;

public class FragmentRecordPercentageDialog extends FragmentFullScreenDialog {
    private static final String     FRAGMENT_TAG = "scales_fragment";

    private Toolbar                 mToolbar;
    private TextView                mToolbarTitle;

    private PersonalRecord          mRecord;

    public static FragmentRecordPercentageDialog newInstance() {
        return new FragmentRecordPercentageDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_percentage_dialog, container, false);

        mToolbar = (Toolbar) view.findViewById(R.id.lolipop_toolbar);

        if (savedInstanceState != null) {
            // Restored before the child is looked up, so the child always receives the record even
            // after recreation.
            mRecord = savedInstanceState.getParcelable("record");
        }

        if (mToolbar != null) {
            // Zero alpha, so the toolbar draws nothing and the layout shows through.
            int transparent = Color.argb(0, 44, 62, 80);
            mToolbar.setBackgroundColor(transparent);

            view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            mToolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
            mToolbarTitle.setVisibility(View.INVISIBLE);
        }

        // Looks up the child restored by the manager before creating one. The add is committed
        // only when there is no saved state, which keeps recreation from adding a second scales
        // child.
        FragmentRecordScales fragment = (FragmentRecordScales) getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);

        if (fragment == null) {
            fragment = FragmentRecordScales.newInstance();
        }

        fragment.setmRecord(mRecord);

        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.container, fragment, FRAGMENT_TAG).commit();
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("record", mRecord);
    }

    public void setmRecord(PersonalRecord mRecord) {
        this.mRecord = mRecord;
    }
}
