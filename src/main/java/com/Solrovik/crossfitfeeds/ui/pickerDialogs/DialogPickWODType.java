/*
 * Presents a single-choice list of WOD types from the wod_types array and hands the chosen
 * position to a WodTypePickerInterface. newInstance records the starting selection in a static
 * field, setPickerInterface attaches the listener, and onCreateDialog builds the list with that
 * selection checked. Each selection updates the static field before calling the listener with the
 * same index. The listener and the next dialog built therefore agree on the current type.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.Solrovik.crossfitfeeds.R;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogPickWODType extends DialogFragment {

    public interface WodTypePickerInterface {
        void wodTypeSelected(int type);
    }

    /**
     * The field is static, so every instance shares it. It holds the index checked when the list
     * opens and is replaced on each selection.
     */
    private static int mSelectedIndex;
    /**
     * This is set only through setPickerInterface. While it is null, selections are still stored
     * in the static index, but no one is notified.
     */
    private WodTypePickerInterface mInterface;


    /**
     * Accepts 0 to 7, matching the cases below. For example, newInstance(3) checks the fourth row,
     * while newInstance(-1) or newInstance(8) keeps the previously stored index.
     */
    public static DialogPickWODType newInstance(int type) {
        switch (type) {
            case 0:
                mSelectedIndex = 0;
                break;
            case 1:
                mSelectedIndex = 1;
                break;
            case 2:
                mSelectedIndex = 2;
                break;
            case 3:
                mSelectedIndex = 3;
                break;
            case 4:
                mSelectedIndex = 4;
                break;
            case 5:
                mSelectedIndex = 5;
                break;
            case 6:
                mSelectedIndex = 6;
                break;
            case 7:
                mSelectedIndex = 7;
                break;
        }
        return new DialogPickWODType();
    }

    @Override
    public MaterialDialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getString(R.string.select_wod_type))
                .items(R.array.wod_types)
                .itemsCallbackSingleChoice(mSelectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        mSelectedIndex = which;
                        // The switch runs on the value just stored. A position past 7 matches no
                        // case and notifies no one, though it is still kept as the selection.
                        switch (mSelectedIndex) {
                            case 0:
                                if (mInterface != null)
                                    mInterface.wodTypeSelected(0);
                                break;
                            case 1:
                                if (mInterface != null)
                                    mInterface.wodTypeSelected(1);
                                break;
                            case 2:
                                if (mInterface != null)
                                    mInterface.wodTypeSelected(2);
                                break;
                            case 3:
                                if (mInterface != null)
                                    mInterface.wodTypeSelected(3);
                                break;
                            case 4:
                                if (mInterface != null)
                                    mInterface.wodTypeSelected(4);
                                break;
                            case 5:
                                if (mInterface != null)
                                    mInterface.wodTypeSelected(5);
                                break;
                            case 6:
                                if (mInterface != null)
                                    mInterface.wodTypeSelected(6);
                                break;
                            case 7:
                                if (mInterface != null)
                                    mInterface.wodTypeSelected(7);
                                break;
                        }
                        return true;
                    }
                })
                .positiveText(getString(R.string.choose_uppercase));
        return builder.build();
    }

    public void setPickerInterface(WodTypePickerInterface pickerInterface) {
        this.mInterface = pickerInterface;
    }
}
