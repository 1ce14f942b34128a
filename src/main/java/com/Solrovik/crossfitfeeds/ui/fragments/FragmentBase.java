/*
 * Base fragment with helpers that slide a view in from the top or out to the top, and that check
 * and request the camera and external-storage permissions. The slide helpers skip views already in
 * the target state and check isAdded again inside their listeners, because the fragment may detach
 * while an animation runs. hasCameraPermission reports only what is granted now; any request it
 * makes is answered later under the code from getRequestCode.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.Solrovik.crossfitfeeds.R;

public class FragmentBase extends Fragment {

    public static int   REQUEST_CODE_CAMERA    = 444;

    public void showGradient(final View view) {

        // A view already visible is left alone, so repeated calls do not replay the slide.
        if (view.getVisibility() == View.VISIBLE)
            return;

        if(!isAdded())
            return;

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_top);
        // The view becomes visible only in onAnimationStart, so it stays hidden during this 500 ms
        // delay.
        animation.setStartOffset(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if(isAdded())
                    view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    public void hideGradient(final View view) {

        if(!isAdded())
            return;

        if (view.getVisibility() == View.INVISIBLE)
            return;

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_top);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // The view is hidden only at the end, so it stays on screen while it slides out.
            @Override
            public void onAnimationEnd(Animation animation) {

                if(isAdded())
                    view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }


    /**
     * Returns true only when both permissions are granted at call time. A dialogMessageId of zero
     * or less only checks; a positive one requests what is missing: both when neither is granted,
     * storage alone when the camera is granted, the camera alone when storage is granted. Example:
     * storage granted, camera denied and id 5 give one camera request and a false result.
     */
    protected boolean hasCameraPermission(int dialogMessageId){

        boolean success = false;

        boolean hasStoragePermission = false;
        boolean hasCameraPermission = false;

        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            hasStoragePermission = true;
        }

        int permissionCheckCam = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA);
        if (permissionCheckCam == PackageManager.PERMISSION_GRANTED) {
            hasCameraPermission = true;
        }

        if (!hasStoragePermission && dialogMessageId > 0) {

            ActivityCompat.requestPermissions(getActivity(),
                    hasCameraPermission
                            ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                            : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                    getRequestCode(dialogMessageId));
        }

        if (!hasCameraPermission && hasStoragePermission && dialogMessageId > 0) {

            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    getRequestCode(dialogMessageId));
        }

        if(hasCameraPermission && hasStoragePermission)
            success = true;

        return success;
    }

    /**
     * Adds the class hash and the message id and keeps the low 16 bits, so the code lies in 0 to
     * 65535 even for a negative hash: a sum of -1 gives 65535.
     */
    protected int getRequestCode(int dialogMessageId) {
        return ((getClass().hashCode() + dialogMessageId) & 0x0000ffff);
    }

}
