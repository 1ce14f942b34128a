/*
 * Lets the user pick a rep-max value from R.array.rm_options and reports it through rmSelected.
 * The eight values are 1, 2, 3, 4, 5, 8, 10 and 20, which sit at positions 0 to 7 of the list.
 * newInstance turns the current value into its position, held in a static field. onCreateDialog
 * preselects that position. The selection callback maps the chosen position back to a value for
 * the listener set through setPickerInterface.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.Solrovik.crossfitfeeds.R;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogPickRM extends DialogFragment {

    /**
     * Receives the chosen value. While it is null, a selection reports nothing.
     */
    private RMPickerInterface mInterface;
    /**
     * Static, so all instances of this class share it, and it keeps the last position from
     * newInstance or from a selection.
     */
    private static int mSelectedIndex;

    public interface RMPickerInterface{

        void rmSelected(int rm);
    }

    /**
     * Values 1 to 5 take positions 0 to 4, then 8, 10 and 20 take 5, 6 and 7. For example, 8 gives
     * position 5. A value not in the list, such as 6, leaves the previous position, or 0 if there
     * was none.
     */
    public static DialogPickRM newInstance(int rm){

        switch (rm){

            case 1:
                mSelectedIndex = 0;
                break;
            case 2:
                mSelectedIndex = 1;
                break;
            case 3:
                mSelectedIndex = 2;
                break;
            case 4:
                mSelectedIndex = 3;
                break;
            case 5:
                mSelectedIndex = 4;
                break;
            case 8:
                mSelectedIndex = 5;
                break;
            case 10:
                mSelectedIndex = 6;
                break;
            case 20:
                mSelectedIndex = 7;
                break;
        }

        return new DialogPickRM();
    }

    @Override
    public MaterialDialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        builder.title(getString(R.string.select_your_rm))
                .items(R.array.rm_options)
                .itemsCallbackSingleChoice(mSelectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        // Stored so the next dialog of this class opens on this entry.
                        mSelectedIndex = which;

                        // Inverse of newInstance: for example, position 6 reports 10 and position
                        // 7 reports 20. Positions outside 0 to 7 report nothing, and the callback
                        // returns true in every case.
                        switch (mSelectedIndex){

                            case 0:
                                if (mInterface != null)
                                    mInterface.rmSelected(1);
                                break;

                            case 1:
                                if (mInterface != null)
                                    mInterface.rmSelected(2);
                                break;

                            case 2:
                                if (mInterface != null)
                                    mInterface.rmSelected(3);
                                break;

                            case 3:
                                if (mInterface != null)
                                    mInterface.rmSelected(4);
                                break;

                            case 4:
                                if (mInterface != null)
                                    mInterface.rmSelected(5);
                                break;

                            case 5:
                                if (mInterface != null)
                                    mInterface.rmSelected(8);
                                break;

                            case 6:
                                if (mInterface != null)
                                    mInterface.rmSelected(10);
                                break;

                            case 7:
                                if (mInterface != null)
                                    mInterface.rmSelected(20);
                                break;


                        }

                        return true;
                    }
                })
                .positiveText(getString(R.string.choose_uppercase));



        return builder.build();
    }

    /**
     * Must be called before the user picks, or the choice is not reported.
     */
    public void setPickerInterface(RMPickerInterface pickerInterface){

        mInterface = pickerInterface;
    }
}
