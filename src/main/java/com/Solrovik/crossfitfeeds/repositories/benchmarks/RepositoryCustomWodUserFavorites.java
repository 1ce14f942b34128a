/*
 * Serves a user's favourite custom WODs page by page, pairing a cached first page with a download
 * through the benchmark gateway. Each get call arms a delayed error on the inherited handler and
 * starts the fetch. When the gateway answers with data or an error, the delay is cancelled before
 * the caller is told. Adds and deletes go straight to the users gateway, and cleanRepository drops
 * pending delays and the gateway's listeners and data.
 */
package com.Solrovik.crossfitfeeds.repositories.benchmarks;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseBenchmarkWODsGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseUsersGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.cache.SPFavoritesBenchmarkCache;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IBenchmarkRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

public class RepositoryCustomWodUserFavorites extends RepositoryBase implements IBenchmarkRepository {

    // Instance variables
    private FirebaseBenchmarkWODsGateway mFirebaseGateway;
    /**
     * User id passed to every gateway call; fixed at construction.
     */
    private String mUserId;

    // Constructor
    public RepositoryCustomWodUserFavorites(String userId) {
        super();
        mUserId = userId;
        mFirebaseGateway = new FirebaseBenchmarkWODsGateway();
    }

    // IBenchmarkRepository interface methods
    @Override
    public void get(final boolean firstPage, final String fromBenchmarkId,
                    final int pageSize, final IPaginatedDataCallback callback) {
        // Check in cache
        if (fromBenchmarkId == null && firstPage) {
            // Only a first-page request with no start id reads the cache. The read runs off the
            // calling thread and results are posted to the main looper, so the callback runs on
            // the main thread. A non-empty cache is delivered at once, an empty one only shows the
            // loader, and a null one causes no call. The download below still runs, so a first
            // page can reach dataFetched twice: cached, then fresh.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    final ArrayList cachedData = new SPFavoritesBenchmarkCache().getCachedWods();
                    if (cachedData != null) {
                        if (cachedData.size() > 0) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.dataFetched(cachedData);
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.showLoader();
                                }
                            });
                        }
                    }
                }
            });
        }
        // Setup timeout mechanism
        if (handler != null) {
            // Clearing first stops a timeout armed by an earlier get from reporting an error for a
            // request that was replaced.
            handler.removeCallbacksAndMessages(null);
        }
        // Handler() binds to the calling thread's Looper, so get must run on a thread that has
        // one; the timeout fires there after the inherited TIME_OUT delay.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Time-out reached
                if (callback != null) {
                    callback.errorFetchingData();
                }
            }
        }, TIME_OUT);
        // Download data
        mFirebaseGateway.getFavoriteBenchmarkWODsForUser(mUserId, fromBenchmarkId, pageSize,
                new IPaginatedDataCallback() {
                    @Override
                    public void dataFetched(ArrayList data) {
                        // Only a result fetched with no start id is cached, off the calling
                        // thread, so the next first-page request can show it before its download
                        // returns.
                        if (fromBenchmarkId == null) {
                            // Cache data for next time
                            final ArrayList finalData = data;
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    new SPFavoritesBenchmarkCache().cacheBenchmarkWods(finalData);
                                }
                            });
                        }
                        // Cancel actions in case of time-out
                        if (handler != null) {
                            // Cancelling before notifying keeps the timeout's errorFetchingData
                            // from following a delivered page.
                            handler.removeCallbacksAndMessages(null);
                        }
                        // Notify caller
                        if (callback != null) {
                            callback.dataFetched(data);
                        }
                    }

                    @Override
                    public void showLoader() {
                        if (callback != null) {
                            callback.showLoader();
                        }
                    }

                    @Override
                    public void errorFetchingData() {
                        // Cancel actions in case of time-out
                        if (handler != null) {
                            // A gateway error reaches the caller once, not again when the delay
                            // expires.
                            handler.removeCallbacksAndMessages(null);
                        }
                        // Notify caller
                        if (callback != null) {
                            callback.errorFetchingData();
                        }
                    }
                });
    }

    @Override
    public void add(String wodId) {
        // Adding and deleting notify no callback and leave the cache as it is until the next
        // unpaged get downloads and rewrites it.
        new FirebaseUsersGateway().addCustomWODForUser(mUserId, wodId);
    }

    @Override
    public void delete(String wodId) {
        new FirebaseUsersGateway().deleteCustomWODForUser(mUserId, wodId);
    }

    @Override
    public void cleanRepository() {
        // Remove delayed actions
        if (handler != null) {
            // Removing every pending message cancels any armed timeout, so no error reaches a
            // callback after cleanup.
            handler.removeCallbacksAndMessages(null);
        }
        // Clean gateway and remove listeners
        if (mFirebaseGateway != null) {
            mFirebaseGateway.removeAllListeners();
            mFirebaseGateway.clearData();
        }
    }

    @Override
    public String getEmptyMessage() {
        // The empty-list text comes from string resources through the application singleton, so it
        // follows the device locale.
        return ApplicationWODFire.getInstance().getString(
                R.string.error_empty_favorites_custom_wods);
    }
}
