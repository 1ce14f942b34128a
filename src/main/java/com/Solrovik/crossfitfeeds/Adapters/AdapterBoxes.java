package com.Solrovik.crossfitfeeds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemBox;

import java.util.ArrayList;

/**
 * Adapter that handles setting up boxes in certain views
 */
public class AdapterBoxes extends BaseAdapter {

    private Context mContext;
    private ArrayList<Box> mBoxesList;

    public AdapterBoxes(Context mContext) {
        this.mContext = mContext;
        mBoxesList = new ArrayList<>();
    }

    /**
     * The list is kept by reference, and a null list makes getCount throw.
     */
    public void setmBoxesList(ArrayList<Box> list) {
        mBoxesList = list;
        notifyDataSetChanged();
    }

    public void addBox(Box box) {
        // The new box goes in ahead of the current last entry, so that entry stays last. With 3
        // boxes it lands at index 2 and the old last moves to 3. On an empty list the index is -1
        // and add throws IndexOutOfBoundsException.
        mBoxesList.add(mBoxesList.size()-1, box);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBoxesList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBoxesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The cast assumes recycled views are ListItemBox rows made by this adapter.
        ListItemBox item = (ListItemBox) convertView;

        if (item == null) {
            holder = new ViewHolder();
            item = new ListItemBox(mContext);

            holder.mListItem = item;
            item.setTag(holder);

        } else {
            holder = (ViewHolder) item.getTag();
        }

        if (holder != null) {
            Box box = mBoxesList.get(position);
            if (box != null) {
                holder.mListItem.setItem(box);
            }
        }
        return item;
    }

    private class ViewHolder {
        // This is the binding class to make the views recyclable
        ListItemBox mListItem;
    }
}
