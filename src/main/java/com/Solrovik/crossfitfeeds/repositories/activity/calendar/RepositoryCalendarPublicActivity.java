/*
 * Feeds the public calendar activity for the day held in mCompoundId into an IActivityCallback
 * through FirebaseCalendarGateway, with no box or user scope. getActivity records the callback,
 * arms a TIME_OUT watchdog on the inherited handler and asks the gateway for a page. Either reply
 * cancels the watchdog before reaching the callback. setmCompoundId reuses the recorded callback
 * to reload the first page of a new day after cleanup. Single-argument deletes are keyed to
 * today's compound id.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.calendar;

import android.os.Handler;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseCalendarGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;

import java.util.ArrayList;
import java.util.Calendar;

public class RepositoryCalendarPublicActivity extends RepositoryBase implements IActivityRepository {

    private FirebaseCalendarGateway mFirebaseGateway;
    private String mCompoundId;

    /**
     * Remembered from getActivity so setmCompoundId can reload without the caller passing a
     * callback again; null until getActivity runs.
     */
    private IActivityCallback mCallback;

    public RepositoryCalendarPublicActivity(String compoundId) {
        mCompoundId = compoundId;
        mFirebaseGateway = new FirebaseCalendarGateway();

    }

    @Override
    public void getActivity(boolean refresh, String firstPost, int numberPosts, IActivityCallback callback) {
        if (firstPost == null) {
            callback.showLoader();
        }

        // Recorded even for page requests, so a later day change reloads into whichever callback
        // asked last.
        mCallback = callback;

        // Removes every pending message on the old handler, including its TIME OUT runnable.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.errorFetchingActivity(new Error("TIME OUT"));
                }
            }
        }, TIME_OUT);
        // Any reply cancels the timeout first, so the caller does not also get TIME OUT after a
        // reply.
        mFirebaseGateway.getPublicActivityForCompoundId(firstPost, numberPosts, mCompoundId,  new IPaginatedDataCallback<IPostObject>() {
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
        // Public posts carry only workoutId and value; no compound id is passed here.
        mFirebaseGateway.addPublicPostAtCompoundId(workoutId, value);

    }

    @Override
    public void deleteActivity(String postId) {
        // Today's compound id from Calendar.getInstance(), not mCompoundId; for example, while
        // yesterday is shown, a delete still targets today.
        String id = UtilsCompoundId.getCompoundIdFromDate(Calendar.getInstance().getTime());
        deleteActivity(postId, id);

    }

    public void deleteActivity(String postId, String compoundId) {
        mFirebaseGateway.deletePublicPostAtCompoundId(postId, compoundId);
    }

    public String getmCompoundId() {
        return mCompoundId;
    }

    public void setmCompoundId(String mCompoundId) {
        // The same id means no cleanup and no reload; mCompoundId must already be non-null for
        // equals.
        if (!this.mCompoundId.equals(mCompoundId)) {
            this.mCompoundId = mCompoundId;
            cleanRepository();
            // First-page reload of 20 posts; mCallback must have been set by an earlier
            // getActivity, since showLoader is called on it for a first page.
            getActivity(false, null, 20, mCallback);
        }
    }


    @Override
    public String getEmptyMessage() {
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_public_calendar_activity);

    }

    @Override
    public void cleanRepository() {
        // Cancels the timeout before releasing gateway state, so no TIME OUT fires for a
        // cleaned-up request.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mFirebaseGateway != null) {
            mFirebaseGateway.clearData();
            mFirebaseGateway.removeAllListeners();            }
    }
}
