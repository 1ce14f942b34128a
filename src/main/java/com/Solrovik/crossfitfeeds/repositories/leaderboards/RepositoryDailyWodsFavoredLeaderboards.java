/*
 * Serves rankings of the most favorited daily workouts for the current week, month and all time by
 * handing each request to one FirebaseLeaderBoardsDailyWodsGateway created in the constructor.
 * Results come back through IPaginatedDataCallback, and limit caps the request size. The startAt
 * overloads continue from a position the caller supplies.
 */
package com.Solrovik.crossfitfeeds.repositories.leaderboards;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseLeaderBoardsDailyWodsGateway;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ILeaderBoardsRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

public class RepositoryDailyWodsFavoredLeaderboards extends RepositoryBase implements ILeaderBoardsRepository {
    /**
     * Used by every query; cleanRepository sets it to null, after which no query may be called.
     */
    private FirebaseLeaderBoardsDailyWodsGateway mFirebaseGateway;

    public RepositoryDailyWodsFavoredLeaderboards(){
        mFirebaseGateway = new FirebaseLeaderBoardsDailyWodsGateway();

    }

    @Override
    public void getTopForThisWeek(int limit, IPaginatedDataCallback callback) {
        mFirebaseGateway.getMostFavoredWodsForThisWeek(limit, callback);
    }

    @Override
    public void getTopForThisMonth(int limit, IPaginatedDataCallback callback) {
        mFirebaseGateway.getMostFavoredWodsForThisMonth(limit, callback);
    }

    @Override
    public void getTopForAllTime(int limit, IPaginatedDataCallback callback) {
        mFirebaseGateway.getMostFavoredWodsForAllTime(limit, callback);
    }

    /**
     * Paged form of the weekly query; startAt is passed through without checks.
     */
    @Override
    public void getTopForThisWeek(String startAt, int limit, IPaginatedDataCallback callback) {
        mFirebaseGateway.getMostFavoredWodsForThisWeek(startAt, limit, callback);
    }

    @Override
    public void getTopForThisMonth(String startAt, int limit, IPaginatedDataCallback callback) {
        mFirebaseGateway.getMostFavoredWodsForThisMonth(startAt, limit, callback);
    }

    @Override
    public void getTopForAllTime(String startAt, int limit, IPaginatedDataCallback callback) {
        mFirebaseGateway.getMostFavoredWodsForAllTime(startAt, limit, callback);
    }

    @Override
    public void add(String string, String value) {

    }

    @Override
    public void cleanRepository() {
        // The null check turns a second cleanup into a no-op.
        if(mFirebaseGateway != null){
            mFirebaseGateway.clearData();
            mFirebaseGateway = null;
        }
    }
}
