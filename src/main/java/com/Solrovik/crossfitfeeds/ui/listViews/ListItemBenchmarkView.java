/*
 * Shows one benchmark result row: a title, and a formatted result drawn in the results typeface.
 * setItem stores the post object and redraws. The post's wrapped object must be an AppWOD, whose
 * title and formatted results fill the two text views.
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
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.utils.UtilsStyle;

public class ListItemBenchmarkView extends RelativeLayout implements IListItem {

    private TextView        mNameTextView;
    private TextView        mResultsTextView;

    private IPostObject     mItem;
    private Typeface        mTypeface;

    public ListItemBenchmarkView(Context context){
        super(context);
        inflateLayout(context);
    }

    public ListItemBenchmarkView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        inflateLayout(context);
    }

    private void inflateLayout(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_benchmarks_view, this, true);
        mNameTextView = (TextView)findViewById(R.id.title);
        mResultsTextView = (TextView)findViewById(R.id.result);

        // The typeface comes from the style helper and is applied once here, not on each update.
        mTypeface = UtilsStyle.getResultsTypeface(context);

        mResultsTextView.setTypeface(mTypeface);

        // No item is set yet, so this call draws nothing; setItem does the first real fill.
        updateViews();
    }

    @Override
    public void setItem(Object object) {
        // Cast without a type check, so any object that does not implement IPostObject throws
        // ClassCastException here.
        mItem = (IPostObject)object;
        updateViews();
    }

    private void updateViews(){
        if (mItem != null && mNameTextView != null){
            AppWOD _wod = (AppWOD)mItem.getObject();
            mNameTextView.setText(_wod.getmTitle());
            mResultsTextView.setText(_wod.getmResults().getFormattedString());
        }
    }
}
