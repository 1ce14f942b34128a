/*
 * Renders one tips list row whose only content is a string. setItem accepts only a String, stores
 * it and copies it into the cached text view; any other object is ignored.
 */
package com.Solrovik.crossfitfeeds.ui.listViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IListItem;

public class ListItemTips extends RelativeLayout implements IListItem {

    // Fields
    private String mItem;

    // Views
    private TextView mNameTextView;

    public ListItemTips(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ListItemTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_tips, this, true);

        mNameTextView = (TextView) findViewById(R.id.tip_name);

        updateViews();
    }

    @Override
    public void setItem(Object item) {
        if (item instanceof String) {
            mItem = (String) item;
            updateViews();
        }
    }

    /**
     * Does nothing until a string has been set and the text view exists.
     */
    private void updateViews() {
        if (mItem != null && mNameTextView != null) {
            mNameTextView.setText(mItem);
        }
    }
}
