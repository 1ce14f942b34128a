/*
 * Feeds the public paginated history of one benchmark into an IActivityCallback via
 * FirebaseBenchmarkResultsGateway, with no box or user scope. getActivity arms a TIME_OUT watchdog
 * on the inherited handler before calling the gateway. Whichever gateway callback arrives cancels
 * the watchdog before forwarding to the IActivityCallback. Writes and deletes go straight to the
 * gateway keyed by mBenchmarkId and the post id. cleanRepository cancels the watchdog and releases
 * the gateway's data and listeners.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.benchmark;

import android.os.Handler;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseBenchmarkResultsGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

public class RepositoryPublicBenchmarkActivity extends RepositoryBase implements IActivityRepository {

    private FirebaseBenchmarkResultsGateway mFirebaseGateway;
    private String mBenchmarkId;

    public RepositoryPublicBenchmarkActivity(String benchmarkId) {
        mBenchmarkId = benchmarkId;
        mFirebaseGateway = new FirebaseBenchmarkResultsGateway();

    }

    @Override
    public void getActivity(boolean refresh, String firstPost, int numberPosts, IActivityCallback callback) {
        // Only the first page, with firstPost null, shows the loader directly; later pages show it
        // only if the gateway calls showLoader.
        if (firstPost == null) {
            callback.showLoader();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The Handler posts to the Looper of the thread calling getActivity; replacing the field
        // means cleanRepository only reaches the latest one.
        handler = new Handler();
        // Example: with TIME_OUT at 20 * 1000, no reply within 20 seconds gives
        // errorFetchingActivity with the message TIME OUT.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.errorFetchingActivity(new Error("TIME OUT"));
                }
            }
        }, TIME_OUT);
        mFirebaseGateway.getPublicHistoryForBenchmarkId(firstPost, numberPosts, mBenchmarkId,  new IPaginatedDataCallback<IPostObject>() {
            @Override
            public void dataFetched(ArrayList data) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (callback != null) {
                    callback.activityFetched(data);
                }
            }

            @Override
            public void errorFetchingData() {
                // Cancels the timeout before reporting, so the caller gets one error, not a fetch
                // error followed by TIME OUT.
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
    public void addActivity(String postId, String value) {
        // Posts are addressed only by benchmark id and post id, with no box or user.
        mFirebaseGateway.addPostForBenchmarkId(mBenchmarkId, postId);
    }

    @Override
    public void deleteActivity(String postId) {
        mFirebaseGateway.deletePostForBenchmarkId(mBenchmarkId, postId);

    }


    @Override
    public String getEmptyMessage() {
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_public_benchmark_activity);
    }

    @Override
    public void cleanRepository() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mFirebaseGateway != null) {
            mFirebaseGateway.clearData();
            mFirebaseGateway.removeAllListeners();            }
    }
}
