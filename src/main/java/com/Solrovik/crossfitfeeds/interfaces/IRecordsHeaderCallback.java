/*
 * Receives a list of record headers, or an error call when fetching fails.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import com.Solrovik.crossfitfeeds.model.RecordHeader;

import java.util.ArrayList;

public interface IRecordsHeaderCallback {

    void recordsFetched(ArrayList<RecordHeader> records);

    void errorFetchingRecords();

}
