/*
 * Loads paged messages for one box from a Firebase gateway and hands them to an activity callback,
 * with a timeout running alongside each request. getActivity shows the loader for the first page,
 * starts a timeout on the inherited handler, and clears that timeout when the gateway replies with
 * data or with an error. Each fetch replaces the one shared handler, so a new call cancels the
 * timeout of the previous call. addActivity and deleteActivity pass post ids to the gateway under
 * the stored box id. cleanRepository stops pending timeouts and detaches the gateway.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.message;

import android.os.Handler;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseMessageGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

/**
 * Repo for the messages of a boxID.
 */

public class RepositoryMessageActivity extends RepositoryBase implements IActivityRepository {
    private FirebaseMessageGateway mFirebaseGateway;
    private String mBoxId;

    public RepositoryMessageActivity(String boxId) {
        mBoxId = boxId;
        mFirebaseGateway = new FirebaseMessageGateway();
    }

    /**
     * This is the way to getting the activity to the specific repository. this has to follow a callback dynamic
     * **/
    @Override
    public void getActivity(final boolean using_cache, final String lastGotValue, final int dataPerPage,final IActivityCallback callback) {

        // A null lastGotValue means the first page is being requested, so only then is the loader
        // shown; later pages load without it.
        if (lastGotValue == null) {
            callback.showLoader();
        }

        // Drops the timeout of any earlier fetch, so it cannot report "TIME OUT" while this
        // request is in flight.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        // A no-argument Handler uses the calling thread's looper. The timeout runs there after
        // TIME_OUT unless a gateway reply clears it first.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(callback != null)
                    callback.errorFetchingActivity(new Error("TIME OUT"));
            }
        },TIME_OUT);

        mFirebaseGateway.getMessagesForBoxId(lastGotValue, dataPerPage, mBoxId, new IPaginatedDataCallback() {
            @Override
            public void dataFetched(ArrayList data) {
                // The timeout is cancelled before the data is forwarded, so a late "TIME OUT"
                // cannot follow a page that arrived.
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);

                if (callback != null)
                    callback.activityFetched(data);
            }

            @Override
            public void errorFetchingData() {
                // A failed fetch clears the timeout too, so the caller gets one error for this
                // request instead of two.
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);

                if (callback != null)
                    callback.errorFetchingActivity(new Error("Error getting messages"));
            }

            @Override
            public void showLoader() {
                if (callback != null)
                    callback.showLoader();
            }
        });
    }

    /**
     * Add a new Activity to FEED. **/
    @Override
    public void addActivity(String activityId, String uid) {
        // The post is linked to this repository's box through the shared message gateway.
        mFirebaseGateway.addPostToBox(mBoxId, activityId);
    }

    /**
     * Delete Activity from FEED.
     * */
    @Override
    public void deleteActivity(String activityId) {
        mFirebaseGateway.deletePostFromBox(mBoxId, activityId);
    }

    //CLEAN A REPO
    @Override
    public void cleanRepository() {
        // Pending timeouts are removed first, so no error reaches the caller once the repository
        // has been cleaned.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        // Drops the gateway's general listeners and the listener for this box id, then clears the
        // gateway's data.
        if (mFirebaseGateway != null) {
            mFirebaseGateway.removeAllListeners();
            mFirebaseGateway.removeListenerForBoxId(mBoxId);
            mFirebaseGateway.clearData();
        }
    }

    @Override
    public String getEmptyMessage() {
        return ApplicationWODFire.getInstance().getString(R.string.empty_messages);
    }
}
