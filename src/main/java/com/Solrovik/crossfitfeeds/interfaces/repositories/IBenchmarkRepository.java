/*
 * Adds, deletes and queries benchmark workouts; add takes JSON text, and queries answer through a
 * paginated callback.
 */
package com.Solrovik.crossfitfeeds.interfaces.repositories;

import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;

public interface IBenchmarkRepository {
    void add(String wodJson);
    void get(boolean ascending, String filter, int limit, IPaginatedDataCallback callback);
    String getEmptyMessage();
    void delete(String wod);
}
