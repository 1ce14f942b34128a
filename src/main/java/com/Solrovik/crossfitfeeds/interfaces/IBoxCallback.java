/*
 * Receives the information fetched for a single Box.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import com.Solrovik.crossfitfeeds.model.Box;

public interface IBoxCallback {

    void boxInfoFetched(Box box);
}
