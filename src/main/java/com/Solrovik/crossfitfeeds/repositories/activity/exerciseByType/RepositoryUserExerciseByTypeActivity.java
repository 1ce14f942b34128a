/*
 * Pages through one user's personal-record posts of one record type; adding and deleting do
 * nothing. getActivity shows the loader for the first page and arms a TIME_OUT timer on the
 * inherited handler. It then picks an access type by comparing mUserId with the signed-in
 * profile's uid and hands it to FirebaseRecordsActivityGateway with the record. Data or an error
 * cancels the timer and reaches the IActivityCallback. cleanRepository cancels the timer and
 * detaches the gateway.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.exerciseByType;

import android.os.Handler;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseRecordsActivityGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

public class RepositoryUserExerciseByTypeActivity
        extends RepositoryBase
        implements IActivityRepository {

    /**
     * Compared against the current profile's uid on every page request; it is not passed to the
     * gateway itself.
     */
    private String mUserId;
    private PersonalRecord mRecord;
    private FirebaseRecordsActivityGateway mFirebaseGateway;

    public RepositoryUserExerciseByTypeActivity(String userId, PersonalRecord record) {
        super();
        mUserId = userId;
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
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    Error error = new Error("TIME OUT");
                    callback.errorFetchingActivity(error);
                }
            }
        }, TIME_OUT);

        //Check if current user is same or different to provide different access type
        int accessType;
        // Evaluated on each call, so a change of signed-in user between pages changes the value
        // sent. Example: when mUserId equals the signed-in uid the gateway gets 1, for any other
        // id it gets 3. ManagerUserProfile must hold a profile here, since getUserProfile() is
        // dereferenced.
        if (mUserId.equals(ManagerUserProfile.getInstance().getUserProfile().getmUid())){
            accessType = 1;
        }
        else {
            accessType = 3;
        }


        //Query firebase for personal records Activity.
        mFirebaseGateway.getUserRecordsActivityByType(lastActivityKey, limit, mRecord, accessType, new IPaginatedDataCallback<IPostObject>() {
            // Either gateway outcome clears all pending messages on the current handler, so the
            // TIME OUT runnable cannot fire afterwards for that handler.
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

            @Override
            public void showLoader() {
                if (callback != null) {
                    callback.showLoader();
                }
            }
        });

    }

    /**
     * Both write methods are no-ops; callers of IActivityRepository can invoke them without
     * effect.
     */
    @Override
    public void addActivity(String itemId, String objectId) {
        //No need to add anything
    }

    @Override
    public void deleteActivity(String objectId) {
        //No need to delete anything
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

    /**
     * Reads the string through the application singleton, so ApplicationWODFire's instance must
     * exist when this is called.
     */
    @Override
    public String getEmptyMessage() {
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_user_exercise_by_type);
    }

}
