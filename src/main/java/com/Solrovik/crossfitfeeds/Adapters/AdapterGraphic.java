package com.Solrovik.crossfitfeeds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemRecordGraphic;

import java.util.ArrayList;

/**
 * An adapter that manages various records in the form of a chart
 */
public class AdapterGraphic extends BaseAdapter {

    private Context mContext;
    private ArrayList<IPostObject> mPostsList;

    public AdapterGraphic(Context mContext) {
        this.mContext = mContext;
        mPostsList = new ArrayList<>();
    }

    public void setmPostsList(ArrayList<IPostObject> mPostsList) {
        // The previous list is emptied in place, so anyone else holding it sees it cleared.
        // Passing the same instance back keeps its contents.
        if (this.mPostsList != null && this.mPostsList != mPostsList) this.mPostsList.clear();
        this.mPostsList = mPostsList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPostsList.size();
    }

    /**
     * If there's an internal list item, get it, otherwise return null
     * @param position The position that we want the item from
     * @return The post that's in the list at this given position, if it exists
     */
    @Override
    public IPostObject getItem(int position) {
        if (position >= 0) return mPostsList.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Pull a view from the internal list of views, then fill in with the post at the given position in the main array <br/>
     *
     * @param position The position of this view we're accessing
     * @param convertView The old view that's being updated with new post content
     * @param parent A reference to the view that this adapter is being attached to (Listview/Recyclerview) - Not used
     * @return The newly updated view being displayed in a list
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The cast assumes every recycled view is a ListItemRecordGraphic made by this adapter.
        // Any other type throws ClassCastException.
        ListItemRecordGraphic item = (ListItemRecordGraphic) convertView;

        if (item == null) {
            holder = new ViewHolder();
            item = new ListItemRecordGraphic(mContext);

            holder.mListItem = item;
            item.setTag(holder);

        } else {
            holder = (ViewHolder) item.getTag();
        }

        if (holder != null) {
            IPostObject record = mPostsList.get(position);
            // A null record leaves the recycled chart showing its previous data.
            if (record != null) {
                // The row gets the object returned by getObject, not the IPostObject itself.
                holder.mListItem.setItem(record.getObject());
            }
        }
        return item;
    }

    private class ViewHolder {
        // This is the binding class to make the views recyclable
        ListItemRecordGraphic mListItem;
    }
}
