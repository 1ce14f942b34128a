/*
 * Receives a list of personal records, an error call, or a request to show a loader.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import com.Solrovik.crossfitfeeds.model.PersonalRecord;

import java.util.ArrayList;

public interface IRecordsCallback {

    void recordsFetched(ArrayList<PersonalRecord> records);

    void errorFetchingRecords();

    void showLoader();
}
