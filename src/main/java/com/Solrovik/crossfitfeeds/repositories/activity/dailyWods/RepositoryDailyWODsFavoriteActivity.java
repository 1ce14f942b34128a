/*
 * Serves the daily WODs a user has marked as favorites, page by page from
 * FirebaseDailyWODsGateway, with SPFavoriteDailyWodsCache holding the first page. A first-page
 * request with cache allowed posts the cached list, or a loader if it is empty, to the main
 * thread, while the network fetch still runs under a timeout on the inherited handler. A fresh
 * first page replaces the cache in the background, and any answer or error cancels the timeout.
 * Adding and deleting do nothing here, and cleanRepository detaches the favorites listener for
 * mUserId and clears the gateway.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.dailyWods;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseDailyWODsGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.cache.SPFavoriteDailyWodsCache;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

/**
 * Repository to get posts from favorite DailyWODs
 */

public class RepositoryDailyWODsFavoriteActivity extends RepositoryBase implements IActivityRepository {

    /**
     * User key given at construction; cleanRepository uses it to detach that user's favorites
     * listener.
     */
    private String mUserId;
    private FirebaseDailyWODsGateway mFirebaseGateway;

    //==============================================================================================
    // Constructor
    //==============================================================================================

    public RepositoryDailyWODsFavoriteActivity(String userId) {
        mFirebaseGateway = new FirebaseDailyWODsGateway();
        mUserId = userId;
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
            // The cache read runs on a background thread, so each result is posted to the main
            // Looper before reaching the callback.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    final ArrayList cachedPosts = new SPFavoriteDailyWodsCache().getCachedWods();
                    // A null read sends nothing; a non-empty list is delivered at once; an empty
                    // one only shows the loader. The fetch below still runs, so the callback can
                    // get the cached list and then the fresh one.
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
        // Bound to the calling thread's Looper; unless cancelled by an answer, the callback gets a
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
        // The query uses the uid of the profile ManagerUserProfile holds when the call is made,
        // not mUserId.
        mFirebaseGateway.getUserFavoriteDailyWODs(ManagerUserProfile.getInstance().
                        getUserProfile().getmUid(),
                lastPostFetchedId,
                postsToGet,
                new IPaginatedDataCallback<IPostObject>() {
                    @Override
                    public void dataFetched(final ArrayList posts) {
                        // Only a fresh first page overwrites the favorites cache, on a background
                        // thread; later pages are never cached.
                        if(lastPostFetchedId == null){
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    new SPFavoriteDailyWodsCache().cacheDailyWods(posts);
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

    /**
     * Favorites are not added through this repository; the call has no effect.
     */
    @Override
    public void addActivity(String activityId, String boxId) {
        // empty
    }

    /**
     * Favorites are not removed through this repository either; the call has no effect.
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
            // Detaches the favorites listener keyed by mUserId, then every other gateway listener,
            // then the gateway's held data.
            mFirebaseGateway.removeUserFavoriteDailyWODsListener(mUserId);
            mFirebaseGateway.removeAllListeners();
            mFirebaseGateway.clearData();
        }
    }

    @Override
    public String getEmptyMessage() {
        // Message the caller can show when the user has no favorite daily WODs.
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_favorite_daily_wods);
    }
}
