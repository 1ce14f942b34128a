package com.Solrovik.crossfitfeeds.ui.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Placeholder shown in place of a list that is empty or failed to load: a centred message.
 */
public class ViewEmptyList extends TextView {

    public ViewEmptyList(Context context) {
        super(context);
        init();
    }

    public ViewEmptyList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
    }

    /**
     * Shows the message; visibility is left to the caller.
     */
    public void setmText(String mText) {
        setText(mText);
    }
}
