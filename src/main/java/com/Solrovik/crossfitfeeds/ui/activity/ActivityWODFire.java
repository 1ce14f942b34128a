package com.Solrovik.crossfitfeeds.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.batch.android.Batch;
import com.flurry.android.FlurryAgent;

/**
 * Activity the other activities have to inherit so we can add a global behavior to all them.
 * e.g : Send Flurry sessions
 */
public class ActivityWODFire extends AppCompatActivity {

    /**
     * 2 possible transition for back animation
     */
    public static final int ANIM_TYPE_HORIZONTAL = 0;
    /**
     * Values of mAnimType; onBackPressed uses the vertical exit for ANIM_TYPE_VERTICAL and the
     * horizontal one for any other value.
     */
    public static final int ANIM_TYPE_VERTICAL = 1;

    /**
     * Animation type to use
     */
    protected int mAnimType = ANIM_TYPE_HORIZONTAL; //Set to horizontal by default

    @Override
    protected void onStart() {
        super.onStart();

        // Sessions started here are ended in onStop, so each visible period of an activity counts
        // as one session.
        FlurryAgent.onStartSession(this);
        Batch.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
        Batch.onStop(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs inside super.onCreate, before the subclasses shown call setContentView, so those
        // subclasses find and set their toolbar themselves.
        styleActionBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Batch.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        // Batch receives the new intent before super handles it.
        Batch.onNewIntent(this, newIntent);
        super.onNewIntent(newIntent);
    }

    /**
     * Set the toolbar as the actionbar of the activity if it is present
     */
    private void styleActionBar(){
        Toolbar mToolbar = (Toolbar) findViewById(R.id.lolipop_toolbar);

        if(mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Subclasses choose the exit transition by setting mAnimType in onCreate.
        if(mAnimType == ANIM_TYPE_HORIZONTAL) {
            overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_horizontal);
        }
        else {
            overridePendingTransition(android.R.anim.fade_in, R.anim.hide_to_bottom);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Observers are notified after super has handled the result, so fragments see it first.
        ApplicationWODFire.getInstance().notifyActivityResultObservers(requestCode, resultCode, data);
    }
}
