/*
 * Tracks likes on one daily WOD through FirebaseLikesGateway. getLikes pages through them under a
 * timeout guard. checkUserLiked turns a user's like into 1 or 0, and toggleLike uses that answer
 * to write the opposite state. The guard is the handler inherited from RepositoryBase, shared by
 * successive getLikes calls; cleanRepository cancels it and clears the gateway.
 */
package com.Solrovik.crossfitfeeds.repositories.likes;

import android.os.Handler;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseLikesGateway;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ILikesCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ILikesRepository;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

public class RepositoryDailyWodLikes extends RepositoryBase implements ILikesRepository {

    private String mDailyWod;
    /**
     * Used for paging and for cleanup; like and unlike writes go through separate gateway
     * instances.
     */
    private FirebaseLikesGateway mFirebaseGateway;

    public RepositoryDailyWodLikes(String dailyWod) {
        mDailyWod = dailyWod;
        mFirebaseGateway = new FirebaseLikesGateway();
    }

    @Override
    public void getNumLikes(final INumberCallback callback) {
        //TODO get number of likes
    }

    @Override
    public void getLikes(String startKey, int limitLast, final ILikesCallback callback) {
        // Removes any timeout left from a previous getLikes, so an earlier caller is not told of
        // an error after being superseded.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Binds to the calling thread's Looper, which that thread must have; the timeout callback
        // runs there after TIME_OUT milliseconds.
        final Handler requestHandler = new Handler();
        handler = requestHandler;
        // Reports failure if the gateway answers neither way before TIME_OUT.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.errorFetchingLikes();
                }
            }
        }, TIME_OUT);

        mFirebaseGateway.getLikesForDailyWOD(mDailyWod, startKey, limitLast, new IPaginatedDataCallback() {
            @Override
            public void dataFetched(ArrayList data) {
                // Uses the captured requestHandler so this response cancels only its own timeout,
                // even if a later call has replaced the handler field.
                requestHandler.removeCallbacksAndMessages(null);
                if (callback != null) {
                    callback.likesFetched(data);
                }
            }

            @Override
            public void errorFetchingData() {
                requestHandler.removeCallbacksAndMessages(null);
                if (callback != null) {
                    callback.errorFetchingLikes();
                }
            }

            @Override
            public void showLoader() {

            }
        });
    }

    @Override
    public void toggleLike(final String userId, final INumberCallback callback) {
        // The current like state must be known before choosing between like and unlike.
        checkUserLiked(userId, new INumberCallback() {
            @Override
            public void numFetched(int num) {
                // 0 means the user has no like yet, so one is added and 1 reported; any other
                // value removes it and reports 0.
                if (num == 0) {
                    //User has not liked
                    FirebaseLikesGateway mGateway = new FirebaseLikesGateway();
                    // Written through a fresh gateway, not mFirebaseGateway; no completion
                    // callback is taken.
                    mGateway.likeDailyWOD(mDailyWod, userId);

                    if (callback != null) {
                        //num 1 is like
                        callback.numFetched(1);
                    }
                } else {
                    //User has liked
                    FirebaseLikesGateway mGateway = new FirebaseLikesGateway();
                    mGateway.dislikeDailyWOD(mDailyWod, userId);

                    if (callback != null) {
                        //num 0 is unlike
                        callback.numFetched(0);
                    }
                }
            }
        });
    }

    @Override
    public void checkUserLiked(String userId, final INumberCallback callback) {
        // Each check uses its own gateway instance rather than mFirebaseGateway.
        FirebaseLikesGateway gateway = new FirebaseLikesGateway();
        gateway.checkLikeDailyWOD(mDailyWod, userId, new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object like) {
                // Only nullness matters: a non-null object maps to 1, null maps to 0.
                if (like != null) {
                    if (callback != null) {
                        callback.numFetched(1);
                    }
                } else {
                    if (callback != null) {
                        callback.numFetched(0);
                    }
                }
            }
        });
    }

    @Override
    public void cleanRepository() {
        // Stops a pending getLikes timeout so it cannot fire once the repository is cleaned.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mFirebaseGateway != null) {
            mFirebaseGateway.clearData();
            mFirebaseGateway.removeAllListeners();
        }
    }
}
