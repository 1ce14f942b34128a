/*
 * Reports a new width and height together with the old ones.
 */
package com.Solrovik.crossfitfeeds.interfaces;

public interface IOnSizeChangeListener {

    void onSizeChanged(int w, int h, int oldw, int oldh);
}
