/*
 * Displays one box in a list: its name, its follower count with the matching word, an optional
 * description, an official marker and an image loaded from its URL. setItem accepts only a Box and
 * redraws; anything else is ignored.
 */
package com.Solrovik.crossfitfeeds.ui.listViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IListItem;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewSmallCircularImage;

import java.text.NumberFormat;

public class ListItemBox extends RelativeLayout implements IListItem {

    private Box mBox;
    private TextView                    mBoxName;
    private TextView                    mBoxMembers;
    private TextView                    mDescription;
    private ViewSmallCircularImage      mBoxImage;
    private View                        mOfficial;

    public ListItemBox(Context context){
        super(context);
        inflateLayout(context);
    }

    public ListItemBox(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        inflateLayout(context);
    }

    private void inflateLayout(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_box,this, true);
        mBoxName = (TextView)findViewById(R.id.box_name);
        mBoxMembers = (TextView)findViewById(R.id.members);
        mDescription = (TextView)findViewById(R.id.description);
        mBoxImage = (ViewSmallCircularImage)findViewById(R.id.box_image);
        mOfficial = findViewById(R.id.official_indicator);
        // Draws nothing at construction, because mBox is still null.
        updateViews();
    }

    @Override
    public void setItem(Object object) {
        if (object instanceof Box){
            mBox = (Box)object;
            updateViews();
        }
    }

    private void updateViews(){
        if (mBox != null && mBoxName != null){
            mBoxName.setText(mBox.getmBoxName());

            // A count of exactly one takes the singular word. NumberFormat groups digits by the
            // default locale, so 12500 shows as 12,500 in a US English locale.
            if (mBox.getmFollowersNum() == 1) {
                mBoxMembers.setText(NumberFormat.getInstance().format(mBox.getmFollowersNum()) +
                        " " + getContext().getString(R.string.follower));
            } else {
                mBoxMembers.setText(NumberFormat.getInstance().format(mBox.getmFollowersNum()) +
                        " " + getContext().getString(R.string.followers));
            }

            // An empty description collapses the view with GONE, so it leaves no gap. A non-empty
            // one is made visible again, which matters when the row is reused for another box.
            if (mBox.getmDescription().equals("")){
                mDescription.setVisibility(View.GONE);
            } else {
                mDescription.setVisibility(View.VISIBLE);
                mDescription.setText(mBox.getmDescription());
            }

            // Set in both branches, so a reused row does not keep the marker from a previous box.
            if (mBox.ismOfficial()) {
                mOfficial.setVisibility(VISIBLE);
            } else {
                mOfficial.setVisibility(GONE);
            }

            mBoxImage.loadImageUrl(mBox.getmImageUrl());
        }
    }
}
