/*
 * Shows the menu entries that MenuParser reads from a file as ListItemMenu rows and highlights the
 * row at mSelectedIndex. The list is loaded once, in the constructor, and getView sets both the
 * row's item and its selected state on every bind.
 */
package com.Solrovik.crossfitfeeds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Solrovik.crossfitfeeds.Parsers.MenuParser;
import com.Solrovik.crossfitfeeds.model.MenuItem;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemMenu;

import java.util.ArrayList;

public class AdapterMenu extends BaseAdapter {

    private Context mContext;
    private ArrayList<MenuItem> mItemsList;

    /**
     * Starts at 0, so the first entry is highlighted until a caller changes it.
     */
    private int mSelectedIndex =0;

    public AdapterMenu(Context context){
        mContext = context;
        // Menu entries are parsed once here; the adapter has no way to reload them later.
        mItemsList = MenuParser.parseMenuFromFile(mContext);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemsList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every index, so callers must look items up by position themselves.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ListItemMenu item = (ListItemMenu) convertView;
        ViewHolder holder;

        if (item == null) {
            holder = new ViewHolder();
            item = new ListItemMenu(mContext);

            holder.mListItem = item;

            item.setTag(holder);
        }
        else {
            holder = (ViewHolder) item.getTag();
        }

        if (holder != null) {
            MenuItem currentItem = mItemsList.get(position);
            if (currentItem != null) {
                holder.mListItem.setItem(currentItem);

                // The selected state is set on every bind, so a recycled row does not keep a stale
                // highlight.
                if(position == mSelectedIndex){
                    holder.mListItem.setmSelected(true);
                }
                else{
                    holder.mListItem.setmSelected(false);
                }
            }
        }

        return item;
    }

    /**
     * Does not notify the list, so the new highlight appears only when rows are next bound.
     */
    public void setmSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
    }

    private class ViewHolder {
        ListItemMenu mListItem;
    }
}
