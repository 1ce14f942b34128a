/*
 * Asks the user to confirm by typing an email address into a custom layout, then hands a valid
 * address to a listener. The accept button checks the field and closes the dialog only when the
 * address passes. Cancel always closes it. Automatic dismissal is turned off, so an invalid entry
 * keeps the dialog open with an error shown on the field.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Patterns;
import android.view.LayoutInflater;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.components.SizeableMaterialEditText;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogOfficialBox extends DialogFragment {

    /**
     * Receives the confirmed address. While it is null, the accept button neither checks the field
     * nor closes the dialog.
     */
    private OfficialBoxInterface mInterface;

    public interface OfficialBoxInterface{

        void makeItOfficial(String email);
    }

    public static DialogOfficialBox newInstance(){

        return new DialogOfficialBox();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity().getLayoutInflater();

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // With autoDismiss(false) neither button closes the dialog by itself, so every path that
        // should close it calls dismiss() explicitly.
        builder.title(getString(R.string.please_confirm))
                .customView(inflater.inflate(R.layout.dialog_official_box, null), false)
                .positiveText(getString(R.string.accept_uppercase))
                .negativeText(getString(R.string.cancel_uppercase))
                .positiveColor(getResources().getColor(R.color.alizarin))
                .negativeColor(getResources().getColor(R.color.alizarin))
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        if (mInterface != null){

                            // R.id.email in R.layout.dialog_official_box must be a
                            // SizeableMaterialEditText, or this cast fails.
                            String mail = ((SizeableMaterialEditText) dialog.findViewById(R.id.email)).getText().toString();
                            boolean isValid = true;

                            // An empty string also fails the pattern check below, so it gets the
                            // same error set twice.
                            if (mail.isEmpty()){

                                ((SizeableMaterialEditText) dialog.findViewById(R.id.email)).setError(getString(R.string.error_invalid_email));
                                isValid = false;
                            }

                            // Patterns.EMAIL_ADDRESS must match the whole text, which is read
                            // again from the field rather than taken from mail.
                            if (!Patterns.EMAIL_ADDRESS.matcher(((SizeableMaterialEditText) dialog.findViewById(R.id.email)).getText().toString()).matches()){

                                ((SizeableMaterialEditText) dialog.findViewById(R.id.email)).setError(getString(R.string.error_invalid_email));
                                isValid = false;
                            }

                            // The listener gets the text exactly as typed, before the dialog
                            // closes. If either check failed, the dialog stays open so the user
                            // can correct it.
                            if (isValid){

                                mInterface.makeItOfficial(mail);
                                dismiss();
                            }
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                        // Needed because autoDismiss is off; without it, cancel would leave the
                        // dialog open.
                        dismiss();
                    }
                });

        return builder.build();
    }

    public void setmInterface(OfficialBoxInterface mInterface) {
        this.mInterface = mInterface;
    }
}
