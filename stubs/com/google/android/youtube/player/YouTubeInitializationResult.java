/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (a jar no package
 * registry serves). The stand-in providers always succeed, so no result is ever handed out; it is
 * here for the app's failure handlers.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {

    SERVICE_MISSING;

    /**
     * @return false: there is no player service the user could install or update
     */
    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Video can not be played").create();
    }
}
