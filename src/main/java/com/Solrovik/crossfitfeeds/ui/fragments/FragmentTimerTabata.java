/*
 * Shows a full-screen interval timer whose status line counts rounds. Its background fades between
 * two colors on each state change reported by the timer, and the rest label is visible in state 1.
 * onCreateView builds the view and registers an ITimer listener: ticks go to updateChronometer,
 * round changes update mNumRounds and the label, and the end calls processFinish. The sound plays
 * on state changes and on round changes when it is available. The floating button toggles running
 * and paused, while the cancel and finish controls close the fragment. After the end,
 * processFinish resets the round count and offers a score dialog for the attached workout or
 * exercise, or reveals the inline finish controls.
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

public class FragmentTimerTabata extends FragmentFullScreenTimer implements View.OnClickListener {
/**
 * Round number shown in the title. It starts at 1, follows roundUpdated and is reset to 1 by
 * processFinish.
 */
int mNumRounds=1;

    public static FragmentTimerTabata newInstance() { return new FragmentTimerTabata(); }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=initView(inflater,container);
        // The title is drawn once at creation, so the label reads round 1 before any callback
        // arrives.
        updateRoundText();
                mTimer.setmInterface(new ITimer() {
                    @Override
                    public void stateChanged(int state) {
                        // The sound plays on every state change, even for states other than 0 and
                        // 1, which otherwise do nothing.
                        if(mSoundAvailable)
                        {
                            mPlayer.start();
                        }
                        // State 0 fades the container from emerland to main_color and hides the
                        // rest label; state 1 fades back to emerland and shows the label.
                        if(state==0)
                        {
                            Integer colorFrom = getResources().getColor(R.color.emerland);
                            Integer colorTo = getResources().getColor(R.color.main_color);
                            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    // Each animation frame applies the interpolated ARGB value, so
                                    // the color change is gradual rather than a jump.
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
                        // The timer is cleared here and again at the start of processFinish.
                        mTimer.clearTimer();
                        processFinish();
                    }

                    @Override
                    public void timerUpdated(int minutes, int seconds, int tenth) {
                        // Unlike the other timers, the tenth digit is passed unchanged, so a tenth
                        // of 5 shows 5 and a tenth of 0 shows 0.
                        updateChronometer(minutes,seconds,tenth);


                    }

                    @Override
                    public void minuteUpdated(int minute) {

                    }

                    @Override
                    public void countDownUpdated(int sec) {
                        // While the countdown runs, the main clock and tenth fields are blanked
                        // and the finish controls hidden, so only the countdown from
                        // baseCountDownUpdated shows.
                        baseCountDownUpdated(sec);
                        mTimerTextView.setText("");
                        mMillisecondsTextView.setText("");
                        mFinishText.setVisibility(View.GONE);
                        mFinishButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void roundUpdated(int round) {
                        if(mSoundAvailable)
                        {
                            mPlayer.start();
                        }
                        // The round from the timer replaces the counter directly, so round 3
                        // displays as the round prefix followed by " 3".
                        mNumRounds=round;
                        updateRoundText();

                    }

                    @Override
                    public void stationUpdated(int station) {

                    }
                });

        return v;
    }

    private void updateRoundText() {

            // The label is the localized round prefix, a space and the current round number.
            mStatusIndicatorTextView.setText(getString(R.string.round_semi_colon)+" "+mNumRounds);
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
                        mTimer.startTimer();
                        // Redrawing after start shows round 1 again once processFinish has reset
                        // mNumRounds, because that reset does not redraw the label itself.
                        updateRoundText();
                        mActionButton.setImageResource(R.drawable.pause_white);
                    }
                }
                break;
        }
    }


    /**
     * Resets the round counter, clears the timer and restores the play icon; unlike the station
     * and minute timers, no sound plays here. It then opens a score dialog for mWod, or else for
     * mExercise, and with neither it reveals the inline finish button and text. Dismissing a score
     * dialog also closes this fragment.
     */
    private void processFinish() {
        mNumRounds=1;
        mTimer.clearTimer();
        mActionButton.setImageResource(R.drawable.play_white);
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
            else{
                mFinishButton.setVisibility(View.VISIBLE);
                mFinishText.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if(!mWod.ismIsBenchmark())
            {
                // A non-benchmark workout is given type 4 before the score dialog is created from
                // it.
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
