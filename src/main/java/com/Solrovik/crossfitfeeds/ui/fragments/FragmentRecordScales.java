/*
 * Lists a personal record's value scaled down in fixed percentage steps, from 100 percent toward
 * zero, with a unit chosen by the record's type. initData parses the stored value and adds one row
 * per step to the adapter. The step mInterval is changed through an interval picker dialog, whose
 * callback updates the label and rebuilds the rows. Only the record goes into the instance state,
 * and onCreateView sets the step back to 5 each time the view is built.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.Adapters.AdapterPercentages;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.RmItem;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogIntervalPicker;

import java.util.ArrayList;

public class FragmentRecordScales extends FragmentBaseListWithHeader {

    private Toolbar mToolbar;
    private TextView mTitle;
    private PersonalRecord mRecord;
    private AdapterPercentages mAdapter;
    /**
     * Percentage step between rows; with 5 the list runs 100, 95, and so on down to 5.
     */
    private int mInterval = 5;
    private TextView mIntervalTextView;

    public static FragmentRecordScales newInstance(){
        return new FragmentRecordScales();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the record after recreation; the step has no saved value to restore.
        if(savedInstanceState != null){
            mRecord = savedInstanceState.getParcelable("record");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Header sizes from dimension resources go into base-class fields before inflation; the
        // minimum translation is the negative of the minimum header height.
        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.record_calc_min_header_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.record_calc_header_height);
        mMinHeaderTranslation = -mMinHeaderHeight;

        View inflatedView = inflater.inflate(R.layout.fragment_record_scales, container, false);

        mToolbar = (Toolbar) inflatedView.findViewById(R.id.lolipop_toolbar);
        // Same bundle onCreate read; the record is fetched again before the title uses it.
        if(savedInstanceState != null){
            mRecord = savedInstanceState.getParcelable("record");
        }
        if(mToolbar != null){
            mToolbar.setBackgroundColor(Color.argb(0, 44, 62, 80));

            inflatedView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        mTitle = (TextView) inflatedView.findViewById(R.id.title);
        mListView = (ListView) inflatedView.findViewById(R.id.listView);
        mIntervalTextView = (TextView) inflatedView.findViewById(R.id.scale_data);

        // mRecord must be non-null here, from setmRecord or saved state, because the exercise name
        // is read directly.
        mTitle.setText(getString(R.string.your_scales_for) + " " +mRecord.getExerciseName());

        // Resetting here means a picked interval does not last past a rebuild of the view.
        mInterval = 5;

        mAdapter = new AdapterPercentages(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);

        inflatedView.findViewById(R.id.interval_section).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts at the current step, and its callback passes the choice to
                // changeSource.
                DialogIntervalPicker pickDialog = DialogIntervalPicker.newInstance(mInterval);
                pickDialog.setStyle(0, R.style.Theme_Wodfire_NoActionBar);

                pickDialog.setmInterface(new DialogIntervalPicker.IntervalPickerInterface() {
                    @Override
                    public void intervalSelected(int interval) {
                        changeSource(interval);
                    }
                });
                pickDialog.show(FragmentRecordScales.this.getFragmentManager(), "pick_interval");
            }
        });
        // The adapter was created above, which initData relies on when it sets the rows.
        initData();
        return inflatedView;
    }


    @Override
    public void onScrollUp() {
    }

    @Override
    public void onScrollDown() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("record", mRecord);
    }

    /**
     * Passes configuration changes to the base class with no extra handling.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setmRecord(PersonalRecord mRecord) {
        this.mRecord = mRecord;
    }

    /**
     * Updates the label, for example 10 becomes "10%", then rebuilds every row with the new step.
     */
    private void changeSource(int interval){
        mIntervalTextView.setText(String.valueOf(interval) + "%");
        mInterval = interval;
        initData();
    }


    /**
     * Builds nothing when no record is set.
     */
    private void initData(){
        if(mRecord != null){
            ArrayList<RmItem> items = new ArrayList<>();

            /*
             * compile percentages list
             */
            int max = 100/mInterval;

            // The row count is 100 / mInterval in integer division, so a step of 30 gives 3 rows
            // (100, 70, 40). per starts at 100 and drops by the step only after a row is added.
            int per = 100 ;

            for(int i = 0; i < max; i++){
                try{
                    // Example: a record of 120 at 95 percent gives 120 × 95 / 100 = 114. If the
                    // value does not parse, every pass throws before per changes, so the list ends
                    // empty.
                    float weight = Float.parseFloat(mRecord.getmResults().getmRecordValue()) * per / 100;
                    String unit = "";
                    // Unit by record type: 0 is weight (pounds or kilograms), 1 is time, 2 is reps
                    // and 3 is distance (feet or meters). Any other type leaves the unit empty.
                    switch (mRecord.getmResults().getmRecordType()){
                        case 0://weight
                            unit = (mRecord.getmResults().ismImperial() ? getString(R.string.lbs) :
                            getString(R.string.kgs));
                            break;
                        case 1: // time
                            unit = getString(R.string.time);
                            break;
                        case 2: // reps
                            unit = getString(R.string.reps);
                            break;
                        case 3: // distance
                            unit = (mRecord.getmResults().ismImperial() ? getString(R.string.feet) :
                                    getString(R.string.meters));
                            break;
                    }
                    items.add(new RmItem(per, weight, unit));
                    per -=mInterval;
                }catch(NumberFormatException e){

                }

            }
            // Replaces the adapter's rows in one call after the loop finishes.
            mAdapter.setmItems(items);

        }
    }

    /**
     * Lombardi pair: multiply or divide by reps^0.10. For example, 10 reps gives a factor of about
     * 1.259.
     */
    private float calculateRMwithLombardi(float weight, int reps){
        return (float) (weight * Math.pow(reps, 0.10));
    }
    private float calculateWeightwithLombardi(float weight, int reps){
        return (float) (weight / Math.pow(reps, 0.10));
    }
    /**
     * Mayhew percentage 52.2 + 41.9·e^(−0.055·reps) is about 76.4 at 10 reps. The inverse below
     * multiplies by that percentage over 100.
     */
    private float calculateRMwithMayhew(float weight, int reps){
        return (float) (100 * weight / (52.2F + (41.9 *Math.pow(Math.E, (-0.055 * reps)))));
    }
    private float calculateWeightwithMayhew(float weight, int reps){
        return (float) (weight * (52.2F + (41.9 *Math.pow(Math.E, (-0.055 * reps)))) / 100);
    }
    /**
     * Wathen percentage 48.8 + 53.8·e^(−0.075·reps) is about 85.8 at 5 reps.
     */
    private float calculateRMwithWathen(float weight, int reps){
        return (float) (100 * weight / (48.8F + (53.8F * Math.pow(Math.E, (-0.075 * reps)))));
    }
    private float calculateWeightwithWathen(float weight, int reps){
        return (float) (weight * (48.8F + (53.8F * Math.pow(Math.E, (-0.075 * reps)))) / 100);
    }
    /**
     * Brzycki divisor 1.0278 − 0.0278·reps is 0.7498 at 10 reps.
     */
    private float calculateRMwithBrzycki(float weight, int reps){
        return (float) (weight / (1.0278F - (0.0278F * reps)));
    }
    /**
     * Epley factor 1 + reps/30 reaches 2 at 30 reps.
     */
    private float calculateRMwithEpley(float weight, int reps){
        return (float) (weight * (1 + ((float)reps / (float) 30.0)));
    }
    /**
     * Lander divisor 101.3 − 2.67123·reps is about 74.59 at 10 reps.
     */
    private float calculateRMwithLander(float weight, int reps){
        return (float) (100 * weight / (101.3 - ((float) 2.67123f * reps)));
    }
    /**
     * O'Conner factor 1 + 0.025·reps is 1.5 at 20 reps.
     */
    private float calculateRMwithOConner(float weight, int reps){
        return (float) (weight * (1 + (0.025F * reps)));
    }
    private float calculateWeightwithBrzycki(float weight, int reps){
        return (float) (weight * (1.0278F - (0.0278F * reps)));
    }
    private float calculateWeightwithEpley(float weight, int reps){
        return (float) (weight/ (1 + ((float)reps / (float) 30.0)));
    }
    private float calculateWeightwithLander(float weight, int reps){
        return (float) ((weight * (101.3 - ((float) 2.67123f * reps))))/100;
    }
    private float calculateWeightwithOConner(float weight, int reps){
        return (float) (weight / (1 + (0.025F * reps)));
    }

}
