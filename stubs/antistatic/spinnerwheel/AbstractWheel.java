/*
 * Stand-in for the spinnerwheel library's wheel view (android-spinnerwheel, served by no package
 * registry). A small working wheel: it shows the current item of its adapter between its two
 * neighbours (laid out along the android:orientation given in XML, horizontal by default); a tap
 * on an item tells the click listeners, a drag along the wheel moves the current item and tells
 * the scroll listeners. Unlike the library's abstract class it can be named in a layout itself.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker showing the items current - 1, current and current + 1.
 */
public class AbstractWheel extends LinearLayout {

    /**
     * Alpha of the neighbours of the current item.
     */
    private static final float NEIGHBOUR_ALPHA = 0.4f;

    private ArrayWheelAdapter<?> mViewAdapter;
    private int mCurrentItem;
    private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mIsScrolling;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
        mViewAdapter = viewAdapter;
        mCurrentItem = Math.max(0, Math.min(mCurrentItem, getItemsCount() - 1));
        rebuildItems();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Moves to the item at index, clamped to the adapter's items. An animated move is a scroll:
     * the scroll listeners are told when it starts and when it has finished.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (getItemsCount() == 0) {
            // Kept until an adapter comes, which clamps it
            mCurrentItem = Math.max(0, index);
            return;
        }
        index = Math.max(0, Math.min(index, getItemsCount() - 1));
        if (index == mCurrentItem) {
            return;
        }
        if (animated) {
            notifyScrollingStarted();
        }
        mCurrentItem = index;
        rebuildItems();
        if (animated) {
            notifyScrollingFinished();
        }
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        mClickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    /**
     * Child i shows item mCurrentItem - 1 + i; an empty view stands where there is no item.
     */
    private void rebuildItems() {
        removeAllViews();
        for (int offset = -1; offset <= 1; offset++) {
            int index = mCurrentItem + offset;
            View item;
            if (index >= 0 && index < getItemsCount()) {
                item = mViewAdapter.getItem(index, null, this);
                item.setAlpha(offset == 0 ? 1f : NEIGHBOUR_ALPHA);
            } else {
                item = new View(getContext());
            }
            LayoutParams params = getOrientation() == HORIZONTAL
                    ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
            addView(item, params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The wheel handles every touch itself, so the item views never take them
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float delta = getOrientation() == HORIZONTAL ? event.getX() - mDownX : event.getY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mIsScrolling = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!mIsScrolling && Math.abs(delta) > mTouchSlop && getItemsCount() > 0) {
                    mIsScrolling = true;
                    notifyScrollingStarted();
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mIsScrolling) {
                    // Dragging towards the start brings the next items in, one per item width
                    float itemSize = (getOrientation() == HORIZONTAL ? getWidth() : getHeight()) / 3f;
                    int steps = itemSize > 0 ? Math.max(1, Math.round(Math.abs(delta) / itemSize)) : 1;
                    int target = mCurrentItem + (delta < 0 ? steps : -steps);
                    mCurrentItem = Math.max(0, Math.min(target, getItemsCount() - 1));
                    rebuildItems();
                    mIsScrolling = false;
                    notifyScrollingFinished();
                } else {
                    int index = getTappedItem(event.getX(), event.getY());
                    if (index >= 0) {
                        notifyItemClicked(index);
                    }
                    performClick();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (mIsScrolling) {
                    mIsScrolling = false;
                    notifyScrollingFinished();
                }
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * @return the index of the item under (x, y), the current item when the wheel has no size
     * yet, or -1 when no item is there
     */
    private int getTappedItem(float x, float y) {
        if (getItemsCount() == 0) {
            return -1;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return mCurrentItem;
        }
        Rect bounds = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(bounds);
            int index = mCurrentItem - 1 + i;
            if (bounds.contains((int) x, (int) y) && index >= 0 && index < getItemsCount()) {
                return index;
            }
        }
        return -1;
    }

    private void notifyItemClicked(int index) {
        for (OnWheelClickedListener listener : new ArrayList<>(mClickingListeners)) {
            listener.onItemClicked(this, index);
        }
    }

    private void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }
}
