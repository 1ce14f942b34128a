/*
 * Lets the user pick one of seven formulas from R.array.rm_formulas, identified by the codes 90 to
 * 96. newInstance turns the current code into a list position held in a static field.
 * onCreateDialog preselects that position. The list callback turns the picked position back into a
 * code for the listener set through setmInterface. The list order differs from the code order: 91
 * comes first, 90 second, then 92 to 96 in sequence.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.Solrovik.crossfitfeeds.R;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogPickFormula extends DialogFragment {

    /**
     * Receives the chosen code. While it is null, a selection reports nothing.
     */
    private FormulaPickerInterface mInterface;
    /**
     * Static, so every instance of this class shares it. It holds the last position written by
     * newInstance or by a selection.
     */
    private static int mSelectedIndex;

    public interface FormulaPickerInterface{

        void formula(int formula);
    }

    /**
     * For example, 90 gives position 1, 91 gives position 0 and 94 gives position 4. A code
     * outside 90 to 96 leaves the position from earlier use, or 0 if there was none.
     */
    public static DialogPickFormula newInstance(int formula){

        // Formula codes 90..96 map to their position in R.array.rm_formulas
        switch (formula){

            case 90:
                mSelectedIndex = 1;
                break;
            case 91:
                mSelectedIndex = 0;
                break;
            case 92:
                mSelectedIndex = 2;
                break;
            case 93:
                mSelectedIndex = 3;
                break;
            case 94:
                mSelectedIndex = 4;
                break;
            case 95:
                mSelectedIndex = 5;
                break;
            case 96:
                mSelectedIndex = 6;
                break;
        }

        return new DialogPickFormula();
    }

    /**
     * Returns MaterialDialog instead of Dialog, a narrower return type that Java allows in an
     * override because MaterialDialog is a Dialog.
     */
    @Override
    public MaterialDialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        builder.title(getString(R.string.select_formula))
                .items(R.array.rm_formulas)
                .itemsCallbackSingleChoice(mSelectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        // Kept so that the next dialog of this class opens on this entry.
                        mSelectedIndex = which;

                        // The inverse of newInstance: position 0 reports 91, position 1 reports
                        // 90, and positions 2 to 6 report 92 to 96 (for example, 5 reports 95).
                        // Any other position reports nothing, and the callback returns true either
                        // way.
                        switch (mSelectedIndex){

                            case 0:
                                if (mInterface != null)
                                    mInterface.formula(91);
                                break;

                            case 1:
                                if (mInterface != null)
                                    mInterface.formula(90);
                                break;

                            case 2:
                                if (mInterface != null)
                                    mInterface.formula(92);
                                break;

                            case 3:
                                if (mInterface != null)
                                    mInterface.formula(93);
                                break;

                            case 4:
                                if (mInterface != null)
                                    mInterface.formula(94);
                                break;

                            case 5:
                                if (mInterface != null)
                                    mInterface.formula(95);
                                break;

                            case 6:
                                if (mInterface != null)
                                    mInterface.formula(96);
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
    public void setmInterface(FormulaPickerInterface mInterface) {
        this.mInterface = mInterface;
    }
}
