package com.Solrovik.crossfitfeeds.ui.components;

import android.content.Context;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stopwatch text view with the API of android.widget.Chronometer, but it ticks every
 * TICK_INTERVAL milliseconds instead of once a second, so the timers can show hundredths. It
 * shows the elapsed time since the base as minutes and seconds; the timers read the base on every
 * tick and show their own values in other views.
 */
public class Chronometer extends TextView {

    /**
     * Time between two ticks, in milliseconds: often enough for every hundredth to be shown.
     */
    public static final long TICK_INTERVAL = 10;

    /**
     * Told on every tick while the chronometer runs.
     */
    public interface OnChronometerTickListener {
        void onChronometerTick(Chronometer chronometer);
    }

    /**
     * Elapsed time is measured from this SystemClock.elapsedRealtime value.
     */
    private long mBase;
    private boolean mStarted = false;
    private boolean mAttached = false;
    private boolean mRunning = false;
    private OnChronometerTickListener mOnChronometerTickListener;

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRunning) {
                updateText(SystemClock.elapsedRealtime());
                dispatchChronometerTick();
                // A listener may have stopped the chronometer during the tick; only then is no
                // further tick posted.
                if (mRunning) {
                    postDelayed(mTickRunnable, TICK_INTERVAL);
                }
            }
        }
    };

    public Chronometer(Context context) {
        super(context);
        init();
    }

    public Chronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mBase = SystemClock.elapsedRealtime();
        updateText(mBase);
    }

    /**
     * Sets the time the elapsed time counts from, in the SystemClock.elapsedRealtime time base.
     * The listener is not told here: the timers call this from inside their own tick.
     */
    public void setBase(long base) {
        mBase = base;
        updateText(SystemClock.elapsedRealtime());
    }

    public long getBase() {
        return mBase;
    }

    /**
     * Starts ticking. The base is not changed, so the elapsed time goes on from it.
     */
    public void start() {
        mStarted = true;
        updateRunning();
    }

    /**
     * Stops ticking. The base is kept and the text keeps the last time shown.
     */
    public void stop() {
        mStarted = false;
        updateRunning();
    }

    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        mOnChronometerTickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ticks stop with the window, so a removed view does not keep posting to the main thread.
        mAttached = false;
        updateRunning();
    }

    /**
     * Ticks run only while started and attached to a window. The first tick comes right away.
     */
    private void updateRunning() {
        boolean running = mStarted && mAttached;
        if (running != mRunning) {
            mRunning = running;
            removeCallbacks(mTickRunnable);
            if (running) {
                mTickRunnable.run();
            }
        }
    }

    /**
     * Shows the whole seconds elapsed since the base, for example "01:05"; before the base it
     * shows "00:00".
     */
    private void updateText(long now) {
        long seconds = Math.max(0, now - mBase) / 1000;
        setText(DateUtils.formatElapsedTime(seconds));
    }

    private void dispatchChronometerTick() {
        if (mOnChronometerTickListener != null) {
            mOnChronometerTickListener.onChronometerTick(this);
        }
    }
}
