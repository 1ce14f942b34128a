/*
 * Shows a full-screen stopwatch with an empty status line, feeding each tick from the timer into
 * the clock. When the timer itself finishes, it is cleared and the sound plays without leaving the
 * screen. Unlike the other timers, the finish controls call processFinish, so the user ends the
 * session and is then offered a score dialog; for a workout, the elapsed time is passed along. The
 * floating button toggles running and paused, and cancel closes the fragment without any score.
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

public class FragmentTimerStopWatch extends FragmentFullScreenTimer implements View.OnClickListener {
    public static FragmentTimerStopWatch newInstance() { return new FragmentTimerStopWatch(); }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=initView(inflater,container);
        // This timer shows no counter, so the status line is cleared.
        mStatusIndicatorTextView.setText("");
        mTimer.setmInterface(new ITimer() {
            @Override
            public void timerFinished() {
                // Finishing on the timer's side only clears and sounds. A score dialog is opened
                // only through the finish controls.
                mTimer.clearTimer();
                if(mSoundAvailable)
                {
                    mPlayer.start();
                }
            }

            @Override
            public void timerUpdated(int minutes, int seconds, int tenth) {
                updateChronometer(minutes,seconds,Math.max(0,tenth-1));

            }

            @Override
            public void minuteUpdated(int minute) {

            }

            @Override
            public void countDownUpdated(int sec) {
                // Unlike the other timers, the clock and finish controls are left untouched while
                // the countdown runs.
                baseCountDownUpdated(sec);
            }

            @Override
            public void stateChanged(int state) {

            }

            @Override
            public void roundUpdated(int round) {

            }

            @Override
            public void stationUpdated(int station) {

            }
        });


        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.finish:
                processFinish();
                break;
            case R.id.finish_button:
                processFinish();
                break;
            case R.id.floating_button:
                if(mTimer!=null) {
                    if (mTimer.isRunning()) {
                        mTimer.pauseTimer();
                        mActionButton.setImageResource(R.drawable.play_white);
                    } else {
                        mTimer.startTimer();
                        mActionButton.setImageResource(R.drawable.pause_white);
                    }
                }
                break;
        }
    }


    /**
     * Clears the timer and shows the play icon, then opens a score dialog for mWod or, failing
     * that, for mExercise. With neither set, the fragment closes straight away because there is
     * nothing to score.
     */
    private void processFinish() {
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
           else
            {
                dismiss();
            }
        }
        else
        {
            if(!mWod.ismIsBenchmark())
            {
                // Non-benchmark workouts get type 0 here, not the 4 used by the interval timers.
                mWod.setmWodType(0);
            }
            FragmentAddScoreWOD fragment = (FragmentAddScoreWOD) UtilsNavigation.getAddScoreFragment(mWod);
            // The inherited minute and second fields are joined by a colon with no padding added
            // here, so values 3 and 5 give "3:5".
            fragment.setmTimerTime(mMinutes+":"+mSeconds);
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
