/*
 * Serves the public daily WOD feed page by page from FirebaseDailyWODsGateway, with
 * SPPublicDailyWodsCache holding the first page. A first-page request with cache allowed posts the
 * cached list, or a loader if it is empty, to the main thread, and the network fetch starts anyway
 * under a timeout on the inherited handler. A fresh first page replaces the cache in the
 * background, and either an answer or an error cancels the timeout. Posts can be added to the
 * public feed but not deleted, and cleanRepository detaches the public feed listener and clears
 * the gateway.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.dailyWods;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseDailyWODsGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.cache.SPPublicDailyWodsCache;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

/**
 * Repository to get posts from PublicDailyWOD
 */
public class RepositoryDailyWODsPublicActivity extends RepositoryBase implements IActivityRepository {

    /**
     * The only state kept apart from the inherited handler; the public feed needs no box or user
     * key.
     */
    private FirebaseDailyWODsGateway mFirebaseGateway;

    //==============================================================================================
    // Constructor
    //==============================================================================================

    public RepositoryDailyWODsPublicActivity() {
        mFirebaseGateway = new FirebaseDailyWODsGateway();
    }

    //==============================================================================================
    // Overridden Methods
    //==============================================================================================

    @Override
    public void getActivity(boolean cache, final String lastPostFetchedId, int postsToGet,
                            final IActivityCallback callback) {
        // The cache is read only for the first page (null cursor) when the caller allows it; later
        // pages always come from the gateway.
        if(lastPostFetchedId == null && cache){
            // The cache read runs on a background thread, so its result is posted to the main
            // Looper before reaching the callback.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    final ArrayList cachedPosts = new SPPublicDailyWodsCache().getCachedWods();
                    // A null read sends nothing; a non-empty list is delivered at once; an empty
                    // one only shows the loader. The network fetch below still runs, so the
                    // callback can get the cached list and then the fresh one.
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
        // Bound to the calling thread's Looper; unless an answer cancels it, the callback gets a
        // TIME OUT error after TIME_OUT milliseconds.
        this.handler = new Handler();
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.errorFetchingActivity(new Error("TIME OUT"));
                }
            }
        }, TIME_OUT);
        mFirebaseGateway.getPublicDailyWODs(lastPostFetchedId,
                postsToGet,
                new IPaginatedDataCallback<IPostObject>() {
                    @Override
                    public void dataFetched(final ArrayList posts) {
                        // Only a fresh first page overwrites the public cache, on a background
                        // thread; later pages are never cached.
                        if(lastPostFetchedId == null){
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    new SPPublicDailyWodsCache().cacheDailyWods(posts);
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
                        // The timeout is cancelled on failure too, leaving one error for the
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
                        if(callback != null){
                            callback.showLoader();
                        }
                    }
                });
    }

    @Override
    public void addActivity(String activityId, String boxId) {
        // The boxId argument is ignored; the post is added to the public feed.
        mFirebaseGateway.addPostToPublicDailyWODs(activityId);
    }

    /**
     * Public posts are not deleted through this repository; the call has no effect.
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
            // Detaches the public feed listener, then every other gateway listener, then the
            // gateway's held data.
            mFirebaseGateway.removePublicDailyWODsListener();
            mFirebaseGateway.removeAllListeners();
            mFirebaseGateway.clearData();
        }
    }

    @Override
    public String getEmptyMessage() {
        // Message the caller can show when the public feed has no daily WODs.
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_public_daily_wods);
    }
}
