package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.Solrovik.crossfitfeeds.R;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Confirmation shown before deleting a post. Only the Delete button reaches DeletePostInterface.
 */
public class DialogDeletePost extends DialogFragment {

    //Delete post interface, allows for callback back to parent
    private DeletePostInterface mInterface;

    /**
     * Method to instantiate new DialogDeletePost fragment
     */
    public static DialogDeletePost newInstance() {
        return new DialogDeletePost();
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

        builder.title(getString(R.string.delete_post))
            .content(getString(R.string.delete_post_confirmation))
            .positiveText(getString(R.string.delete))
            .negativeText(getString(R.string.cancel_uppercase))
            .positiveColor(getResources().getColor(R.color.alizarin))
            .negativeColor(getResources().getColor(R.color.alizarin))
            .callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    // Without a listener, Delete only closes the dialog through the default
                    // auto-dismiss.
                    if (mInterface != null) {
                        mInterface.deletePost();
                    }
                }

                // Cancel needs no work, because the default auto-dismiss already closes the
                // dialog.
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
    public void setmInterface(DeletePostInterface mInterface) {
        this.mInterface = mInterface;
    }

    public interface DeletePostInterface {
        void deletePost();
    }
}
