/*
 * Renders one entry of a record history: the date the result was logged and the result with its
 * units, on a single title line. The item arrives as an IPostObject, and every access reads
 * getObject() as a PersonalRecord. updateViews formats it by record type and imperial flag, as the
 * personal-record row does, but uses localized units and folds the rep max into the title.
 * getmItem returns the wrapper, so a host can find out which entry a row shows.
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
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;
import com.Solrovik.crossfitfeeds.utils.UtilsStyle;

public class ListItemRecordGraphic extends RelativeLayout implements IListItem {

    // Fields
    private IPostObject mItem;

    // Views
    private TextView mTitleTextView;
    private TextView mTimeAgo;
    public ListItemRecordGraphic(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ListItemRecordGraphic(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_records_graphic, this, true);

        mTitleTextView = (TextView) findViewById(R.id.title);
        mTimeAgo = (TextView) findViewById(R.id.time_ago);

        // Apply custom fonts
        Typeface lightTypeface = UtilsStyle.getResultsTypeface(context);

        mTitleTextView.setTypeface(lightTypeface);

        updateViews();
    }

    @Override
    public void setItem(Object item) {
        // There is no type check, so an object that is not an IPostObject throws
        // ClassCastException here. A null is stored, and updateViews then leaves the current texts
        // in place.
        mItem = (IPostObject) item;
        updateViews();
    }

    private void updateViews() {
        if (mItem != null && mTitleTextView != null) {
            // Each access casts getObject() to PersonalRecord, so the wrapped object must be one
            // or the cast throws.
            if (UtilsCompoundId.getDateFormCompoundId(((PersonalRecord) mItem.getObject()).getCompoundId()) != null) {
                mTimeAgo.setVisibility(View.VISIBLE);
                mTimeAgo.setText(getContext().getString(R.string.logged_for) + " " + UtilsCompoundId.getFormattedDate(((PersonalRecord) mItem.getObject()).getCompoundId()));
            } else {
                mTimeAgo.setVisibility(View.GONE);
            }

            // Decide what to show based on the type of record
            switch (((PersonalRecord) mItem.getObject()).getmResults().getmRecordType()) {

                // For example, an imperial record with value 225 and rm 1 reads "225", a space,
                // the lbs string, then " - 1 Rm".
                case 0: {
                    if (((PersonalRecord) mItem.getObject()).getmResults().ismImperial()) {
                        mTitleTextView.setText(((PersonalRecord) mItem.getObject()).getmResults().getmRecordValue() + " " + getContext().getString(R.string.lbs) + " - " + ((PersonalRecord) mItem.getObject()).getmResults().getmRm() + " Rm");
                    } else {
                        mTitleTextView.setText(((PersonalRecord) mItem.getObject()).getmResults().getmRecordValue() + " " + getContext().getString(R.string.kgs) + " - " + ((PersonalRecord) mItem.getObject()).getmResults().getmRm() + " Rm");
                    }
                    break;
                }
                // The raw value is shown with no unit.
                case 1: {
                    mTitleTextView.setText(((PersonalRecord) mItem.getObject()).getmResults().getmRecordValue());
                    break;
                }
                case 2:
                    mTitleTextView.setText(((PersonalRecord) mItem.getObject()).getmResults().getmRecordValue() + " " + getContext().getString(R.string.reps));
                    break;
                case 3: {
                    // The imperial flag selects the feet string; otherwise meters are used.
                    if (((PersonalRecord) mItem.getObject()).getmResults().ismImperial()) {
                        mTitleTextView.setText(((PersonalRecord) mItem.getObject()).getmResults().getmRecordValue() + " " + getContext().getString(R.string.feet));
                    } else {
                        mTitleTextView.setText(((PersonalRecord) mItem.getObject()).getmResults().getmRecordValue() + " " + getContext().getString(R.string.meters));
                    }

                    break;
                }

            }
        }
    }

    /**
     * Returns the wrapper last passed to setItem, or null before the first call.
     */
    public IPostObject getmItem() {
        return mItem;
    }

}
