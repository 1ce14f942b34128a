/*
 * List row for an RmItem that shows its percentage and its value with unit, the value drawn in a
 * condensed typeface loaded from assets.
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

public class ListItemMaxRm extends RelativeLayout implements IListItem {

    private TextView        mRm;
    private TextView        mValue;
    private RmItem          mItem;

    public ListItemMaxRm(Context context){
        super(context);
        inflateLayout(context);
    }

    public ListItemMaxRm(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        inflateLayout(context);
    }

    private void inflateLayout(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_max_rm,this, true);

        mRm = (TextView)findViewById(R.id.rm);
        mValue = (TextView)findViewById(R.id.record_value);
        // A new Typeface is created from the asset file for every row inflated.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Light.ttf");
        mValue.setTypeface(face);

        updateViews();
    }

    @Override
    public void setItem(Object object) {
        if (object instanceof RmItem){
            mItem = (RmItem)object;
            updateViews();
        }
    }

    private void updateViews(){
        if (mItem != null && mValue != null){
            // The percentage is shown in its plain string form, with no sign or suffix added.
            mRm.setText(String.valueOf(mItem.getPercentage()));
            // %.2f rounds to two decimals using the default locale, so 102.5 becomes 102.50, or
            // 102,50 where a comma is the decimal mark. A space and the unit follow.
            mValue.setText(String.format("%.2f", mItem.getValue()) + " " + mItem.getUnit());
        }
    }
}
