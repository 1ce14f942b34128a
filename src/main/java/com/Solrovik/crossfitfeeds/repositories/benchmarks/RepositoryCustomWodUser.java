package com.Solrovik.crossfitfeeds.repositories.benchmarks;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseBenchmarkWODsGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseUsersGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.cache.SPUserBenchmarkCache;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IBenchmarkRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

/**
 * This class provides access to a user's custom WODs.
 * These WODs can be added and deleted by the user.
 *
 */
public class RepositoryCustomWodUser extends RepositoryBase implements IBenchmarkRepository {

    private FirebaseBenchmarkWODsGateway mFirebaseGateway;

    /**
     * Fixed at construction. Every read, add and delete in this class targets this one user's
     * WODs.
     */
    private String mUserId;

    /**
     * Constructor for querying user benchmark WOD repository
     * @param userId
     */
    public RepositoryCustomWodUser(String userId) {
        mUserId = userId;
        mFirebaseGateway = new FirebaseBenchmarkWODsGateway();
    }

    /**
     * Gets the custom WODs for the user
     * @param fromCache true if we want to check for the result on the caching table
     * @param lastId last benchmark id we have seen (for paginated data)
     * @param numberOfItems number of items per page
     * @param callback callback to control success/failure/no-internet
     */
    @Override
    public void get(boolean fromCache,
                    final String lastId,
                    int numberOfItems,
                    final IPaginatedDataCallback callback) {

        // Check if we want to load up data from cache or not
        if (lastId == null && fromCache) {

            // The cache is read on a background thread and only for the first page. The network
            // request still always runs, so the callback can get cached data followed by fresh
            // data.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {

                    // The user id is not passed to the cache, so the cached list is not kept
                    // separately per user.
                    final ArrayList result = new SPUserBenchmarkCache().getCachedWods();
                    // A null cache result does nothing here. The network request covers that case.
                    if (result != null) {
                        // Here we have succesfully loaded cache data, return it, but
                        // we must move it over to the main thread
                        if (result.size() > 0) {
                            // Posted to the main Looper so that dataFetched does not run on the
                            // AsyncTask thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.dataFetched(result);
                                }
                            });
                        } else {
                            // Empty cache, show loaders and continue into network call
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

        // Reset the post delayed handler that will release the loaders in case no action is done
        // at the network lever
        if (handler != null) {
            // Only one timeout is kept per repository. Any earlier request's pending timeout is
            // cancelled here.
            handler.removeCallbacksAndMessages(null);
        }
        // Bound to the calling thread's Looper, so get must be called from a Looper thread,
        // normally the main thread.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // After TIME_OUT milliseconds without a gateway reply, the caller receives an
                    // error so its loaders stop.
                    callback.errorFetchingData();
                }
            }
        }, TIME_OUT);

        // Ask Firebase for the data
        mFirebaseGateway.getBenchmarkWODsForUser(mUserId, lastId, numberOfItems, new IPaginatedDataCallback() {
            @Override
            public void dataFetched(final ArrayList listItems) {
                // Before returning the data, cache it if we are in the first query
                if (lastId == null) {
                    // Only the first page is cached, so later pages never overwrite the head of
                    // the list. The write runs off the calling thread.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            new SPUserBenchmarkCache().cacheBenchmarkWods(listItems);
                        }
                    });
                }

                // Cancel any pending Handler() still hanging around
                if (handler != null) {
                    // Clears whatever the shared handler field holds now, which is the timeout of
                    // the most recent get call.
                    handler.removeCallbacksAndMessages(null);
                }

                if (callback != null) {
                    callback.dataFetched(listItems);
                }
            }

            @Override
            public void errorFetchingData() {

                // Cancel any pending Handler() still hanging around
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }

                if (callback != null) {
                    callback.errorFetchingData();
                }
            }

            @Override
            public void showLoader() {
                // Show internal loaders (swiper, pagination progress...)
                if (callback != null) {
                    callback.showLoader();
                }
            }
        }, false);
    }

    /**
     * Adds a custom wod for the user
     * @param wodId wod id of the WOD to be added
     */
    @Override
    public void add(String wodId) {
        // Writes through a new users gateway on each call, not through mFirebaseGateway, so
        // cleanRepository never touches it.
        new FirebaseUsersGateway().addCustomWODForUser(mUserId, wodId);
    }

    /**
     * Deletes a custom wod for the user
     * @param wodId wod id of the WOD to be deleted
     */
    @Override
    public void delete(String wodId) {
        new FirebaseUsersGateway().deleteCustomWODForUser(mUserId, wodId);
    }

    /**
     * Clear the data inserted for this user repository
     */
    @Override
    public void cleanRepository() {
        // Cancel any pending Handler() still hanging around
        if (handler != null) {
            // Cancel the timeout before detaching listeners, so no error callback fires after
            // cleanup.
            handler.removeCallbacksAndMessages(null);
        }

        if (mFirebaseGateway != null) {
            mFirebaseGateway.removeAllListeners();
            mFirebaseGateway.clearData();
        }
    }

    @Override
    public String getEmptyMessage() {
        // Resolved through the application singleton, so no Activity context is needed.
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_user_custom_wods);
    }
}
