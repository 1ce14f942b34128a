/*
 * Shows UserItem entries in a ListView as ListItemUser rows, reusing recycled rows through a
 * ViewHolder kept in each row's tag. setmUsersList replaces the list and refreshes the view, and
 * getView binds the entry at each position to its row.
 */
package com.Solrovik.crossfitfeeds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Solrovik.crossfitfeeds.model.UserItem;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemUser;

import java.util.ArrayList;

public class AdapterUsers extends BaseAdapter {

    private Context mContext;

    private ArrayList<UserItem> mUsersList;

    public AdapterUsers(Context context){

        mContext = context;

        mUsersList = new ArrayList<>();
    }

    public void setmUsersList(ArrayList<UserItem> usersList) {
        // Keeps the caller's list object; a null list would make getCount throw, and an empty one
        // shows no rows.
        mUsersList = usersList;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mUsersList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemUser listItem = (ListItemUser) convertView;
        ViewHolder holder = null;

        if (listItem == null) {

            holder = new ViewHolder();

            listItem = new ListItemUser(mContext);

            holder.mListItem = listItem;

            listItem.setTag(holder);

        } else {
            // Recycled rows come from this adapter and already carry a holder, so it is read back
            // rather than rebuilt.
            holder = (ViewHolder) listItem.getTag();
        }

        if (holder != null) {

            UserItem currentUser = mUsersList.get(position);

            if (currentUser != null) {

                holder.mListItem.setItem(currentUser);

            }

        }

        return listItem;
    }

    private class ViewHolder {
        ListItemUser mListItem;
    }
}
