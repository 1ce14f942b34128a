/*
 * Feeds RmItem entries to a ListView as ListItemPercentage rows. setmItems replaces the list and
 * notifies the view, and getView reuses recycled rows through a ViewHolder kept in each row's tag.
 */
package com.Solrovik.crossfitfeeds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Solrovik.crossfitfeeds.model.RmItem;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemPercentage;

import java.util.ArrayList;

public class AdapterPercentages extends BaseAdapter {


    private ArrayList<RmItem> mItems;
    private Context mContext;

    public AdapterPercentages(Context context){

        this.mContext= context;
        mItems = new ArrayList<RmItem>();
    }

    public ArrayList<RmItem> getmItems() {
        return mItems;
    }

    public void setmItems(ArrayList<RmItem> mItems) {
        // The list is stored by reference, so getmItems returns the caller's own list.
        this.mItems = mItems;

        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not identify items.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are always ListItemPercentage here, because only this type is ever
        // created.
        ListItemPercentage item = (ListItemPercentage) convertView;
        ViewHolder holder;

        if (item == null) {
            holder = new ViewHolder();
            item = new ListItemPercentage(mContext);

            holder.mListItem = item;

            item.setTag(holder);
        }
        else {
            holder = (ViewHolder) item.getTag();
        }

        // A null entry in the list leaves the recycled row showing its previous content.
        if (holder != null) {
            RmItem currentItem = mItems.get(position);
            if (currentItem != null) {
                holder.mListItem.setItem(currentItem);
            }
        }

        return item;
    }

    private class ViewHolder {
        ListItemPercentage mListItem;
    }
}
