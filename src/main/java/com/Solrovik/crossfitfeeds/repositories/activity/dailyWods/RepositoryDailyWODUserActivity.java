/*
 * Loads, in pages, the activity posts one user has attached to one daily WOD, and adds or removes
 * such posts, through a FirebaseUsersGateway created per instance. A getActivity call arms a
 * timeout on the inherited handler and then starts the gateway fetch. Whichever comes first, the
 * gateway answer or the timeout, reaches the IActivityCallback, and a gateway answer cancels the
 * timeout. cleanRepository cancels any pending timeout and drops the gateway's listeners and data,
 * so it belongs after the last fetch.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.dailyWods;

import android.os.Handler;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseUsersGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

/**
 * Repository to get posts from DailyWODUser
 */

public class RepositoryDailyWODUserActivity extends RepositoryBase implements IActivityRepository {

    /**
     * Daily WOD and user keys fixed at construction; every fetch, add and remove is scoped to this
     * pair.
     */
    private String mWodId;
    private String mUserId;
    private FirebaseUsersGateway mFirebaseGateway;

    //==============================================================================================
    // Constructor
    //==============================================================================================

    public RepositoryDailyWODUserActivity(String mWodId, String mUserId) {
        this.mWodId = mWodId;
        this.mUserId = mUserId;
        mFirebaseGateway = new FirebaseUsersGateway();
    }

    //==============================================================================================
    // Overriden methods
    //==============================================================================================

    @Override
    public void getActivity(boolean cache, final String lastPostFetchedId, int postsToGet, 
                            final IActivityCallback callback) {
        // A null cursor means the first page, so only then is the loader shown up front; later
        // pages load without it.
        if(lastPostFetchedId == null){
            callback.showLoader();
        }
        // Cancels the timeout left by an earlier call, so it cannot fire an error while this
        // request is running.
        if(this.handler != null){
            this.handler.removeCallbacksAndMessages(null);
        }
        // Handler() binds to the calling thread's Looper, so getActivity must run on a Looper
        // thread such as the main one; unless cancelled, the runnable fires there after TIME_OUT
        // milliseconds.
        this.handler = new Handler();
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.errorFetchingActivity(new Error("TIME OUT"));
                }
            }
        }, TIME_OUT);
        mFirebaseGateway.getUserActivityForDailyWOD(lastPostFetchedId,
                postsToGet,
                mWodId,
                mUserId,
                new IPaginatedDataCallback() {
                    @Override
                    public void dataFetched(final ArrayList data) {
                        // Cancels the pending timeout before delivering, so a successful page is
                        // not followed by a TIME OUT error.
                        if(handler != null){
                            handler.removeCallbacksAndMessages(null);
                        }
                        if(callback != null){
                            callback.activityFetched(data);
                        }
                    }

                    @Override
                    public void errorFetchingData() {
                        // The timeout is cancelled on failure too, so the caller sees this error
                        // and not a second TIME OUT one.
                        if(handler != null){
                            handler.removeCallbacksAndMessages(null);
                        }
                        if(callback != null) {
                            callback.errorFetchingActivity(new Error("Error getting whiteboard"));
                        }
                    }

                    @Override
                    public void showLoader() {
                        if(callback != null) {
                            callback.showLoader();
                        }
                    }
                });
    }

    @Override
    public void addActivity(String activityId, String boxId) {
        // The boxId argument is not used; the post is linked to the WOD and user held by this
        // instance.
        mFirebaseGateway.addActivityToDailyWOD(activityId, mWodId, mUserId);
    }

    @Override
    public void deleteActivity(String activityId) {
        mFirebaseGateway.removeActivityFromDailyWOD(activityId, mWodId, mUserId);
    }

    @Override
    public void cleanRepository() {
        if(this.handler != null){
            this.handler.removeCallbacksAndMessages(null);
        }
        if(mFirebaseGateway != null){
            // Listeners go first, then the gateway's held data, leaving nothing to call back into
            // a repository that is being discarded.
            mFirebaseGateway.removeAllListeners();
            mFirebaseGateway.clearData();
        }
    }

    @Override
    public String getEmptyMessage() {
        // Text the caller can show when a fetch returns no posts, read from string resources
        // through the application singleton.
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_daily_wod_activity);
    }
}
