/*
 * Runs the Tabata timer settings screen, which has three numeric fields: rounds, exercise time and
 * rest time. Tapping a field stores it as the active one and opens a number picker dialog aimed at
 * the given fragment. The picked text comes back through updateViewWithText into that field.
 * Loading and reading the configuration is left wholly to the view.
 */
package com.Solrovik.crossfitfeeds.model.timers;

import java.math.BigDecimal;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewTabataConfig;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;

public class ConfigAdapterTabata implements ITimerConfigAdapter {

    private ViewTabataConfig mView;
    private Fragment mFragment;
    /**
     * Overwritten by each tap and null before the first, so updateViewWithText writes only to the
     * field tapped last.
     */
    private TextView mActiveView;

    public ConfigAdapterTabata(final Context mContext, Fragment fragment) {
        mFragment = fragment;
        mView = new ViewTabataConfig(mContext);

        // The handlers differ only in label and bounds, and each shows a new picker on every tap.
        mView.setmInterface(new ViewTabataConfig.Actions() {

            @Override
            public void onRoundsClicked(TextView view) {
                mActiveView = view;

                // Rounds accept whole numbers from 1 to 99, with the decimal and sign keys hidden.
                NumberPickerBuilder pickerBuilder = new NumberPickerBuilder()
                        .setFragmentManager(mFragment.getFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light).setDecimalVisibility(View.INVISIBLE)
                        .setPlusMinusVisibility(View.INVISIBLE)
                        .setLabelText(mContext.getString(R.string.rounds_camelcase))
                        .setMaxNumber(BigDecimal.valueOf(99)).setMinNumber(BigDecimal.valueOf(1)).setTargetFragment(mFragment);

                pickerBuilder.show();
            }

            @Override
            public void onExerciseClicked(TextView view) {
                mActiveView = view;

                // Exercise length is in seconds, from 0 to 3600, which covers up to an hour.
                NumberPickerBuilder pickerBuilder = new NumberPickerBuilder()
                        .setFragmentManager(mFragment.getFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(mContext.getString(R.string.seconds)).setDecimalVisibility(View.INVISIBLE)
                        .setPlusMinusVisibility(View.INVISIBLE)
                        .setMaxNumber(BigDecimal.valueOf(3600)).setMinNumber(BigDecimal.valueOf(0)).setTargetFragment(mFragment);

                pickerBuilder.show();
            }

            @Override
            public void onRestClicked(TextView view) {
                mActiveView = view;

                // Rest uses the same 0 to 3600 second range, so a rest of zero is allowed.
                NumberPickerBuilder pickerBuilder = new NumberPickerBuilder()
                        .setFragmentManager(mFragment.getFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(mContext.getString(R.string.seconds)).setDecimalVisibility(View.INVISIBLE)
                        .setPlusMinusVisibility(View.INVISIBLE)
                        .setMaxNumber(BigDecimal.valueOf(3600)).setMinNumber(BigDecimal.valueOf(0)).setTargetFragment(mFragment);

                pickerBuilder.show();
            }
        });
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void setConfig(ITimerConfig config) {
        mView.setmConfig(config);
    }

    @Override
    public ITimerConfig getConfig() {
        return mView.getTimerConfig();
    }

    /**
     * Does nothing while no field has been tapped.
     */
    @Override
    public void updateViewWithText(String text) {
        if (mActiveView != null) {
            mActiveView.setText(text);
        }
    }

    /**
     * Returns true without any checks, so bounds come only from the pickers.
     */
    @Override
    public boolean validateData() {
        return true;
    }
}
