/*
 * Stand-in for the spinnerwheel library's click listener (android-spinnerwheel, served by no
 * package registry). Only the member the app's wheel pickers implement.
 */
package antistatic.spinnerwheel;

/**
 * Told when the user taps an item of an AbstractWheel.
 */
public interface OnWheelClickedListener {

    /**
     * @param wheel     the wheel that was tapped
     * @param itemIndex the index of the tapped item
     */
    void onItemClicked(AbstractWheel wheel, int itemIndex);
}
