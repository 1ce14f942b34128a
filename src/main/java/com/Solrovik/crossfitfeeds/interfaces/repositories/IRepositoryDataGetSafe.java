/*
 * Fetches an object by id with a timestamp and limit through ISafeSingleObjectCallback, and clears
 * the repository.
 */
package com.Solrovik.crossfitfeeds.interfaces.repositories;

import com.Solrovik.crossfitfeeds.interfaces.ISafeSingleObjectCallback;

public interface IRepositoryDataGetSafe {
    void getSafeById(String id, long timestamp, int limit, ISafeSingleObjectCallback callback);
    void cleanRepository();
}
