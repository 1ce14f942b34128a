/*
 * Feeds one user's paginated history for one benchmark into an IActivityCallback via
 * FirebaseBenchmarkResultsGateway. It also exposes that user's full benchmark results through
 * FirebaseUsersGateway. getActivity guards each page request with a TIME_OUT watchdog on the
 * inherited handler, and either gateway reply cancels the watchdog before it is relayed.
 * addActivity and deleteActivity write under the benchmark and user ids given at construction.
 * cleanRepository stops the watchdog and releases both gateways.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.benchmark;

import android.os.Handler;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseBenchmarkResultsGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseUsersGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

public class RepositoryUserBenchmarkActivity extends RepositoryBase implements IActivityRepository {

    private FirebaseBenchmarkResultsGateway mFirebaseGateway;
    private FirebaseUsersGateway mFirebaseUserGateway;
    private String mUserId;
    private String mBenchmarkId;

    public RepositoryUserBenchmarkActivity(String userId, String benchmarkId) {
        mUserId = userId;
        mBenchmarkId = benchmarkId;
        mFirebaseGateway = new FirebaseBenchmarkResultsGateway();
        mFirebaseUserGateway = new FirebaseUsersGateway();
    }

    @Override
    public void getActivity(boolean refresh, String firstPost, int numberPosts, IActivityCallback callback) {
        // The loader is shown up front only for the first page, marked by a null firstPost.
        if (firstPost == null) {
            callback.showLoader();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Built on the calling thread's Looper, so the timeout runnable runs on that same thread.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.errorFetchingActivity(new Error("TIME OUT"));
                }
            }
        }, TIME_OUT);
        // firstPost and numberPosts are passed through unchanged; the user and benchmark ids scope
        // the query.
        mFirebaseGateway.getUserHistoryForBenchmarkId(firstPost, numberPosts, mUserId, mBenchmarkId, new IPaginatedDataCallback<IPostObject>() {
            @Override
            public void dataFetched(ArrayList results) {
                // Cancels the timeout before handing results on, so a reply just before the 20 s
                // mark does not also produce a TIME OUT error.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (callback != null) {
                    callback.activityFetched(results);
                }
            }

            @Override
            public void errorFetchingData() {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (callback != null) {
                    callback.errorFetchingActivity(new Error("Error fetching activity"));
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

    @Override
    public void addActivity(String workoutId, String value) {
        mFirebaseGateway.addPostForBenchmarkIdToUser(mBenchmarkId, mUserId, workoutId);
    }

    @Override
    public void deleteActivity(String workoutId) {
        mFirebaseGateway.deletePostForBenchmarkIdToUser(mBenchmarkId, mUserId, workoutId);
    }


    /**
     * Unlike getActivity, no timeout or loader is added; the callback goes straight to the users
     * gateway.
     */
    public void getAllBenchmarkResults(IPaginatedDataCallback<IPostObject> callback) {
        mFirebaseUserGateway.getBenchmarksResults(mUserId, callback);
    }

    @Override
    public String getEmptyMessage() {
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_user_benchmark_activity);

    }

    @Override
    public void cleanRepository() {
        // Stops the watchdog, then clears and unhooks both gateways, including the users gateway
        // used only by getAllBenchmarkResults.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mFirebaseGateway != null) {
            mFirebaseGateway.clearData();
            mFirebaseGateway.removeAllListeners();            }
        if (mFirebaseUserGateway != null) {
            mFirebaseUserGateway.clearData();
            mFirebaseUserGateway.removeAllListeners();            }
    }
}
