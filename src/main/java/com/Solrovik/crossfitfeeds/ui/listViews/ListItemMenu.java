/*
 * Renders one navigation menu row: an icon and a title taken from a MenuItem, styled as selected
 * or not selected. Both constructors inflate the row layout into this view and cache its children.
 * setItem and setmSelected each store their input and then redraw through updateViews, so they may
 * be called in either order. The item and the selection flag are the only state, and each redraw
 * rewrites colour, typeface, highlight and icon from them, so a recycled row takes on the new
 * item's styling.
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
import com.Solrovik.crossfitfeeds.model.MenuItem;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewPaintableIcon;

public class ListItemMenu extends RelativeLayout implements IListItem {

    // Fields
    private MenuItem mItem;
    /**
     * Starts false, so a row bound before any setmSelected call is drawn in the unselected style.
     */
    private boolean mSelected = false;

    // Views
    private TextView mTextView;
    private ViewPaintableIcon mImageView;
    private View mActiveBackground;

    public ListItemMenu(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ListItemMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    /**
     * The layout is attached to this view (attachToRoot is true), which lets findViewById on this
     * view find the inflated children.
     */
    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_menu, this, true);

        mImageView = (ViewPaintableIcon) findViewById(R.id.item_image);
        mTextView = (TextView) findViewById(R.id.item_title);
        // Sets a tint before any item arrives; updateViews replaces it with the selected or
        // unselected colour once an item is bound.
        mImageView.setPaintColor(context.getResources().getColor(R.color.midnight_blue_clear));
        mActiveBackground = findViewById(R.id.active_background);
        updateViews();
    }

    @Override
    public void setItem(Object item) {
        // Objects that are not a MenuItem are ignored, so the row keeps its previous item and
        // drawing.
        if (item instanceof MenuItem) {
            mItem = (MenuItem) item;
            updateViews();
        }
    }

    /**
     * @param mSelected the mSelected to set
     */
    public void setmSelected(boolean mSelected) {
        this.mSelected = mSelected;
        updateViews();
    }

    private void updateViews() {
        // Nothing is drawn until an item is bound and the children exist. A setmSelected call
        // before setItem only stores the flag, and the later setItem applies it.
        if (mItem != null && mTextView != null) {
            mTextView.setText(mItem.getmText());

            if (mSelected) {
                mTextView.setTextColor(getContext().getResources().getColor(R.color.alizarin));
                mImageView.setPaintColor(getContext().getResources().getColor(R.color.alizarin));
                mTextView.setTypeface(Typeface.DEFAULT_BOLD);
                mActiveBackground.setVisibility(View.VISIBLE);
            } else {
                mTextView.setTextColor(getContext().getResources().getColor(R.color.midnight_blue));
                mImageView.setPaintColor(getContext().getResources().getColor(R.color.midnight_blue));
                mTextView.setTypeface(Typeface.DEFAULT);
                mActiveBackground.setVisibility(View.INVISIBLE);
            }

            // Set the image icon
            mImageView.setImageResource(mItem.getmImageResource());
        }
    }
}
