/*
 * Feeds a list of AuthorUser likes to a ListView, with each shown as a ListItemUserLike row.
 * setmLikesList swaps the whole list and notifies the view, and getView reuses recycled rows
 * through a ViewHolder kept in each row's tag.
 */
package com.Solrovik.crossfitfeeds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemUserLike;

import java.util.ArrayList;

public class AdapterLikes extends BaseAdapter {

    private ArrayList<AuthorUser> mLikesList;
    private Context mContext;

    public AdapterLikes(Context context){
        mContext = context;
        mLikesList = new ArrayList<AuthorUser>();
    }

    public void setmLikesList(ArrayList<AuthorUser> likesList){
        // The list is stored by reference, so the caller's later changes to it appear on the next
        // redraw.
        mLikesList = likesList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLikesList.size();
    }

    @Override
    public AuthorUser getItem(int i) {
        return mLikesList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast relies on recycled views coming from this adapter, which offers a single row
        // type.
        ListItemUserLike item = (ListItemUserLike) convertView;
        ViewHolder holder;

        if (item == null) {
            holder = new ViewHolder();
            item = new ListItemUserLike(mContext);

            holder.mListItem = item;

            item.setTag(holder);
        }
        else {
            holder = (ViewHolder) item.getTag();
        }

        // The holder is null only when a recycled row carries no tag, and that row is returned
        // without new data.
        if (holder != null) {
            AuthorUser currentItem = mLikesList.get(position);
            if (currentItem != null) {
                holder.mListItem.setItem(currentItem);
            }
        }

        return item;
    }

    private class ViewHolder {
        ListItemUserLike mListItem;
    }


}
