/*
 * Serves the most scored benchmark workouts for the current week, month and all time by passing
 * each request straight to one FirebaseLeaderBoardsBenchmarkWodsGateway made in the constructor.
 * Results come through IPaginatedDataCallback, and limit caps the request size. The startAt
 * overloads fetch a later page from a position the caller supplies.
 */
package com.Solrovik.crossfitfeeds.repositories.leaderboards;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseLeaderBoardsBenchmarkWodsGateway;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ILeaderBoardsRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

public class RepositoryBenchmarkScoresLeaderboards extends RepositoryBase implements ILeaderBoardsRepository {
    /**
     * Shared by all six queries; cleanRepository sets it to null, after which no query may be
     * called.
     */
    private FirebaseLeaderBoardsBenchmarkWodsGateway mFirebaseGateway;

    public RepositoryBenchmarkScoresLeaderboards(){
        mFirebaseGateway = new FirebaseLeaderBoardsBenchmarkWodsGateway();
    }

    @Override
    public void getTopForThisWeek(int limit, IPaginatedDataCallback callback) {
        mFirebaseGateway.getMostScoredWodsForThisWeek(limit, callback);
    }

    @Override
    public void getTopForThisMonth(int limit, IPaginatedDataCallback callback) {
        mFirebaseGateway.getMostScoredWodsForThisMonth(limit, callback);
    }

    @Override
    public void getTopForAllTime(int limit, IPaginatedDataCallback callback) {
        mFirebaseGateway.getMostScoredWodsForAllTime(limit, callback);
    }

    /**
     * Paged form of the weekly query; startAt is forwarded without checks.
     */
    @Override
    public void getTopForThisWeek(String startAt, int limit, IPaginatedDataCallback callback) {
        mFirebaseGateway.getMostScoredWodsForThisWeek(startAt, limit, callback);
    }

    @Override
    public void getTopForThisMonth(String startAt, int limit, IPaginatedDataCallback callback) {
        mFirebaseGateway.getMostScoredWodsForThisMonth(startAt, limit, callback);
    }

    @Override
    public void getTopForAllTime(String startAt, int limit, IPaginatedDataCallback callback) {
        mFirebaseGateway.getMostScoredWodsForAllTime(startAt, limit, callback);
    }

    @Override
    public void add(String string, String value) {

    }

    @Override
    public void cleanRepository() {
        // The null check means repeated cleanup does nothing.
        if(mFirebaseGateway != null){
            mFirebaseGateway.clearData();
            mFirebaseGateway = null;
        }
    }
}
