/*
 * Binds one Comment to a row inflated from list_item_user_comment. setItem stores the comment and
 * updateViews writes the comment text and a relative time that UtilsDate.getTimeAgo builds from
 * the comment's timestamp. When author data is present, it also writes the author's name, box name
 * and image.
 */
package com.Solrovik.crossfitfeeds.ui.listViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IListItem;
import com.Solrovik.crossfitfeeds.model.Comment;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewSmallCircularImage;
import com.Solrovik.crossfitfeeds.utils.UtilsDate;

/**
 * Simple list row for the list of user comments
 * Remember to call the setItem method after creating one instance of this class.
 *
 */
public class ListItemUserComment extends RelativeLayout implements IListItem {

    private ViewSmallCircularImage mAuthorImage;
    private TextView mAuthorNameTextView;
    private TextView mAuthorBoxTextView;
    private TextView mCommentTextView;
    private TextView mTimeAgo;

    // Comment shown in this row
    private Comment mComment;

    public ListItemUserComment(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ListItemUserComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context){

        LayoutInflater inflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_user_comment, this, true);

        mAuthorImage = (ViewSmallCircularImage)findViewById(R.id.author_image);
        mAuthorNameTextView = (TextView)findViewById(R.id.author_name);
        mAuthorBoxTextView = (TextView)findViewById(R.id.box_name);
        mCommentTextView = (TextView)findViewById(R.id.comment);
        mTimeAgo = (TextView)findViewById(R.id.time_ago);

        // This branch runs only if a comment is already stored. From the constructors mComment is
        // still null, so the data arrives through setItem.
        if(mComment != null){
            updateViews();
        }

    }
    /**
     * Part of IListItem. Input that is not a Comment, null included, is ignored and the row keeps
     * its earlier content.
     */
    @Override
    public void setItem(Object comment) {
        if(!(comment instanceof Comment)){
            return;
        }
        mComment = (Comment)comment;
        updateViews();
    }

    private void updateViews(){
        // Skips binding when no comment is stored or the comment view was not found in the layout.
        if(mComment == null || mCommentTextView == null){
            return;
        }
        String commentAndTime = mComment.getmComment() + " - " +
                UtilsDate.getTimeAgo(mComment.getmTimeStamp(), getContext());
        mCommentTextView.setText(mComment.getmComment());
        mTimeAgo.setText(UtilsDate.getTimeAgo(mComment.getmTimeStamp(), getContext()));
        // Without author data, the name, box and image views are left untouched and keep whatever
        // an earlier bind put there.
        if(mComment.getmAuthorData() != null) {
            mAuthorNameTextView.setText(mComment.getmAuthorData().getmName());
            mAuthorBoxTextView.setText(mComment.getmAuthorData().getmBox().getmBoxName());
            mAuthorImage.loadImageUrl(mComment.getmAuthorData().getmImageUrl());
        }
    }
}
