/*
 * Feeds a ListView one ListItemRecordsView row per PersonalRecord, recycling rows through a
 * ViewHolder kept in each row's tag. setmData swaps in a new list and calls notifyDataSetChanged,
 * so the list view asks again for the count and rows. No listener is passed to these rows; they
 * receive only their PersonalRecord.
 */
package com.Solrovik.crossfitfeeds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemRecordsView;

import java.util.ArrayList;

public class AdapterRecordsView extends BaseAdapter {

    private Context mContext;

    private ArrayList<PersonalRecord> mData;

    public AdapterRecordsView(Context context){

        mContext = context;

        // An empty starting list lets getCount return 0 until setmData is called.
        mData = new ArrayList<>();
    }

    public void setmData(ArrayList<PersonalRecord> dataList) {
        mData = dataList;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PersonalRecord getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemRecordsView listItem = (ListItemRecordsView) convertView;
        ViewHolder holder = null;

        // With no row to recycle, a new row is built and its holder stored as the tag, which the
        // else branch reads back when that row is reused.
        if (listItem == null) {

            holder = new ViewHolder();

            listItem = new ListItemRecordsView(mContext);

            holder.mListItem = listItem;

            listItem.setTag(holder);

        } else {
            holder = (ViewHolder) listItem.getTag();
        }

        if (holder != null) {

            PersonalRecord currentItem = mData.get(position);

            if (currentItem != null) {

                holder.mListItem.setItem(currentItem);

            }

        }

        return listItem;
    }

    private class ViewHolder {
        ListItemRecordsView mListItem;
    }

}
