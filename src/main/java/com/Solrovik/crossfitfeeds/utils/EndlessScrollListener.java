/*
 * Requests further pages for an AbsListView when the user scrolls near its end. onScroll moves
 * between two states. In the waiting state it watches for the item count to grow past the last
 * recorded total, then advances the page. In the triggering state it calls the registered callback
 * with the current page once few enough items remain below the viewport. clear and dataLoaded let
 * the owner reset or reopen these states.
 */
package com.Solrovik.crossfitfeeds.utils;

import android.widget.AbsListView;

import com.Solrovik.crossfitfeeds.interfaces.CallbackScrollListener;

public class EndlessScrollListener implements AbsListView.OnScrollListener {

    /**
     * How many items may remain below the last visible one before the next page is requested.
     */
    private int visibleThreshold = 10;

    private int currentPage = 1;
    private int previousTotal = 0;
    /**
     * Starts true, so the first onScroll that reports any items only records the total and moves
     * currentPage to 2; it does not request a page.
     */
    private boolean loading = true;
    private CallbackScrollListener mInterface;

    public EndlessScrollListener() {
    }

    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
                currentPage++;
            }
        }

        // Example with threshold 10: total 30, visible 8, first 12 gives 30 - 8 = 22 <= 22, so
        // page loading fires. Setting loading afterwards blocks repeat calls until the count
        // grows.
        if (!loading &&
                (totalItemCount - visibleItemCount) <=
                        (firstVisibleItem + visibleThreshold)) {
            if (mInterface != null) {
                mInterface.loadData(currentPage);
            }
            loading = true;
        }
    }

    // CALL THIS METHOD WHEN THE ADAPTER DATA IS REMOVED
    public void clear() {
        currentPage = 1;
        previousTotal = 0;
    }

    /**
     * Reopens triggering without touching previousTotal or currentPage, so the next qualifying
     * scroll requests the same page number again.
     */
    public void dataLoaded() {
        loading = false;
    }

    public void setmInterface(CallbackScrollListener mInterface) {
        this.mInterface = mInterface;
    }
}
