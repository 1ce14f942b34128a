/*
 * Stand-in for the spinnerwheel library's ArrayWheelAdapter (android-spinnerwheel, served by no
 * package registry). A small working adapter: it makes one view per item of an array, from the
 * item layout and text view id the app sets.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array; each item shows its toString().
 */
public class ArrayWheelAdapter<T> {

    private final Context mContext;
    private final T[] mItems;
    private int mItemResource;
    private int mItemTextResource;

    public ArrayWheelAdapter(Context context, T[] items) {
        mContext = context;
        mItems = items;
    }

    /**
     * @param itemResource the layout inflated for each item; 0 for a plain TextView
     */
    public void setItemResource(int itemResource) {
        mItemResource = itemResource;
    }

    /**
     * @param itemTextResource the id of the TextView inside the item layout that gets the text;
     *                         0 when the item layout is itself the TextView
     */
    public void setItemTextResource(int itemTextResource) {
        mItemTextResource = itemTextResource;
    }

    public int getItemsCount() {
        return mItems.length;
    }

    /**
     * Makes the view of one item, reusing convertView when given.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mItemResource == 0
                    ? new TextView(mContext)
                    : LayoutInflater.from(mContext).inflate(mItemResource, parent, false);
        }
        TextView text = (TextView) (mItemTextResource == 0 ? view : view.findViewById(mItemTextResource));
        T item = mItems[index];
        text.setText(item == null ? "" : item.toString());
        return view;
    }
}
