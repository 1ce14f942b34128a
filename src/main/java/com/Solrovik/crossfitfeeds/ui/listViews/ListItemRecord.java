/*
 * Renders one personal-record row: exercise name, last-logged date, best result and action
 * buttons. The constructors inflate the layout, cache the text views, set the results font and
 * attach three click listeners. setItem stores a PersonalRecord, and updateViews fills the texts,
 * choosing units from the record type and the imperial flag. Clicks go to the ListItemActions
 * given to setmInterface, each passing the record bound at that moment; until a listener is set,
 * clicks do nothing.
 */
package com.Solrovik.crossfitfeeds.ui.listViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IListItem;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;

/**
 * This view represents a single item in a personal records list
 */
public class ListItemRecord extends RelativeLayout implements IListItem {

    // Fields
    private PersonalRecord mItem;

    // Views
    private TextView mResultTextView;
    private TextView mTitleTextView;
    private TextView mTimeAgo;
    private TextView mRmTextView;

    /**
     * Receives the three click callbacks. It stays null until setmInterface is called.
     */
    private ListItemActions mInterface;

    public ListItemRecord(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ListItemRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_records, this, true);

        mTitleTextView = (TextView) findViewById(R.id.title);
        mResultTextView = (TextView) findViewById(R.id.results);
        mRmTextView = (TextView) findViewById(R.id.rm);
        mTimeAgo = (TextView) findViewById(R.id.time_ago);

        // Apply custom fonts
        Typeface lightTypeface = Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Light.ttf");

        mResultTextView.setTypeface(lightTypeface);

        // Set onclick listeners
        findViewById(R.id.add_score).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null) {
                    mInterface.onAddScoreClicked(mItem);
                }
            }
        });

        findViewById(R.id.scales).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null) {
                    mInterface.onScalesClicked(mItem);
                }
            }
        });
        // The record section is the row's own tap target, separate from the two buttons.
        findViewById(R.id.record_section).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null) {
                    mInterface.onItemSelected(mItem);
                }
            }
        });

        updateViews();
    }

    @Override
    public void setItem(Object item) {
        // Other object types are ignored, so the row keeps its previous record.
        if (item instanceof PersonalRecord) {
            mItem = (PersonalRecord) item;
            updateViews();
        }
    }

    private void updateViews() {
        if (mItem != null && mTitleTextView != null) {
            mTitleTextView.setText(mItem.getExerciseName());
            // The date is taken from the record's compound id. When none can be extracted, the
            // date line is removed with GONE rather than left blank.
            if (UtilsCompoundId.getDateFormCompoundId(mItem.getCompoundId()) != null) {
                mTimeAgo.setVisibility(View.VISIBLE);
                // Shows the "last logged for" string, a space, then the formatted date.
                mTimeAgo.setText(getContext().getString(R.string.last_logged_for) + " " + UtilsCompoundId.getFormattedDate(mItem.getCompoundId()));
            } else {
                mTimeAgo.setVisibility(View.GONE);
            }

            // Decide what to show based on the type of record
            switch (mItem.getmResults().getmRecordType()) {

                // For example, a metric record with value 100 and rm 5 shows "100 Kgs" and " - 5
                // RM". These unit suffixes are fixed text, not string resources.
                case 0: {
                    mRmTextView.setVisibility(View.VISIBLE);
                    mRmTextView.setText(" - " + mItem.getmResults().getmRm() + " RM");
                    if (mItem.getmResults().ismImperial()) {
                        mResultTextView.setText(mItem.getmResults().getmRecordValue() + " Lbs");
                    } else {
                        mResultTextView.setText(mItem.getmResults().getmRecordValue() + " Kgs");
                    }
                    break;
                }

                // The value is passed to setText with no unit added.
                case 1: {
                    // Hide the TextView
                    mRmTextView.setVisibility(View.GONE);
                    mResultTextView.setText(mItem.getmResults().getmRecordValue());
                    break;
                }
                // Adds a space and the localized reps string after the value.
                case 2:
                    // Hide the TextView
                    mRmTextView.setVisibility(View.GONE);
                    mResultTextView.setText(mItem.getmResults().getmRecordValue() + " " + getContext().getString(R.string.reps));
                    break;
                case 3: {
                    // Hide the TextView
                    mRmTextView.setVisibility(View.GONE);
                    // The imperial flag selects feet; otherwise meters are used.
                    if (mItem.getmResults().ismImperial()) {
                        mResultTextView.setText(mItem.getmResults().getmRecordValue() + " " + getContext().getString(R.string.feet));
                    } else {
                        mResultTextView.setText(mItem.getmResults().getmRecordValue() + " " + getContext().getString(R.string.meters));
                    }

                    break;
                }

            }
        }
    }

    /**
     * Can be called before or after setItem, because each listener looks up this field at click
     * time.
     */
    public void setmInterface(ListItemActions mInterface) {
        this.mInterface = mInterface;
    }

    /**
     * The host implements this to react to the row's taps. Each callback receives the bound
     * record, which is null if a tap comes before any setItem.
     */
    public interface ListItemActions {

        public void onAddScoreClicked(PersonalRecord item);

        public void onScalesClicked(PersonalRecord item);

        /**
         * Called when the record section of the item is clicked
         */
        public void onItemSelected(PersonalRecord item);

    }
}
