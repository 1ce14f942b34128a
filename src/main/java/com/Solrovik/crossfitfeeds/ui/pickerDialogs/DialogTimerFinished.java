/*
 * Tells the user that a timer has ended and offers two buttons, each forwarded to a
 * TimerFinishedInterface. The positive button calls addScore and the negative button calls close.
 * The dialog_timer_finished layout supplies the body, and setmInterface must be called before a
 * tap for either callback to reach anyone.
 */
package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.Solrovik.crossfitfeeds.R;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogTimerFinished extends DialogFragment {

    public interface TimerFinishedInterface {
        void addScore();
        void close();
    }

    /**
     * This stays null until setmInterface is called, and both button handlers check it before use.
     */
    private TimerFinishedInterface mInterface;

    public static DialogTimerFinished newInstance() {
        return new DialogTimerFinished();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        LayoutInflater inflater = getActivity().getLayoutInflater();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());


        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.dialog_timer_finished, null);
        builder.title(getString(R.string.timer_finished))
                .customView(view, false)
                .positiveText(getString(R.string.timer_finished))
                .negativeText(getString(R.string.close))
                .positiveColor(getResources().getColor(R.color.midnight_blue))
                .negativeColor(getResources().getColor(R.color.midnight_blue))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog1) {
                        // With no listener set, a tap does nothing beyond the dialog's own button
                        // handling.
                        if (mInterface != null)
                            mInterface.addScore();

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog1) {
                        if (mInterface != null)
                            mInterface.close();
                    }
                });
        return builder.build();
    }

    public void setmInterface (TimerFinishedInterface mInterface) {
        this.mInterface = mInterface;
    }
}
