/*
 * Inflates a header layout holding a description text view and lets callers replace that text.
 */
package com.Solrovik.crossfitfeeds.ui.headerViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;

public class HeaderViewTimers extends RelativeLayout {

    private Context         mContext;
    private TextView        mDescription;

    public HeaderViewTimers(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        mContext = context;
        inflateLayout();
    }

    public HeaderViewTimers(Context context){
        super(context);
        mContext = context;
        inflateLayout();
    }

    private void inflateLayout(){
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.header_timers, this, true);
        // Looked up once after inflation; findViewById gives null if the layout has no view with
        // this id.
        mDescription = (TextView)findViewById(R.id.description);
    }

    public void setDescriptionText(String text){
        // The guard makes the call do nothing when the inflated layout had no description view.
        if (mDescription != null) mDescription.setText(text);
    }
}
