/*
 * Plays one YouTube video full screen, with this activity listening for both player initialization
 * and fullscreen changes. The id from the "VIDEO_KEY" extra is cued once the player view
 * initializes. Initialization failures and retries are handled by the recovery base class, which
 * asks for the provider returned here.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.Solrovik.crossfitfeeds.R;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class ActivityVideoPlayer extends ActivityYoutubeRecoveryActivity implements
YouTubePlayer.OnFullscreenListener {

    private YouTubePlayerView mPlayerView;
    private YouTubePlayer mPlayer;
    private LinearLayout mBaseLayout;
    /**
     * Stays empty when the intent carries no extras.
     */
    private String mVideoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fullscreen_video);

        if(getIntent() != null && getIntent().getExtras() != null){
            mVideoUrl = getIntent().getExtras().getString("VIDEO_KEY");
        }

        mBaseLayout = (LinearLayout) findViewById(R.id.layout);
        mPlayerView = (YouTubePlayerView) findViewById(R.id.player);

        mPlayerView.initialize("YOUR_YOUTUBE_API_KEY",this);

        doLayout();
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        doLayout();
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return mPlayerView;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
            YouTubePlayer player, boolean wasRestored) {
        mPlayer = player;
        // With the custom-layout flag, the player leaves layout to this activity on fullscreen
        // changes, which then call doLayout.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        player.setOnFullscreenListener(this);

        // A restored player keeps its video, so the video is cued only on a first start.
        if (!wasRestored) {
            player.cueVideo(mVideoUrl);
        }
    }

    /**
     * Sets the player's layout params to MATCH_PARENT in both directions, whichever fullscreen
     * state is reported.
     */
    private void doLayout() {
        LinearLayout.LayoutParams playerParams =
                (LinearLayout.LayoutParams) mPlayerView.getLayoutParams();

            playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            playerParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same fade and horizontal slide as ActivityWODFire's default, since this class
        // does not extend it.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_horizontal);
    }
}
