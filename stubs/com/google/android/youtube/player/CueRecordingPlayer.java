/*
 * Part of the stand-in for the YouTube Android Player API (a jar no package registry serves; the
 * player is a host service). The player the stand-in providers hand out: it plays nothing, it
 * keeps the video cued and the fullscreen state, and tells the fullscreen listener of changes.
 */
package com.google.android.youtube.player;

public class CueRecordingPlayer implements YouTubePlayer {

    private String mCuedVideo;
    private boolean mFullscreen;
    private OnFullscreenListener mOnFullscreenListener;

    @Override
    public void cueVideo(String videoId) {
        mCuedVideo = videoId;
    }

    /**
     * @return the id of the last video cued, or null
     */
    public String getmCuedVideo() {
        return mCuedVideo;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen != mFullscreen) {
            mFullscreen = fullscreen;
            if (mOnFullscreenListener != null) {
                mOnFullscreenListener.onFullscreen(fullscreen);
            }
        }
    }

    /**
     * There are no player controls, so the flags change nothing.
     */
    @Override
    public void addFullscreenControlFlag(int controlFlag) {
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        mOnFullscreenListener = listener;
    }
}
