/*
 * Receives one fetched result as a plain Object that the receiver must cast.
 */
package com.Solrovik.crossfitfeeds.interfaces;

public interface ISingleObjectCallback {
    void objectFetched(Object object);
}
