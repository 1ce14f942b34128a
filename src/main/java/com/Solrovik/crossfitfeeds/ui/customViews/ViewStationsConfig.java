/*
 * Custom layout that shows and edits a stations timer's four numbers: exercise time, rest time,
 * stations and rounds. Inflation binds one value TextView per number and makes each enclosing
 * section row clickable, handing that value view to an Actions listener so the host can change its
 * text. setmConfig stores a TimerStationsConfig and copies its numbers into the views.
 * getTimerConfig parses the view texts back into that same object, so edits exist only as view
 * text until it is called, and setmConfig must come first.
 */
package com.Solrovik.crossfitfeeds.ui.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.timers.ITimerConfig;
import com.Solrovik.crossfitfeeds.model.timers.TimerStationsConfig;

public class ViewStationsConfig extends LinearLayout {

    private TextView mExerciseEditText;
    private TextView mRestEditText;
    private TextView mStationsEditText;
    private TextView mRoundsEditText;
    /**
     * Object that setmConfig displays and getTimerConfig overwrites in place; null until
     * setmConfig is called.
     */
    private TimerStationsConfig mConfig;
    private Actions mInterface;

    /**
     * Each callback gets the value TextView of the clicked section, so the host can write the new
     * value straight into it.
     */
    public interface Actions {
        void onExerciseClicked(TextView view);
        void onRestClicked(TextView view);
        void onStationsClicked(TextView view);
        void onRoundsClicked(TextView view);
    }

    public ViewStationsConfig(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ViewStationsConfig(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's children children of this view, so the
     * findViewById calls below can find them.
     */
    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_timer_stations_config, this, true);
        mExerciseEditText = (TextView) findViewById(R.id.exercise_interval);
        mRestEditText = (TextView) findViewById(R.id.rest_interval);
        mStationsEditText = (TextView) findViewById(R.id.stations);
        mRoundsEditText = (TextView) findViewById(R.id.rounds);
        // Clicks are taken on whole section rows; each listener reads mInterface at click time, so
        // setmInterface may come after construction and a null listener just ignores clicks.
        findViewById(R.id.exercise_interval_section).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null)
                    mInterface.onExerciseClicked(mExerciseEditText);
            }
        });
        findViewById(R.id.rest_interval_section).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null)
                    mInterface.onRestClicked(mRestEditText);
            }
        });
        findViewById(R.id.rounds_section).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null)
                    mInterface.onRoundsClicked(mRoundsEditText);
            }
        });
        findViewById(R.id.stations_section).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null)
                    mInterface.onStationsClicked(mStationsEditText);
            }
        });

        // mConfig is still null during construction, so this call leaves the layout's own text in
        // place.
        updateViewData();
    }

    /**
     * Any other ITimerConfig implementation makes this cast throw ClassCastException.
     */
    public void setmConfig(ITimerConfig config) {
        this.mConfig = (TimerStationsConfig) config;
        updateViewData();
    }

    private void updateViewData() {
        if (mConfig != null && mExerciseEditText != null) {
            mExerciseEditText.setText(String.valueOf(mConfig.getExerciseTime()));
            mRestEditText.setText(String.valueOf(mConfig.getRestTime()));
            mRoundsEditText.setText(String.valueOf(mConfig.getRounds()));
            mStationsEditText.setText(String.valueOf(mConfig.getStations()));
        }
    }

    /**
     * Each view must hold a decimal integer string such as "40"; empty or other text makes
     * Integer.valueOf throw NumberFormatException before any setter runs, so the config stays
     * unchanged.
     */
    public ITimerConfig getTimerConfig() {
        int exercise = Integer.valueOf(mExerciseEditText.getText().toString());
        int rest = Integer.valueOf(mRestEditText.getText().toString());
        int stations = Integer.valueOf(mStationsEditText.getText().toString());
        int rounds = Integer.valueOf(mRoundsEditText.getText().toString());

        // These setters change the object passed to setmConfig, so its holder sees the new values
        // too, not a copy.
        mConfig.setmStationTime(exercise);
        mConfig.setmRestingTime(rest);
        mConfig.setmStations(stations);
        mConfig.setmRounds(rounds);

        return mConfig;
    }

    public void setmInterface(Actions mInterface) {
        this.mInterface = mInterface;
    }
}
