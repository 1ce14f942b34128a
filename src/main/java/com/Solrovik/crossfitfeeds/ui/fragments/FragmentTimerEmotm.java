/*
 * Shows a full-screen timer whose status line follows the minute number reported by the timer,
 * plays a sound at each new minute and at the end, and then offers a score dialog. onCreateView
 * builds the view through the inherited initView and registers an ITimer listener. That listener's
 * callbacks feed updateChronometer, updateTitleText and processFinish. The floating button toggles
 * the timer between running and paused, and the cancel and finish controls close the fragment. The
 * mMinute counter is shared by the listener, the title and processFinish, which resets it to 1.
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

public class FragmentTimerEmotm extends FragmentFullScreenTimer implements View.OnClickListener {

    /**
     * Minute number shown in the status line: it starts at 1, takes each minuteUpdated value and
     * goes back to 1 in processFinish.
     */
    int mMinute=1;

    public static FragmentTimerEmotm newInstance() { return new FragmentTimerEmotm(); }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=initView(inflater,container);
        updateTitleText();
        // Only timerFinished, timerUpdated, minuteUpdated and countDownUpdated act in this
        // listener; the state, round and station callbacks are left empty.
        mTimer.setmInterface(new ITimer() {
            @Override
            public void timerFinished() {
                processFinish();

            }

            @Override
            public void timerUpdated(int minutes, int seconds, int tenth) {
                // The tenth digit is shown one lower and clamped at zero, so a tenth of 5 displays
                // 4 and a tenth of 0 displays 0 rather than -1.
                updateChronometer(minutes,seconds,Math.max(0,tenth-1));


            }

            @Override
            public void minuteUpdated(int minute) {
                if(mSoundAvailable)
                {
                    mPlayer.start();
                }
                mMinute=minute;
                updateTitleText();
            }


            @Override
            public void countDownUpdated(int sec) {
                baseCountDownUpdated(sec);
                // During the pre-start countdown, the main clock and tenth fields are blanked and
                // the finish text and button are hidden, so only the countdown drawn by
                // baseCountDownUpdated is visible.
                mTimerTextView.setText("");
                mMillisecondsTextView.setText("");
                mFinishText.setVisibility(View.GONE);
                mFinishButton.setVisibility(View.GONE);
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

    private void updateTitleText() {
            // The label is the localized minute prefix, a space and the counter, so minute 3 reads
            // as the prefix followed by " 3".
            mStatusIndicatorTextView.setText(getString(R.string.minute_semi_colon)+" "+mMinute);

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
                        // Refreshing the title on start is what makes the label show 1 again after
                        // processFinish has reset mMinute, because the reset itself does not
                        // redraw it.
                        updateTitleText();
                        mActionButton.setImageResource(R.drawable.pause_white);
                    }
                }
                break;
        }
    }



    /**
     * Resets the minute counter, plays the sound, restores the play icon and clears the timer. It
     * then opens a score dialog for mWod when that is set, otherwise for mExercise, and with
     * neither it reveals the inline finish text and button. Dismissing either score dialog also
     * closes this fragment.
     */
    private void processFinish() {
        mMinute=1;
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
                mFinishButton.setVisibility(View.VISIBLE);
                mFinishText.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if(!mWod.ismIsBenchmark())
            {
                // A workout that is not a benchmark has its type set to 4 before the score dialog
                // is built from it.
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
