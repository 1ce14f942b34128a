/*
 * Pages through the public exercise-result posts of one exercise and adds or removes posts from
 * that public exercise list. getActivity shows the loader for the first page, arms a TIME_OUT
 * timer on the inherited handler and queries FirebaseExerciseResultsGateway by exercise id. Data
 * or an error cancels the timer and goes to the IActivityCallback. Writes use a new
 * FirebasePublicGateway per call. The query gateway lives as long as the repository and is cleared
 * and detached by cleanRepository.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.exercises;

import android.os.Handler;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseExerciseResultsGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebasePublicGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

public class RepositoryPublicExerciseRecordsActivity
        extends RepositoryBase
        implements IActivityRepository {

    /**
     * The sole key of this repository: reads and writes both address the public list of this
     * exercise.
     */
    private String mExerciseId;
    private FirebaseExerciseResultsGateway mFirebaseGateway;

    public RepositoryPublicExerciseRecordsActivity(String exerciseId) {
        super();
        mExerciseId = exerciseId;
        mFirebaseGateway = new FirebaseExerciseResultsGateway();
    }

    @Override
    public void getActivity(boolean forceRefresh, String lastActivityKey, int limit, final IActivityCallback callback) {
        if (lastActivityKey == null) {
            //First page, show loader
            callback.showLoader();
        }

        //Reset timer
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Replacing the handler after removing its callbacks gives each request a fresh timer
        // bound to the calling thread's Looper.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    Error error = new Error("TIME OUT");
                    callback.errorFetchingActivity(error);
                }
            }
        }, TIME_OUT);
        //Query firebase for public exercise results
        mFirebaseGateway.getPublicActivityForExercise(lastActivityKey, limit, mExerciseId, new IPaginatedDataCallback<IPostObject>() {
            // Data is forwarded as the gateway delivered it, with no filtering or sorting here.
            @Override
            public void dataFetched(ArrayList<IPostObject> data) {
                //Stop timer
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (callback != null) {
                    callback.activityFetched(data);
                }
            }

            @Override
            public void errorFetchingData() {
                //Stop timer
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (callback != null) {
                    Error error = new Error("Error fetching activity");
                    callback.errorFetchingActivity(error);
                }
            }

            // Forwards the gateway's own loader requests; this is the only way later pages show
            // the loader, since getActivity shows it only when lastActivityKey is null.
            @Override
            public void showLoader() {
                if (callback != null) {
                    callback.showLoader();
                }
            }
        });
    }

    @Override
    public void addActivity(String itemId, String objectId) {
        String key = itemId;
        FirebasePublicGateway publicGateway = new FirebasePublicGateway();
        publicGateway.addExercisePost(mExerciseId, key);
    }

    /**
     * objectId identifies the post removed from this exercise's public list.
     */
    @Override
    public void deleteActivity(String objectId) {
        FirebasePublicGateway publicGateway = new FirebasePublicGateway();
        publicGateway.deleteExercisePost(mExerciseId, objectId);
    }

    /**
     * Order matters: the timeout is cancelled before the gateway is cleared, so no TIME OUT error
     * follows cleanup.
     */
    @Override
    public void cleanRepository() {
        //Clean handler and remove all callbacks
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mFirebaseGateway != null) {
            mFirebaseGateway.clearData();
            mFirebaseGateway.removeAllListeners();
        }
    }

    @Override
    public String getEmptyMessage() {
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_public_exercise_records);
    }

}
