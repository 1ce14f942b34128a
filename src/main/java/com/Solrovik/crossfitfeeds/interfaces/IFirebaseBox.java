/*
 * Receives a list of Box objects as a result.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import com.Solrovik.crossfitfeeds.model.Box;

import java.util.ArrayList;

public interface IFirebaseBox {
    void results(ArrayList<Box> boxes);
}
