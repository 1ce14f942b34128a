/*
 * Serves rankings of the most active boxes for the current week, month and all time by forwarding
 * each limit and ITopBoxesCallback to one FirebaseLeaderBoardsBoxesGateway made in the
 * constructor. Unlike the workout leaderboards, it offers no startAt paging.
 */
package com.Solrovik.crossfitfeeds.repositories.leaderboards;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseLeaderBoardsBoxesGateway;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ITopBoxesCallback;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

public class RepositoryBoxLeaderboards extends RepositoryBase {
    /**
     * Null after cleanRepository, so the getters must not be called once cleanup has run.
     */
    private FirebaseLeaderBoardsBoxesGateway mFirebaseGateway;


    public RepositoryBoxLeaderboards() {
        mFirebaseGateway = new FirebaseLeaderBoardsBoxesGateway();
    }

    public void getTopActiveBoxesOfTheWeek(int limit, ITopBoxesCallback callback) {
        mFirebaseGateway.getTopActiveBoxesForWeek(limit, callback);
    }

    public void getTopActiveBoxesOfTheMonth(int limit, ITopBoxesCallback callback) {
        mFirebaseGateway.getTopActiveBoxesForMonth(limit, callback);
    }

    public void getTopActiveBoxesOfAllTime(int limit, ITopBoxesCallback callback) {
        mFirebaseGateway.getTopActiveBoxesForAllTime(limit, callback);
    }


    @Override
    public void cleanRepository() {
        if (mFirebaseGateway != null) {
            mFirebaseGateway.clearData();
            mFirebaseGateway = null;
        }
    }
}
