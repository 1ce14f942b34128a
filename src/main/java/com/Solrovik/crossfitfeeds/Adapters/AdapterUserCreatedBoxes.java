/*
 * Shows Subscription entries as ListItemUserCreatedBox rows in a ListView, recycling rows through
 * a ViewHolder kept in each row's tag. The list is set wholesale with setmBoxesList or grown one
 * entry at a time with addBox, each followed by notifyDataSetChanged. The actions listener from
 * setmActionsListener is handed to rows as they are bound.
 */
package com.Solrovik.crossfitfeeds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Solrovik.crossfitfeeds.model.Subscription;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemUserCreatedBox;

import java.util.ArrayList;

public class AdapterUserCreatedBoxes extends BaseAdapter {

    private Context mContext;

    private ArrayList<Subscription> mBoxesList;

    private ListItemUserCreatedBox.CreatedBoxActions mActionsListener;


    public AdapterUserCreatedBoxes(Context context){

        mContext = context;

        mBoxesList = new ArrayList<>();

    }

    public void setmBoxesList(ArrayList<Subscription> boxesList) {
        mBoxesList = boxesList;

        notifyDataSetChanged();
    }

    /**
     * Inserts a newly created box just before the last entry of the list.
     */
    public void addBox(Subscription box){

        // Needs at least one entry already in the list: on an empty list the index is -1 and
        // ArrayList.add throws IndexOutOfBoundsException. With [a, b, c] and box x the list
        // becomes [a, b, x, c], keeping the last entry at the end.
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

        ListItemUserCreatedBox listItem = (ListItemUserCreatedBox) convertView;
        ViewHolder holder = null;

        if (listItem == null) {

            holder = new ViewHolder();

            listItem = new ListItemUserCreatedBox(mContext);

            holder.mListItem = listItem;

            listItem.setTag(holder);

        } else {
            holder = (ViewHolder) listItem.getTag();
        }

        if (holder != null) {

            // Given to the row before the null check, so even a row whose entry is null gets the
            // current listener.
            holder.mListItem.setmActions(mActionsListener);

            Subscription currentBox = mBoxesList.get(position);

            if (currentBox != null) {

                holder.mListItem.setItem(currentBox);

            }

        }

        return listItem;
    }

    private class ViewHolder {
        ListItemUserCreatedBox mListItem;
    }

    public void setmActionsListener(ListItemUserCreatedBox.CreatedBoxActions mActionsListener) {
        this.mActionsListener = mActionsListener;
    }
}
