/*
 * Base DialogFragment for full screen dialogs: it gives the dialog window the DialogAnimation
 * style, forwards each dismissal to an optional DialogCloseListener, and offers helpers that slide
 * a view in or out with matching visibility changes. It also checks and, when asked, requests
 * camera and storage permissions, deriving a per-class request code so subclasses get distinct
 * codes for the same requestCode.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.Solrovik.crossfitfeeds.R;

public class FragmentFullScreenDialog extends DialogFragment {
  public static int REQUEST_CODE_CAMERA = 444;
  protected DialogCloseListener mCloseListener;

  static FragmentFullScreenDialog newInstance() {
    FragmentFullScreenDialog f = new FragmentFullScreenDialog();
    return f;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Window animations are set on the dialog's layout attributes before it is shown, so both
    // enter and exit use the style.
    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    return dialog;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // The listener runs after the framework's own dismissal handling; with none set, dismissal
    // just closes.
    if (mCloseListener != null) {
      mCloseListener.handleDialogClose(dialog);
    }
  }

  public void setmCloseListener(DialogCloseListener mCloseListener) {
    this.mCloseListener = mCloseListener;
  }

  public void showGradient(final View view) {
    // A view already visible is left alone, so repeated calls don't restart the slide-in.
    if (view.getVisibility() == View.VISIBLE) return;
    if (!isAdded()) return;
    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_top);
    // The 500 ms delay keeps the view hidden until the animation actually starts, because
    // visibility is switched in onAnimationStart.
    anim.setStartOffset(500);
    anim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        // isAdded is checked again because the callback can fire after the fragment has been
        // detached.
        if (isAdded()) view.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    view.startAnimation(anim);

  }

  public void hideGradient(final View view) {
    if (!isAdded()) return;
    // An already invisible view is left alone, mirroring showGradient.
    if (view.getVisibility() == View.INVISIBLE) return;
    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_top);
    anim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Visibility changes only at the end so the slide-out stays drawn; an animation alone does
        // not change the view's visibility.
        if (isAdded()) view.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    view.startAnimation(anim);
  }

  public interface DialogCloseListener {
    public void handleDialogClose(DialogInterface dialog);
  }

  /**
   * Returns true only when both storage and camera are granted. A requestCode of 0 or less only
   * checks and never prompts. All missing permissions are requested together in one request.
   */
  protected boolean hasCameraPermission(int requestCode) {
    // For WRITE_EXTERNAL_STORAGE
    boolean hasWriteStorage = (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

    // For CAMERA
    boolean hasCamera = (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);

    // If any permission aren't granted yet, request it
    if (!hasWriteStorage && requestCode > 0) {
      // When storage is missing, camera joins the same request only if it is also missing, so one
      // prompt covers both.
      ActivityCompat.requestPermissions(getActivity(), hasCamera ? new String[]{
          Manifest.permission.WRITE_EXTERNAL_STORAGE
      } : new String[]{
          Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
      }, getRequestCode(requestCode));
    }

    // Runs only when storage is granted and camera is not, so at most one request is made per
    // call. Answers arrive later through the activity, so the returned value reflects the state at
    // call time and a call that prompts returns false.
    if (!hasCamera && hasWriteStorage && requestCode > 0) {
      ActivityCompat.requestPermissions(getActivity(), new String[]{
          Manifest.permission.CAMERA
      }, getRequestCode(requestCode));
    }

    // Return the result
    return hasCamera && hasWriteStorage;
  }

  protected int getRequestCode(int requestCode) {
    // Adds the class hash to the caller's code and keeps the low 16 bits, giving 0 to 65535; the
    // same subclass and requestCode always map to the same code for comparison in the result
    // handler.
    return (this.getClass().hashCode() + requestCode) & 0x0000ffff;
  }
}
