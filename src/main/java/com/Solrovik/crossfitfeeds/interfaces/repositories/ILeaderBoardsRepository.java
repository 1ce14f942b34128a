/*
 * Fetches leaderboard rankings for all time, this month or this week, capped at maxUsers and
 * returned through a paginated callback; add records a score with its workout JSON.
 */
package com.Solrovik.crossfitfeeds.interfaces.repositories;

import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;

public interface ILeaderBoardsRepository {

    void getTopForAllTime(int maxUsers, IPaginatedDataCallback callback);
    void getTopForThisMonth(int maxUsers, IPaginatedDataCallback callback);
    void getTopForThisWeek(int maxUsers, IPaginatedDataCallback callback);
    /**
     * These overloads narrow each of the three periods to one box.
     */
    void getTopForAllTime(String boxId, int maxUsers, IPaginatedDataCallback callback);
    void getTopForThisMonth(String boxId, int maxUsers, IPaginatedDataCallback callback);
    void getTopForThisWeek(String boxId, int maxUsers, IPaginatedDataCallback callback);
    void add(String scoreId, String wodJson);
}
