/*
 * Lets the user choose between the two leaderboard filters, 1 and 2, from
 * R.array.leaderboard_filter and reports the choice through source. newInstance stores the current
 * filter's list position in a static field. onCreateDialog preselects it. The selection callback
 * maps the position back to a filter for the listener set through setmInterface.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.Solrovik.crossfitfeeds.R;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogPickLeaderBoardFilter extends DialogFragment {

    /**
     * Receives the chosen filter. While it is null, nothing is reported.
     */
    private FilterPickedInterface mInterface;
    /**
     * Static, so every instance of this class shares it, and it keeps the last position between
     * dialogs.
     */
    private static int mSelectedIndex;

    public interface FilterPickedInterface{

        void source(int source);
    }

    /**
     * Any filter other than 1 or 2 leaves the previous position, or 0 if there was none.
     */
    public static DialogPickLeaderBoardFilter newInstance(int filter){

        // Filter 2 is listed first, filter 1 second
        switch (filter){

            case 1:
                mSelectedIndex = 1;
                break;
            case 2:
                mSelectedIndex = 0;
                break;

        }

        return new DialogPickLeaderBoardFilter();
    }

    @Override
    public MaterialDialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        builder.title(getString(R.string.select_filer))
                .items(R.array.leaderboard_filter)
                .itemsCallbackSingleChoice(mSelectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        mSelectedIndex = which;

                        // Mirrors newInstance: position 0 reports 2 and position 1 reports 1.
                        // Other positions report nothing.
                        switch (mSelectedIndex){

                            case 0:
                                if (mInterface != null)
                                    mInterface.source(2);
                                break;

                            case 1:
                                if (mInterface != null)
                                    mInterface.source(1);
                                break;


                        }

                        return true;
                    }
                })
                .positiveText(getString(R.string.choose_uppercase));



        return builder.build();
    }

    public void setmInterface(FilterPickedInterface mInterface) {
        this.mInterface = mInterface;
    }
}
