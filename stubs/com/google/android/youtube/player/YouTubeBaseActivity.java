/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity (a jar no package registry
 * serves). The activity a YouTubePlayerView lives in; nothing is needed beyond Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
