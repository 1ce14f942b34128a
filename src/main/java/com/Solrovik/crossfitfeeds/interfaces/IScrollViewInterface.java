package com.Solrovik.crossfitfeeds.interfaces;

/**
 * Lets a scroll view report each position change to a listener.
 */
public interface IScrollViewInterface {


    /**
     * Scroll listener
     *
     * @param x Current x position
     * @param y Current y position
     * @param oldx Previous x position
     * @param oldy  Previous y position
     */
    void onScrollChanged(int x, int y, int oldx, int oldy);

}
