/*
 * Shared base for full screen timer dialogs: initView inflates the common timer layout, binds its
 * views and attaches a TimerBase to the chronometer, after which updateChronometer and
 * baseCountDownUpdated draw the timer's progress into those views. setmTimer also stores the timer
 * in the ManagerTimer singleton, so initView can recover it when the field is null, and setmWod
 * must precede initView for the WOD overlay to be filled. openTimerFinishedDialog leads to a score
 * or close choice that dismisses this dialog; dismissal clears the timer, and onDestroy releases
 * the beep player and lets the screen turn off.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.managers.ManagerTimer;
import com.Solrovik.crossfitfeeds.model.timers.TimerBase;
import com.Solrovik.crossfitfeeds.ui.components.Chronometer;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogTimerFinished;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.Solrovik.crossfitfeeds.utils.UtilsStyle;
import com.melnykov.fab.FloatingActionButton;

/**
 * Base class for all the full screen timers
 * Handles a lot of base logic for showing and starting the timer.
 * Also extends the FragmentFullScreenDialog
 */
public abstract class FragmentFullScreenTimer extends FragmentFullScreenDialog implements View.OnClickListener {

  protected FloatingActionButton mActionButton;
  protected View                 mContainer;
  protected TextView             mStatusIndicatorTextView, mCountDownTextView, mTimerTextView, mMillisecondsTextView;
  protected String               mMinutes, mSeconds;
  protected TimerBase            mTimer;
  protected MediaPlayer          mPlayer;
  protected boolean              mSoundAvailable = true;
  protected AppWOD mWod;
  protected TextView  mRestTextView;
  protected Exercise  mExercise;
  protected View mFinishButton, mFinishText;
  private View mRootView;
  private Toolbar     mToolbar;
  private TextView    mViewWod;
  private View        mWodOverlay;
  private TextView    mWodTitle;
  private TextView    mWodDescription;
  private boolean     mShowingWod = false;

  /**
   * Set the timer to init the view with
   *
   * @param mTimer selected timer
   */
  public void setmTimer(TimerBase mTimer) {
    this.mTimer = mTimer;
    // Keeping the timer in the singleton lets an instance created without setmTimer pick the same
    // timer up in initView.
    ManagerTimer.getInstance().setmSelectedTimer(mTimer);
  }

  /**
   * Must run before any update method, since it assigns the views they write to; mPlayer is
   * created here and released in onDestroy.
   */
  protected View initView(LayoutInflater inflater, ViewGroup container) {
    // Init media player
    mPlayer = MediaPlayer.create(getActivity(), R.raw.clock_beep);

    // Init view
    mRootView = inflater.inflate(R.layout.fragment_timer, container, false);

    // Bind views
    mToolbar = (Toolbar) mRootView.findViewById(R.id.lolipop_toolbar);
    // Cancel and finish controls are wired only when the layout has the toolbar; otherwise
    // mFinishButton and mFinishText stay null. Both start hidden and appear when the countdown
    // reaches zero.
    if (mToolbar != null) {
      mRootView.findViewById(R.id.cancel_button).setOnClickListener(this);
      mFinishButton = mRootView.findViewById(R.id.finish_button);
      mFinishButton.setOnClickListener(this);
      mFinishText = mRootView.findViewById(R.id.finish);
      mFinishText.setOnClickListener(this);
      mFinishButton.setVisibility(View.GONE);
      mFinishText.setVisibility(View.GONE);
    }

    // Show wod if we receive one

    mViewWod = (TextView) mRootView.findViewById(R.id.view_wod);
    mViewWod.setTypeface(UtilsStyle.getCondensedBold(getActivity()));
    mViewWod.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleViewWod();
      }
    });

    // Get wod labels and disable them
    mWodDescription = (TextView) mRootView.findViewById(R.id.wod_description);
    mWodTitle = (TextView) mRootView.findViewById(R.id.title);
    mWodOverlay = mRootView.findViewById(R.id.wod_overlay);
    // The overlay starts invisible to match mShowingWod being false.
    mWodOverlay.setVisibility(View.INVISIBLE);

    Chronometer chronometer = (Chronometer) mRootView.findViewById(R.id.chronometer);

    // Fallback for an instance built without setmTimer; the singleton holds the last timer passed
    // to setmTimer.
    if (mTimer == null) {
      // If we dont have a timer at this point get the singleton value
      mTimer = ManagerTimer.getInstance().getmSelectedTimer();
    }
    // The timer is linked to the chronometer before its config is read below.
    mTimer.initTimerWithChronometer(chronometer);

    mActionButton = (FloatingActionButton) mRootView.findViewById(R.id.floating_button);
    mActionButton.setOnClickListener(this);
    mActionButton.setImageResource(R.drawable.play_white);

    mTimerTextView = (TextView) mRootView.findViewById(R.id.timer_text);
    mMillisecondsTextView = (TextView) mRootView.findViewById(R.id.milliseconds);
    mMillisecondsTextView.setText("");
    mStatusIndicatorTextView = (TextView) mRootView.findViewById(R.id.state_indicator);
    mCountDownTextView = (TextView) mRootView.findViewById(R.id.count_down);
    // Shows the configured countdown start before the first tick arrives.
    mCountDownTextView.setText(String.valueOf(mTimer.getmConfig().getCountDown()));
    mTimerTextView.setText("");
    mRestTextView = (TextView) mRootView.findViewById(R.id.rest_text);
    mRestTextView.setVisibility(View.INVISIBLE);
    mStatusIndicatorTextView.setTypeface(UtilsStyle.getCondensedBold(getActivity()));
    mRestTextView.setTypeface(UtilsStyle.getCondensedBold(getActivity()));

    mContainer = mRootView.findViewById(R.id.container);
    mContainer.setBackgroundColor(getResources().getColor(R.color.main_color));

    // Without a WOD the toggle is hidden, so the overlay can never be opened.
    if (mWod == null) mViewWod.setVisibility(View.GONE);
    else {
      mWodDescription.setText(mWod.getContent());
      mWodTitle.setText(mWod.getmTitle());
    }

    // Keep the screen on while timer running whatever it is
    mRootView.setKeepScreenOn(true);

    return mRootView;
  }

  public void onDestroy() {
    super.onDestroy();
    if (mRootView != null) {
      // Enable the screen to go off once we are finished
      mRootView.setKeepScreenOn(false);
    }
    if (mPlayer != null) {
      mPlayer.release();
      // Nulled after release, so the null check above also prevents releasing twice.
      mPlayer = null;
    }
  }

  /**
   * Pads each value shorter than two digits with a leading zero: 5 minutes, 7 seconds and 3 give
   * 05:07 and 03s, while 12 minutes and 123 stay 12 and 123s. Padded minutes and seconds are also
   * kept in mMinutes and mSeconds.
   */
  protected void updateChronometer(int minutes, int seconds, int milliseconds) {

    // Show minut correctly
    String minutString = String.valueOf(minutes);
    if (minutString.length() == 1) minutString = "0" + minutString;

    // Show Second correctly
    String secondString = String.valueOf(seconds);
    if (secondString.length() == 1) secondString = "0" + secondString;

    mMinutes = minutString;
    mSeconds = secondString;

    String reduction = minutString + ":" + secondString;
    mTimerTextView.setText(reduction);

    String millisecondString = String.valueOf(milliseconds);
    if (millisecondString.length() == 1) millisecondString = "0" + millisecondString;
    mMillisecondsTextView.setText(millisecondString + "s");
  }

  public AppWOD getmWod() {
    return mWod;
  }

  public void setmWod(AppWOD mWod) {
    this.mWod = mWod;
  }

  public void openTimerFinishedDialog() {
    // Create the dialog
    DialogTimerFinished timerFinished = DialogTimerFinished.newInstance();
    timerFinished.setmInterface(new DialogTimerFinished.TimerFinishedInterface() {
      @Override
      public void addScore() {
        // Create the dialog
        FragmentAddScoreWOD addScoreWOD = (FragmentAddScoreWOD) UtilsNavigation.getAddScoreFragment(mWod);
        // When the score dialog closes, the timer dialog closes with it.
        addScoreWOD.setmInterface(new FragmentScoreAddedBase.DialogActionInterface() {
          @Override
          public void dialogDismissed() {
            dismiss();
          }
        });
        addScoreWOD.show(getFragmentManager(), "add_score");
      }

      @Override
      public void close() {
        // Closing without a score dismisses the timer right away.
        dismiss();
      }
    });
    timerFinished.show(getFragmentManager(), "timer_finished");
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // The timer is cleared only after the superclass has notified the close listener.
    mTimer.clearTimer();
  }

  public void baseCountDownUpdated(int seconds) {
    // Zero marks the end of the countdown: the finish controls appear, the number is hidden and,
    // if sound is on, the beep plays.
    if (seconds == 0) {
      mFinishText.setVisibility(View.VISIBLE);
      mFinishButton.setVisibility(View.VISIBLE);
      mCountDownTextView.setVisibility(View.GONE);
      if (mSoundAvailable) mPlayer.start();
    } else {
      // Set the countdown text and make visible
      mCountDownTextView.setVisibility(View.VISIBLE);
      mCountDownTextView.setText(String.valueOf(seconds));

      // Create a grow animation
      ScaleAnimation growAnimation = new ScaleAnimation(1, 5, 1, 5, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      growAnimation.setDuration(900);
      growAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

      // Create hiding animation
      AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
      fadeOutAnimation.setDuration(900);
      fadeOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
      fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          mCountDownTextView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });

      // Passing true makes the children share the set's interpolator; both animations run
      // together.
      AnimationSet set = new AnimationSet(true);
      set.addAnimation(growAnimation);
      set.addAnimation(fadeOutAnimation);
      mCountDownTextView.startAnimation(set);
    }
  }

  private void toggleViewWod() {
    // The label always names the next action, view_wod while hidden and hide_wod while shown; the
    // flag is flipped after the animation starts.
    if (mShowingWod) {
      hideWod();
      mViewWod.setText(getString(R.string.view_wod));
    } else {
      showWod();
      mViewWod.setText(getString(R.string.hide_wod));
    }
    mShowingWod = !mShowingWod;
  }

  private void hideWod() {
    // Fades from the overlay's current alpha property to zero; an alpha animation leaves
    // visibility unchanged, so onAnimationEnd sets it invisible.
    AlphaAnimation animation = new AlphaAnimation(mWodOverlay.getAlpha(), 0f);
    animation.setInterpolator(new AccelerateDecelerateInterpolator());
    animation.setDuration(500);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        mWodOverlay.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    mWodOverlay.startAnimation(animation);
  }

  private void showWod() {
    // Made visible before the fade-in so the animation has something to draw.
    mWodOverlay.setVisibility(View.VISIBLE);
    AlphaAnimation animation = new AlphaAnimation(0, 1);
    animation.setInterpolator(new AccelerateDecelerateInterpolator());
    animation.setDuration(500);
    mWodOverlay.startAnimation(animation);
  }

  public Exercise getmExercise() {
    return mExercise;
  }

  public void setmExercise(Exercise mExercise) {
    this.mExercise = mExercise;
  }
}
