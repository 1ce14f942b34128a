/*
 * A compound indicator that shows an icon over a tinted hexagon image, with an optional caption,
 * all inflated from its own layout. In the layout editor nothing is inflated. Child views are
 * bound and styled only when XML attributes are supplied. When the view is built from code, its
 * child fields stay null and setText and setmIconDrawable only store their values. Styled
 * attributes are read by their index in the ViewHexagonalIndicator styleable.
 */
package com.Solrovik.crossfitfeeds.ui.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;

public class ViewHexagonalIndicator extends RelativeLayout {

    private ImageView mIcon;
    private ImageView mHexagon;
    private TextView mText;

    private String mTextString;
    private int mIconDrawable = -1;

    public ViewHexagonalIndicator(Context context) {
        super(context);

        if (!isInEditMode())
            inflateLayout(context, null);
    }

    public ViewHexagonalIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode())
            inflateLayout(context, attrs);
    }

    private void inflateLayout(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Child lookups and styling sit inside the attrs check, so the one-argument constructor
        // leaves mIcon, mHexagon and mText unset.
        View view = inflater.inflate(R.layout.hexagonal_indicator_big, this, true);
        if (attrs != null) {
            mIcon = (ImageView) view.findViewById(R.id.icon);
            mHexagon = (ImageView) view.findViewById(R.id.hexagon_icon);
            mText = (TextView) view.findViewById(R.id.text);

            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.ViewHexagonalIndicator, 0, 0);

            //Icon
            int iconResource = a.getResourceId(3, R.drawable.feeds_white);
            mIcon.setImageResource(iconResource);


            //Hex Color
            int hexColor = getResources().getColor(a.getResourceId(0, R.color.midnight_blue_clear));

            mHexagon.setColorFilter(hexColor);

            //Caption
            boolean setCaption = a.getBoolean(2, true);
            boolean hideIcon = a.getBoolean(1, false);

            String caption = a.getString(5);

            // When index 2 is true or absent the caption is hidden; only an explicit false shows
            // it, with the text from index 5 if one is given.
            if (setCaption) mText.setVisibility(GONE);
            else {
                mText.setVisibility(VISIBLE);
                if (caption != null) mText.setText(caption);

            }


            if (hideIcon) mIcon.setVisibility(GONE);
            else mIcon.setVisibility(VISIBLE);


            //Icon size
            int iconSize = a.getDimensionPixelSize(4, -1);
            // -1 means the attribute is absent, so the icon keeps the size from the layout.
            if(iconSize != -1){
                mIcon.getLayoutParams().height = iconSize;
                mIcon.getLayoutParams().width = iconSize;
            }

            if (mIconDrawable != -1) {
                mIcon.setImageResource(mIconDrawable);
            }

            // release the TypedArray so that it can be reused.
            a.recycle();
        }
    }

    public void setText(String text) {
        mTextString = text;
        if (mText != null) mText.setText(mTextString);
    }

    /**
     * The resource id is kept even when the icon view is not bound.
     */
    public void setmIconDrawable(int mIconDrawable) {
        this.mIconDrawable = mIconDrawable;
        if (mIcon != null) mIcon.setImageResource(mIconDrawable);
    }
}
