/*
 * Binds one ranked TopUser to a row inflated from list_item_top_user. The constructors inflate the
 * layout and look up the child views, then setItem stores the user and updateViews copies its
 * image URL, name, box name and position into them. Positions are zero-based. The first three
 * positions replace the number with a medal image, and every other position shows the number.
 */
package com.Solrovik.crossfitfeeds.ui.listViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.TopUser;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewSmallCircularImage;

/**
 * Simple list row for the list of top users.
 * Remember to call the setItem method after creating one instance of this class.
 *
 */
public class ListItemTopUser extends RelativeLayout {

    private ViewSmallCircularImage mAuthorImage;
    private TextView mAuthorNameTextView;
    private TextView mAuthorBoxTextView;
    private TextView mPositionTextView;
    private TextView mActivityTextView;
    private ImageView mMedal;

    // User shown in this row
    private TopUser mUser;

    public ListItemTopUser(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ListItemTopUser(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context){

        LayoutInflater inflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root and attach set to true puts the layout's children
        // directly under this RelativeLayout, so the findViewById calls below can reach them.
        inflater.inflate(R.layout.list_item_top_user, this, true);

        mAuthorImage = (ViewSmallCircularImage)findViewById(R.id.author_image);
        mAuthorNameTextView = (TextView)findViewById(R.id.author_name);
        mAuthorBoxTextView = (TextView)findViewById(R.id.box_name);
        mPositionTextView = (TextView)findViewById(R.id.position);
        mActivityTextView = (TextView) findViewById(R.id.scores);
        mMedal = (ImageView)findViewById(R.id.medal);

        // The constructors reach this before any setItem call, and mUser has no initializer, so it
        // is still null here and the row stays empty until setItem runs.
        if(mUser != null){
            updateViews();
        }

    }
    /**
     * Takes Object so any list item can be passed. Anything that is not a TopUser, null included,
     * is ignored and the earlier user stays shown.
     */
    public void setItem(Object user) {
        if(!(user instanceof TopUser)){
            return;
        }
        mUser = (TopUser)user;
        updateViews();
    }

    private void updateViews(){
        if(mUser == null || mAuthorNameTextView == null){
            return;
        }

        mAuthorImage.loadImageUrl(mUser.getmImageUrl());
        mAuthorNameTextView.setText(mUser.getmName());
        mAuthorBoxTextView.setText(mUser.getmBox().getmBoxName());
        // The shown number is one more than the stored position, so position 4 displays 5.
        mPositionTextView.setText(String.valueOf(mUser.getmPosition() + 1));
        mActivityTextView.setText(String.valueOf(mUser.getmActivity()));
        // Visibilities are reset on every bind, so a row first bound to position 0 and then to
        // position 7 does not keep the medal. The activity count is set but hidden with GONE. The
        // medal uses INVISIBLE, which keeps its space, so the row does not shift.
        mActivityTextView.setVisibility(GONE);
        mMedal.setVisibility(INVISIBLE);
        mPositionTextView.setVisibility(VISIBLE);
        // The first three positions show a medal instead of the position text
        switch (mUser.getmPosition()) {

            case 0:
                mMedal.setVisibility(VISIBLE);
                mPositionTextView.setVisibility(INVISIBLE);
                mMedal.setImageResource(R.drawable.medal_first);
                break;
            case 1:
                mMedal.setVisibility(VISIBLE);
                mPositionTextView.setVisibility(INVISIBLE);
                mMedal.setImageResource(R.drawable.medal_second);
                break;
            case 2:
                mMedal.setVisibility(VISIBLE);
                mPositionTextView.setVisibility(INVISIBLE);
                mMedal.setImageResource(R.drawable.medal_third);
                break;
            default:
                break;
        }
    }
}
