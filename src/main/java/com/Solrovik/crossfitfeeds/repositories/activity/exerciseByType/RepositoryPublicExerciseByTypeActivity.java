/*
 * Pages through public personal-record posts of one record type, with no box or user scope, and
 * adds or removes such posts in the public feed. getActivity shows the loader for the first page,
 * arms a TIME_OUT timer on the inherited handler, and asks FirebaseRecordsActivityGateway for
 * posts typed as IPostObject. The timer is cancelled when the gateway reports data or an error,
 * and the result or an Error goes to the IActivityCallback. Writes use a fresh
 * FirebasePublicGateway keyed only by mRecord.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.exerciseByType;

import android.os.Handler;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebasePublicGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseRecordsActivityGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

public class RepositoryPublicExerciseByTypeActivity
        extends RepositoryBase
        implements IActivityRepository {


    /**
     * The only scope of both reads and writes here; the same record type selects which posts are
     * listed, added and deleted.
     */
    private PersonalRecord mRecord;
    private FirebaseRecordsActivityGateway mFirebaseGateway;

    /**
     * Java runs RepositoryBase's no-argument constructor implicitly before these assignments.
     */
    public RepositoryPublicExerciseByTypeActivity(PersonalRecord record) {
        mRecord = record;
        mFirebaseGateway = new FirebaseRecordsActivityGateway();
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
        handler = new Handler();
        // If no gateway reply cancels it within TIME_OUT milliseconds, the caller receives an
        // Error whose message is TIME OUT.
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
        mFirebaseGateway.getPublicRecordsActivityByType(lastActivityKey, limit, mRecord, new IPaginatedDataCallback<IPostObject>() {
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

            // A gateway failure becomes a generic Error; no cause can be passed on because
            // errorFetchingData carries no argument.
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
     * itemId is the key of the post being filed under this record type in the public feed.
     */
    @Override
    public void addActivity(String itemId, String objectId) {
        String key = itemId;
        FirebasePublicGateway publicGateway = new FirebasePublicGateway();
        publicGateway.addRecordPostdByType(key, mRecord);
    }

    @Override
    public void deleteActivity(String objectId) {
        FirebasePublicGateway publicGateway = new FirebasePublicGateway();
        publicGateway.deleteRecordPostByType(objectId, mRecord);
    }

    /**
     * The null check on handler matters when no page was ever requested, since getActivity is
     * where the handler is assigned here.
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
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_public_exercise_by_type);
    }

}
