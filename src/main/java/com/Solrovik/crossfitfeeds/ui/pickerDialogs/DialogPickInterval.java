/*
 * Shows the five intervals of R.array.intervals and reports the picked one as 2, 5, 10, 15 or 20
 * through the interval method of its listener. newInstance turns the current interval into a list
 * position stored in a static field. onCreateDialog preselects that position. The selection
 * callback reverses the mapping and notifies the listener set through setmInterface.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.Solrovik.crossfitfeeds.R;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogPickInterval extends DialogFragment {

    /**
     * Receives the chosen interval. While it is null, a selection is only stored, not reported.
     */
    private IntervalPickerInterface mInterface;
    /**
     * Static, so it is shared by all instances of this class and carries the last position from
     * one dialog to the next.
     */
    private static int mSelectedIndex;

    public interface IntervalPickerInterface{

        void interval(int interval);
    }

    /**
     * Maps 2, 5, 10, 15 and 20 to positions 0 to 4; for example, 15 gives 3. Any other interval
     * leaves the previous position, or 0 if there was none.
     */
    public static DialogPickInterval newInstance(int interval){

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

        return new DialogPickInterval();
    }

    @Override
    public MaterialDialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        builder.title(getString(R.string.select_interval))
                .items(R.array.intervals)
                .itemsCallbackSingleChoice(mSelectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        // Stored so the next dialog of this class preselects the same entry.
                        mSelectedIndex = which;

                        // Position 1 reports 5 and position 4 reports 20, for example. Any
                        // position outside 0 to 4 reports nothing, but the callback still returns
                        // true.
                        switch (mSelectedIndex){

                            case 0:
                                if (mInterface != null)
                                    mInterface.interval(2);
                                break;

                            case 1:
                                if (mInterface != null)
                                    mInterface.interval(5);
                                break;

                            case 2:
                                if (mInterface != null)
                                    mInterface.interval(10);
                                break;

                            case 3:
                                if (mInterface != null)
                                    mInterface.interval(15);
                                break;

                            case 4:
                                if (mInterface != null)
                                    mInterface.interval(20);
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
