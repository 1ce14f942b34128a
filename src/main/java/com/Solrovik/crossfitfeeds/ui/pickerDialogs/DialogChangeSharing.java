/*
 * Lets the user choose a sharing level from a single-choice list and reports it as a privacy value
 * of 1, 2 or 3. newInstance turns the current privacy value into a preselected row, which it
 * stores in a static field. onCreateDialog uses a different item array when the selected box is
 * the independent-athlete entry. The row callback turns the row back into a privacy value for the
 * listener.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogChangeSharing extends DialogFragment {

    private SharingOptionsPickerInterface mInterface;

    /**
     * Static, so it is shared by all instances and carries over between dialogs; it holds a
     * zero-based row, one less than the privacy value.
     */
    private static int mSelectedIndex;

    /**
     * Method to instantiate new DialogChangeSharing fragment
     */
    public static DialogChangeSharing newInstance(int privacy) {
        // Privacy maps to row privacy - 1; for example, privacy 3 preselects row 2. Any other
        // value leaves the previous row in place, which is 0 if none was ever set.
        switch (privacy) {
            case 1:
                mSelectedIndex = 0;
                break;
            case 2:
                mSelectedIndex = 1;
                break;
            case 3:
                mSelectedIndex = 2;
                break;
        }

        return new DialogChangeSharing();
    }

    /**
     * Override onCreate dialog where this dialog stuff is set in motion
     *
     * @param savedInstanceState
     * @return
     */
    @Override
    public MaterialDialog onCreateDialog(Bundle savedInstanceState) {
        int arrayResource = R.array.sharing_options;
        // Requires ManagerBoxes to hold a selected box with a non-null id, because both are
        // dereferenced here.
        if (ManagerBoxes.getInstance().getmUserSelectedBox().getmId().equals(Config.INDEPENDENT_ATHLETE)) {
            arrayResource = R.array.sharing_options_independent;
        }

        // Construct dialog
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getString(R.string.select_your_sharing_options))
                .items(arrayResource)
                .itemsCallbackSingleChoice(mSelectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Saved so that a later newInstance call with an unmapped privacy value
                        // still preselects this row.
                        mSelectedIndex = which;

                        // Reverses the mapping in newInstance: rows 0, 1 and 2 send 1, 2 and 3,
                        // and any other row sends nothing.
                        switch (mSelectedIndex) {
                            case 0:
                                if (mInterface != null) {
                                    mInterface.sharingOptionsSelected(1);
                                }
                                break;
                            case 1:
                                if (mInterface != null) {
                                    mInterface.sharingOptionsSelected(2);
                                }
                                break;
                            case 2:
                                if (mInterface != null) {
                                    mInterface.sharingOptionsSelected(3);
                                }
                                break;
                        }
                        return true;
                    }
                })
                .positiveColor(getResources().getColor(R.color.alizarin))
                .negativeColor(getResources().getColor(R.color.alizarin))
                .negativeText(getString(R.string.cancel_uppercase))
                .positiveText(getString(R.string.choose_uppercase));
        return builder.build();
    }

    /**
     * setPickerInterface to be implemented by instantiating activity
     *
     * @param mInterface
     */
    public void setPickerInterface(SharingOptionsPickerInterface mInterface) {
        this.mInterface = mInterface;
    }

    public interface SharingOptionsPickerInterface {
        void sharingOptionsSelected(int selectedOption);
    }
}
