/*
 * Lets the user pick one of four record types, coded 0 to 3, from R.array.record_types and reports
 * the code through recordTypeSelected. newInstance turns the current code into a list position
 * held in a static field. onCreateDialog preselects that position. The selection callback turns
 * the picked position back into a code for the listener set through setPickerInterface.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.Solrovik.crossfitfeeds.R;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogPickRecordType extends DialogFragment {

    /**
     * Receives the chosen code. While it is null, a selection reports nothing.
     */
    private RecordTypePickerInterface mInterface;
    /**
     * Static, so every instance of this class shares it and it keeps the last position between
     * dialogs.
     */
    private static int mSelectedIndex;

    public interface RecordTypePickerInterface{

        void recordTypeSelected(int recordType);
    }

    /**
     * The list order is 0, 2, 3, 1, so code 1 gives position 3 and code 2 gives position 1. A code
     * outside 0 to 3 leaves the previous position, or 0 if there was none.
     */
    public static DialogPickRecordType newInstance(int recordType){

        // Record types are not listed in numeric order in R.array.record_types
        switch (recordType){

            case 0:
                mSelectedIndex = 0;
                break;
            case 2:
                mSelectedIndex = 1;
                break;
            case 3:
                mSelectedIndex = 2;
                break;
            case 1:
                mSelectedIndex = 3;
                break;
        }

        return new DialogPickRecordType();
    }

    @Override
    public MaterialDialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        builder.title(getString(R.string.select_record_type))
                .items(R.array.record_types)
                .itemsCallbackSingleChoice(mSelectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        mSelectedIndex = which;

                        // Reverses newInstance: position 1 reports 2, position 2 reports 3 and
                        // position 3 reports 1. Any other position reports nothing.
                        switch (mSelectedIndex){

                            case 0:
                                if (mInterface != null)
                                    mInterface.recordTypeSelected(0);
                                break;

                            case 1:
                                if (mInterface != null)
                                    mInterface.recordTypeSelected(2);
                                break;

                            case 2:
                                if (mInterface != null)
                                    mInterface.recordTypeSelected(3);
                                break;

                            case 3:
                                if (mInterface != null)
                                    mInterface.recordTypeSelected(1);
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
    public void setPickerInterface(RecordTypePickerInterface pickerInterface){

        mInterface = pickerInterface;
    }
}
