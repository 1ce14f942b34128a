/*
 * Collects a name for a new exercise in a text field prefilled with the name passed to
 * newInstance, and hands the name to the listener given to setmInterface once it passes
 * validation. Because automatic dismissal is turned off, each button callback hides the soft
 * keyboard and dismisses the dialog itself. A rejected name leaves the dialog open with an error
 * shown on the field.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.components.SizeableMaterialEditText;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogCustomExercise extends DialogFragment {

    private NewExerciseInterface mInterface;

    /**
     * Static, so every instance shares it; onCreateDialog reads whatever the latest newInstance
     * call stored.
     */
    private static String mName = "";

    /**
     * Method to instantiate new DialogCustomExercise fragment
     */
    public static DialogCustomExercise newInstance(String name) {
        mName = name;
        return new DialogCustomExercise();
    }

    /**
     * onCreateDialog override called when dialog is built
     *
     * @param savedInstanceState
     * @return dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // inflate the custom exercise layout, set the exercise name to current suggestion if applicable
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The builder is set with autoDismiss(false), so the buttons never close the dialog by
        // themselves, which lets onPositive keep it open after a failed check.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        View view = inflater.inflate(R.layout.dialog_custom_exercise, null);
        ((EditText) view.findViewById(R.id.exercise)).setText(mName);

        // Set up builder
        builder.title(getString(R.string.new_exercise))
                .customView(view, false)
                .positiveText(getString(R.string.save))
                .negativeText(getString(R.string.cancel_uppercase))
                .positiveColor(getResources().getColor(R.color.alizarin))
                .negativeColor(getResources().getColor(R.color.alizarin))
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // With no listener set, Save does nothing and the dialog stays open,
                        // because neither validation nor dismiss runs.
                        if (mInterface != null) {
                            String name = ((SizeableMaterialEditText)dialog.findViewById(R.id.exercise)).getText().toString();

                            // validate name
                            if (name.isEmpty()){
                                ((SizeableMaterialEditText)dialog.findViewById(R.id.exercise)).setError(getString(R.string.error_invalid_exercise_name));
                                return;
                            }

                            // Names of 1 to 80 characters pass; for example, an 81-character name
                            // gets the same error as an empty one, and nothing is saved.
                            if (name.length() > 80) {
                                ((SizeableMaterialEditText)dialog.findViewById(R.id.exercise)).setError(getString(R.string.error_invalid_exercise_name));
                                return;
                            }

                            // Save exercise, close keyboard, dismiss dialog
                            mInterface.saveExercise(name);

                            // Reached only after saveExercise has been called; the exercise
                            // field's window token identifies the window whose keyboard is hidden.
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(dialog.findViewById(R.id.exercise).getWindowToken(), 0);
                            }
                            dialog.dismiss();
                        }
                    }

                    // Cancel calls no listener method; it only hides the keyboard and closes the
                    // dialog.
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Close keyboard and dismiss
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(dialog.findViewById(R.id.exercise).getWindowToken(), 0);
                        }
                        dialog.dismiss();
                    }
                });

        return builder.build();
    }

    /**
     * setPickerInterface to be implemented by instantiating activity
     *
     * @param mInterface
     */
    public void setmInterface(NewExerciseInterface mInterface) {
        this.mInterface = mInterface;
    }

    /**
     * saveExercise receives the text exactly as typed, 1 to 80 characters long, with no trimming.
     */
    public interface NewExerciseInterface {
        void saveExercise(String exercise);
    }
}
