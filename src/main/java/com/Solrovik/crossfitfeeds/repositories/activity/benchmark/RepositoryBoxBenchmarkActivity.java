/*
 * Feeds one box's paginated history for one benchmark into an IActivityCallback through
 * FirebaseBenchmarkResultsGateway. getActivity arms a timeout on the inherited handler and asks
 * the gateway for a page. When the gateway replies with data or an error, the timeout is cancelled
 * before the reply is relayed. addActivity and deleteActivity write to the same gateway using the
 * box and benchmark ids fixed at construction. cleanRepository stops the timeout and drops the
 * gateway's data and listeners.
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

public class RepositoryBoxBenchmarkActivity extends RepositoryBase implements IActivityRepository {

    private FirebaseBenchmarkResultsGateway mFirebaseGateway;
    private String mBoxId;
    private String mBenchmarkId;

    public RepositoryBoxBenchmarkActivity(String boxId, String benchmarkId) {
        mBoxId = boxId;
        mBenchmarkId = benchmarkId;
        mFirebaseGateway = new FirebaseBenchmarkResultsGateway();

    }

    @Override
    public void getActivity(boolean refresh, String firstPost, int numberPosts, IActivityCallback callback) {
        // A null firstPost means the first page, the only case where the loader is shown here.
        if (firstPost == null) {
            callback.showLoader();
        }
        // Drops the previous request's pending timeout so it cannot report after this request
        // starts.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // new Handler() binds to the calling thread's Looper, so getActivity must run on a thread
        // that has one.
        handler = new Handler();
        // Fires after TIME_OUT ms, 20000 by default, unless a gateway reply cancels it first; the
        // gateway request itself is not stopped.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.errorFetchingActivity(new Error("TIME OUT"));
                }
            }
        }, TIME_OUT);
        mFirebaseGateway.getBoxHistoryForBenchmarkId(firstPost, numberPosts, mBoxId, mBenchmarkId,  new IPaginatedDataCallback<IPostObject>() {
            @Override
            public void dataFetched(ArrayList data) {
                // Reads the field, so a late reply also clears the timeout armed by any newer
                // getActivity call.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (callback != null) {
                    callback.activityFetched(data);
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
        // Links workoutId to this benchmark under this box; no result is reported back to any
        // callback.
        mFirebaseGateway.addPostForBenchmarkIdToBox(mBenchmarkId, mBoxId, workoutId);
    }

    @Override
    public void deleteActivity(String workoutId) {
        mFirebaseGateway.deletePostForBenchmarkIdToBox(mBenchmarkId, mBoxId, workoutId);

    }


    @Override
    public String getEmptyMessage() {
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_box_benchmark_activity);

    }

    @Override
    public void cleanRepository() {
        // Cancelled first so no timeout error reaches the caller after cleanup.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mFirebaseGateway != null) {
            mFirebaseGateway.clearData();
            mFirebaseGateway.removeAllListeners();            }
    }
}
