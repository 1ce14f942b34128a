/*
 * Feeds StoreProduct entries to a ListView as ListItemStoreProduct rows. setmProductsList replaces
 * the list and notifies the view, and getView reuses recycled rows through a ViewHolder kept in
 * each row's tag.
 */
package com.Solrovik.crossfitfeeds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Solrovik.crossfitfeeds.model.StoreProduct;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemStoreProduct;

import java.util.ArrayList;

public class AdapterProducts extends BaseAdapter {

    private ArrayList<StoreProduct> mProductsList;
    private Context mContext;

    public AdapterProducts(Context context){

        mContext = context;
        mProductsList = new ArrayList<StoreProduct>();
    }

    public void setmProductsList(ArrayList<StoreProduct> array){
        // The array is kept by reference, not copied.
        this.mProductsList = array;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mProductsList.size();
    }

    @Override
    public StoreProduct getItem(int i) {

        // A negative index returns null; an index past the end still goes to ArrayList.get and
        // throws.
        if(i >= 0)
            return mProductsList.get(i);
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemStoreProduct item = (ListItemStoreProduct) convertView;
        ViewHolder holder;

        if (item == null) {
            holder = new ViewHolder();
            item = new ListItemStoreProduct(mContext);

            holder.mListItem = item;

            item.setTag(holder);
        }
        else {
            holder = (ViewHolder) item.getTag();
        }

        // A missing tag or a null entry leaves the recycled row showing its previous product.
        if (holder != null) {
            StoreProduct currentItem = mProductsList.get(position);
            if (currentItem != null) {
                holder.mListItem.setItem(currentItem);
            }
        }

        return item;
    }

    private class ViewHolder {
        ListItemStoreProduct mListItem;
    }
}
