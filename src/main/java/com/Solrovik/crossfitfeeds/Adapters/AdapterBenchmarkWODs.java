package com.Solrovik.crossfitfeeds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperBenchmarkWod;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemBenchmarkWOD2;

import java.util.ArrayList;

/**
 * An adapter that manages Benchmark WOD "cards"
 */
public class AdapterBenchmarkWODs extends BaseAdapter {

    /**
     * Every row is bound to this listener when it is drawn, so a listener set after rows are shown
     * reaches only rows bound from then on.
     */
    private Context mContext;
    private ArrayList<WrapperBenchmarkWod> mWodsList;
    private ListItemBenchmarkWOD2.ListItemActions mInterface;

    /**
     * Constructor for the adapter
     * @param mContext The context used to create the list items
     */
    public AdapterBenchmarkWODs(Context mContext) {
        this.mContext = mContext;
        mWodsList = new ArrayList<>();
    }

    /**
     * Provide a method to set this list from the view's method in a fragment/activity
     * @param wods The list of wods that will comprise this sub set
     */
    public void setBenchmarkWODsList(ArrayList<WrapperBenchmarkWod> wods) {
        // The list is kept by reference, not copied. A null list makes getCount throw on the next
        // layout pass.
        mWodsList = wods;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mWodsList.size();
    }

    /**
     * If there's an internal list item, get it, otherwise return null
     * @param position The position that we want the item from
     * @return The wod that's in the list at this given position, if it exists
     */
    @Override
    public WrapperBenchmarkWod getItem(int position) {
        if (position >= 0) return mWodsList.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Pull a view from the internal list of views, then fill in with the post at the given position in the main array <br/>
     * The WOD and interface are loaded into the {@link ListItemBenchmarkWOD2} item <br/>
     *
     * @param position The position of this view we're accessing
     * @param convertView The old view that's being updated with new post content
     * @param parent A reference to the view that this adapter is being attached to (Listview/Recyclerview) - Not used
     * @return The newly updated view being displayed in a list
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The cast assumes every recycled view was created by this adapter. Any other view type
        // throws ClassCastException.
        ListItemBenchmarkWOD2 item = (ListItemBenchmarkWOD2) convertView;

        if (item == null) {
            holder = new ViewHolder();
            item = new ListItemBenchmarkWOD2(mContext);

            holder.mListItem = item;
            item.setTag(holder);

        } else {
            holder = (ViewHolder) item.getTag();
        }

        // A recycled view with no holder tag is returned as it is, still showing its old content.
        if (holder != null) {
            WrapperBenchmarkWod wod = mWodsList.get(position);
            // A null entry leaves the recycled row showing whatever was last bound to it.
            if (wod != null) {
                holder.mListItem.setItem(wod);
                holder.mListItem.setmInterface(mInterface); // Set up the interface
            }
        }
        return item;
    }

    private class ViewHolder {
        // This is the binding class to make the views recyclable
        ListItemBenchmarkWOD2 mListItem;
    }

    public void setmInterface(ListItemBenchmarkWOD2.ListItemActions mInterface) {
        this.mInterface = mInterface;
    }
}
