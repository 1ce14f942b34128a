/*
 * Inflates the results input layout into this RelativeLayout and exposes two LinearLayout
 * containers from it as public fields for callers to fill.
 */
package com.Solrovik.crossfitfeeds.ui.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Solrovik.crossfitfeeds.R;

public class ViewWODInputResults extends RelativeLayout {

    /**
     * Bound once during construction and never reassigned here; callers add child views to them
     * directly.
     */
    public LinearLayout mDynamicSection;
    public LinearLayout mStationsSection;

    public ViewWODInputResults(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_input_results, this, true);
        mDynamicSection = (LinearLayout) findViewById(R.id.dynamic_section);
        mStationsSection = (LinearLayout) findViewById(R.id.stations_section);
    }

}
