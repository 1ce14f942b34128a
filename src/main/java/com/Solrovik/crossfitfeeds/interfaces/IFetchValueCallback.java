/*
 * Generic receiver for a fetched list of T or a fetch error.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import java.util.ArrayList;

public interface IFetchValueCallback<T> {

    void dataFetched(ArrayList<T> data);

    void errorFetchingData();
}
