/*
 * Serves rankings of the most liked benchmark workouts for the current week, month and all time by
 * forwarding each call as is to one FirebaseLeaderBoardsBenchmarkWodsGateway created in the
 * constructor. Results arrive through IPaginatedDataCallback, and limit bounds the request size.
 * The startAt overloads continue a ranking from a position the caller supplies.
 */
package com.Solrovik.crossfitfeeds.repositories.leaderboards;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseLeaderBoardsBenchmarkWodsGateway;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ILeaderBoardsRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

public class RepositoryBenchmarkLikedLeaderboards extends RepositoryBase implements ILeaderBoardsRepository {
    /**
     * Used by every query; cleanRepository sets it to null, after which no query may be called.
     */
    private FirebaseLeaderBoardsBenchmarkWodsGateway mFirebaseGateway;

    public RepositoryBenchmarkLikedLeaderboards(){
        mFirebaseGateway = new FirebaseLeaderBoardsBenchmarkWodsGateway();
    }

    @Override
    public void getTopForThisWeek(int limit, IPaginatedDataCallback callback) {
        mFirebaseGateway.getMostLikedWodsForThisWeek(limit, callback);
    }

    @Override
    public void getTopForThisMonth(int limit, IPaginatedDataCallback callback) {
        mFirebaseGateway.getMostLikedWodsForThisMonth(limit, callback);
    }

    @Override
    public void getTopForAllTime(int limit, IPaginatedDataCallback callback) {
        mFirebaseGateway.getMostLikedWodsForAllTime(limit, callback);
    }

    /**
     * Paged form of the weekly query; startAt reaches the gateway unchanged.
     */
    @Override
    public void getTopForThisWeek(String startAt, int limit, IPaginatedDataCallback callback) {
        mFirebaseGateway.getMostLikedWodsForThisWeek(startAt, limit, callback);
    }

    @Override
    public void getTopForThisMonth(String startAt, int limit, IPaginatedDataCallback callback) {
        mFirebaseGateway.getMostLikedWodsForThisMonth(startAt, limit, callback);
    }

    @Override
    public void getTopForAllTime(String startAt, int limit, IPaginatedDataCallback callback) {
        mFirebaseGateway.getMostLikedWodsForAllTime(startAt, limit, callback);
    }

    @Override
    public void add(String namespace, String value) {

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
