/*
 * Collects a short comment in a custom layout and passes it to a PostCommentInterface once it
 * passes a length check. autoDismiss is off, so the dialog stays open until one of the button
 * handlers dismisses it. The post button checks the comment field and shows an error for empty or
 * over-140-character text. Otherwise it forwards the text, hides the keyboard and closes. Cancel
 * only hides the keyboard and closes, and the listener is attached through setmInterface.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.components.SizeableMaterialEditText;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogPostComment extends DialogFragment {

    public interface PostCommentInterface {
        void postComment(String comment);
    }

    private PostCommentInterface mInterface;

    public static DialogPostComment newInstance() {
        return new DialogPostComment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        LayoutInflater inflater = getActivity().getLayoutInflater();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());


        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.dialog_post_comment, null);
        builder.title(getString(R.string.post_comment))
                .customView(view, false)
                .positiveText(getString(R.string.post_uppercase))
                .negativeText(getString(R.string.cancel_uppercase))
                .positiveColor(getResources().getColor(R.color.alizarin))
                .negativeColor(getResources().getColor(R.color.alizarin))
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog1) {
                        // Without a listener, the post button does nothing at all: there is no
                        // check, no error message, and the dialog stays open.
                        if (mInterface != null) {
                            String text = ((SizeableMaterialEditText) dialog1.findViewById(R.id.comment)).getText().toString();
                            if (text.isEmpty()) {
                                ((SizeableMaterialEditText) dialog1.findViewById(R.id.comment)).setError(getString(R.string.error_invalid_comment));
                            } else if (text.length() > 140) {
                                ((SizeableMaterialEditText) dialog1.findViewById(R.id.comment)).setError(getString(R.string.error_invalid_comment));
                            } else {
                                // The listener is called before the keyboard is hidden and the
                                // dialog dismissed, so it receives the text while the dialog is
                                // still showing.
                                mInterface.postComment(text);
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    // The comment field's window token tells the input manager
                                    // which window's keyboard to close. Without this, the keyboard
                                    // can stay up after the dialog disappears.
                                    imm.hideSoftInputFromWindow(dialog1.findViewById(R.id.comment).getWindowToken(), 0);
                                }
                                dialog1.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog1) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(dialog1.findViewById(R.id.comment).getWindowToken(), 0);
                        }
                        dialog1.dismiss();
                    }
                });
        return builder.build();
    }

    public void setmInterface(PostCommentInterface mInterface) {
        this.mInterface = mInterface;
    }
}
