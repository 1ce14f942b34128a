/*
 * Tells the user that a trial has ended and offers an upgrade or a downgrade, reporting the choice
 * to an UpgradeBoxOptionsPickerInterface. Each button handler calls its listener method when a
 * listener is set and then dismisses the dialog. The dialog therefore closes whether or not anyone
 * is listening. The listener is attached with setmInterface after newInstance.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.Solrovik.crossfitfeeds.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogTrialOver extends DialogFragment {

    public interface UpgradeBoxOptionsPickerInterface {
        void onUpgrade();
        void onDowngrade();
    }

    /**
     * This stays null until setmInterface is called, and both button handlers check it before use.
     */
    private UpgradeBoxOptionsPickerInterface mInterface;


    public static DialogTrialOver newInstance() {
        return new DialogTrialOver();
    }

    @Override
    public MaterialDialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getString(R.string.trial_over_title))
                .content(getString(R.string.trial_over_desc))
                .positiveColor(getResources().getColor(R.color.alizarin))
                .negativeColor(getResources().getColor(R.color.asbestos))
                .negativeText(getString(R.string.trial_downgrade))
                .positiveText(getString(R.string.trial_upgrade))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (mInterface != null) {
                            mInterface.onDowngrade();
                        }
                        // Dismissing after the listener call means the listener runs while the
                        // dialog is still on screen.
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (mInterface != null) {
                            mInterface.onUpgrade();
                        }
                        // As with the downgrade path, the dialog closes even when no listener is
                        // attached.
                        dialog.dismiss();
                    }
                });
        return builder.build();
    }

    public void setmInterface(UpgradeBoxOptionsPickerInterface mInterface) {
        this.mInterface = mInterface;
    }
}
