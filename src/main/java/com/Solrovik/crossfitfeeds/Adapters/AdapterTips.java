/*
 * Shows a list of tip strings in a ListView, one ListItemTips row each, reusing recycled rows
 * through a ViewHolder held in the row tag. setTipsList replaces the whole list and triggers a
 * redraw.
 */
package com.Solrovik.crossfitfeeds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Solrovik.crossfitfeeds.ui.listViews.ListItemTips;

import java.util.ArrayList;

public class AdapterTips extends BaseAdapter {

    private Context mContext;

    private ArrayList<String> mTipsList;

    public AdapterTips(Context context){

        mContext = context;

        mTipsList = new ArrayList<>();

    }

    public void setTipsList(ArrayList<String> tipsList) {
        // Stores the caller's list itself; a null list makes getCount throw, while an empty one
        // shows no rows.
        mTipsList = tipsList;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTipsList.size();
    }

    @Override
    public String getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
        return mTipsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemTips listItem = (ListItemTips) convertView;
        ViewHolder holder = null;

        if (listItem == null) {

            holder = new ViewHolder();

            listItem = new ListItemTips(mContext);

            holder.mListItem = listItem;

            listItem.setTag(holder);

        } else {
            holder = (ViewHolder) listItem.getTag();
        }

        if (holder != null) {

            String currentTip = mTipsList.get(position);

            // Null strings are skipped, so a recycled row keeps the tip it showed before.
            if (currentTip != null) {

                holder.mListItem.setItem(currentTip);

            }

        }

        return listItem;
    }

    private class ViewHolder {
        ListItemTips mListItem;
    }
}
