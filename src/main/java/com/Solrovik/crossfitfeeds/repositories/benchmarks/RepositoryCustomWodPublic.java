package com.Solrovik.crossfitfeeds.repositories.benchmarks;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseBenchmarkWODsGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebasePublicGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.cache.SPPublicBenchmarkCache;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IBenchmarkRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

/**
 * This class provides access to custom wods of PUBLIC type, filtered by benchmark type
 *
 */
public class RepositoryCustomWodPublic extends RepositoryBase implements IBenchmarkRepository {

    /**
     * Values for the constructor's benchmarkType. The type is both the query filter and the cache
     * key. The constructor does not check the value against these constants.
     */
    public static final int BENCHMARK_WOD_TYPE_GIRLS = 0;
    public static final int BENCHMARK_WOD_TYPE_HEROES = 1;
    public static final int BENCHMARK_WOD_TYPE_TRAVEL = 2;
    public static final int BENCHMARK_WOD_TYPE_OPEN = 3;
    public static final int BENCHMARK_WOD_TYPE_CUSTOM = 4;

    private FirebaseBenchmarkWODsGateway mFirebaseGateway;

    /**
     * Fixed per instance, so each benchmark type needs its own repository and keeps its own cache
     * entry.
     */
    private int mBenchmarkType;

    /**
     * Constructor for querying public benchmark WOD repository
     * @param benchmarkType type of WODs requested
     */
    public RepositoryCustomWodPublic(int benchmarkType) {
        mBenchmarkType = benchmarkType;
        mFirebaseGateway = new FirebaseBenchmarkWODsGateway();
    }

    /**
     * Gets the public benchmarks for the benchmark type of this repository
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

                    // The cache is keyed by benchmark type, so types never return each other's
                    // cached lists.
                    final ArrayList result = new SPPublicBenchmarkCache().getCachedWods(mBenchmarkType);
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
        mFirebaseGateway.getPublicBenchmarkWODsForType(mBenchmarkType, lastId, numberOfItems, new IPaginatedDataCallback() {
            @Override
            public void dataFetched(final ArrayList listItems) {
                // Before returning the data, cache it if we are in the first query
                if (lastId == null) {
                    // Only the first page is cached under this type, so later pages never
                    // overwrite the head of the list. The write runs off the calling thread.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            new SPPublicBenchmarkCache().cacheBenchmarkWods(mBenchmarkType, listItems);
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
     * Adds a custom wod to the public list
     * @param benchmarkId id of the WOD to be added
     */
    @Override
    public void add(String benchmarkId) {
        // Writes through a new public gateway on each call, not through mFirebaseGateway, so
        // cleanRepository never touches it. The benchmark type is not passed here.
        new FirebasePublicGateway().addCustomWOD(benchmarkId);
    }

    /**
     * Deletes a custom wod from the public list
     * @param benchmarkId id of the WOD to be deleted
     */
    @Override
    public void delete(String benchmarkId) {
        new FirebasePublicGateway().deleteCustomWOD(benchmarkId);
    }

    /**
     * Clear the data inserted for this repository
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
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_public_custom_wods);
    }
}
