/*
 * Renders one store product row: image, title, description, price and a divider line. The
 * constructors inflate the layout and cache the views. setItem stores a StoreProduct, and
 * updateViews fills the texts and has Picasso load the image URL into the image view. hideDivider
 * sets a flag and hides the divider at once if it exists, and updateViews checks the flag again,
 * so the divider stays hidden whatever order the calls come in.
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
import com.Solrovik.crossfitfeeds.interfaces.IListItem;
import com.Solrovik.crossfitfeeds.model.StoreProduct;
import com.squareup.picasso.Picasso;

/**
 * This view represents a single item in a store products list
 */
public class ListItemStoreProduct extends RelativeLayout implements IListItem {

    // Fields
    private StoreProduct mProduct;
    /**
     * Once set to true it is never reset, and nothing in this class makes the divider visible
     * again.
     */
    private boolean mHideDivider = false;

    // Views
    private ImageView mImage;
    private TextView mTitle;
    private TextView mDescription;
    private TextView mPrice;
    private View mDivider;

    public ListItemStoreProduct(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ListItemStoreProduct(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_store_product, this, true);

        mImage = (ImageView) findViewById(R.id.product_image);
        mTitle = (TextView) findViewById(R.id.product_title);
        mDescription = (TextView) findViewById(R.id.product_description);
        mPrice = (TextView) findViewById(R.id.product_price);
        mDivider = findViewById(R.id.divider);

        if (mProduct != null) {
            updateViews();
        }
    }

    @Override
    public void setItem(Object item) {
        // Objects that are not a StoreProduct are ignored.
        if (item instanceof StoreProduct) {
            mProduct = (StoreProduct) item;
            updateViews();
        }
    }

    private void updateViews() {
        if (mProduct != null && mTitle != null) {
            mTitle.setText(mProduct.getmTitle());
            mDescription.setText(mProduct.getmDescription());
            mPrice.setText(mProduct.getmPrice());
            // Picasso fetches the image asynchronously and puts it into mImage when it is ready,
            // so the image can appear after the texts.
            Picasso.with(getContext()).load(mProduct.getmImageUrl()).into(mImage);
            if (mHideDivider) {
                mDivider.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Can be called before or after setItem; the flag makes every later redraw keep the divider
     * hidden.
     */
    public void hideDivider() {
        mHideDivider = true;
        if (mDivider != null) {
            mDivider.setVisibility(View.INVISIBLE);
        }
    }
}
