/*
 * Shows a single-choice list for picking where an attached image should come from, optionally with
 * an extra row for removing the current image, and reports the chosen row through
 * AttachImagePickerInterface. A newInstance overload sets a static remove flag. onCreateDialog
 * reads that flag to choose the item array. The row callback then forwards the index to whatever
 * listener was given to setPickerInterface.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.Solrovik.crossfitfeeds.R;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogAttachImage extends DialogFragment {

    private AttachImagePickerInterface mInterface;
    /**
     * Static, so it is shared by every instance; onCreateDialog sees whatever value the most
     * recent newInstance call stored.
     */
    private static boolean mShowRemove;

    /**
     * The list row index is forwarded unchanged, so these values match the choice only if the item
     * arrays list camera, gallery and remove in that order.
     */
    public static final int SOURCE_CAMERA = 0;
    public static final int SOURCE_GALLERY = 1;
    public static final int REMOVE_IMAGE = 2;

    /**
     * Method to instantiate new DialogAttachImage fragment
     */
    public static DialogAttachImage newInstance() {
        // Reset explicitly, because the static flag would otherwise keep a true value left by an
        // earlier newInstance(true) call.
        mShowRemove = false;
        return new DialogAttachImage();
    }

    /**
     * Method to instantiate new DialogAttachImage fragment with remove option
     */
    public static DialogAttachImage newInstance(boolean showRemove) {
        mShowRemove = showRemove;
        return new DialogAttachImage();
    }

    /**
     * Override onCreate dialog where this dialog stuff is set in motion
     *
     * @param savedInstanceState
     * @return
     */
    @Override
    public MaterialDialog onCreateDialog(Bundle savedInstanceState) {
        int optionsArrayId = R.array.image_source;
        if (mShowRemove) {
            optionsArrayId = R.array.image_source_remove;
        }

        // Construct dialog
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getString(R.string.select_image_source))
                .items(optionsArrayId)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // With no listener set, the chosen row is dropped without any callback.
                        if (mInterface != null) {
                            mInterface.sourceOptionsSelected(which);
                        }

                        return true;
                    }
                })
                .positiveColor(getResources().getColor(R.color.alizarin))
                .negativeColor(getResources().getColor(R.color.alizarin))
                .negativeText(getString(R.string.cancel_uppercase))
                .positiveText(getString(R.string.choose_uppercase));

        return builder.build();
    }

    /**
     * setPickerInterface to be implemented by instantiating activity
     *
     * @param mInterface
     */
    public void setPickerInterface(AttachImagePickerInterface mInterface) {
        this.mInterface = mInterface;
    }

    public interface AttachImagePickerInterface {
        void sourceOptionsSelected(int sourceType);
    }
}
