/*
 * Renders one row of a box ranking: avatar, name, follower count, rank, and a medal for the top
 * three places. It does not implement IListItem, but its setItem works the same way: it stores a
 * TopBox and redraws through updateViews. Each redraw first hides the medal and shows the rank
 * text, and then the position switch swaps them for positions 0, 1 and 2. Because of this reset, a
 * recycled row never keeps a medal from an earlier box.
 */
package com.Solrovik.crossfitfeeds.ui.listViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.TopBox;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewSmallCircularImage;

/**
 * This view represents a single item in a top boxes list
 */
public class ListItemTopBox extends RelativeLayout {

    // Fields
    private TopBox mBox;

    // Views
    private ViewSmallCircularImage mBoxImage;
    private TextView mAuthorNameTextView;
    private TextView mFollowersTextView;
    private TextView mPositionTextView;
    private TextView mActivityTextView;
    private ImageView mMedal;

    public ListItemTopBox(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ListItemTopBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_top_box, this, true);

        mBoxImage = (ViewSmallCircularImage) findViewById(R.id.box_image);
        mAuthorNameTextView = (TextView) findViewById(R.id.box_name);
        mFollowersTextView = (TextView) findViewById(R.id.followers_num);
        mPositionTextView = (TextView) findViewById(R.id.position);
        mActivityTextView = (TextView) findViewById(R.id.scores);
        mMedal = (ImageView) findViewById(R.id.medal);

        if (mBox != null) {
            updateViews();
        }
    }

    /**
     * Objects that are not a TopBox are ignored.
     */
    public void setItem(Object item) {
        if (item instanceof TopBox) {
            mBox = (TopBox) item;
            updateViews();
        }
    }

    private void updateViews() {
        if (mBox != null && mAuthorNameTextView != null) {

            // Load the box image
            mBoxImage.loadImageUrl(mBox.getmImageUrl());

            mAuthorNameTextView.setText(mBox.getmName());
            // For example, 120 followers reads "120", a space, then the localized followers word.
            mFollowersTextView.setText(String.valueOf(mBox.getmFollowersNum()) + " " + getResources().getString(R.string.followers));
            // For example, position 7 shows "7 - ".
            mPositionTextView.setText(String.valueOf(mBox.getmPosition()) + " - ");
            mActivityTextView.setText(String.valueOf(mBox.getmActivity()));
            // The activity count is written and then hidden, so this row never shows it.
            mActivityTextView.setVisibility(View.GONE);
            // Show Medals in case of Gold, silver and bronze
            mMedal.setVisibility(View.INVISIBLE);
            mPositionTextView.setVisibility(View.VISIBLE);
            // Positions 0, 1 and 2 get the first, second and third medals in place of the rank
            // text. Any other position keeps the number visible and the medal hidden. The rank
            // text is made INVISIBLE rather than GONE, so it keeps its space and the row's layout
            // does not shift.
            switch (mBox.getmPosition()) {
                case 0: {
                    mMedal.setVisibility(View.VISIBLE);
                    mPositionTextView.setVisibility(View.INVISIBLE);
                    mMedal.setImageResource(R.drawable.medal_first);
                    break;
                }
                case 1: {
                    mMedal.setVisibility(View.VISIBLE);
                    mPositionTextView.setVisibility(View.INVISIBLE);
                    mMedal.setImageResource(R.drawable.medal_second);
                    break;
                }
                case 2: {
                    mMedal.setVisibility(View.VISIBLE);
                    mPositionTextView.setVisibility(View.INVISIBLE);
                    mMedal.setImageResource(R.drawable.medal_third);
                    break;
                }
            }
        }
    }
}
