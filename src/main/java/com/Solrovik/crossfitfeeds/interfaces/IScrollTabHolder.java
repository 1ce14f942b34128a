/*
 * Forwards list scroll positions together with a page position, and takes a scroll height to
 * adjust to.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import android.widget.AbsListView;

public interface IScrollTabHolder {
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
    public void adjustScroll(int scrollHeight);
}
