package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.Solrovik.crossfitfeeds.interfaces.IScrollTabHolder;

/**
 * this class is an implementation of IScrollTabHolder, which holds your fragments and can adjust items scroll
 */
public abstract class FragmentScrollTabHolder extends Fragment implements IScrollTabHolder {

    /**
     * May be null; subclasses must check it before forwarding scroll events.
     */
    protected IScrollTabHolder mScrollTabHolder;

    /**
     * Set mScrollTabHolder listener
     *
     * @param scrollTabHolder
     */
    public void setScrollTabHolder(IScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    /**
     * Empty by default; subclasses override it to react to scrolls reported by the holder.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int position) {

    }
}
