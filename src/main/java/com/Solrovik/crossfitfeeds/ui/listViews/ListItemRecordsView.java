/*
 * Renders one row of a records list: the exercise name and its formatted result. The constructors
 * inflate the layout, cache the two text views and apply the results font from UtilsStyle. setItem
 * stores a PersonalRecord, and updateViews copies in the name and the result. Formatting of the
 * result is left entirely to getFormattedResult on the record's results.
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
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.utils.UtilsStyle;

/**
 * This view represents a single item in a personal records list
 */
public class ListItemRecordsView extends RelativeLayout implements IListItem {

    // Fields
    private PersonalRecord mItem;

    // Views
    private TextView mResultsTextView;
    private TextView mNameTextView;
    private Typeface mTypeface;

    public ListItemRecordsView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ListItemRecordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_benchmarks_view, this, true);

        mNameTextView = (TextView) findViewById(R.id.title);
        mResultsTextView = (TextView) findViewById(R.id.result);
        mTypeface = UtilsStyle.getResultsTypeface(context);
        mResultsTextView.setTypeface(mTypeface);

        updateViews();
    }

    @Override
    public void setItem(Object item) {
        // There is no type check, so an object that is not a PersonalRecord throws
        // ClassCastException. A null is stored and skipped by updateViews, which leaves the old
        // texts on screen.
        mItem = (PersonalRecord) item;
        updateViews();
    }

    private void updateViews() {
        // Checking the name view also keeps this from drawing before the children have been looked
        // up.
        if (mItem != null && mNameTextView != null) {
            mNameTextView.setText(mItem.getExerciseName());
            mResultsTextView.setText(mItem.getmResults().getFormattedResult());

        }
    }
}
