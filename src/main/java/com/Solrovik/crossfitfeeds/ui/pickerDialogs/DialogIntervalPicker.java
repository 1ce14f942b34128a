/*
 * Shows a single-choice list of the interval values 2, 5, 10, 15 and 20 and reports the picked one
 * to a listener as that value. newInstance turns the caller's current value into a list position
 * and stores it in a static field. onCreateDialog preselects that position. The list callback maps
 * the chosen position back to its value and passes it to the listener set through setmInterface.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.Solrovik.crossfitfeeds.R;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogIntervalPicker extends DialogFragment {

    /**
     * Receives the chosen interval. It stays null until setmInterface is called, and while it is
     * null a selection reports nothing.
     */
    private IntervalPickerInterface mInterface;
    /**
     * Static, so every instance of this class shares it and it keeps the last position from one
     * dialog to the next. Both newInstance and the list callback write it.
     */
    private static int mSelectedIndex;

    public interface IntervalPickerInterface{

        void intervalSelected(int value);
    }

    /**
     * Preselects the entry for interval; for example, 10 sets position 2. A value other than 2, 5,
     * 10, 15 or 20 matches no case and leaves the position from earlier use, which is 0 if there
     * was none.
     */
    public static DialogIntervalPicker newInstance(int interval){


        switch (interval){

            case 2:
                mSelectedIndex = 0;
                break;
            case 5:
                mSelectedIndex = 1;
                break;
            case 10:
                mSelectedIndex = 2;
                break;
            case 15:
                mSelectedIndex = 3;
                break;
            case 20:
                mSelectedIndex = 4;
                break;

        }

        return new DialogIntervalPicker();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        // The callback below reads positions 0 to 4 of R.array.intervals as 2, 5, 10, 15 and 20,
        // the same order newInstance uses.
        builder.title(getString(R.string.select_interval))
                .items(R.array.intervals)
                .itemsCallbackSingleChoice(mSelectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        // Storing the position makes it the preselected entry the next time a
                        // dialog of this class is built.
                        mSelectedIndex = which;

                        // Maps the position back to its value; for example, position 3 reports 15.
                        // Any other position reports nothing, but the callback still returns true.
                        switch (mSelectedIndex){

                            case 0:
                                if (mInterface != null)
                                    mInterface.intervalSelected(2);
                                break;

                            case 1:
                                if (mInterface != null)
                                    mInterface.intervalSelected(5);
                                break;

                            case 2:
                                if (mInterface != null)
                                    mInterface.intervalSelected(10);
                                break;

                            case 3:
                                if (mInterface != null)
                                    mInterface.intervalSelected(15);
                                break;

                            case 4:
                                if (mInterface != null)
                                    mInterface.intervalSelected(20);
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
    public void setmInterface(IntervalPickerInterface mInterface) {
        this.mInterface = mInterface;
    }
}
