/*
 * Shows a one-button notice that the box has been upgraded, and tells the listener given to
 * setPickerInterface when that button is pressed.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.Solrovik.crossfitfeeds.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogBoxUpgraded extends DialogFragment {

    private BoxUpgradeInterface mInterface;

    /**
     * Method to instantiate new dialog
     *
     * @return new DialogBoxUpgraded
     */
    public static DialogBoxUpgraded newInstance() {
        return new DialogBoxUpgraded();
    }

    /**
     * Override onCreateDialog to set up dialog contents
     *
     * @param savedInstanceState
     * @return
     */
    @Override
    public MaterialDialog onCreateDialog(Bundle savedInstanceState) {
        // Construct dialog
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getString(R.string.box_upgraded_title))
                .content(getString(R.string.box_upgraded_message))
                .positiveColor(getResources().getColor(R.color.alizarin))
                .positiveText(getString(R.string.ok))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    // Only the positive button calls onClose; closing the dialog any other way,
                    // such as with the back key, sends no callback.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Without a listener, the button simply closes the dialog.
                        if (mInterface != null) {
                            mInterface.onClose();
                        }
                    }
                });

        return builder.build();
    }

    /**
     * BoxUpgradeInterface to be implemented by instantiating activity
     *
     * @param mInterface
     */
    public void setPickerInterface(BoxUpgradeInterface mInterface) {
        this.mInterface = mInterface;
    }

    /**
     * Implemented by the host to react after the user acknowledges the upgrade notice.
     */
    public interface BoxUpgradeInterface {
        void onClose();
    }
}
