package com.Solrovik.crossfitfeeds.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryWODByExercise;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentActivityList;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;

/**
 * Activity that contains the fragment to hold all the wods for specific exercise
 */
public class ActivityWODsByExercise extends ActivityWODFire {

    private static final String KEY_EXERCISE_ID = "exerciseId";
    private static final String KEY_EXERCISE_NAME = "exerciseName";
    private static final String FRAGMENT_TAG = "data_fragment";

    private Toolbar mToolbar;

    /**
     * The repository needs to be kept in memory to be reused in the fragment if the activity is destroyed
     */
    private static RepositoryWODByExercise mRepository;
    private static String sRepositoryExerciseId;
    private RepositoryWODByExercise mOwnRepository;
    private String mExerciseId, mExerciseName;

    @Bind(R.id.gradient)View mGradient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_wth_toolbar);

        //Bind the views
        ButterKnife.bind(this,this);

        // Hidden before the missing-data check, unlike the user activity screen, so it is hidden
        // even when the activity exits early.
        mGradient.setVisibility(View.INVISIBLE);

        // Looked up by tag so that a fragment restored after recreation is reused rather than
        // created again.
        Fragment previousFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        mToolbar = (Toolbar)findViewById(R.id.lolipop_toolbar);

        //Retrieve the intent and the saved instance state
        Bundle bundleFromIntent = getIntent().getExtras();

        // Without extras there is no exercise id, so the activity leaves and returns before the
        // repository is created.
        if(bundleFromIntent == null){
            //Activity called without needed data, exit the activity
            onBackPressed();
            return;
        }

        mExerciseId = bundleFromIntent.getString(KEY_EXERCISE_ID);
        mExerciseName = bundleFromIntent.getString(KEY_EXERCISE_NAME);


        // On recreation the saved values take precedence over the intent values.
        if(savedInstanceState != null){
            mExerciseId = savedInstanceState.getString(KEY_EXERCISE_ID);
            mExerciseName = savedInstanceState.getString(KEY_EXERCISE_NAME);
        }

        //Setup the toolbar
        if(mToolbar != null){
            mToolbar.setTitle(getString(R.string.daily_wods_with)+" "+mExerciseName);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if(previousFragment == null){
            // The 35 dp top padding is converted to pixels for the current screen before being
            // passed to the fragment.
            int topPadding = (int)(UtilsDpi.convertDpToPixel(35, this));
            //Instantiate the fragment
            previousFragment = FragmentActivityList.newInstance(0,topPadding);
        }

        // The static repository outlives a recreated activity, so a recreated activity reuses it
        // when it was built for the same exercise. A new activity always builds its own.
        if(savedInstanceState == null || mRepository == null
                || !TextUtils.equals(mExerciseId, sRepositoryExerciseId)){
            mRepository = new RepositoryWODByExercise(mExerciseId);
            sRepositoryExerciseId = mExerciseId;
        }
        mOwnRepository = mRepository;

        // The cast holds because only a FragmentActivityList is ever put under FRAGMENT_TAG here.
        FragmentActivityList fragmentActivityList = (FragmentActivityList)previousFragment;
        // The repository and the callbacks are set on every create, for a new fragment and for a
        // restored one.
        fragmentActivityList.setRepository(mOwnRepository);
        fragmentActivityList.setmInterface(new FragmentActivityList.ListInterface() {
            @Override
            public void dataDisplayed() {
                showGradient(mGradient);
            }

            @Override
            public void dataIsEmpty() {
                hideGradient(mGradient);
            }
        });

        // Runs on every create, including recreation, where it replaces the container content with
        // the same fragment found by tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, previousFragment, FRAGMENT_TAG).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_EXERCISE_ID,mExerciseId);
        outState.putString(KEY_EXERCISE_NAME,mExerciseName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button behaves like back, so the transition chosen in onBackPressed also applies.
        if(item.getItemId() == android.R.id.home){
           onBackPressed();
            return true;
        }
        else{
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The repository is not created when the activity exits early for missing data
        if(isFinishing() && mOwnRepository != null){
            mOwnRepository.cleanRepository();
            if(mRepository == mOwnRepository){
                mRepository = null;
                sRepositoryExerciseId = null;
            }
        }
    }

    /**
     * Function executed when data have been displayed to show the gradient
     * at the top of the RecyclerView
     * @param view gradient view
     */
    public void showGradient(final View view){
        // Skips the animation when the gradient is already shown, so repeated dataDisplayed calls
        // do not restart it.
        if(view.getVisibility() == View.VISIBLE){
            return;
        }

        Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.show_from_top);
        // The show animation starts 500 ms after startAnimation is called.
        showAnim.setStartOffset(500);
        showAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible only when the animation starts, so the gradient stays hidden during
                // the delay.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {}
        });
        view.startAnimation(showAnim);
    }

    /**
     * Triggered if there is no more data to display in the recycler view. The function will hide
     * the gradient to let the user see the first items
     * @param view gradient view
     */
    public void hideGradient(final View view){
        // Skips the animation when the gradient is already hidden.
        if(view.getVisibility() == View.INVISIBLE){
            return;
        }

        Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.hide_to_top);

        hideAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only at the end so the slide out stays visible. Until then the view is
                // still VISIBLE, so another call before the end starts the animation again.
                view.setVisibility(View.INVISIBLE);
            }
        });
        view.startAnimation(hideAnim);
    }
}
