/*
 * Lets the user pick a timer type, edit its settings and a start countdown, then opens the running
 * timer or, for restricted types, an upgrade screen. onCreateView starts with a stopwatch and
 * fills the config area through inflateConfigForTimer, and picking another type from
 * DialogPickTimer swaps mTimer and rebuilds that area. Number picker results come back through
 * onDialogNumberSet, where the reference decides whether the countdown label or the config adapter
 * receives them. startTimerClicked reads both the adapter and the countdown label before handing
 * mTimer to the next fragment.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import java.math.BigDecimal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.factories.FactoryTimer;
import com.Solrovik.crossfitfeeds.model.factories.FactoryTimerAdapter;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.model.timers.ITimerConfigAdapter;
import com.Solrovik.crossfitfeeds.model.timers.TimerBase;
import com.Solrovik.crossfitfeeds.model.timers.TimerStopWatch;
import com.Solrovik.crossfitfeeds.model.timers.TimerStopWatchConfig;
import com.Solrovik.crossfitfeeds.ui.headerViews.HeaderViewTimers;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogPickTimer;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.Solrovik.crossfitfeeds.utils.UtilsTimers;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;

public class FragmentTimers extends FragmentFullScreenDialog implements View.OnClickListener, NumberPickerDialogFragment.NumberPickerDialogHandler {


    /**
     * Current timer; it is replaced whenever a different type is picked, and mConfigAdapter shows
     * and edits its config.
     */
    private TimerBase mTimer;
    private RelativeLayout mTimerTypeArea;
    private TextView mTimerTypeTextView;
    private RelativeLayout mConfigArea;
    /**
     * Adapter built for mTimer's type; it is null when the factory has no adapter for that type,
     * and the config area then stays empty.
     */
    private ITimerConfigAdapter mConfigAdapter;
    private Button mStartTimerButton;
    private Toolbar mToolbar;
    private HeaderViewTimers mHeader;
    /**
     * Holds the countdown seconds as text; startTimerClicked parses it, so it must stay a plain
     * integer.
     */
    private TextView mCountDownTextView;
    /**
     * Tag given to the countdown number picker so onDialogNumberSet can tell its result apart from
     * other picker results, which go to the config adapter.
     */
    private static final int COUNTDOWN_REFERENCE = 98;

    /**
     * Optional workout or exercise context, set through the setters before the view is created
     * because onCreateView reads them to choose the button text; both are also passed on to the
     * timer fragment.
     */
    private AppWOD mWod;
    private Exercise mExercise;


    public static FragmentTimers newInstance(){


        return new FragmentTimers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(((AppCompatActivity)getActivity()).getSupportActionBar() !=null)
        {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("");
        }

        View view = inflater.inflate(R.layout.fragment_timers_2, container, false);


        mStartTimerButton = (Button) view.findViewById(R.id.start_timer);
        mStartTimerButton.setOnClickListener(this);

        mHeader = (HeaderViewTimers)view.findViewById(R.id.header);
        mToolbar = (Toolbar)view.findViewById(R.id.lolipop_toolbar);
        mConfigArea = (RelativeLayout)view.findViewById(R.id.timer_specific_config_area);
        mTimerTypeArea = (RelativeLayout)view.findViewById(R.id.timer_type_section);
        mCountDownTextView = (TextView) view.findViewById(R.id.countdown);
        mTimerTypeArea.setOnClickListener(this);
        mTimerTypeTextView = (TextView)view.findViewById(R.id.timer_type);

        // With a workout or exercise this acts as a pre-start screen with a cancel button; with
        // neither it is a standalone timer screen and the toolbar is hidden.
        if(mWod!=null){

            mStartTimerButton.setText(getString(R.string.start_workout));

            if(mToolbar!=null){
                view.findViewById(R.id.cancel_button).setOnClickListener(this);
            }

        }
        else if(mExercise!=null){
            mStartTimerButton.setText(getString(R.string.start_exercise));

            if(mToolbar!=null){
                view.findViewById(R.id.cancel_button).setOnClickListener(this);
            }
        }
        else{
            mHeader.setDescriptionText(getString(R.string.header_timers));
            mStartTimerButton.setText(getString(R.string.start_timer));
            mToolbar.setVisibility(View.GONE);
        }

        // Every new view starts from a stopwatch with default config, so a type picked earlier is
        // not kept when the view is created again.
        mTimer = new TimerStopWatch(new TimerStopWatchConfig());
        inflateConfigForTimer(mTimer.getmType());


        view.findViewById(R.id.countdown_section).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The countdown picker allows whole seconds from 3 to 60 with no decimal or sign,
                // and returns its result to this fragment tagged with COUNTDOWN_REFERENCE.
                new NumberPickerBuilder()
                        .setFragmentManager(getFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(getString(R.string.seconds))
                        .setDecimalVisibility(View.INVISIBLE)
                        .setPlusMinusVisibility(View.INVISIBLE)
                        .setMinNumber(BigDecimal.valueOf(3))
                        .setMaxNumber(BigDecimal.valueOf(60))
                        .setReference(COUNTDOWN_REFERENCE)
                        .setTargetFragment(FragmentTimers.this)
                        .show();

            }
        });


        return view;
    }

    /**
     * Must be called before onCreateView to change the button text; the value is also forwarded
     * when the timer starts.
     */
    public void setmWod(AppWOD wod){

        this.mWod = wod;

    }

    public void setmExercise(Exercise exercise){

        this.mExercise = exercise;

    }



    @Override
    public void onClick(View v) {

        // The cancel button only gets this listener when a workout or exercise is set and the
        // toolbar exists.
        switch (v.getId()) {

            case (R.id.start_timer): {

                startTimerClicked();

            }
            break;

            case (R.id.timer_type_section): {

                showTimerPickerDialog();

            }
            break;

            case (R.id.cancel_button):{
                dismiss();
            }
            break;


        }
    }


    private void showTimerPickerDialog() {

        final DialogPickTimer dialog = DialogPickTimer.newInstance(mTimer.getmType());
        dialog.setStyle(0, R.style.Theme_Wodfire_NoActionBar);
        dialog.setPickerInterface(new DialogPickTimer.TimerPickerInterface() {
            @Override
            public void timerTypeSelected(int timerType) {

                // Choosing the same type again keeps the current timer and its edited config; only
                // a different type makes a fresh timer from the factory.
                if (timerType != mTimer.getmType()) {

                    mTimer = FactoryTimer.getTimerByType(timerType);
                    inflateConfigForTimer(mTimer.getmType());

                }

                dialog.dismiss();
            }
        });

        dialog.show(getFragmentManager(), "pick_timer");

    }


    private void inflateConfigForTimer(int timerType){


        // Clears the previous adapter's view first so that switching types does not stack several
        // config views.
        mConfigArea.removeAllViews();

        mConfigAdapter = FactoryTimerAdapter.getTimerAdapterByType(timerType, getActivity(), this);

        if(mConfigAdapter != null) {

            // The adapter gets the timer's config to display; startTimerClicked later takes the
            // edited config back through getConfig.
            mConfigAdapter.setConfig(mTimer.getmConfig());
            mConfigArea.addView(mConfigAdapter.getView());
            mConfigAdapter.getView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }


        // The type label is updated even when no adapter exists.
        mTimerTypeTextView.setText(UtilsTimers.getDescriptionForTimerType(timerType, getActivity()));



    }


    public void startTimerClicked(){



    // Nothing happens unless the adapter accepts its data, and a countdown label that is not an
    // integer also stops here without any message.
    if(mConfigAdapter.validateData()){

        int cd_val = 0;
        boolean ok;

        try{

            cd_val = Integer.parseInt(mCountDownTextView.getText().toString());
            ok = true;

        }catch(NumberFormatException nfe)
        {
            ok = false;
        }

        if(ok){

            mTimer.getmConfig().setCountDown(cd_val);
            mTimer.setmConfig(mConfigAdapter.getConfig());

            // Pro users open the timer fragment for every type; for other users the type decides
            // between the timer and the upgrade dialog, so a type 1 timer, for example, opens
            // normally.
            if( ManagerUserProfile.getInstance().getUserProfile().ismIsPro()){

                UtilsNavigation.getTimerFragment(mTimer, mWod, mExercise).show(getFragmentManager(), "timers");

            }
            else{

                // Timer types 2, 3 and 4 are only available to pro users
                if(mTimer.getmType() == 4 || mTimer.getmType() == 3 || mTimer.getmType() == 2) {

                    UtilsNavigation.getUpgradeToProFragment().show(getFragmentManager(), "upgrade");

                }
                else{

                    UtilsNavigation.getTimerFragment(mTimer, mWod, mExercise).show(getFragmentManager(), "timers");
                }



            }

        }

    }

    }

    @Override
    public void onDialogNumberSet(int reference, int number, double decimal, boolean isNegative, double fullNumber) {

        // With reference 98 the countdown picker answered, so picking 10 sets the label to "10";
        // any other reference passes the number to the config adapter as text.
        if(reference == COUNTDOWN_REFERENCE){

            mCountDownTextView.setText(String.valueOf(number));
        }
        else{

            mConfigAdapter.updateViewWithText(String.valueOf(number));
        }


    }
}
