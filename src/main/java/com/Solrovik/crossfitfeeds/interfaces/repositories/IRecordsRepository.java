/*
 * Fetches records through IRecordsCallback and adds a record passed as text.
 */
package com.Solrovik.crossfitfeeds.interfaces.repositories;

import com.Solrovik.crossfitfeeds.interfaces.IRecordsCallback;

public interface IRecordsRepository {
    void get(IRecordsCallback callback);
    void add(String record);
}
