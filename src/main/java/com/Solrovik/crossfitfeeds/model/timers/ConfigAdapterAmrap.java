/*
 * Supplies the AMRAP timer settings screen. It creates the config view and, when the minutes or
 * seconds field is tapped, remembers that field and opens a number picker dialog. The picker
 * reports to the given fragment, which can pass the chosen text back through updateViewWithText to
 * fill the remembered field. Loading and reading settings go straight to the view.
 */
package com.Solrovik.crossfitfeeds.model.timers;

import java.math.BigDecimal;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewAmrapConfig;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;

public class ConfigAdapterAmrap implements ITimerConfigAdapter {

    private ViewAmrapConfig mView;
    private Fragment mFragment;
    /**
     * Holds the field tapped most recently. It is null until the first tap, and each tap replaces
     * it, so only one field is pending at a time.
     */
    private TextView mActiveView;

    public ConfigAdapterAmrap(final Context mContext, Fragment fragment) {
        mFragment = fragment;
        mView = new ViewAmrapConfig(mContext);

        mView.setmInterface(new ViewAmrapConfig.Actions() {
            @Override
            public void onMinutesClicked(TextView view) {
                mActiveView = view;

                // Allows whole numbers from 0 to 60 only, because the decimal and sign keys are
                // hidden.
                NumberPickerBuilder pickerBuilder = new NumberPickerBuilder()
                        .setFragmentManager(mFragment.getFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(mContext.getString(R.string.minutes)).setDecimalVisibility(View.INVISIBLE)
                        .setPlusMinusVisibility(View.INVISIBLE)
                        .setMaxNumber(BigDecimal.valueOf(60)).setMinNumber(BigDecimal.valueOf(0)).setTargetFragment(mFragment);

                pickerBuilder.show();
            }

            @Override
            public void onSecondsClicked(TextView view) {
                mActiveView = view;

                NumberPickerBuilder pickerBuilder = new NumberPickerBuilder()
                        .setFragmentManager(mFragment.getFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(mContext.getString(R.string.seconds)).setDecimalVisibility(View.INVISIBLE)
                        .setPlusMinusVisibility(View.INVISIBLE)
                        .setMaxNumber(BigDecimal.valueOf(60)).setMinNumber(BigDecimal.valueOf(0)).setTargetFragment(mFragment);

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
     * Writes to the last tapped field, and does nothing if no field has been tapped yet.
     */
    @Override
    public void updateViewWithText(String text) {
        if (mActiveView != null) {
            mActiveView.setText(text);
        }
    }

    /**
     * Returns true unconditionally, so the pickers' bounds are the only range check in this class.
     */
    @Override
    public boolean validateData() {
        return true;
    }
}
