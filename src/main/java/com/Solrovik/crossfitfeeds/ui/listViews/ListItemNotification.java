/*
 * Renders one notification row: the author's avatar, name and box name, a message chosen from the
 * notification type, and a relative time. The constructors inflate the layout and cache the child
 * views. setItem stores a Notification and calls updateViews, which reads everything from that one
 * object. UtilsNotification picks the message text from the type and UtilsDate turns the time
 * stamp into the relative label, so wording and time formatting are decided there, not in this
 * class.
 */
package com.Solrovik.crossfitfeeds.ui.listViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IListItem;
import com.Solrovik.crossfitfeeds.model.Notification;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewSmallCircularImage;
import com.Solrovik.crossfitfeeds.utils.UtilsDate;
import com.Solrovik.crossfitfeeds.utils.UtilsNotification;

/**
 * This view represents a single item in a notifications list
 */
public class ListItemNotification extends RelativeLayout implements IListItem {

    // Fields
    private Notification mNotification;

    // Views
    private TextView mAuthorNameTextView;
    private ViewSmallCircularImage mAuthorImage;
    private TextView mContentTextView;
    private TextView mTimeAgo;
    private TextView mAuthorBoxTextView;

    public ListItemNotification(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ListItemNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    /**
     * Both constructors run this, before setItem can have been called.
     */
    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_user_notification, this, true);

        mAuthorImage = (ViewSmallCircularImage) findViewById(R.id.author_image);
        mAuthorNameTextView = (TextView) findViewById(R.id.author_name);
        mAuthorBoxTextView = (TextView) findViewById(R.id.box_name);
        mContentTextView = (TextView) findViewById(R.id.content);
        mTimeAgo = (TextView) findViewById(R.id.time_ago);

        if (mNotification != null) {
            updateViews();
        }
    }

    @Override
    public void setItem(Object item) {
        // Any object that is not a Notification is ignored, and the row keeps showing its previous
        // notification.
        if (item instanceof Notification) {
            mNotification = (Notification) item;
            updateViews();
        }
    }

    private void updateViews() {
        // Checking the content view keeps this from drawing before the children have been looked
        // up.
        if (mNotification != null && mContentTextView != null) {
            String contentText = UtilsNotification.getTextFromType(mNotification.getmType());
            mContentTextView.setText(contentText);
            mTimeAgo.setText(UtilsDate.getTimeAgo(mNotification.getmTimeStamp(), getContext()));

            // When a notification has no author data, the name, box and avatar views are not
            // touched, so a reused row keeps the author it showed before.
            if (mNotification.getmAuthorData() != null) {
                mAuthorNameTextView.setText(mNotification.getmAuthorData().getmName());
                mAuthorBoxTextView.setText(mNotification.getmAuthorData().getmBox().getmBoxName());
                mAuthorImage.loadImageUrl(mNotification.getmAuthorData().getmImageUrl());
            }
        }
    }
}
