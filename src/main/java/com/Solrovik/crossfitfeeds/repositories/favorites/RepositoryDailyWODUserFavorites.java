/*
 * Toggles a daily workout post in a user's favorites, keyed by postId. toggleFavorite asks
 * checkUserfavorited for the stored state, reduced to 1 (present) or 0 (absent). It then adds or
 * removes the post through FirebaseUsersGateway and moves the user-summary favorite counter in
 * step. Last, it reports the new state to the callback if one was given.
 */
package com.Solrovik.crossfitfeeds.repositories.favorites;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseDailyWODsGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseUsersGateway;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUserSummary;

public class RepositoryDailyWODUserFavorites {
    /**
     * User whose favorites are read and changed; set once in the constructor.
     */
    private String mUserId;

    public RepositoryDailyWODUserFavorites(String userId){
        mUserId = userId;
    }

    public void toggleFavorite(final String dailyWod, final String postId, final INumberCallback callback){
        checkUserfavorited(postId, mUserId, new INumberCallback() {
            @Override
            public void numFetched(int structure) {
                // 0 leads to adding and reporting 1; any other value leads to removing and
                // reporting 0, so each call flips the stored state.
                if(structure == 0){
                    FirebaseUsersGateway gateway = new FirebaseUsersGateway();
                    gateway.addDailyWODToFavorites(postId, mUserId);
                    // The counter is tied to the uid in ManagerUserProfile at callback time, which
                    // must hold a loaded profile.
                    RepositoryUserSummary repoSummary = new RepositoryUserSummary(ManagerUserProfile.getInstance().getUserProfile().getmUid());
                    repoSummary.incrementNumberFavorites();
                    if (callback!= null){
                        callback.numFetched(1);
                    }
                }
                else{
                    FirebaseUsersGateway gateway = new FirebaseUsersGateway();
                    gateway.removeDailyWODFromFavorites(postId, mUserId);
                    RepositoryUserSummary repoSummary = new RepositoryUserSummary(ManagerUserProfile.getInstance().getUserProfile().getmUid());
                    repoSummary.decrementNumberFavorites();
                    if (callback!= null){
                        callback.numFetched(0);
                    }
                }
            }
        });
    }

    public void checkUserfavorited(String postId, String userId, final INumberCallback callback){
        FirebaseDailyWODsGateway gateway = new FirebaseDailyWODsGateway();
        gateway.checkFavoritedDailyWOD(postId, userId, new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {
                // A non-null lookup result means favorited, whatever it contains.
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
