package com.Solrovik.crossfitfeeds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemBenchmarkView;

import java.util.ArrayList;

public class AdapterBenchmarksView extends BaseAdapter {

    private Context mContext;
    private ArrayList<IPostObject> mData;

    public AdapterBenchmarksView(Context mContext) {
        this.mContext = mContext;
        mData = new ArrayList<>();
    }

    /**
     * The caller's list is kept by reference. Later changes to it are not announced to the list
     * view, and a null list makes getCount throw.
     */
    public void setmData(ArrayList<IPostObject> data) {
        mData = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public IPostObject getItem(int position) {
        return mData.get(position);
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
        // This only works if every recycled view came from this adapter. Another view type throws
        // ClassCastException here.
        ListItemBenchmarkView item = (ListItemBenchmarkView) convertView;

        if (item == null) {
            holder = new ViewHolder();
            item = new ListItemBenchmarkView(mContext);

            holder.mListItem = item;
            item.setTag(holder);

        } else {
            holder = (ViewHolder) item.getTag();
        }

        if (holder != null) {
            IPostObject benchmark = mData.get(position);
            // A null entry leaves the recycled row with its previous content.
            if (benchmark != null) {
                holder.mListItem.setItem(benchmark);
            }
        }
        return item;
    }

    private class ViewHolder {
        // This is the binding class to make the views recyclable
        ListItemBenchmarkView mListItem;
    }
}
