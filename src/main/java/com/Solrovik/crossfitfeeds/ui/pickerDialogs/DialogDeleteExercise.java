/*
 * Asks the user to confirm deleting an exercise, and calls deleteExercise on the listener given to
 * setmInterface only when the Delete button is pressed.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.Solrovik.crossfitfeeds.R;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogDeleteExercise extends DialogFragment {

    //Delete exercise interface, allows for callback back to parent
    private DeleteExerciseInterface mInterface;

    /**
     * Method to instantiate new DialogDeleteExercise fragment
     */
    public static DialogDeleteExercise newInstance() {
        return new DialogDeleteExercise();
    }

    /**
     * onCreateDialog override called when dialog is built
     *
     * @param savedInstanceState
     * @return dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        // autoDismiss is left at its default here, so either button closes the dialog without the
        // callbacks calling dismiss.
        builder.title(getString(R.string.delete_exercise))
            .content(getString(R.string.delete_exercise_confirm))
            .positiveText(getString(R.string.delete))
            .negativeText(getString(R.string.cancel_uppercase))
            .positiveColor(getResources().getColor(R.color.alizarin))
            .negativeColor(getResources().getColor(R.color.alizarin))
            .callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    // If no listener was set, Delete closes the dialog without deleting anything.
                    if (mInterface != null) {
                        mInterface.deleteExercise();
                    }
                }

                // Cancel sends no callback, so the host is not told when the user backs out.
                @Override
                public void onNegative(MaterialDialog dialog) {
                    // Do nothing
                }
            });

        return builder.build();
    }

    /**
     * setPickerInterface to be implemented by instantiating activity
     *
     * @param mInterface
     */
    public void setmInterface(DeleteExerciseInterface mInterface) {
        this.mInterface = mInterface;
    }

    /**
     * deleteExercise takes no arguments, so the host must already know which exercise is meant.
     */
    public interface DeleteExerciseInterface {
        void deleteExercise();
    }
}
