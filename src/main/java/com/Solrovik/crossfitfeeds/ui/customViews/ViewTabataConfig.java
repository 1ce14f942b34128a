/*
 * Custom layout that shows and edits a tabata timer's exercise interval, rest interval and rounds.
 * Inflation binds three value TextViews and makes each section row clickable, passing the value
 * view to an Actions listener for editing. setmConfig stores a TimerTabataConfig and fills the
 * views from it. getTimerConfig parses the texts back into that same object, so setmConfig must be
 * called first.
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
import com.Solrovik.crossfitfeeds.model.timers.TimerTabataConfig;

public class ViewTabataConfig extends LinearLayout {

    private TextView mExerciseTextView;
    private TextView mRestTextView;
    private TextView mRoundsTextView;
    private TimerTabataConfig mConfig;

    /**
     * Optional host callback; while null, section clicks are ignored.
     */
    private Actions mInterface;
    public interface Actions {
        void onExerciseClicked(TextView view);
        void onRestClicked(TextView view);
        void onRoundsClicked(TextView view);
    }

    public ViewTabataConfig(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ViewTabataConfig(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the layout's children to this view, which the findViewById calls
        // below rely on.
        inflater.inflate(R.layout.view_timer_tabata_config, this, true);

        mExerciseTextView = (TextView) findViewById(R.id.exercise_interval);
        mRestTextView = (TextView) findViewById(R.id.rest_interval);
        mRoundsTextView = (TextView) findViewById(R.id.rounds);

        // Each listener reads mInterface when clicked, so a listener set later with setmInterface
        // still receives clicks.
        findViewById(R.id.exercise_interval_section).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null)
                    mInterface.onExerciseClicked(mExerciseTextView);
            }
        });
        findViewById(R.id.rest_interval_section).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null)
                    mInterface.onRestClicked(mRestTextView);
            }
        });
        findViewById(R.id.rounds_section).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null)
                    mInterface.onRoundsClicked(mRoundsTextView);
            }
        });

        // mConfig is always null at this point in construction, so the views keep the layout's
        // text.
        updateViewData();
    }

    /**
     * Passing any other ITimerConfig type throws ClassCastException here.
     */
    public void setmConfig(ITimerConfig config) {
        this.mConfig = (TimerTabataConfig) config;
        updateViewData();
    }

    private void updateViewData() {
        if (mConfig != null && mExerciseTextView != null) {
            mExerciseTextView.setText(String.valueOf(mConfig.getmExerciseInterval()));
            mRestTextView.setText(String.valueOf(mConfig.getmRestInterval()));
            mRoundsTextView.setText(String.valueOf(mConfig.getRounds()));
        }
    }

    /**
     * All three texts must be decimal integers such as "20"; otherwise Integer.valueOf throws
     * NumberFormatException before any setter runs and the config is left as it was.
     */
    public ITimerConfig getTimerConfig() {
        int exercise = Integer.valueOf(mExerciseTextView.getText().toString());
        int rest = Integer.valueOf(mRestTextView.getText().toString());
        int rounds = Integer.valueOf(mRoundsTextView.getText().toString());

        // The object from setmConfig is updated and returned itself, not a copy.
        mConfig.setmExerciseInterval(exercise);
        mConfig.setmRestInterval(rest);
        mConfig.setRounds(rounds);

        return mConfig;
    }

    public void setmInterface(Actions mInterface) {
        this.mInterface = mInterface;
    }
}
