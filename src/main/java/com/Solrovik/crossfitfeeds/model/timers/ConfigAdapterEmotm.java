/*
 * Drives the EMOTM timer settings screen, which has one pickable field, minutes. Tapping it stores
 * the field and opens a number picker aimed at the given fragment. updateViewWithText later writes
 * the picked text into that stored field.
 */
package com.Solrovik.crossfitfeeds.model.timers;

import java.math.BigDecimal;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewEmotmConfig;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;

public class ConfigAdapterEmotm implements ITimerConfigAdapter{

    private ViewEmotmConfig mView;
    private Fragment mFragment;
    private TextView mActiveView;

    public ConfigAdapterEmotm(final Context mContext, Fragment fragment) {
        mFragment = fragment;
        mView = new ViewEmotmConfig(mContext);

        mView.setmInterface(new ViewEmotmConfig.Actions() {
            @Override
            public void onMinutesClicked(TextView view) {
                mActiveView = view;

                // The minimum here is 1, not 0 as in the AMRAP adapter, so a zero-minute interval
                // cannot be picked. The decimal and sign keys are hidden.
                NumberPickerBuilder pickerBuilder = new NumberPickerBuilder()
                        .setFragmentManager(mFragment.getFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(mContext.getString(R.string.minutes)).setDecimalVisibility(View.INVISIBLE)
                        .setPlusMinusVisibility(View.INVISIBLE)
                        .setMaxNumber(BigDecimal.valueOf(60)).setMinNumber(BigDecimal.valueOf(1)).setTargetFragment(mFragment);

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
     * Does nothing until the minutes field has been tapped, since mActiveView starts as null.
     */
    @Override
    public void updateViewWithText(String text) {
        if (mActiveView != null) {
            mActiveView.setText(text);
        }
    }

    /**
     * Accepts every configuration, so the picker's 1 to 60 range is the only bound.
     */
    @Override
    public boolean validateData() {
        return true;
    }
}
