/*
 * A full-screen dialog that hosts a FragmentRecordRepMax child for one personal record. Its
 * toolbar is transparent, the title is hidden, and the close button dismisses the dialog. The
 * record comes from setmRecord before the dialog is shown, or from saved state on recreation, and
 * it is handed to the child every time the view is built.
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

public class FragmentRecordCalcDialog extends FragmentFullScreenDialog {
    private static final String     FRAGMENT_TAG = "calc_fragment";

    private Toolbar                 mToolbar;
    private TextView                mToolbarTitle;

    private PersonalRecord          mRecord;

    public static FragmentRecordCalcDialog newInstance() {
        return new FragmentRecordCalcDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_calc_dialog, container, false);

        mToolbar = (Toolbar) view.findViewById(R.id.lolipop_toolbar);

        // The record is restored here, in onCreateView, so it is in place before it is passed to
        // the child below.
        if (savedInstanceState != null) {
            mRecord = savedInstanceState.getParcelable("record");
        }

        if (mToolbar != null) {
            // Alpha 0 makes the colour fully transparent whatever its RGB parts.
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

        // After recreation the child manager has already restored the child under FRAGMENT_TAG, so
        // that child is reused and the add below is skipped. On first creation a new child is made
        // and added once.
        FragmentRecordRepMax fragment = (FragmentRecordRepMax) getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);

        if (fragment == null) {
            fragment = FragmentRecordRepMax.newInstance();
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
