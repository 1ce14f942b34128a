/*
 * Feeds the stations timer settings screen, which has four numeric fields: rounds, stations,
 * exercise time and rest time. Each tap records the tapped TextView as the active field and opens
 * a number picker dialog whose result goes to the given fragment. updateViewWithText then puts
 * that text into the active field. The configuration is loaded into and read back from the view
 * itself, so this class holds no timer values of its own.
 */
package com.Solrovik.crossfitfeeds.model.timers;

import java.math.BigDecimal;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewStationsConfig;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;

public class ConfigAdapterStations implements ITimerConfigAdapter {

    private ViewStationsConfig mView;
    private Fragment mFragment;
    /**
     * Shared by all four click handlers and overwritten on each tap, so text passed to
     * updateViewWithText goes to the most recently tapped field.
     */
    private TextView mActiveView;

    public ConfigAdapterStations(final Context mContext, Fragment fragment) {
        mFragment = fragment;
        mView = new ViewStationsConfig(mContext);

        // The view calls back into these handlers, and each one builds a fresh picker on every tap
        // rather than reusing one.
        mView.setmInterface(new ViewStationsConfig.Actions() {
            @Override
            public void onRoundsClicked(TextView view) {
                mActiveView = view;

                // Rounds accept whole numbers from 1 to 99.
                NumberPickerBuilder pickerBuilder = new NumberPickerBuilder()
                        .setFragmentManager(mFragment.getFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(mContext.getString(R.string.rounds_camelcase))
                        .setMaxNumber(BigDecimal.valueOf(99)).setMinNumber(BigDecimal.valueOf(1)).setDecimalVisibility(View.INVISIBLE)
                        .setPlusMinusVisibility(View.INVISIBLE).setTargetFragment(mFragment);

                pickerBuilder.show();
            }

            @Override
            public void onStationsClicked(TextView view) {
                mActiveView = view;

                // Stations use the same 1 to 99 bounds as rounds.
                NumberPickerBuilder pickerBuilder = new NumberPickerBuilder()
                        .setFragmentManager(mFragment.getFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(mContext.getString(R.string.stations)).setDecimalVisibility(View.INVISIBLE)
                        .setPlusMinusVisibility(View.INVISIBLE)
                        .setMaxNumber(BigDecimal.valueOf(99)).setMinNumber(BigDecimal.valueOf(1)).setTargetFragment(mFragment);

                pickerBuilder.show();
            }

            @Override
            public void onExerciseClicked(TextView view) {
                mActiveView = view;

                // Exercise time is entered in seconds from 0 to 3600, which covers up to one hour;
                // the picker's label is the seconds string.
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

                // Rest uses the same bounds as exercise, 0 to 3600 seconds, so zero is allowed
                // here, unlike for rounds and stations.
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
     * Ignored until some field has been tapped.
     */
    @Override
    public void updateViewWithText(String text) {
        if (mActiveView != null) {
            mActiveView.setText(text);
        }
    }

    /**
     * Always true, so range limits come only from the pickers.
     */
    @Override
    public boolean validateData() {
        return true;
    }
}
