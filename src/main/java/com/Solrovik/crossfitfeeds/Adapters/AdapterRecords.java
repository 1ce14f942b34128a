/*
 * Feeds a ListView one ListItemRecord row per PersonalRecord, reusing recycled rows through a
 * ViewHolder kept in each row's tag. setRecordsList replaces the data and refreshes the list. The
 * listener given to setmInterface is passed to rows as they are bound, so rows can report user
 * actions to the adapter's owner.
 */
package com.Solrovik.crossfitfeeds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemRecord;

import java.util.ArrayList;

public class AdapterRecords extends BaseAdapter {

    private Context mContext;

    private ArrayList<PersonalRecord> mRecordsList;

    private ListItemRecord.ListItemActions mInterface;

    public AdapterRecords(Context context){

        mContext = context;

        mRecordsList = new ArrayList<>();

    }

    public void setRecordsList(ArrayList<PersonalRecord> recordsList) {
        // Keeps the caller's list object, not a copy; a null list would make getCount throw.
        mRecordsList = recordsList;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRecordsList.size();
    }

    @Override
    public PersonalRecord getItem(int position) {
        return mRecordsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemRecord listItem = (ListItemRecord) convertView;
        ViewHolder holder = null;

        if (listItem == null) {

            holder = new ViewHolder();

            listItem = new ListItemRecord(mContext);

            holder.mListItem = listItem;

            listItem.setTag(holder);

        } else {
            holder = (ViewHolder) listItem.getTag();
        }

        if (holder != null) {

            PersonalRecord currentRecord = mRecordsList.get(position);

            if (currentRecord != null) {

                holder.mListItem.setItem(currentRecord);
                // Passed on each bind, so a listener set later reaches a row only when that row is
                // next bound; a null record skips both calls and leaves the row showing its
                // earlier content.
                holder.mListItem.setmInterface(mInterface);
            }

        }

        return listItem;
    }

    private class ViewHolder {
        ListItemRecord mListItem;
    }

    public void setmInterface(ListItemRecord.ListItemActions mInterface) {
        this.mInterface = mInterface;
    }
}
