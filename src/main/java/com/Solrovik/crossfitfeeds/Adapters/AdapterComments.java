package com.Solrovik.crossfitfeeds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Solrovik.crossfitfeeds.model.Comment;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemUserComment;

import java.util.ArrayList;

public class AdapterComments extends BaseAdapter {

    private Context mContext;
    private ArrayList<Comment> mCommentsList;

    public AdapterComments(Context mContext) {
        this.mContext = mContext;
        mCommentsList = new ArrayList<>();
    }

    /**
     * The list is kept by reference, and a null list makes getCount throw.
     */
    public void setmCommentsList(ArrayList<Comment> mCommentsList) {
        this.mCommentsList = mCommentsList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCommentsList.size();
    }

    @Override
    public Comment getItem(int position) {
        // A negative position gives null instead of throwing. Positions at or past the size still
        // throw.
        if (position >= 0) return mCommentsList.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The cast assumes recycled views are ListItemUserComment rows made by this adapter.
        ListItemUserComment item = (ListItemUserComment) convertView;

        if (item == null) {
            holder = new ViewHolder();
            item = new ListItemUserComment(mContext);

            holder.mListItem = item;
            item.setTag(holder);

        } else {
            holder = (ViewHolder) item.getTag();
        }

        if (holder != null) {
            Comment comment = mCommentsList.get(position);
            if (comment != null) {
                holder.mListItem.setItem(comment);
            }
        }
        return item;
    }

    private class ViewHolder {
        // This is the binding class to make the views recyclable
        ListItemUserComment mListItem;
    }
}
