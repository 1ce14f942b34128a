/*
 * Serves a box's daily WOD posts page by page from FirebaseDailyWODsGateway, with
 * SPBoxDailyWodsCache holding the first page. On a first-page request with cache allowed, the
 * cached list is read off the main thread and posted back, while the network fetch starts anyway
 * under a timeout on the inherited handler. A fresh first page rewrites the cache in the
 * background, and either a gateway answer or an error cancels the timeout. cleanRepository cancels
 * the timeout and detaches the gateway's box listener, its other listeners and its data.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.dailyWods;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseDailyWODsGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.cache.SPBoxDailyWodsCache;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

/**
 * Repository to get posts from DailyWODsBox
 */

public class RepositoryDailyWODsBoxActivity extends RepositoryBase implements IActivityRepository {

    /**
     * Box key given at construction; it selects both the fetched feed and the listener detached in
     * cleanRepository.
     */
    private String mBoxId;
    private FirebaseDailyWODsGateway mFirebaseGateway;

    //==============================================================================================
    // Constructor
    //==============================================================================================

    public RepositoryDailyWODsBoxActivity(String boxId) {
        this.mBoxId = boxId;
        this.mFirebaseGateway = new FirebaseDailyWODsGateway();
    }

    //==============================================================================================
    // Overriden Methods
    //==============================================================================================

    @Override
    public void getActivity(boolean cache, final String lastPostFetchedId, int postsToGet,
                            final IActivityCallback callback) {
        // The cache is read only for the first page (null cursor) and only when the caller allows
        // it; later pages always come from the gateway.
        if(lastPostFetchedId == null && cache){
            // The cache read runs on a background thread via AsyncTask.execute, so results are
            // posted to the main Looper before the callback is touched.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    final ArrayList cachedPosts = new SPBoxDailyWodsCache().getCachedWods();
                    // A null read sends nothing; a non-empty list is delivered at once; an empty
                    // list only shows the loader. The network request below runs in every case, so
                    // the callback can get the cached list and then the fresh one.
                    if(cachedPosts != null) {
                        if (cachedPosts.size() > 0) {
                            (new Handler(Looper.getMainLooper())).post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.activityFetched(cachedPosts);
                                        }
                                    }
                            );
                        } else {
                            (new Handler(Looper.getMainLooper())).post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.showLoader();
                                        }
                                    }
                            );
                        }
                    }
                }
            });
        }
        // Drops any timeout still pending from an earlier call before arming a new one.
        if(this.handler != null){
            this.handler.removeCallbacksAndMessages(null);
        }
        // Bound to the calling thread's Looper; if no answer cancels it, the callback gets a TIME
        // OUT error after TIME_OUT milliseconds.
        this.handler = new Handler();
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.errorFetchingActivity(new Error("TIME OUT"));
                }
            }
        }, TIME_OUT);
        this.mFirebaseGateway.getBoxDailyWODs(lastPostFetchedId,
                postsToGet,
                mBoxId,
                new IPaginatedDataCallback<IPostObject>() {
                    @Override
                    public void dataFetched(final ArrayList posts) {
                        // Only a fresh first page is written to the cache, on a background thread;
                        // later pages never reach it.
                        if(lastPostFetchedId == null){
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    new SPBoxDailyWodsCache().cacheDailyWods(posts);
                                }
                            });
                        }
                        // Cancels the timeout before delivering, so a success is not followed by a
                        // TIME OUT error.
                        if(handler != null){
                            handler.removeCallbacksAndMessages(null);
                        }
                        if(callback != null){
                            callback.activityFetched(posts);
                        }
                    }

                    @Override
                    public void errorFetchingData() {
                        // The timeout is cancelled on failure as well, leaving one error for the
                        // caller.
                        if(handler != null){
                            handler.removeCallbacksAndMessages(null);
                        }
                        if(callback != null) {
                            callback.errorFetchingActivity(new Error("Error fetching activity"));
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
        // The boxId argument is ignored; the post goes to the box fixed at construction.
        this.mFirebaseGateway.addPostToDailyWods(mBoxId, activityId);
    }

    /**
     * Removing a post from the box feed is not done here; the call has no effect.
     */
    @Override
    public void deleteActivity(String activityId) {
        // empty
    }

    @Override
    public void cleanRepository() {
        if(this.handler != null){
            this.handler.removeCallbacksAndMessages(null);
        }
        if(mFirebaseGateway != null){
            // Detaches the listener for this box's feed, then every other gateway listener, then
            // the gateway's held data.
            mFirebaseGateway.removeDailyWODsListener(mBoxId);
            mFirebaseGateway.removeAllListeners();
            mFirebaseGateway.clearData();
        }
    }

    @Override
    public String getEmptyMessage() {
        // Message the caller can show when the box has no daily WODs.
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_box_daily_wods);
    }
}
