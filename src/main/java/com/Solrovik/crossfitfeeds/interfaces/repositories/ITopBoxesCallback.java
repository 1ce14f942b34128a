/*
 * Delivers a fetched list of top boxes, or signals that the fetch failed.
 */
package com.Solrovik.crossfitfeeds.interfaces.repositories;

import com.Solrovik.crossfitfeeds.model.TopBox;

import java.util.ArrayList;

public interface ITopBoxesCallback {

    void boxesFetched(ArrayList<TopBox> users);
    void errorFetchingBoxes();
}
