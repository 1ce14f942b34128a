/*
 * Toggles a benchmark workout in a user's favorites. toggleFavorite first calls
 * checkUserfavorited, which reduces the gateway lookup to 1 (present) or 0 (absent). It then adds
 * or removes the entry through FirebaseUsersGateway and moves the user-summary favorite counter
 * the same way. Finally the callback receives the new state.
 */
package com.Solrovik.crossfitfeeds.repositories.favorites;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseBenchmarkWODsGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseUsersGateway;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUserSummary;

public class RepositoryBenchmarkWODUserFavorites {
    /**
     * User whose favorites are checked and written; fixed for the life of the object.
     */
    private String mUserId;

    public RepositoryBenchmarkWODUserFavorites(String userId){
        mUserId = userId;
    }

    public void toggleFavorite(final String benchmarkId, final INumberCallback callback){
        checkUserfavorited(benchmarkId, mUserId, new INumberCallback() {
            @Override
            public void numFetched(int structure) {
                // 0 means not favorited, so this branch adds; any other value falls to removal.
                // Example: a lookup that returns an object gives 1, so the toggle removes the
                // entry and reports 0.
                if(structure == 0){
                    FirebaseUsersGateway gateway = new FirebaseUsersGateway();
                    gateway.addBenchmarkWDOToFavorites(benchmarkId, mUserId);
                    // The counter belongs to the uid read from ManagerUserProfile when the check
                    // answers, so a profile must be loaded by then.
                    RepositoryUserSummary repoSummary = new RepositoryUserSummary(ManagerUserProfile.getInstance().getUserProfile().getmUid());
                    repoSummary.incrementNumberFavorites();
                    if (callback!= null){
                        callback.numFetched(1);
                    }
                }
                else{
                    FirebaseUsersGateway gateway = new FirebaseUsersGateway();
                    gateway.removeBenchmarkWODFromFavorites(benchmarkId, mUserId);
                    RepositoryUserSummary repoSummary = new RepositoryUserSummary(ManagerUserProfile.getInstance().getUserProfile().getmUid());
                    repoSummary.decrementNumberFavorites();
                    if (callback!= null){
                        callback.numFetched(0);
                    }
                }
            }
        });
    }

    public void checkUserfavorited(String benchmarkId, String userId, final INumberCallback callback){
        FirebaseBenchmarkWODsGateway gateway = new FirebaseBenchmarkWODsGateway();
        gateway.checkFavoritedBenchmarkWOD(benchmarkId, userId, new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {
                // Any non-null result counts as favorited; its contents are not inspected.
                if (object!=null){
                    if (callback!= null){
                        callback.numFetched(1);
                    }
                }
                else{
                    if (callback!= null){
                        callback.numFetched(0);
                    }
                }
            }
        });
    }
}
