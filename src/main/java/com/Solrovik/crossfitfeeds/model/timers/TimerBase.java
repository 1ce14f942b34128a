/*
 * Shared lifecycle for every timer type. startTimer first runs a CountDownTimer of getCountDown()
 * seconds that reports each whole second, then starts the Chronometer from zero. Subclasses read
 * that Chronometer in their tick listeners. pauseTimer stores the elapsed offset, a later
 * startTimer resumes from it, and stopTimer and clearTimer reset the flags so that the next start
 * runs the countdown again.
 */
package com.Solrovik.crossfitfeeds.model.timers;

import android.os.CountDownTimer;
import android.os.SystemClock;

import com.Solrovik.crossfitfeeds.interfaces.ITimer;
import com.Solrovik.crossfitfeeds.ui.components.Chronometer;

public abstract class TimerBase {
	protected Chronometer mChronometer;
	protected ITimerConfig mConfig;
	protected ITimer mInterface;

    /**
     * Base minus now at pause time, which is negative. For example, a base of 1000 paused at 31000
     * stores -30000, and resuming at 50000 sets the base to 20000, so 30 s still show as elapsed.
     * A value of 0 means not paused.
     */
    protected long mTimeWhenStopped;
    protected int mType;
    protected boolean mRunning = false;
    protected CountDownTimer mCountDown;
    /**
     * Starts at -1 so that the first tick always reports a value.
     */
    private int mPreviousCountDown = -1;
    /**
     * Makes a repeated startTimer call during the countdown do nothing instead of starting a
     * second countdown.
     */
    private boolean mStarted = false;

	public abstract void initTimerWithChronometer(Chronometer chronometer);

    public void startTimer(){
        // Start with the countdown unless resuming from a pause.
        if (mTimeWhenStopped == 0) {
            if (!mStarted) {
                mCountDown = new CountDownTimer(mConfig.getCountDown() * 1000, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Rounds up to whole seconds. For a 5 s countdown, 4950 ms gives 4 + 1 =
                        // 5, and a first tick at about 5000 ms gives 6, which the cap turns back
                        // into 5.
                        int timeLeft = (int) millisUntilFinished / 1000;
                        timeLeft++;
                        if (timeLeft > mConfig.getCountDown()) {
                            timeLeft = mConfig.getCountDown();
                        }
                        if (timeLeft != mPreviousCountDown) {
                            if (mInterface != null) {
                                mInterface.countDownUpdated(timeLeft);
                            }
                            mPreviousCountDown = timeLeft;
                        }
                    }

                    public void onFinish() {
                        mInterface.countDownUpdated(0);
                        mChronometer.setBase(SystemClock.elapsedRealtime());
                        mChronometer.start();
                        mRunning = true;
                    }

                }.start();
                mStarted = true;
            }
        } else {
            // Resumes after a pause by placing the base |offset| ms before now.
            mChronometer.setBase(SystemClock.elapsedRealtime() + mTimeWhenStopped);
            mChronometer.start();
            mRunning = true;
        }
    }

    public void stopTimer(){
        if (mCountDown != null) {
            mCountDown.cancel();
        }
        mPreviousCountDown = -1;
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.stop();
        mTimeWhenStopped = 0;
        mRunning = false;
        mStarted = false;
    }

    public void pauseTimer(){
        mTimeWhenStopped = mChronometer.getBase()- SystemClock.elapsedRealtime();
        mChronometer.stop();
        mRunning = false;
    }

    public boolean isRunning(){
        return this.mRunning;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public ITimer getmInterface() {
        return mInterface;
    }

    public void setmInterface(ITimer mInterface) {
        this.mInterface = mInterface;
    }

    public void setmConfig(ITimerConfig mConfig) {
        this.mConfig = mConfig;
    }

    public ITimerConfig getmConfig(){
        return mConfig;
    }

    /**
     * Like stopTimer, but it leaves the Chronometer base alone and allows a null Chronometer.
     */
    public void clearTimer(){
        if (mCountDown != null) {
            mCountDown.cancel();
        }
        if (mChronometer != null){
            mChronometer.stop();
        }
        mPreviousCountDown = -1;
        mTimeWhenStopped = 0;
        mRunning = false;
        mStarted = false;
    }
}
