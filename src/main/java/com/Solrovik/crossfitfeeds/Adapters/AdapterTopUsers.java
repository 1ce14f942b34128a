/*
 * Shows TopUser entries in a ListView as ListItemTopUser rows, recycling rows through a ViewHolder
 * kept in each row's tag. setmUsersList replaces the data and refreshes the list; getView then
 * binds the entry at each visible position to its row.
 */
package com.Solrovik.crossfitfeeds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.TopUser;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemTopUser;

import java.util.ArrayList;

public class AdapterTopUsers extends BaseAdapter {

    private Context mContext;

    private ArrayList<TopUser> mUsersList;

    public AdapterTopUsers(Context context){

        mContext = context;

        mUsersList = new ArrayList<>();
    }

    public void setmUsersList(ArrayList<TopUser> usersList) {
        // Keeps the caller's list object; a null list would make getCount throw.
        mUsersList = usersList;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mUsersList.size();
    }

    /**
     * Declared to return AuthorUser, which compiles because TopUser elements are assignable to
     * AuthorUser; callers wanting a TopUser must cast.
     */
    @Override
    public AuthorUser getItem(int position) {
        return mUsersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemTopUser listItem = (ListItemTopUser) convertView;
        ViewHolder holder = null;

        if (listItem == null) {

            holder = new ViewHolder();

            listItem = new ListItemTopUser(mContext);

            holder.mListItem = listItem;

            listItem.setTag(holder);

        } else {
            holder = (ViewHolder) listItem.getTag();
        }

        if (holder != null) {

            TopUser currentUser = mUsersList.get(position);

            // A null entry is skipped, leaving a recycled row with its earlier user.
            if (currentUser != null) {

                holder.mListItem.setItem(currentUser);

            }

        }

        return listItem;
    }

    private class ViewHolder {
        ListItemTopUser mListItem;
    }
}
