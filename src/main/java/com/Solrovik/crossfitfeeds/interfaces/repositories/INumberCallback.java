/*
 * Delivers one fetched integer, used for like and comment counts alike.
 */
package com.Solrovik.crossfitfeeds.interfaces.repositories;

public interface INumberCallback {
    void numFetched(int likes);
}
