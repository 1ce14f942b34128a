/*
 * Shows an estimated one-rep max for a personal record and the weights that the same estimate
 * predicts for 2, 3, 4, 5, 10 and 20 reps. initData parses the record's stored value and turns it,
 * with the record's rep count, into a 1RM using the formula picked by mSelectedSource (codes 90 to
 * 96). It then runs the matching inverse formula for each rep count and hands the rows to the
 * adapter. The formula code is saved and restored with the record in the instance state. It is
 * changed through a picker dialog whose callback reruns initData.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.Adapters.AdapterMaxRm;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.RmItem;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogPickFormula;

import java.util.ArrayList;

public class FragmentRecordRepMax extends FragmentBaseListWithHeader {


    private Toolbar mToolbar;
    private TextView mTitle;
    private PersonalRecord mRecord;
    private AdapterMaxRm mAdapter;
    /**
     * Formula code read by both switches in initData; it starts at 91 (Brzycki) and survives
     * recreation through the "source" key.
     */
    private int mSelectedSource = 91;
    private TextView mFormulaTextView;

    public static FragmentRecordRepMax newInstance(){
        return new FragmentRecordRepMax();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the record and chosen formula; if the "source" key is absent the current
        // default is kept.
        if(savedInstanceState != null){
            mRecord = savedInstanceState.getParcelable("record");
            mSelectedSource = savedInstanceState.getInt("source", mSelectedSource);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Header sizes come from dimension resources and are stored in fields declared by the base
        // class before inflation; the minimum translation is the negative of the minimum header
        // height.
        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.record_calc_min_header_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.record_calc_header_height);
        mMinHeaderTranslation = -mMinHeaderHeight;

        View inflatedView = inflater.inflate(R.layout.fragment_record_rep_max, container, false);

        mToolbar = (Toolbar) inflatedView.findViewById(R.id.lolipop_toolbar);
        // Same bundle onCreate read; the record is fetched again here before the title uses it.
        if(savedInstanceState != null){
            mRecord = savedInstanceState.getParcelable("record");
        }
        if(mToolbar != null){
            // The toolbar starts with alpha 0, so it is fully transparent over the header.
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
        mFormulaTextView = (TextView) inflatedView.findViewById(R.id.formula_data);

        // mRecord must be non-null by now, either from setmRecord or from saved state, because the
        // title reads the exercise name from it directly.
        mTitle.setText("1 Rep Max - " + mRecord.getExerciseName());

        mAdapter = new AdapterMaxRm(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);

        inflatedView.findViewById(R.id.formula_section).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the current code so it can mark the selection, and its
                // callback reruns the calculation through changeSource.
                DialogPickFormula pickDialog = DialogPickFormula.newInstance(mSelectedSource);
                pickDialog.setStyle(0, R.style.Theme_Wodfire_NoActionBar);

                pickDialog.setmInterface(new DialogPickFormula.FormulaPickerInterface() {
                    @Override
                    public void formula(int source) {
                        changeSource(source);
                    }
                });
                pickDialog.show(FragmentRecordRepMax.this.getFragmentManager(), "pick_formula");
            }
        });

        // Rows are built only after the adapter exists, since initData skips the adapter update
        // while it is null.
        initData();
        return inflatedView;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("record", mRecord);
        outState.putInt("source", mSelectedSource);
    }

    /**
     * Stores the new formula code and rebuilds every row; the formula label is also set inside
     * initData, not here.
     */
    private void changeSource(int source) {
        mSelectedSource = source;
        initData();
    }

    /**
     * Rebuilds all rows: one 1RM row followed by one row for each entry of reps. Nothing happens
     * when no record is set.
     */
    private void initData(){
        if(mRecord != null){
            ArrayList<RmItem> items = new ArrayList<>();
            int[] reps = new int[]{2, 3, 4, 5, 10, 20};
            float weight = 0;
            /*
             * Formulas for calculating REPS MAX
             * 90=epley, 91=brzycki,92=lander,93=lombardi,94=mayhew,95=oconner,96=wathen
             */
            String[] formulas = getResources().getStringArray(R.array.rm_formulas);

            /*
             * First figure out 1RM source
             */
            try{
            // Each case shows the formula's label and converts the record value, lifted at
            // getmRm() reps, into a 1RM. The label index does not follow the code order: 91 uses
            // index 0 and 90 uses index 1. Epley example: 100 at 5 reps gives 100 × (1 + 5/30) ≈
            // 116.67. If the value does not parse as a float, or the code matches no case, weight
            // stays 0 and every row shows 0.
            switch (mSelectedSource){
                case 90: //epley
                    mFormulaTextView.setText(formulas[1]);
                    weight = calculateRMwithEpley(Float.parseFloat(mRecord.getmResults().getmRecordValue()),
                            mRecord.getmResults().getmRm());
                    break;
                case 91: //brzycki
                    mFormulaTextView.setText(formulas[0]);
                    weight = calculateRMwithBrzycki(Float.parseFloat(mRecord.getmResults().getmRecordValue()),
                            mRecord.getmResults().getmRm());
                    break;
                case 92: //lander
                    mFormulaTextView.setText(formulas[2]);
                    weight = calculateRMwithLander(Float.parseFloat(mRecord.getmResults().getmRecordValue()),
                            mRecord.getmResults().getmRm());
                    break;
                case 93: //lombardi
                    mFormulaTextView.setText(formulas[3]);
                    weight = calculateRMwithLombardi(Float.parseFloat(mRecord.getmResults().getmRecordValue()),
                            mRecord.getmResults().getmRm());
                    break;
                case 94: //mayhew
                    mFormulaTextView.setText(formulas[4]);
                    weight = calculateRMwithMayhew(Float.parseFloat(mRecord.getmResults().getmRecordValue()),
                            mRecord.getmResults().getmRm());
                    break;
                case 95: //oconer
                    mFormulaTextView.setText(formulas[5]);
                    weight = calculateRMwithOConner(Float.parseFloat(mRecord.getmResults().getmRecordValue()),
                            mRecord.getmResults().getmRm());
                    break;
                case 96: //wathen
                    mFormulaTextView.setText(formulas[6]);
                    weight = calculateRMwithWathen(Float.parseFloat(mRecord.getmResults().getmRecordValue()),
                            mRecord.getmResults().getmRm());
                    break;
            }
            }catch (NumberFormatException e){

            }

            // Unit label follows the record's imperial flag: pounds when set, kilograms otherwise.
            String unit;
            if(mRecord.getmResults().ismImperial()){
                unit = getString(R.string.lbs);
            }else{
                unit = getString(R.string.kgs);
            }
            // The first row always has rep count 1 and holds the estimated maximum itself.
            items.add(new RmItem(1, weight, unit));

            /*
             * Weight for each rep count, derived from the 1RM
             */
            for(int rep: reps){
                try{
                    float repWeight = 0;
                    switch (mSelectedSource){
                        case 90: //epley
                            repWeight = calculateWeightwithEpley(weight, rep);
                            break;
                        case 91: //brzycki
                            repWeight = calculateWeightwithBrzycki(weight, rep);
                            break;
                        case 92: //lander
                            repWeight = calculateWeightwithLander(weight, rep);
                            break;
                        case 93: //lombardi
                            repWeight = calculateWeightwithLombardi(weight, rep);
                            break;
                        case 94: //mayhew
                            repWeight = calculateWeightwithMayhew(weight, rep);
                            break;
                        case 95: //oconer
                            repWeight = calculateWeightwithOConner(weight, rep);
                            break;
                        case 96: //wathen
                            repWeight = calculateWeightwithWathen(weight, rep);
                            break;
                    }
                    items.add(new RmItem(rep, repWeight, unit));
                }catch (NumberFormatException e){

                }

            }

            if(mAdapter != null){
                mAdapter.setmItems(items);
            }

        }
    }

    /**
     * Lombardi: 1RM = weight × reps^0.10. For example, 100 at 10 reps gives about 125.9.
     */
    private float calculateRMwithLombardi(float weight, int reps){
        return (float) (weight * Math.pow(reps, 0.10));
    }
    /**
     * Each calculateWeightwith method undoes its calculateRMwith partner. Feeding a 1RM back in at
     * the original rep count returns the original weight.
     */
    private float calculateWeightwithLombardi(float weight, int reps){
        return (float) (weight / Math.pow(reps, 0.10));
    }
    /**
     * Mayhew treats the lifted weight as a percentage of the 1RM, 52.2 + 41.9·e^(−0.055·reps). At
     * 1 rep that percentage is about 91.9.
     */
    private float calculateRMwithMayhew(float weight, int reps){
        return (float) (100 * weight / (52.2F + (41.9 *Math.pow(Math.E, (-0.055 * reps)))));
    }
    private float calculateWeightwithMayhew(float weight, int reps){
        return (float) (weight * (52.2F + (41.9 *Math.pow(Math.E, (-0.055 * reps)))) / 100);
    }
    /**
     * Wathen uses the percentage 48.8 + 53.8·e^(−0.075·reps). At 10 reps that is about 74.2, so
     * 100 lifted gives about 134.8.
     */
    private float calculateRMwithWathen(float weight, int reps){
        return (float) (100 * weight / (48.8F + (53.8F * Math.pow(Math.E, (-0.075 * reps)))));
    }
    private float calculateWeightwithWathen(float weight, int reps){
        return (float) (weight * (48.8F + (53.8F * Math.pow(Math.E, (-0.075 * reps)))) / 100);
    }
    /**
     * Brzycki divides by 1.0278 − 0.0278·reps. The divisor is 1 at 1 rep and crosses zero between
     * 36 and 37 reps.
     */
    private float calculateRMwithBrzycki(float weight, int reps){
        return (float) (weight / (1.0278F - (0.0278F * reps)));
    }
    /**
     * Epley multiplies by 1 + reps/30. For example, 30 reps doubles the lifted weight.
     */
    private float calculateRMwithEpley(float weight, int reps){
        return (float) (weight * (1 + ((float)reps / (float) 30.0)));
    }
    /**
     * Lander: at 5 reps the divisor is 101.3 − 13.36 ≈ 87.94, so 100 lifted gives about 113.7.
     */
    private float calculateRMwithLander(float weight, int reps){
        return (float) (100 * weight / (101.3 - ((float) 2.67123f * reps)));
    }
    /**
     * O'Conner multiplies by 1 + 0.025·reps. For example, 100 at 10 reps gives 125.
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

    /**
     * Scroll callbacks from the base list are accepted but do nothing here.
     */
    @Override
    public void onScrollUp() {

    }

    @Override
    public void onScrollDown() {

    }

    /**
     * Supplies the record to display; onCreateView needs it unless saved state provides one.
     */
    public void setmRecord(PersonalRecord mRecord) {
        this.mRecord = mRecord;
    }

}
