/*
 * Abstract list fragment that moves a header, and an optional shadow, up with the list scroll
 * until a minimum offset, and reports scroll direction to subclasses through onScrollUp and
 * onScrollDown. Subclasses set mListView, mHeader and the size and threshold fields, and onScroll
 * runs only once this is registered as the list's scroll listener. An optional ScrollIntetrface
 * receives the same scaled offset used for the header.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nineoldandroids.view.ViewHelper;

public abstract class FragmentBaseListWithHeader extends Fragment implements AbsListView.OnScrollListener{

    protected ListView mListView;
    protected View mHeader;
    protected View mShadow;
    protected float mParallaxFactor = 1f;
    protected int mHeaderHeight;
    protected int mMinHeaderHeight;
    /**
     * Lower bound for the header's translation: at -120 the header follows the scroll for 120 px
     * and then stops.
     */
    protected int mMinHeaderTranslation;
    protected int mScrollThreshold;
    /**
     * Holds the top of the first visible child from the previous call, not a scroll offset.
     */
    private int mLastScrollY;
    private int mPreviousFirstVisibleItem;
    private ScrollIntetrface mInterface;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Do nothing
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if(mHeader == null) {
            return;
        }

        // With scrollY 50 and a bound of -120 the header moves up 50 px; with scrollY 300 it stays
        // at -120.
        int scrollY = (int) (getScrollY(view) * mParallaxFactor);
        //sticky actionbar implementation
        ViewHelper.setTranslationY(mHeader, Math.max(-scrollY, mMinHeaderTranslation));
        if(mShadow != null)
           ViewHelper.setTranslationY(mShadow, Math.max(-scrollY, mMinHeaderTranslation));

        // Within the same first row, direction comes from how far its top moved: last -10, now -40
        // and threshold 20 give a move of 30 with the top rising, so onScrollUp. Smaller moves
        // fire nothing but still update mLastScrollY.
        if (isSameRow(firstVisibleItem)) {

            int newScrollY = getTopItemScrollY();
            boolean isSignificantDelta = Math.abs(mLastScrollY - newScrollY) > mScrollThreshold;

            if (isSignificantDelta) {
                if (mLastScrollY > newScrollY) {
                    onScrollUp();
                } else {
                    onScrollDown();
                }
            }
            mLastScrollY = newScrollY;
        } else {

            // When the first row changes, a larger index counts as scrolling up, with no
            // threshold.
            if (firstVisibleItem > mPreviousFirstVisibleItem) {
                onScrollUp();
            } else {
                onScrollDown();
            }
            mLastScrollY = getTopItemScrollY();
            mPreviousFirstVisibleItem = firstVisibleItem;
        }

        if(mInterface != null) {
            mInterface.onScroll(scrollY);
        }
    }

            /**
             * Estimates the offset assuming every row is as tall as the first visible child,
             * adding mHeaderHeight once past row 0: row 3 at top -20 with height 100 and header
             * 200 gives 20 + 300 + 200 = 520.
             */
            public int getScrollY(AbsListView listView) {

                View c = listView.getChildAt(0);
                if (c == null) {
                    return 0;
                }

                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int top = c.getTop();

                int headerHeight = 0;
                if (firstVisiblePosition >= 1) {
                    headerHeight = mHeaderHeight;
                }

                return -top + firstVisiblePosition * c.getHeight() + headerHeight;
            }

    private boolean isSameRow(int firstVisibleItem) {
        return firstVisibleItem == mPreviousFirstVisibleItem;
    }

    private int getTopItemScrollY() {
        // Reads mListView rather than the list given to onScroll, so it returns 0 until a subclass
        // sets that field.
        if (mListView == null || mListView.getChildAt(0) == null) {
            return 0;
        }

        View listItem = mListView.getChildAt(0);
        int top = listItem.getTop();

        return top;
    }

    public void setmInterface(ScrollIntetrface mInterface) {
        this.mInterface = mInterface;
    }

    public interface ScrollIntetrface {
        void onScroll(int scrollY);
    }

    public abstract void onScrollDown();
    public abstract void onScrollUp();

}
