/*
 * Hands a single boolean result back to the object that asked.
 */
package com.Solrovik.crossfitfeeds.interfaces;

public interface IBooleanCallback {
    void resultFetched(boolean result);
}
