/*
 * Base for YouTube player activities that handles failed player initialization. A user-recoverable
 * error shows the library's error dialog under RECOVERY_DIALOG_REQUEST, and returning from that
 * dialog re-initializes the provider the subclass supplies. Any other error shows a long toast
 * containing the result.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class ActivityYoutubeRecoveryActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
            YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, String.format("Video can not be played: %s",
                    result.toString()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code for this request triggers a retry, and other request codes are ignored
        // here.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    /**
     * Must return the player view that was initialized, since a retry calls initialize on it
     * again.
     */
    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
