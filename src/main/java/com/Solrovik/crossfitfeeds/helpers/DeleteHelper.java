/*
 * Builds the delete-post dialog so that confirming shows a snackbar and then calls the caller's
 * postDeleted hook.
 */
package com.Solrovik.crossfitfeeds.helpers;

import android.app.Activity;
import android.support.design.widget.Snackbar;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogDeletePost;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;

public class DeleteHelper {

    public interface DeleteDialogActions {
        void postDeleted();
    }

    /**
     * Returns the dialog unshown; the callback may be null, and the activity must contain a view
     * with id container for the snackbar.
     */
    public DialogDeletePost openDeleteDialog(final Activity activity, final DeleteDialogActions callback) {
        DialogDeletePost dialog = (DialogDeletePost) UtilsNavigation.getDeletePostFragment();

        dialog.setmInterface(new DialogDeletePost.DeletePostInterface() {
            @Override
            public void deletePost() {
                //Show a snackbar
                Snackbar.make(activity.findViewById(R.id.container), R.string.your_post_has_been_deleted, Snackbar.LENGTH_SHORT).show();

                // Runs after the snackbar is shown, so the snackbar appears even before the caller
                // has done anything about the deletion.
                if (callback != null) callback.postDeleted();
            }
        });

        return dialog;
    }
}
