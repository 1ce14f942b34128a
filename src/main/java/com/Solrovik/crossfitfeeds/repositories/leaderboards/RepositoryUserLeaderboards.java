/*
 * Serves rankings of the most active users for the current week, month and all time, forwarding
 * each request to one FirebaseLeaderBoardsUsersGateway created in the constructor. Results are
 * delivered through ITopUserCallback. Each period has a first-page form taking only limit and a
 * startAt form for later pages.
 */
package com.Solrovik.crossfitfeeds.repositories.leaderboards;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseLeaderBoardsUsersGateway;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ITopUserCallback;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

public class RepositoryUserLeaderboards extends RepositoryBase {
    /**
     * Shared by every query and null after cleanRepository, so no query may follow cleanup.
     */
    private FirebaseLeaderBoardsUsersGateway mFirebaseGateway;

    public RepositoryUserLeaderboards() {
        mFirebaseGateway = new FirebaseLeaderBoardsUsersGateway();
    }

    public void getTopActiveUsersOfTheWeek(int limit, ITopUserCallback callback) {
        mFirebaseGateway.getTopActiveUsersOfTheWeek(limit, callback);
    }

    public void getTopActiveUsersOfTheMonth(int limit, ITopUserCallback callback) {
        mFirebaseGateway.getTopActiveUsersOfTheMonth(limit, callback);
    }

    public void getTopActiveUsersOfAllTime(int limit, ITopUserCallback callback) {
        mFirebaseGateway.getTopActiveUsersOfAllTime(limit, callback);
    }

    public void getTopActiveUsersOfTheWeek(String startAt, int limit, ITopUserCallback callback) {
        mFirebaseGateway.getTopActiveUsersOfTheWeek(startAt, limit, callback);
    }

    public void getTopActiveUsersOfTheMonth(String startAt, int limit, ITopUserCallback callback) {
        mFirebaseGateway.getTopActiveUsersOfTheMonth(startAt, limit, callback);
    }

    public void getTopActiveUsersOfAllTime(String startAt, int limit, ITopUserCallback callback) {
        mFirebaseGateway.getTopActiveUsersOfAllTime(startAt, limit, callback);
    }

    @Override
    public void cleanRepository() {
        if (mFirebaseGateway != null) {
            mFirebaseGateway.clearData();
            // Besides clearing its data, this gateway also has its listeners removed before the
            // reference is dropped, a step the other leaderboard repositories do not take.
            mFirebaseGateway.removeAllListeners();
            mFirebaseGateway = null;
        }
    }
}
