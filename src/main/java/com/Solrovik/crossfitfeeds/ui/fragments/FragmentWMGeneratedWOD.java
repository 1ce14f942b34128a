/*
 * Shows a generated workout read-only in a full-screen dialog, lets the user rescale it with a
 * seekbar, and passes it on to save, timer and score dialogs. The workout comes from setmWod,
 * which also stores it in ManagerWM, or, when mWod is still null at view creation, from
 * ManagerWM's stored generated workout. initView fills the title and description from mWod and
 * wires every button to onClick. Seekbar changes mutate mWod in place and redraw both fields, so
 * later button actions use the rescaled workout.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.WODMachine.WMWod;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;
import com.Solrovik.crossfitfeeds.model.managers.ManagerWM;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.rengwuxian.materialedittext.MaterialEditText;

public class FragmentWMGeneratedWOD extends FragmentFullScreenDialog
        implements View.OnClickListener {

    /**
     * The workout on display, shared by the text fields, the seekbar listener and the button
     * actions; scaleTo changes this same object.
     */
    protected WMWod mWod;
    private Toolbar mToolbar;
    private EditText mTitleTextView;
    private EditText mDescriptionTextView;

    private SeekBar mScaleSeekbar;

    public static FragmentWMGeneratedWOD newInstance() {
        return new FragmentWMGeneratedWOD();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    private View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_wm_wod_2, container, false);

        mToolbar = ((Toolbar) view.findViewById(R.id.lolipop_toolbar));
        // The cancel and both save ids get click listeners only when the layout contains this
        // toolbar.
        if (mToolbar != null) {
            view.findViewById(R.id.cancel_button).setOnClickListener(this);
            view.findViewById(R.id.save_button).setOnClickListener(this);
            view.findViewById(R.id.save).setOnClickListener(this);

            mToolbar.setBackgroundColor(getResources().getColor(R.color.main_color));
        }

        // Either setmWod or ManagerWM must supply a workout, because the title and description
        // calls below read it directly.
        if (mWod == null) {
            mWod = ManagerWM.getInstance().getmGeneratedWod();
        }

        mTitleTextView = (MaterialEditText) view.findViewById(R.id.wod_title);
        mDescriptionTextView = (EditText) view.findViewById(R.id.wod_description);


        mTitleTextView.setText(mWod.getTitle());
        // Click and focus are turned off so both fields act as display-only text.
        mTitleTextView.setClickable(false);
        mTitleTextView.setFocusable(false);

        mDescriptionTextView.setClickable(false);
        mDescriptionTextView.setFocusable(false);
        mDescriptionTextView.setText(mWod.getFullDescription());

        view.findViewById(R.id.time_it).setOnClickListener(this);
        view.findViewById(R.id.add_score).setOnClickListener(this);

        mScaleSeekbar = ((SeekBar) view.findViewById(R.id.scale_seekbar));
        // Progress 4 maps to a scale of (4 + 1) * 0.20 = 1.0. It is set before the listener is
        // attached, so this initial value does not trigger scaleTo.
        mScaleSeekbar.setProgress(4);
        mScaleSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress p to (p + 1) * 0.20: 0 gives 0.2 and 4 gives 1.0. The description
                // is regenerated before the fields are reread so they show the scaled values.
                mWod.scaleTo((progress + 1) * 0.20f);
                mWod.generateFullDescription();

                mTitleTextView.setText(mWod.getTitle());
                mDescriptionTextView.setText(mWod.getFullDescription());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        return view;
    }

    /**
     * Takes effect on screen only if called before the view is built, since initView reads mWod
     * once; the workout is also stored in ManagerWM.
     */
    public void setmWod(WMWod wod) {
        mWod = wod;
        ManagerWM.getInstance().setmGeneratedWod(wod);
    }

    @Override
    public void onClick(View v) {
        // Both save ids lead to the same action; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.cancel_button: {
                dismiss();
                break;
            }
            case R.id.save: {
                saveWodClicked();
                break;
            }
            case R.id.save_button: {
                saveWodClicked();
                break;
            }
            case R.id.time_it: {
                timeItClicked();
                break;
            }
            case R.id.add_score: {
                addScoreClicked();
                break;
            }
        }
    }

    private void saveWodClicked() {
        FragmentCreateWOD createWODFragment = (FragmentCreateWOD) UtilsNavigation.getCreateWODFragment();
        // A new BenchmarkWOD is built from the workout in its current scaled state.
        createWODFragment.setmWOD(new BenchmarkWOD(mWod));
        createWODFragment.show(getFragmentManager(), "save_wod");
    }

    private void timeItClicked() {
        // Each action wraps mWod in a new AppWOD, so the next dialog gets a separate model object.
        UtilsNavigation.getTimersFragment(new AppWOD(mWod)).show(getFragmentManager(), "time_wod");
    }

    private void addScoreClicked() {
        UtilsNavigation.getAddScoreFragment(new AppWOD(mWod)).show(getFragmentManager(), "add_score");
    }
}
