/*
 * Pages through the personal-record posts of one record type within one box, and adds or removes
 * such posts for that box. getActivity arms a timeout on the handler inherited from RepositoryBase
 * and queries FirebaseRecordsActivityGateway. When the gateway reports data or an error, it
 * cancels the timer and passes the outcome to the IActivityCallback. Writes go through a new
 * FirebaseBoxesGateway per call. cleanRepository cancels the timer and detaches the query gateway,
 * so it belongs at the end of the repository's use.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.exerciseByType;

import android.os.Handler;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseBoxesGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseRecordsActivityGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

public class RepositoryBoxExerciseByTypeActivity
        extends RepositoryBase
        implements IActivityRepository {

    private String mBoxId;
    private PersonalRecord mRecord;
    /**
     * Kept for the repository's lifetime so cleanRepository can clear the data and listeners left
     * by earlier queries.
     */
    private FirebaseRecordsActivityGateway mFirebaseGateway;

    public RepositoryBoxExerciseByTypeActivity(String boxId, PersonalRecord record) {
        super();
        mBoxId = boxId;
        mRecord = record;
        mFirebaseGateway = new FirebaseRecordsActivityGateway();
    }

    /**
     * A null lastActivityKey means the first page, the only case that shows the loader at once;
     * later pages pass the last loaded key and limit on to the gateway.
     */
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
        // The old handler's pending timeout was just removed, so only one timer is live per
        // repository; a new Handler runs its runnable on the calling thread's Looper.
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
        //Query firebase for personal records Activity.
        mFirebaseGateway.getBoxRecordsActivityByType(lastActivityKey, limit, mBoxId, mRecord, new IPaginatedDataCallback() {
            // Both gateway outcomes read the handler field when they fire, so they cancel
            // whichever timer is current at that moment.
            @Override
            public void dataFetched(ArrayList data) {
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
        FirebaseBoxesGateway boxesGateway = new FirebaseBoxesGateway();
        boxesGateway.addRecordPostForBoxIdByType(mBoxId, key, mRecord);
    }

    @Override
    public void deleteActivity(String objectId) {
        FirebaseBoxesGateway boxesGateway = new FirebaseBoxesGateway();
        boxesGateway.deleteRecordPostForBoxIdByType(mBoxId, objectId, mRecord);
    }

    /**
     * Cancelling the timeout before detaching the gateway stops a late TIME OUT error from
     * reaching the caller after cleanup.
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
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_box_exercise_by_type);
    }

}
