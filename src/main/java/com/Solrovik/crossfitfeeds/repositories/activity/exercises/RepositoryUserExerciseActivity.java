/*
 * Pages through one user's result posts for one exercise and adds or removes posts in that user's
 * exercise list. Both reads and writes go through FirebaseUsersGateway: the query uses the
 * long-lived mFirebaseGateway, while each write creates its own instance. getActivity arms a
 * TIME_OUT timer on the inherited handler, and the gateway's data or error reply cancels it before
 * reaching the IActivityCallback. cleanRepository cancels the timer and clears and detaches the
 * query gateway.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.exercises;

import android.os.Handler;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseUsersGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

public class RepositoryUserExerciseActivity
        extends RepositoryBase
        implements IActivityRepository {

    /**
     * User and exercise ids together select the list; unlike the by-type user repository, writes
     * here take effect and are keyed by both.
     */
    private String mUserId;
    private String mExerciseId;
    private FirebaseUsersGateway mFirebaseGateway;

    public RepositoryUserExerciseActivity(String userId, String exerciseId) {
        super();
        mUserId = userId;
        mExerciseId = exerciseId;
        mFirebaseGateway = new FirebaseUsersGateway();
    }

    /**
     * Only a null lastActivityKey triggers the loader directly, so a first-page request shows it
     * and later pages do not unless the gateway asks.
     */
    @Override
    public void getActivity(boolean forceRefresh, String lastActivityKey, int limit, final IActivityCallback callback) {
        if (lastActivityKey == null) {
            //First page, show loader
            callback.showLoader();
        }

        //Reset timer
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        // The runnable captures the callback passed to this call, so a timeout reports to the
        // caller of the most recent request, because older runnables were removed above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    Error error = new Error("TIME OUT");
                    callback.errorFetchingActivity(error);
                }
            }
        }, TIME_OUT);
        //Query firebase for user exercise results
        mFirebaseGateway.getUserActivityByExercise(lastActivityKey, limit, mUserId, mExerciseId, new IPaginatedDataCallback<IPostObject>() {
            @Override
            public void dataFetched(ArrayList<IPostObject> data) {
                //Stop timer
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (callback != null) {
                    callback.activityFetched(data);
                }
            }

            // Any gateway failure is reported with the same fixed message, whatever its cause.
            @Override
            public void errorFetchingData() {
                //Stop timer
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (callback != null) {
                    Error error = new Error("Error fetching activity");
                    callback.errorFetchingActivity(error);
                }
            }

            @Override
            public void showLoader() {
                if (callback != null) {
                    callback.showLoader();
                }
            }
        });
    }

    /**
     * itemId becomes the key stored under this user and exercise.
     */
    @Override
    public void addActivity(String itemId, String objectId) {
        String key = itemId;
        FirebaseUsersGateway usersGateway = new FirebaseUsersGateway();
        usersGateway.addPostToExerciseForUserId(mUserId, mExerciseId, key);
    }

    @Override
    public void deleteActivity(String objectId) {
        FirebaseUsersGateway usersGateway = new FirebaseUsersGateway();
        usersGateway.deletePostFromExerciseForUserId(mUserId, mExerciseId, objectId);
    }

    @Override
    public void cleanRepository() {
        //Clean handler and remove all callbacks
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mFirebaseGateway != null) {
            mFirebaseGateway.clearData();
            mFirebaseGateway.removeAllListeners();
        }
    }

    /**
     * Looked up through the application singleton on each call rather than cached.
     */
    @Override
    public String getEmptyMessage() {
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_user_exercises);
    }

}
