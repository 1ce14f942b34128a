/*
 * Feeds Notification objects to a ListView as ListItemNotification rows. setmNotificationsList
 * replaces the list and notifies the view, and getView reuses recycled rows through a ViewHolder
 * kept in each row's tag.
 */
package com.Solrovik.crossfitfeeds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Solrovik.crossfitfeeds.model.Notification;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemNotification;

import java.util.ArrayList;

public class AdapterNotifications extends BaseAdapter {

    private ArrayList<Notification> mNotificationsList;
    private Context mContext;

    public AdapterNotifications(Context context){

        this.mContext = context;
        this.mNotificationsList = new ArrayList<Notification>();
    }

    public void setmNotificationsList(ArrayList<Notification> list){
        // The list is kept by reference, so the caller's later changes appear on the next redraw
        // without another call.
        this.mNotificationsList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNotificationsList.size();
    }

    @Override
    public Notification getItem(int i) {
        return mNotificationsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast holds because this adapter only ever creates ListItemNotification rows.
        ListItemNotification item = (ListItemNotification) convertView;
        ViewHolder holder;

        if (item == null) {
            holder = new ViewHolder();
            item = new ListItemNotification(mContext);

            holder.mListItem = item;

            item.setTag(holder);
        }
        else {
            holder = (ViewHolder) item.getTag();
        }

        // A missing tag or a null entry leaves the recycled row unchanged.
        if (holder != null) {
            Notification currentItem = mNotificationsList.get(position);
            if (currentItem != null) {
                holder.mListItem.setItem(currentItem);
            }
        }

        return item;
    }

    private class ViewHolder {
        ListItemNotification mListItem;
    }
}
