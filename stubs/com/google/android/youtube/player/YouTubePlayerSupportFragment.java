/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (a jar no package
 * registry serves; the player is a host service). A support Fragment with an empty dark frame;
 * initialize hands a CueRecordingPlayer to the listener on the main looper.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout playerView = new FrameLayout(inflater.getContext());
        playerView.setBackgroundColor(0xFF000000);
        return playerView;
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, new CueRecordingPlayer(), false);
            }
        });
    }
}
