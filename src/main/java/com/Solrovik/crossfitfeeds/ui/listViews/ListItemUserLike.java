/*
 * Binds one AuthorUser from a likes list to a row inflated from list_item_like. setItem stores the
 * user, and updateViews writes the image URL, name and box name into the three child views found
 * in inflateLayout.
 */
package com.Solrovik.crossfitfeeds.ui.listViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IListItem;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewSmallCircularImage;

/**
 * Simple list row for the list of users who liked
 * Remember to call the setItem method after creating one instance of this class.
 *
 */
public class ListItemUserLike extends RelativeLayout implements IListItem {

    private ViewSmallCircularImage mAuthorImage;
    private TextView mAuthorNameTextView;
    private TextView mAuthorBoxTextView;

    // User shown in this row
    private AuthorUser mUser;

    public ListItemUserLike(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ListItemUserLike(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context){

        LayoutInflater inflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_like, this, true);

        mAuthorImage = (ViewSmallCircularImage)findViewById(R.id.author_image);
        mAuthorNameTextView = (TextView)findViewById(R.id.author_name);
        mAuthorBoxTextView = (TextView)findViewById(R.id.box_name);

        // This branch runs only when a user is already stored. From the constructors mUser is
        // still null, so setItem supplies the data.
        if(mUser != null){
            updateViews();
        }

    }
    /**
     * Part of IListItem. Anything other than an AuthorUser, null included, is ignored and the
     * earlier user stays shown.
     */
    @Override
    public void setItem(Object like) {
        if(!(like instanceof AuthorUser)){
            return;
        }
        mUser = (AuthorUser)like;
        updateViews();
    }

    private void updateViews(){
        // Returns early when no user is stored or the name view was not found in the layout.
        if(mUser == null || mAuthorNameTextView == null){
            return;
        }
        mAuthorImage.loadImageUrl(mUser.getmImageUrl());
        mAuthorNameTextView.setText(mUser.getmName());
        mAuthorBoxTextView.setText(mUser.getmBox().getmBoxName());
    }

}
