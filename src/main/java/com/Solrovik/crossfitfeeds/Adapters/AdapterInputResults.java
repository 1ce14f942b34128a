/*
 * Builds an editable form of workout result fields on a ViewWODInputResults screen and copies the
 * entered values back into a WODResults model. updateViewData creates one ViewDynamicInputResult
 * per result field in the dynamic section. For type-4 fields it also adds one view per child field
 * in the stations section, and it records every field-to-view pair in mViewsMap. Clicking a row
 * stores it in mActiveView and opens a number picker or an hours-minutes-seconds picker whose
 * target is the host fragment. updateActiveViewWithText then writes a value into that row and, for
 * type-4 rows, rebuilds the per-station child fields and views. Call setmView and setmResults,
 * then updateViewData, before getUpdatedResults, which reads the map back into the model.
 */
package com.Solrovik.crossfitfeeds.Adapters;

import java.math.BigDecimal;

import android.support.v4.app.Fragment;
import android.view.View;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.factories.FactoryWODInputField;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.model.wodResults.WODInputField;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResults;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewDynamicInputResult;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewWODInputResults;
import com.codetroopers.betterpickers.hmspicker.HmsPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps no copy of the model: getUpdatedResults and updateActiveViewWithText change the
 * WODInputField objects inside mResults in place.
 */
public class AdapterInputResults {

    /**
     * Target screen; updateViewData empties and refills its mDynamicSection and mStationsSection
     * containers.
     */
    protected ViewWODInputResults mView = null;

    /**
     * Model being edited; its WODInputField objects are the keys of mViewsMap, so after replacing
     * it, updateViewData must run again before results are read.
     */
    protected WODResults mResults = null;
    /**
     * Links each field, top-level or child, to the view showing it; created on the first
     * updateViewData and cleared and refilled on each later call.
     */
    protected HashMap<WODInputField, ViewDynamicInputResult> mViewsMap;


    /**
     * Host fragment; supplies the FragmentManager for every picker and is set as each picker's
     * target fragment.
     */
    private Fragment mFragment;

    public AdapterInputResults(Fragment fragment) {

        mFragment = fragment;
    }

    public ViewWODInputResults getmView() {
        return mView;
    }

    public void setmView(ViewWODInputResults view) {
        this.mView = view;
    }

    public WODResults getmResults() {
        return mResults;
    }

    public void setmResults(WODResults resultsList) {
        this.mResults = resultsList;
    }

    /**
     * Rebuilds the whole form from mResults: both sections are emptied, each result field gets a
     * view, and each type-4 field with a child list gets one view per child in the stations
     * section; does nothing until both the model and the screen are set.
     */
    public void updateViewData(){

        if((mResults != null) && (mView!=null) ){

            //First create all the individual views.
            // Create the juicy map of results-view
            // Important as reading and updating will be done very easily using this.
            if (mViewsMap == null) {
                mViewsMap = new HashMap<WODInputField, ViewDynamicInputResult>();
            } else {
                // Clearing the reused map drops pairs left over from an earlier model or an
                // earlier build.
                mViewsMap.clear();
            }

            // Remove views from old data
            mView.mDynamicSection.removeAllViews();
            // Both containers are emptied so that a second call does not append duplicate rows.
            mView.mStationsSection.removeAllViews();

            ArrayList<WODInputField> resultsFields = mResults.getmResultFields();
            for(final WODInputField field:resultsFields){

                // Declared final so that the click listener below can record this exact view as
                // the active one.
                final ViewDynamicInputResult view = new ViewDynamicInputResult(mView.getContext());

                view.setmInterface(new ViewDynamicInputResult.DynamicResultsActions() {
                    @Override
                    public void onClicked(int type) {

                        // The clicked row is remembered so that the value picked in the dialog can
                        // later be written to it by updateActiveViewWithText.
                        mActiveView = view;
                        // Case labels 1, 2 and 3 use the same numbers that are set as input types
                        // further down: 1 for reps, rounds and stations, 2 for time, 3 for weight.
                        switch (type){
                            case 1:{ // spinner

                                // This will likely trigger some dialog
                                // this view will be updated automatically with the data. Or removed/added some more views
                                NumberPickerBuilder repsBuilder = new NumberPickerBuilder()
                                        .setFragmentManager(mFragment.getFragmentManager())
                                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                                        .setPlusMinusVisibility(View.INVISIBLE)
                                        .setTargetFragment(mFragment);

                                // The label follows the field type; for a type with no case here,
                                // the number picker opens without a label.
                                switch (field.getmType()){
                                    case 0:{ // reps
                                        repsBuilder.setLabelText(ApplicationWODFire.getInstance().getString(R.string.reps));
                                        break;
                                    }
                                    case 2:{ // rounds
                                        repsBuilder.setLabelText(ApplicationWODFire.getInstance().getString(R.string.rounds_camelcase));

                                        break;
                                    }
                                    case 4:{ // stations
                                        repsBuilder.setLabelText(ApplicationWODFire.getInstance().getString(R.string.stations));
                                        // Caps the picked station count at 24, which also bounds
                                        // how many station child sets a picked value can create:
                                        // 24 times the number of prototypes.
                                        repsBuilder.setMaxNumber(BigDecimal.valueOf(24));
                                        break;
                                    }
                                }
                                repsBuilder.show();
                                break;
                            }
                            case 2:{ // time
                                // The hours-minutes-seconds picker gets no label, unlike the
                                // number pickers.
                                new HmsPickerBuilder()
                                        .setFragmentManager(mFragment.getFragmentManager())
                                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                                        .setTargetFragment(mFragment)
                                        .show();
                                break;
                            }
                            case 3:{ // weight

                                NumberPickerBuilder weightBuilder = new NumberPickerBuilder()
                                        .setFragmentManager(mFragment.getFragmentManager())
                                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                                        .setPlusMinusVisibility(View.INVISIBLE)
                                        .setTargetFragment(mFragment);

                                // Here we read configuration and determine whether to use imperial or metric units
                                if (ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial()) {

                                    // The unit label comes from the stored profile's imperial flag
                                    // and is read at click time, so a changed setting shows on the
                                    // next click; the number itself is not converted here.
                                    weightBuilder.setLabelText("LBS");

                                } else {
                                    weightBuilder.setLabelText("KGS");
                                }
                                weightBuilder.show();
                                break;
                            }
                        }

                    }
                });

                // The title becomes the hint and the stored value becomes the initial text, so a
                // rebuild shows values that getUpdatedResults wrote back.
                view.setHint(field.getmTitle());
                view.setText(field.getmValue());

                // A type outside 0 to 4 gets neither an icon nor an input type here.
                switch (field.getmType()){

                    case 0: // reps
                        view.setmIconDrawable(R.drawable.reps_white_small);
                        view.setmInputType(1);
                        break;
                    case 2: // rounds
                        view.setmIconDrawable(R.drawable.rounds_white_small);
                        view.setmInputType(1);
                        break;
                    case 4: // stations
                        view.setmIconDrawable(R.drawable.stations_small_white);
                        view.setmInputType(1);
                        break;
                    case 1: // time
                        view.setmIconDrawable(R.drawable.menu_timer);
                        view.setmInputType(2);
                        break;
                    case 3: // weight
                        view.setmIconDrawable(R.drawable.icon_benchmark);
                        view.setmInputType(3);
                        break;
                }
                // The field type and field reference stored on the view are read back by
                // updateActiveViewWithText to decide whether to rebuild station children and where
                // to attach them.
                view.setmFieldType(field.getmType());
                view.setmInputFieldRef(field);
                view.showIcon(true);

                // The view is added to the screen and to the map together, so getUpdatedResults
                // can find every top-level row by its field.
                mView.mDynamicSection.addView(view);
                mViewsMap.put(field, view);

                // Child views are built here only for type-4 fields; a child list on any other
                // type is left without views.
                if(field.getmType() == 4){// Need to find this view at hand to add victims

                    if(field.getmChildFields() != null){

                        ArrayList<WODInputField> stationFields = field.getmChildFields();

                        for (final WODInputField stationField : stationFields) {
                            // Child rows have no icon and go into mStationsSection rather than
                            // under their parent row.
                            final ViewDynamicInputResult childView = new ViewDynamicInputResult(mView.getContext());
                            childView.setHint(stationField.getmTitle());
                            childView.setText(stationField.getmValue());
                            childView.showIcon(false);

                            switch (stationField.getmType()) {

                                case 0: // reps
                                    childView.setmInputType(1);
                                    break;
                                case 2: // rounds
                                    childView.setmInputType(1);
                                    break;
                                case 4: // stations
                                    childView.setmInputType(1);
                                    break;
                                case 1: // time
                                    childView.setmInputType(2);
                                    break;
                                case 3: // weight
                                    childView.setmInputType(3);
                                    break;
                            }


                            mView.mStationsSection.addView(childView);

                            mViewsMap.put(stationField, childView);

                            // Handles clicks like the top-level rows, except that the number
                            // pickers get no reps label and keep their default plus/minus
                            // visibility; the weight picker still gets the unit label.
                            childView.setmInterface(new ViewDynamicInputResult.DynamicResultsActions() {
                                @Override
                                public void onClicked(int type) {

                                    mActiveView = childView;
                                    switch (type) {
                                        case 1: { // spinner

                                            // This will likely trigger some dialog
                                            // this view will be updated automatically with the data. Or removed/added some more views

                                            NumberPickerBuilder repsBuilder = new NumberPickerBuilder()
                                                    .setFragmentManager(mFragment.getFragmentManager())
                                                    .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                                                    .setTargetFragment(mFragment);

                                            repsBuilder.show();
                                            break;
                                        }
                                        case 2: { // time

                                            new HmsPickerBuilder()
                                                    .setFragmentManager(mFragment.getFragmentManager())
                                                    .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                                                    .setTargetFragment(mFragment)
                                                    .show();
                                            break;
                                        }
                                        case 3: { // weight

                                            NumberPickerBuilder weightBuilder = new NumberPickerBuilder()
                                                    .setFragmentManager(mFragment.getFragmentManager())
                                                    .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                                                    .setTargetFragment(mFragment);

                                            // Here we read configuration and determine whether to use imperial or metric units
                                            if (ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial()) {

                                                weightBuilder.setLabelText("LBS");

                                            } else {
                                                weightBuilder.setLabelText("KGS");
                                            }

                                            weightBuilder.show();
                                            break;
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    // Reads the text of the views into the results fields and returns the data structure.
    public WODResults getUpdatedResults(){
        // Read from my views and update
        ArrayList<WODInputField> resultsFields = mResults.getmResultFields();
        // Requires updateViewData to have run for the current mResults, so that each field, and
        // each child of any field with a child list, has a view in mViewsMap.
        for(WODInputField field:resultsFields){
            ViewDynamicInputResult view = mViewsMap.get(field);
            String value = view.getText();
            // Values are written into the existing field objects, so the returned value is
            // mResults itself, already updated.
            field.setmValue(value);

            // Children are read back for any field with a child list, not only for type 4.
            if(field.getmChildFields() != null){
                ArrayList<WODInputField> stationFields = field.getmChildFields();
                for(WODInputField stationField:stationFields){
                    ViewDynamicInputResult stationView = mViewsMap.get(stationField);
                    String stationValue = stationView.getText();
                    stationField.setmValue(stationValue);
                }
            }

        }

        return mResults;
    }

    // Meant to check the views text against their types; currently always returns true.
    public boolean validateData(){

        ArrayList<WODInputField> resultsFields = mResults.getmResultFields();
        for(WODInputField field:resultsFields){
            ViewDynamicInputResult view = mViewsMap.get(field);
            int type = field.getmType();

            // Todo: Validate depending on type.

            if(field.getmChildFields() != null){
                ArrayList<WODInputField> stationFields = field.getmChildFields();
                for(WODInputField stationField:stationFields){
                    ViewDynamicInputResult stationView = mViewsMap.get(stationField);
                }
            }

        }

        return true;
    }
    /**
     * Last clicked row, top-level or child; null until the first click, set by every click
     * listener and read by updateActiveViewWithText.
     */
    private ViewDynamicInputResult mActiveView;

    /**
     * Writes a picked value into the last clicked row. For a type-4 row, the text is parsed as a
     * station count, the row's old child fields and views are removed, and count times the
     * prototype list of new child fields are created, attached and shown. Example: text "3" with
     * prototypes of types 0 and 3 yields six children, two per station for stations 1 to 3.
     */
    public void updateActiveViewWithText(String text){

        // Without a prior click there is no target row, so the call does nothing.
        if(mActiveView != null){
            // The text is set before it is parsed, so non-numeric input still shows in the row
            // even though no children change.
            mActiveView.setText(text);

            // If the type of this view is a stations one, need to create as many sub-fields and views
            if(mActiveView.getmFieldType() == 4){

                try{
                    // Non-numeric text such as "abc" throws here and is caught below, leaving the
                    // old children in place; a count of zero or less passes, removes the old
                    // children and creates none.
                    int stations = Integer.parseInt(text);
                    // Old children are removed from the map and from the screen before the list is
                    // cleared, so the map keeps no field that has left the model.
                    if(mActiveView.getmInputFieldRef().getmChildFields() != null){
                        // Remove views from old data
                        for(WODInputField oldField:mActiveView.getmInputFieldRef().getmChildFields()){
                            ViewDynamicInputResult oldView = mViewsMap.remove(oldField);
                            if(oldView != null){
                                mView.mStationsSection.removeView(oldView);
                            }
                        }
                        mActiveView.getmInputFieldRef().getmChildFields().clear();
                    }

                    // One full set of prototype fields is created per station.
                    for(int i=0;i<stations;i++){
                        // For every station a new set of WODInputFields needs to be added.
                        for(Integer victim:mActiveView.getmInputFieldRef().getmChildFieldsPrototypes()){
                            // Here i will add the child fields to this parent.
                            WODInputField newInputField = FactoryWODInputField.getWODInputFieldForType(victim,mView.getContext());
                            // Stations are numbered from 1 in titles: a prototype titled T at i =
                            // 1 becomes T, a space, the for_station string, a space and 2.
                            newInputField.setmTitle(newInputField.getmTitle()+" "+ ApplicationWODFire.getInstance().getString(R.string.for_station)+" "+(i+1));


                            // New child rows are built like those in updateViewData, with no icon
                            // and an input type chosen by field type.
                            final ViewDynamicInputResult view = new ViewDynamicInputResult(mView.getContext());
                            view.setHint(newInputField.getmTitle());
                            view.setText(newInputField.getmValue());
                            view.showIcon(false);

                            switch (newInputField.getmType()){

                                case 0: // reps
                                    view.setmInputType(1);
                                    break;
                                case 2: // rounds
                                    view.setmInputType(1);
                                    break;
                                case 4: // stations
                                    view.setmInputType(1);
                                    break;
                                case 1: // time
                                    view.setmInputType(2);
                                    break;
                                case 3: // weight
                                    view.setmInputType(3);
                                    break;
                            }

                            // Each new field is registered in the map and attached to its parent,
                            // so a later getUpdatedResults reads it back and a later count change
                            // removes it.
                            mViewsMap.put(newInputField, view);
                            mView.mStationsSection.addView(view);
                            mActiveView.getmInputFieldRef().addChildField(newInputField);

                            // Handles clicks the same way as the child rows built in
                            // updateViewData.
                            view.setmInterface(new ViewDynamicInputResult.DynamicResultsActions() {
                                @Override
                                public void onClicked(int type) {

                                    mActiveView = view;
                                    switch (type) {
                                        case 1: { // spinner

                                            // This will likely trigger some dialog
                                            // this view will be updated automatically with the data. Or removed/added some more views

                                            NumberPickerBuilder repsBuilder = new NumberPickerBuilder()
                                                    .setFragmentManager(mFragment.getFragmentManager())
                                                    .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                                                    .setTargetFragment(mFragment);

                                            repsBuilder.show();
                                            break;
                                        }
                                        case 2: { // time

                                            new HmsPickerBuilder()
                                                    .setFragmentManager(mFragment.getFragmentManager())
                                                    .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                                                    .setTargetFragment(mFragment)
                                                    .show();
                                            break;
                                        }
                                        case 3: { // weight

                                            NumberPickerBuilder weightBuilder = new NumberPickerBuilder()
                                                    .setFragmentManager(mFragment.getFragmentManager())
                                                    .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                                                    .setTargetFragment(mFragment);

                                            // Here we read configuration and determine whether to use imperial or metric units
                                            if (ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial()) {

                                                weightBuilder.setLabelText("LBS");

                                            } else {
                                                weightBuilder.setLabelText("KGS");
                                            }

                                            weightBuilder.show();
                                            break;
                                        }
                                    }
                                }
                            });
                        }
                    }


                }
                catch (NumberFormatException ex){
                    // invalid data entered.
                }
            }
        }
    }
}
