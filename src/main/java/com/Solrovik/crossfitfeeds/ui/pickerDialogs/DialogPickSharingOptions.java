/*
 * Lets the user pick one of three sharing options, coded 1 to 3, and reports the code through
 * sharingOptionsSelected. The list comes from one of two string arrays, chosen by whether the box
 * selected in ManagerBoxes is Config.INDEPENDENT_ATHLETE. newInstance stores the current option's
 * position in a static field. onCreateDialog preselects it. The selection callback maps the
 * position back for the listener set through setPickerInterface.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogPickSharingOptions extends DialogFragment {

    /**
     * Receives the chosen option. While it is null, a selection is only stored.
     */
    private SharingOptionsPickerInterface mInterface;
    /**
     * Static, so it is shared by all instances of this class and keeps the last position across
     * dialogs.
     */
    private static int mSelectedIndex;

    public interface SharingOptionsPickerInterface{

        void sharingOptionsSelected(int sharingOptions);
    }

    /**
     * Option codes sit one above their position; for example, 3 gives position 2. A code outside 1
     * to 3 leaves the previous position, or 0 if there was none.
     */
    public static DialogPickSharingOptions newInstance(int sharingOption){

        switch (sharingOption){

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

        return new DialogPickSharingOptions();
    }

    @Override
    public MaterialDialog onCreateDialog(Bundle savedInstanceState) {

        int itemsArray;

        // A box must already be selected in ManagerBoxes with a non-null id, because equals is
        // called on that id. Both arrays go through the same position-to-code mapping below.
        if (ManagerBoxes.getInstance().getmUserSelectedBox().getmId().equals(Config.INDEPENDENT_ATHLETE))
            itemsArray = R.array.sharing_options_independent;
        else
            itemsArray = R.array.sharing_options;

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        builder.title(getString(R.string.select_your_sharing_options))
                .items(itemsArray)
                .itemsCallbackSingleChoice(mSelectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        mSelectedIndex = which;

                        // Reports position plus one, whichever array was shown. Positions outside
                        // 0 to 2 report nothing.
                        switch (mSelectedIndex){

                            case 0:
                                if (mInterface != null)
                                    mInterface.sharingOptionsSelected(1);
                                break;

                            case 1:
                                if (mInterface != null)
                                    mInterface.sharingOptionsSelected(2);
                                break;

                            case 2:
                                if (mInterface != null)
                                    mInterface.sharingOptionsSelected(3);
                                break;
                        }

                        return true;
                    }
                })
                .positiveText(getString(R.string.choose_uppercase));

        return builder.build();
    }

    public void setPickerInterface(SharingOptionsPickerInterface pickerInterface){

        mInterface = pickerInterface;
    }
}
