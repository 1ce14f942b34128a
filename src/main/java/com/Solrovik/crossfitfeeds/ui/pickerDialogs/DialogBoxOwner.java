/*
 * Asks, in a single-choice list, whether the user owns a box or is affiliated with one, and turns
 * the chosen row into BOX_OWNER or BOX_AFFILIATE for the listener given to setPickerInterface. The
 * last chosen row is kept in a static field and becomes the preselected row the next time the
 * dialog is built.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.Solrovik.crossfitfeeds.R;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogBoxOwner extends DialogFragment {

    private BoxOptionsPickerInterface mInterface;

    /**
     * Static, so it outlives the fragment and is shared by all instances; it starts at 0, so the
     * first row is preselected until a choice has been made.
     */
    private static int mSelectedIndex;

    /**
     * These are callback codes, not row positions: row 0 sends 1 and row 1 sends 2.
     */
    public static final int BOX_OWNER = 1;
    public static final int BOX_AFFILIATE = 2;

    /**
     * Method to instantiate new DialogBoxOwner fragment
     */
    public static DialogBoxOwner newInstance() {
        return new DialogBoxOwner();
    }

    /**
     * Override onCreate dialog where this dialog stuff is set in motion
     *
     * @param savedInstanceState
     * @return
     */
    @Override
    public MaterialDialog onCreateDialog(Bundle savedInstanceState) {
        // Construct dialog
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getString(R.string.add_your_box_dialog_title))
                .content(getString(R.string.add_your_box_dialog_content))
                .items(R.array.box_options)
                .itemsCallbackSingleChoice(mSelectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Stored before the listener runs, so a dialog built later reopens with
                        // this row checked.
                        mSelectedIndex = which;

                        // Any row other than 0 or 1 is still stored in mSelectedIndex but sends no
                        // callback.
                        switch (mSelectedIndex) {
                            case 0:
                                if (mInterface != null) {
                                    mInterface.optionSelected(BOX_OWNER);
                                }
                                break;
                            case 1:
                                if (mInterface != null) {
                                    mInterface.optionSelected(BOX_AFFILIATE);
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
    public void setPickerInterface(BoxOptionsPickerInterface mInterface) {
        this.mInterface = mInterface;
    }

    public interface BoxOptionsPickerInterface {
        void optionSelected(int option);
    }
}
