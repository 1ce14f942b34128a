/*
 * Shows a single-choice list of timer types from the timers_types array and reports the picked
 * position to a listener. A caller creates the dialog with newInstance, which stores the starting
 * selection in a static field, and then registers a TimerPickerInterface through
 * setPickerInterface. onCreateDialog reads that static index to check the starting row. Each
 * selection writes the new position back to the field and passes it to the listener.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.Solrovik.crossfitfeeds.R;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogPickTimer extends DialogFragment {

    public interface TimerPickerInterface {
        void timerTypeSelected(int type);
    }

    /**
     * Because the field is static, every instance of this dialog shares one value. It sets the
     * checked row and keeps the last pick, which the next dialog built will show as checked.
     */
    private static int mSelectedIndex;
    private TimerPickerInterface mInterface;


    /**
     * Only types 0 to 4 overwrite the index. Any other value, such as 7, leaves whatever an
     * earlier dialog stored, and the new dialog opens with that row checked.
     */
    public static DialogPickTimer newInstance(int type) {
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
        }
        return new DialogPickTimer();
    }

    @Override
    public MaterialDialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getString(R.string.select_timer_type))
                .items(R.array.timers_types)
                .itemsCallbackSingleChoice(mSelectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The index is saved before the listener is called, so a rebuilt dialog
                        // reopens on this choice. With no listener set, the choice is only stored.
                        // Returning true accepts the selection.
                        mSelectedIndex = which;
                        switch (which) {
                            case 0:
                                if (mInterface != null)
                                    mInterface.timerTypeSelected(0);
                                break;
                            case 1:
                                if (mInterface != null)
                                    mInterface.timerTypeSelected(1);
                                break;
                            case 2:
                                if (mInterface != null)
                                    mInterface.timerTypeSelected(2);
                                break;
                            case 3:
                                if (mInterface != null)
                                    mInterface.timerTypeSelected(3);
                                break;
                            case 4:
                                if (mInterface != null)
                                    mInterface.timerTypeSelected(4);
                                break;
                        }
                        return true;
                    }
                })
                .positiveText(getString(R.string.choose_uppercase));
        return builder.build();
    }

    public void setPickerInterface(TimerPickerInterface pickerInterface) {
        this.mInterface = pickerInterface;
    }
}
