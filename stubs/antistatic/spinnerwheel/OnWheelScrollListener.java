/*
 * Stand-in for the spinnerwheel library's scroll listener (android-spinnerwheel, served by no
 * package registry). Only the members the app's wheel pickers implement.
 */
package antistatic.spinnerwheel;

/**
 * Told when a wheel starts and ends a scroll, by the user's drag or by an animated
 * setCurrentItem.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(AbstractWheel wheel);

    /**
     * Called once the wheel has settled; getCurrentItem then gives the new item.
     */
    void onScrollingFinished(AbstractWheel wheel);
}
