/*
 * Runs an AMRAP timer inside the full-screen timer dialog that the base class builds in initView.
 * The timer reports through an ITimer callback. Updates redraw the chronometer, countdown ticks
 * blank the main clock and hide the finish controls, and timerFinished leads to processFinish.
 * processFinish plays the sound and clears the timer. It then opens a score dialog for the current
 * WOD or exercise, or shows the finish controls when neither is set.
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

public class FragmentTimerAmrap extends FragmentFullScreenTimer implements View.OnClickListener {

	public static FragmentTimerAmrap newInstance(){
		return new FragmentTimerAmrap();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = initView(inflater,container);
		// Starts with an empty status label.
		mStatusIndicatorTextView.setText("");
		mTimer.setmInterface(new ITimer() {
			@Override
			public void timerFinished() {
				processFinish();
			}

			@Override
			public void timerUpdated(int minutes,int seconds,int hundredths) {
				// The hundredths value is mirrored before display: 0 is shown as 99, and 99 as 0.
				updateChronometer(minutes,seconds, 99-hundredths);
			}

			@Override
			public void stationUpdated(int station) {}

			@Override
			public void roundUpdated(int round) {}

            @Override
            public void minuteUpdated(int minute) {

            }

            @Override
			public void stateChanged(int i) {}

			@Override
			public void countDownUpdated(int timeLeft) {
				// During the countdown the main clock and the hundredths are blanked, so only the
				// countdown that baseCountDownUpdated draws is visible.
				mTimerTextView.setText("");
				mMillisecondsTextView.setText("");
				baseCountDownUpdated(timeLeft);
				mFinishText.setVisibility(View.GONE);
				mFinishButton.setVisibility(View.GONE);
			}
		});

		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.cancel_button	:
				dismiss();
				break;
			case R.id.floating_button :
				// The floating button toggles the run state, and its icon shows the next action:
				// pause while running, play while paused.
				if (mTimer!=null){
					if (mTimer.isRunning()){
						mTimer.pauseTimer();
						mActionButton.setImageResource(R.drawable.play_white);
					}else {
						mTimer.startTimer();
						mActionButton.setImageResource(R.drawable.pause_white);
					}
				}
				break;
			case R.id.finish_button :
				dismiss();
				break;
			case R.id.finish :
				dismiss();
				break;
		}
	}

	/**
	 * A WOD takes precedence over an exercise. Either score dialog closes this timer when it is
	 * dismissed, through dialogDismissed.
	 */
	private void processFinish(){
		if (mSoundAvailable)
			mPlayer.start();
		mActionButton.setImageResource(R.drawable.play_white);
		// The timer is cleared before the branching, so every outcome leaves it cleared.
		mTimer.clearTimer();
		if (mWod == null){
			if (mExercise!=null){
				FragmentAddScoreRecord fragment = (FragmentAddScoreRecord) UtilsNavigation.getAddExerciseScoreFragment(mExercise);
				fragment.setmInterface(new FragmentScoreAddedBase.DialogActionInterface() {
					@Override
					public void dialogDismissed() {
						dismiss();
					}
				});
				fragment.show(getFragmentManager(),"add_score");
			}else {
				// With nothing to score, the user closes the timer through the finish controls,
				// which onClick handles by dismissing.
				mFinishButton.setVisibility(View.VISIBLE);
				mFinishText.setVisibility(View.VISIBLE);
			}
		}else {
			// Only non-benchmark WODs get type 3, and the type is set before the score fragment is
			// created from the WOD.
			if (!mWod.ismIsBenchmark())
				mWod.setmWodType(3);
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
