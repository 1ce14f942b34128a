/*
 * Renders one row of a percentage table: a percentage and the matching value with its unit, both
 * read from an RmItem. The constructors inflate the layout, cache the two text views and set a
 * condensed light font on the value. setItem then stores the item and fills both texts through
 * updateViews.
 */
package com.Solrovik.crossfitfeeds.ui.listViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IListItem;
import com.Solrovik.crossfitfeeds.model.RmItem;

public class ListItemPercentage extends RelativeLayout implements IListItem {

    // Fields
    private RmItem mItem;

    // Views
    private TextView mPercentage;
    private TextView mValue;

    public ListItemPercentage(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ListItemPercentage(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_percentage, this, true);

        mPercentage = (TextView) findViewById(R.id.percentage);
        mValue = (TextView) findViewById(R.id.record_value);

        // Apply custom fonts
        Typeface lightTypeface = Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Light.ttf");

        mValue.setTypeface(lightTypeface);

        updateViews();
    }

    @Override
    public void setItem(Object item) {
        // Objects that are not an RmItem are ignored.
        if (item instanceof RmItem) {
            mItem = (RmItem) item;
            updateViews();
        }
    }

    private void updateViews() {
        if (mItem != null && mValue != null) {
            // The percentage is shown in its plain string form, and no percent sign is added here.
            mPercentage.setText(String.valueOf(mItem.getPercentage()));
            // Joins the value, a space and the unit, so a value of 80 with the unit "kg" reads "80
            // kg".
            mValue.setText(String.valueOf(mItem.getValue() + " " + mItem.getUnit()));
        }
    }
}
