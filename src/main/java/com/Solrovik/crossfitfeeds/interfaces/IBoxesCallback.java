/*
 * Receives a list of boxes, an error signal, or a request to show a loader.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import com.Solrovik.crossfitfeeds.model.Box;

import java.util.ArrayList;

public interface IBoxesCallback {

    void boxesFetched(ArrayList<Box> boxes);

    void errorFetchingBoxes();

    void showLoader();

}
