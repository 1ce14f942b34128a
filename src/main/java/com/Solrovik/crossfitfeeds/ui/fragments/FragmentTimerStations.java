/*
 * Shows a full-screen interval timer whose status line tracks both a round number and a station
 * number. The background color fades between two colors whenever the timer reports a state change,
 * and the rest label is visible in state 1. onCreateView builds the view through initView and
 * registers an ITimer listener, whose callbacks update the clock, the two counters, the color and
 * the rest label, and call processFinish when the timer ends. Round changes, station changes,
 * state changes and the end each play the sound when one is available. The floating button toggles
 * running and paused, and the cancel and finish controls close the fragment.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.ITimer;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

public class FragmentTimerStations extends FragmentFullScreenTimer implements View.OnClickListener {
    /**
     * Station and round numbers shown in the title. Both start at 1, follow the timer's callbacks
     * and go back to 1 in processFinish.
     */
    int mNumStation=1;
    int mNumRounds=1;

    public static FragmentTimerStations newInstance() { return new FragmentTimerStations(); }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=initView(inflater,container);
        updateTitleText();
        mTimer.setmInterface(new ITimer() {
            @Override
            public void stateChanged(int state) {

                // The sound plays on every state change, including states other than 0 and 1,
                // which change nothing else.
                if(mSoundAvailable)
                {
                    mPlayer.start();
                }
                // State 0 fades the background from emerland to main_color and hides the rest
                // label; state 1 runs the reverse fade and shows it. No duration is set, so the
                // animator's default applies.
                if(state==0)
                {
                    Integer colorFrom = getResources().getColor(R.color.emerland);
                    Integer colorTo = getResources().getColor(R.color.main_color);
                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            // Each animation frame writes the interpolated ARGB color to the
                            // container, so the fade is visible while it runs.
                            mContainer.setBackgroundColor((Integer) animator.getAnimatedValue());
                        }

                    });
                    colorAnimation.start();
                    mRestTextView.setVisibility(View.GONE);
                }
                else if(state==1)
                {
                    Integer colorFrom = getResources().getColor(R.color.main_color);
                    Integer colorTo = getResources().getColor(R.color.emerland);
                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            mContainer.setBackgroundColor((Integer) animator.getAnimatedValue());
                        }

                    });
                    colorAnimation.start();
                    mRestTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void timerFinished() {
                processFinish();
            }

            @Override
            public void timerUpdated(int minutes, int seconds, int tenth) {
                // The same clamp as the other timers applies: a tenth of 7 shows 6, and a tenth of
                // 0 shows 0.
                updateChronometer(minutes,seconds,Math.max(0,tenth-1));

            }

            @Override
            public void roundUpdated(int round) {
                if(mSoundAvailable)
                {
                    mPlayer.start();
                }
                // Each of these callbacks updates only its own counter. A new round keeps the last
                // station number until stationUpdated replaces it.
                mNumRounds=round;
                updateTitleText();
            }

            @Override
            public void stationUpdated(int station) {
                if(mSoundAvailable)
                {
                    mPlayer.start();
                }
                mNumStation=station;
                updateTitleText();
            }

            @Override
            public void minuteUpdated(int minute) {

            }

            @Override
            public void countDownUpdated(int sec) {
                // While the countdown runs, the clock and tenth fields are blanked and the finish
                // controls hidden, leaving only the countdown from baseCountDownUpdated.
                baseCountDownUpdated(sec);
                mTimerTextView.setText("");
                mMillisecondsTextView.setText("");
                mFinishText.setVisibility(View.GONE);
                mFinishButton.setVisibility(View.GONE);
            }
        });
        return v;

    }

    private void updateTitleText() {
            // The title joins both counters with two spaces between the parts, so round 2 at
            // station 3 reads the round prefix, " 2", two spaces, the station prefix and " 3".
            mStatusIndicatorTextView.setText(getString(R.string.round_semi_colon)+" "+mNumRounds+"  "+getString(R.string.station_semi_colon)+" "+mNumStation);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.finish:
                dismiss();
                break;
            case R.id.finish_button:
                dismiss();
                break;
            case R.id.floating_button:
                if(mTimer!=null) {
                    if (mTimer.isRunning()) {
                        mTimer.pauseTimer();

                        mActionButton.setImageResource(R.drawable.play_white);
                    } else {
                        // The title is redrawn before the timer starts, so after processFinish has
                        // reset both counters to 1 the label shows the reset values.
                        updateTitleText();
                        mTimer.startTimer();
                        mActionButton.setImageResource(R.drawable.pause_white);
                    }

                }
                break;
        }
    }


    /**
     * Resets both counters, plays the sound, restores the play icon and clears the timer. It then
     * offers a score dialog for mWod, or else for mExercise, and with neither it shows the inline
     * finish text and button. Dismissing a score dialog also closes this fragment.
     */
    private void processFinish() {
        mNumRounds=1;
        mNumStation=1;
        if(mSoundAvailable)
        {
            mPlayer.start();
        }
        mActionButton.setImageResource(R.drawable.play_white);
        mTimer.clearTimer();
        if(mWod==null)
        {
            if(mExercise!=null) {
                FragmentAddScoreRecord fragment = (FragmentAddScoreRecord) UtilsNavigation.getAddExerciseScoreFragment(mExercise);
                fragment.setmInterface(new FragmentScoreAddedBase.DialogActionInterface() {
                    @Override
                    public void dialogDismissed() {
                        dismiss();
                    }
                });
                fragment.show(getFragmentManager(), "add_score");
            }
            else
            {
                mFinishText.setVisibility(View.VISIBLE);
                mFinishButton.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if(!mWod.ismIsBenchmark())
            {
                // A non-benchmark workout gets type 4 before its score dialog is built, the same
                // as the other interval timers.
                mWod.setmWodType(4);
            }
            FragmentAddScoreWOD fragment = (FragmentAddScoreWOD) UtilsNavigation.getAddScoreFragment(mWod);
            fragment.setmInterface(new FragmentScoreAddedBase.DialogActionInterface() {
                @Override
                public void dialogDismissed() {
                    dismiss();
                }
            });
            fragment.show(getFragmentManager(), "add_score");
        }
    }
}
