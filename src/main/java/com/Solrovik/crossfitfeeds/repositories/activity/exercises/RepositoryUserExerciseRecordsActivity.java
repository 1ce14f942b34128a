/*
 * Loads one user's posted records for one exercise page by page from a results gateway, and writes
 * or deletes such posts through a users gateway. getActivity arms a timeout on the inherited
 * handler before asking the gateway. Each gateway reply cancels that timeout before forwarding to
 * the caller's callback, so the caller hears the data, a fetch error or a time-out error.
 * cleanRepository cancels any pending timeout and releases the gateway's listeners and data.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.exercises;

import android.os.Handler;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseExerciseResultsGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseUsersGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

public class RepositoryUserExerciseRecordsActivity extends RepositoryBase implements IActivityRepository {

    /**
     * Serves the reads in getActivity and is released in cleanRepository; adds and deletes go
     * through a fresh users gateway instead.
     */
    private FirebaseExerciseResultsGateway mFirebaseGateway;
    private String mUserId;
    private String mExerciseId;


    public RepositoryUserExerciseRecordsActivity(String userId, String exerciseId){
        mUserId = userId;
        mExerciseId = exerciseId;
        mFirebaseGateway = new FirebaseExerciseResultsGateway();
    }


    @Override
    public void getActivity(final boolean fromCache, String fromPostId, int limit, final IActivityCallback callback) {
        // A null fromPostId asks for the first page, so the loader is shown then and not when a
        // later page is appended.
        if(fromPostId== null){
            callback.showLoader();
        }
        // Cancels the timeout of any earlier request so it can't report an error against this one.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        // The handler binds to the calling thread's looper, so getActivity has to be called on a
        // looper thread such as the main thread, where the timeout also runs.
        handler = new Handler();
        // If no gateway reply arrives within the inherited TIME_OUT delay, the callback gets a
        // time-out error.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.errorFetchingActivity(new Error("TIME OUT"));
                }

            }
        },TIME_OUT);
        mFirebaseGateway.getUserActivityForExercise(fromPostId, limit, mUserId, mExerciseId, new IPaginatedDataCallback<IPostObject>() {
            @Override
            public void dataFetched(final ArrayList objects) {
                // Clearing the handler here stops the pending timeout from reporting an error
                // after data has arrived.
                if(handler != null){
                    handler.removeCallbacksAndMessages(null);
                }
                if(callback != null){
                    callback.activityFetched(objects);
                }
            }

            @Override
            public void errorFetchingData() {
                if(handler != null){
                    handler.removeCallbacksAndMessages(null);
                }
                if(callback != null){
                    callback.errorFetchingActivity(new Error("Error fetching activity"));
                }
            }

            @Override
            public void showLoader() {
                if(callback != null){
                    callback.showLoader();
                }
            }
        });
    }

    @Override
    public void addActivity(String post, String extraData) {
        // A new users gateway is made per call, and the post is stored under this user and
        // exercise.
        FirebaseUsersGateway gateway = new FirebaseUsersGateway();
        gateway.addExercisePostForUserId(mUserId, mExerciseId, post);
    }

    @Override
    public void deleteActivity(String postId) {
        FirebaseUsersGateway gateway = new FirebaseUsersGateway();
        gateway.deleteExercisePostForUserId(mUserId, mExerciseId, postId);
    }

    @Override
    public void cleanRepository() {
        // Drops any pending timeout so it can't call back after the repository is cleaned.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        if(mFirebaseGateway != null){
            mFirebaseGateway.clearData();
            mFirebaseGateway.removeAllListeners();
        }
    }



    @Override
    public String getEmptyMessage(){
        // Text for an empty list, resolved from resources through the application singleton.
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_user_exercise_records);
    }

}
