/*
 * Feeds IPostObject posts to a ListView as ListItemUserPost2 rows and hands every row the same
 * action listener. setmPostsList swaps the list and notifies the view, and getView reuses recycled
 * rows through a ViewHolder kept in each row's tag while binding both the item and the listener.
 */
package com.Solrovik.crossfitfeeds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemUserPost2;

import java.util.ArrayList;

public class AdapterPosts extends BaseAdapter {

    private ArrayList<IPostObject> mPostsList;
    private Context mContext;

    /**
     * Shared action listener for all rows; null until setmInterface is called.
     */
    private ListItemUserPost2.ListItemActions mInterface;

    public AdapterPosts(Context context){

        mContext = context;
        mPostsList = new ArrayList<IPostObject>();
    }

    public void setmPostsList(ArrayList<IPostObject> mPostsList) {
        // The previous list is emptied before it is replaced, so a caller still holding it sees it
        // become empty. Passing the same list instance again keeps its contents.
        if( this.mPostsList != null && this.mPostsList != mPostsList){
            this.mPostsList.clear();
        }
        this.mPostsList = mPostsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPostsList.size();
    }

    @Override
    public IPostObject getItem(int i) {
        return mPostsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast holds because this adapter only ever creates ListItemUserPost2 rows.
        ListItemUserPost2 item = (ListItemUserPost2) convertView;
        ViewHolder holder;

        if (item == null) {
            holder = new ViewHolder();
            item = new ListItemUserPost2(mContext);

            holder.mListItem = item;

            item.setTag(holder);
        }
        else {
            holder = (ViewHolder) item.getTag();
        }

        if (holder != null) {
            IPostObject currentItem = mPostsList.get(position);
            if (currentItem != null) {
                holder.mListItem.setItem(currentItem);
                // The listener is reapplied on every bind, so recycled rows pick up a listener set
                // after they were first created.
                holder.mListItem.setmInterface(mInterface);
            }
        }

        return item;
    }

    private class ViewHolder {
        ListItemUserPost2 mListItem;
    }

    /**
     * Does not notify the list; the new listener reaches each row on its next bind.
     */
    public void setmInterface(ListItemUserPost2.ListItemActions mInterface) {
        this.mInterface = mInterface;
    }
}
