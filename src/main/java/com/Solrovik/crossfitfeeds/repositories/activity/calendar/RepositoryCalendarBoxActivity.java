/*
 * Feeds the box's calendar activity for the day held in mCompoundId into an IActivityCallback
 * through FirebaseCalendarGateway. getActivity arms a TIME_OUT watchdog, remembers the callback in
 * mCallback and requests a page; gateway replies cancel the watchdog before being relayed.
 * setmCompoundId switches the day by cleaning up and reloading the first page into the remembered
 * callback, so getActivity must have been called once before it. Deletes without a compound id
 * target the current date, not the shown day.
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

public class RepositoryCalendarBoxActivity extends RepositoryBase implements IActivityRepository {

    private FirebaseCalendarGateway mFirebaseGateway;
    private String mBoxId;
    private String mCompoundId;

    /**
     * Last callback given to getActivity, reused by setmCompoundId to reload after a day change;
     * null until getActivity runs.
     */
    private IActivityCallback mCallback;

    public RepositoryCalendarBoxActivity(String boxId, String compoundId) {
        mBoxId = boxId;
        mCompoundId = compoundId;
        mFirebaseGateway = new FirebaseCalendarGateway();

    }

    @Override
    public void getActivity(boolean refresh, String firstPost, int numberPosts, IActivityCallback callback) {
        // Only a first-page request, with firstPost null, shows the loader here.
        if (firstPost == null) {
            callback.showLoader();
        }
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
        // Stored after the watchdog is armed; each later getActivity call replaces it, including
        // page requests.
        mCallback = callback;
        mFirebaseGateway.getBoxActivityForCompoundId(firstPost, numberPosts, mBoxId, mCompoundId,  new IPaginatedDataCallback<IPostObject>() {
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
        // Sends box id, workoutId and value; mCompoundId is not part of the call.
        mFirebaseGateway.addPostForBoxAtCompoundId(mBoxId, workoutId, value);

    }

    @Override
    public void deleteActivity(String postId) {
        // Uses the compound id of the current moment, so the delete targets today even while
        // another day is displayed; the two-argument overload reaches other days.
        String id = UtilsCompoundId.getCompoundIdFromDate(Calendar.getInstance().getTime());
        deleteActivity(postId, id);

    }

    public void deleteActivity(String postId, String compoundId) {
        mFirebaseGateway.deletePostForBoxAtCompoundId(mBoxId, postId, compoundId);
    }

    public String getmCompoundId() {
        return mCompoundId;
    }

    public void setmCompoundId(String mCompoundId) {
        // equals is called on the current id, so mCompoundId must be non-null; setting the same id
        // again returns without a reload.
        if (!this.mCompoundId.equals(mCompoundId)) {
            this.mCompoundId = mCompoundId;
            // Cleanup runs before the reload so the old day's timeout, data and listeners are
            // released first.
            cleanRepository();
            // Reloads 20 posts from the start, firstPost null, into mCallback, so the loader shows
            // again; mCallback must already be set.
            getActivity(false, null, 20, mCallback);
        }
    }


    @Override
    public String getEmptyMessage() {
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_box_calendar_activity);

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
