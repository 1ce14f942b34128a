/*
 * Shows TopBox entries in a ListView, one ListItemTopBox row per entry, recycling rows through a
 * ViewHolder stored in the row tag. setmBoxesList replaces the list and calls
 * notifyDataSetChanged, after which getCount and getView read the new list.
 */
package com.Solrovik.crossfitfeeds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Solrovik.crossfitfeeds.model.TopBox;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemTopBox;

import java.util.ArrayList;

public class AdapterTopBoxes extends BaseAdapter {

    private Context mContext;

    private ArrayList<TopBox> mBoxesList;

    public AdapterTopBoxes(Context context){

        mContext = context;

        mBoxesList = new ArrayList<>();
    }

    public void setmBoxesList(ArrayList<TopBox> boxesList) {
        // Kept by reference, not copied; a null list would make getCount throw.
        mBoxesList = boxesList;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBoxesList.size();
    }

    @Override
    public TopBox getItem(int position) {
        return mBoxesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemTopBox listItem = (ListItemTopBox) convertView;
        ViewHolder holder = null;

        if (listItem == null) {

            holder = new ViewHolder();

            listItem = new ListItemTopBox(mContext);

            holder.mListItem = listItem;

            listItem.setTag(holder);

        } else {
            // A reused row was built by this adapter and already carries its holder, so no new
            // view or lookup is needed.
            holder = (ViewHolder) listItem.getTag();
        }

        if (holder != null) {

            TopBox currentBox = mBoxesList.get(position);

            // A null entry is not bound, so a recycled row keeps its previous box.
            if (currentBox != null) {

                holder.mListItem.setItem(currentBox);

            }

        }

        return listItem;
    }

    private class ViewHolder {
        ListItemTopBox mListItem;
    }
}
