/*
 * Pages through the exercise-result posts of one exercise within one box, and files or removes
 * such posts under that box and exercise. getActivity arms a TIME_OUT timer on the inherited
 * handler and asks FirebaseExerciseResultsGateway for the page. When data or an error arrives, it
 * cancels the timer and forwards the outcome to the IActivityCallback. Writes create a
 * FirebaseBoxesGateway per call with mBoxId and mExerciseId. cleanRepository cancels the timer and
 * detaches the query gateway.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.exercises;

import android.os.Handler;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseBoxesGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseExerciseResultsGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

public class RepositoryBoxExerciseRecordsActivity
        extends RepositoryBase
        implements IActivityRepository {

    /**
     * Both ids are fixed at construction and scope every read and write, so one instance serves
     * one box and exercise.
     */
    private String mBoxId;
    private String mExerciseId;
    private FirebaseExerciseResultsGateway mFirebaseGateway;

    public RepositoryBoxExerciseRecordsActivity(String boxId, String exerciseId) {
        super();
        mBoxId = boxId;
        mExerciseId = exerciseId;
        mFirebaseGateway = new FirebaseExerciseResultsGateway();
    }

    /**
     * Paging: the first call passes a null lastActivityKey and shows the loader; each further call
     * passes the key of the last item received along with limit.
     */
    @Override
    public void getActivity(boolean forceRefresh, String lastActivityKey, int limit, final IActivityCallback callback) {
        if (lastActivityKey == null) {
            //First page, show loader
            callback.showLoader();
        }

        //Reset timer
        if (handler != null) {
            // Cancelling the previous page's timeout here keeps a stale TIME OUT from reaching the
            // caller after a newer request has started.
            handler.removeCallbacksAndMessages(null);
        }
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
        //Query firebase for box exercise results Activity.
        mFirebaseGateway.getBoxActivityForExercise(lastActivityKey, limit, mBoxId, mExerciseId, new IPaginatedDataCallback<IPostObject>() {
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

            // The failure reaches the caller as an Error with a fixed message, since
            // errorFetchingData carries no details.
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

            @Override
            public void showLoader() {
                if (callback != null) {
                    callback.showLoader();
                }
            }
        });
    }

    /**
     * itemId is the key of the post; the box, exercise and key are handed to the boxes gateway
     * together.
     */
    @Override
    public void addActivity(String itemId, String objectId) {
        String key = itemId;
        FirebaseBoxesGateway boxesGateway = new FirebaseBoxesGateway();
        boxesGateway.addExercisePostForBoxId(mBoxId, mExerciseId, key);
    }

    @Override
    public void deleteActivity(String objectId) {
        FirebaseBoxesGateway boxesGateway = new FirebaseBoxesGateway();
        boxesGateway.deleteExercisePostForBoxId(mBoxId, mExerciseId, objectId);
    }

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
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_box_exercise_records);
    }

}
