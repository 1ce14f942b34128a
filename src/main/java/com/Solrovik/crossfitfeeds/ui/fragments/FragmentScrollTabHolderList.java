/*
 * Base for tab fragments backed by a ListView that turns list scroll events into up or down
 * callbacks and forwards each event, tagged with the tab's position, to the scroll-tab holder.
 * Within one top row it compares pixel offsets against a threshold; when the top row changes it
 * compares row indexes. adjustScroll lets the holder pin the list to a given offset.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.Solrovik.crossfitfeeds.ui.customViews.ViewEmptyList;
import com.melnykov.fab.ScrollDirectionListener;

/**
 * A base class that implements IScrollTabHolder interface
 */
public abstract class FragmentScrollTabHolderList extends FragmentScrollTabHolder implements AbsListView.OnScrollListener {

    protected static final String ARG_POSITION = "position";
    protected ViewEmptyList mEmptyListView;
    /**
     * Fragment's list view widget
     */
    protected ListView mListView;
    /**
     * The fragment's current position in the ViewPager
     */
    protected int mPosition;
    /**
     * Minimum change in the top child's pixel offset, within one row, before a direction callback
     * fires.
     */
    protected int mScrollThreshold;
    private int mPreviousFirstVisibleItem;
    private int mLastScrollY;
    protected ScrollDirectionListener mScrollDirectionListener;

    @Override
    public void adjustScroll(int scrollHeight) {
        // Use listview.setSelectionFromTop() to make the header view visible while scrolling vertically
        // takes two arguments:
        // - first: position of the view
        // - second: it's offset
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            // With zero height and the list already past index 0, its position is left as it is.
            return;
        }

        // Places the item at index 1 scrollHeight pixels below the top; for example, 120 puts it
        // 120 pixels down.
        mListView.setSelectionFromTop(1, scrollHeight);


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Same top row: the top child's offset is compared. For example, last 0, new -30 and
        // threshold 20 give a delta of 30 > 20, and since 0 > -30 onScrollUp fires.
        if (this.isSameRow(firstVisibleItem)) {
            int newScrollY = getTopItemScrollY();
            boolean isSignificantDelta = Math.abs(mLastScrollY - newScrollY) > mScrollThreshold;
            if (isSignificantDelta) {
                if (mLastScrollY > newScrollY) {
                    this.onScrollUp();
                } else {
                    this.onScrollDown();
                }
            }
            // Stored on every event, so slow drags that stay under the threshold per event never
            // fire a callback.
            mLastScrollY = newScrollY;
        } else {
            // A larger first index than before counts as scrolling up.
            if (firstVisibleItem > mPreviousFirstVisibleItem) {
                this.onScrollUp();
            } else {
                this.onScrollDown();
            }
            mLastScrollY = getTopItemScrollY();
            mPreviousFirstVisibleItem = firstVisibleItem;
        }

        // Every event is forwarded with mPosition so the holder knows which tab scrolled.
        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }

    private boolean isSameRow(int firstVisibleItem) {
        return firstVisibleItem == mPreviousFirstVisibleItem;
    }

    private int getTopItemScrollY() {
        // Returns 0 when there is no list or no visible child.
        if (mListView == null || mListView.getChildAt(0) == null) return 0;

        View topChild = mListView.getChildAt(0);

        return topChild.getTop();
    }

    /**
     * Subclasses decide how to react to each direction.
     */
    abstract void onScrollUp();

    abstract void onScrollDown();

    public void setmScrollDirectionListener(ScrollDirectionListener mScrollDirectionListener) {
        this.mScrollDirectionListener = mScrollDirectionListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }



}
