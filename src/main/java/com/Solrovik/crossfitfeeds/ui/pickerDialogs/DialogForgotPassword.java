/*
 * Collects an email address for a password reset and passes it to the listener given to
 * setmInterface once it looks like a valid address. Button presses do not close the dialog on
 * their own, so onPositive keeps it open with an error on the field when validation fails. Both
 * buttons hide the soft keyboard before dismissing the fragment.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.components.SizeableMaterialEditText;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogForgotPassword extends DialogFragment {

    /**
     * Receives the validated email; its single method is sendPasswordReset.
     */
    private OfficialBoxInterface mInterface;

    /**
     * Method to instantiate new DialogForgotPassword fragment
     */
    public static DialogForgotPassword newInstance() {
        return new DialogForgotPassword();
    }

    /**
     * onCreateDialog override called when dialog is built
     *
     * @param savedInstanceState
     * @return dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The builder below turns autoDismiss off so that a failed check can leave the dialog
        // open, and each callback therefore calls dismiss() itself.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        // Set up builder
        builder.title(getString(R.string.reset_password))
                .customView(inflater.inflate(R.layout.dialog_forgot_password, null), false)
                .positiveText(getString(R.string.send_uppercase))
                .negativeText(getString(R.string.cancel_uppercase))
                .positiveColor(getResources().getColor(R.color.alizarin))
                .negativeColor(getResources().getColor(R.color.alizarin))
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Without a listener, Send does nothing at all and the dialog stays open.
                        if (mInterface != null) {
                            String email = ((SizeableMaterialEditText)dialog.findViewById(R.id.email)).getText().toString();
                            // Either check below can clear this flag; using a flag lets both
                            // checks run before the decision is made.
                            boolean validInputs = true;

                            if (email.isEmpty()) {
                                ((SizeableMaterialEditText)dialog.findViewById(R.id.email)).setError(getString(R.string.error_invalid_email));
                                validInputs = false;
                            }

                            // Empty input already fails this pattern, so an empty field gets the
                            // same error set twice. matches() requires the whole text to fit the
                            // pattern, so a stray leading or trailing space also fails.
                            if (!Patterns.EMAIL_ADDRESS.matcher(((SizeableMaterialEditText)dialog.findViewById(R.id.email)).getText().toString()).matches()) {
                                ((SizeableMaterialEditText)dialog.findViewById(R.id.email)).setError(getString(R.string.error_invalid_email));
                                validInputs = false;
                            }

                            if (validInputs) {
                                // Reached only when both checks passed; the text is passed exactly
                                // as typed, untrimmed.
                                mInterface.sendPasswordReset(email);

                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.hideSoftInputFromWindow(dialog.findViewById(R.id.email).getWindowToken(), 0);
                                }

                                // Dismisses through the fragment rather than the dialog object,
                                // which also removes the fragment from its manager.
                                dismiss();
                            }
                        }
                    }

                    // Cancel sends nothing to the listener, even when one is set.
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Close keyboard and dismiss
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(dialog.findViewById(R.id.email).getWindowToken(), 0);
                        }
                        dismiss();
                    }
                });

        return builder.build();
    }

    /**
     * setPickerInterface to be implemented by instantiating activity
     *
     * @param mInterface
     */
    public void setmInterface(OfficialBoxInterface mInterface) {
        this.mInterface = mInterface;
    }

    public interface OfficialBoxInterface {
        void sendPasswordReset(String email);
    }
}
