/*
 * Keeps a collapsible header in step with whichever list page a ViewPager is showing, for
 * subclasses that supply one page fragment per position. The inner PagerAdapter creates each page
 * through getFragmentInstanceForPos and records it by position. onPageSelected looks that page up,
 * tells it how much header is still visible, and re-tints the tab titles. onScroll moves the
 * header and any shadow, custom action bar and floating button up by the list's computed scroll.
 * setUpTabStrip must run before any page is selected, because only it sets mTabsLinearLayout,
 * which onPageSelected reads.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.interfaces.IScrollTabHolder;
import com.astuetz.PagerSlidingTabStrip;
import com.nineoldandroids.view.ViewHelper;

public abstract class FragmentBasePagerWithHeader extends FragmentBase implements IScrollTabHolder, ViewPager.OnPageChangeListener {

    protected PagerSlidingTabStrip mPagerSlidingTabStrip;
    protected PagerAdapter mPagerAdapter;
    protected ViewPager mViewPager;
    protected View mHeader;
    protected View mCustomActionBar;
    protected View mShadow;
    protected View mFloatingButton;

    /**
     * Added by getScrollY once the first list row has scrolled out of view.
     */
    protected int mHeaderHeight;
    protected int mMinHeaderHeight;
    /**
     * Lower limit for every translation in onScroll, so the header can move up no further than
     * this.
     */
    protected int mMinHeaderTranslation;

    /**
     * Selected page index; onScroll ignores scroll events whose page position differs, so lists on
     * other pages never move the header.
     */
    private int mPosition = 0;
    private LinearLayout mTabsLinearLayout;

    protected int mTitleColorId;


    public abstract FragmentScrollTabHolder getFragmentInstanceForPos(int pos);

    /**
     * Stores the color for later re-tinting and assumes the strip's first child is a LinearLayout
     * whose children are TextViews; the first tab gets full alpha and the rest 0.25.
     */
    public void setUpTabStrip(int colorId) {

        mTitleColorId = colorId;
        LinearLayout ll = (LinearLayout) mPagerSlidingTabStrip.getChildAt(0);
        mTabsLinearLayout = ll;
        for (int i=0;i<ll.getChildCount();i++) {
            TextView textView = (TextView) ll.getChildAt(i);

            if (i == 0) {
                textView.setTextColor(getResources().getColor(colorId));
                textView.setAlpha(1.0f);

            } else {
                textView.setTextColor(getResources().getColor(colorId));
                textView.setAlpha(0.25f);
            }

        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;

        // Null when the page at this position was never created by getItem, since pages are built
        // lazily.
        IScrollTabHolder h = mPagerAdapter.getScrollTabHolders().get(position);
        if (h != null) {
            // Passes the header's visible height, e.g. height 300 and translation -120 give
            // adjustScroll(180).
            h.adjustScroll((int)(mHeader.getHeight() + ViewHelper.getTranslationY(mHeader)));
        }

        for (int i=0;i<mTabsLinearLayout.getChildCount();i++) {
            TextView textView = (TextView) mTabsLinearLayout.getChildAt(i);

            if (i == position) {
                textView.setTextColor(getResources().getColor(mTitleColorId));
                textView.setAlpha(1.0f);

            } else {
                textView.setTextColor(getResources().getColor(mTitleColorId));
                textView.setAlpha(0.25f);
            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class PagerAdapter extends FragmentStatePagerAdapter {

        private String[] mTitles;
        /**
         * Filled in getItem and read by onPageSelected to reach the page at a position.
         */
        private SparseArrayCompat<IScrollTabHolder> mScrollTabHolders;
        private IScrollTabHolder mListener;

        public PagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.mTitles = titles;
            mScrollTabHolders = new SparseArrayCompat<IScrollTabHolder>();
        }

        public void setTabHolderScrollingContent(IScrollTabHolder listener) {
            mListener = listener;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public Fragment getItem(int position) {

            FragmentScrollTabHolder fragment = getFragmentInstanceForPos(position);
            mScrollTabHolders.put(position, fragment);
            // Only fragments created after setTabHolderScrollingContent receive the listener.
            if (mListener != null) {
                fragment.setScrollTabHolder(mListener);
            }
            return fragment;
        }

        public SparseArrayCompat<IScrollTabHolder> getScrollTabHolders() {
            return mScrollTabHolders;
        }
    }

    /*
    Scrolling tabs part
     */

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {

        if (mPosition == pagePosition) {
            int scrollY = getScrollY(view);

            // E.g. with mMinHeaderTranslation -200, scrollY 50 gives -50 but scrollY 300 gives
            // -300, clamped to -200.
            ViewHelper.setTranslationY(mHeader, Math.max(-scrollY, mMinHeaderTranslation));

            if (null != mShadow) {
                ViewHelper.setTranslationY(mShadow, Math.max(-scrollY, mMinHeaderTranslation));
            }

            if (null != mCustomActionBar) {
                ViewHelper.setTranslationY(mCustomActionBar, Math.max(-scrollY, mMinHeaderTranslation));
            }

            if (null != mFloatingButton) {
                ViewHelper.setTranslationY(mFloatingButton, Math.max(-scrollY, mMinHeaderTranslation));
            }


        }
    }

    /**
     * Estimates the list's scroll offset by treating every row as the same height as the first
     * visible child; an empty list returns 0.
     */
    public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }

        // E.g. first visible position 3, top -20, row height 100, mHeaderHeight 250: 20 + 300 +
        // 250 = 570; at position 0 the result is just -top.
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    @Override
    public void adjustScroll(int scrollHeight) {

    }

}
