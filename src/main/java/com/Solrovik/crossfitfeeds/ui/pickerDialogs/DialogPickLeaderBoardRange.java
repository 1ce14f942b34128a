/*
 * Lets the user choose one of three leaderboard ranges, 1 to 3, from R.array.leaderboard_range and
 * reports it through range. newInstance stores the current range's list position in a static
 * field. onCreateDialog preselects it. The selection callback maps the position back and notifies
 * the listener set through setmInterface.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.Solrovik.crossfitfeeds.R;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogPickLeaderBoardRange extends DialogFragment {

    /**
     * Receives the chosen range. While it is null, a selection is only stored.
     */
    private RangePickedInterface mInterface;
    /**
     * Static, so every instance of this class shares it and it survives from one dialog to the
     * next.
     */
    private static int mSelectedIndex;

    public interface RangePickedInterface{

        void range(int range);
    }

    /**
     * Each range sits one below its own value in the list; for example, range 3 gives position 2.
     * A range outside 1 to 3 leaves the previous position, or 0 if there was none.
     */
    public static DialogPickLeaderBoardRange newInstance(int range){

        switch (range){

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

        return new DialogPickLeaderBoardRange();
    }

    @Override
    public MaterialDialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        builder.title(getString(R.string.select_range))
                .items(R.array.leaderboard_range)
                .itemsCallbackSingleChoice(mSelectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        mSelectedIndex = which;

                        // Reports position plus one; for example, position 1 reports 2. Positions
                        // outside 0 to 2 report nothing.
                        switch (mSelectedIndex){

                            case 0:
                                if (mInterface != null)
                                    mInterface.range(1);
                                break;

                            case 1:
                                if (mInterface != null)
                                    mInterface.range(2);
                                break;

                            case 2:
                                if (mInterface != null)
                                    mInterface.range(3);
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
    public void setmInterface(RangePickedInterface mInterface) {
        this.mInterface = mInterface;
    }
}
