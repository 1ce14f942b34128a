/*
 * Receives one page of T, a request to show a loader, or an error.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import java.util.ArrayList;

public interface IPaginatedDataCallback<T> {

    void dataFetched(ArrayList<T> data);

    void showLoader();

    void errorFetchingData();
}
