/*
 * Feeds one user's calendar activity for the day held in mCompoundId into an IActivityCallback
 * through FirebaseCalendarGateway, and supplies month-level data for the same user. getActivity
 * records the callback, arms a TIME_OUT watchdog on the inherited handler and requests a page.
 * Either gateway reply cancels the watchdog before being relayed. setmCompoundId changes the day
 * by cleaning up and reloading the first page into the recorded callback. getMonthData derives its
 * year and month from mCompoundId, so it follows whichever day is selected.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.calendar;

import android.os.Handler;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseCalendarGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.ICallbackCalendarData;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;

import java.util.ArrayList;
import java.util.Calendar;

public class RepositoryCalendarUserActivity extends RepositoryBase implements IActivityRepository {

    private FirebaseCalendarGateway mFirebaseGateway;
    private String mUserId;
    private String mCompoundId;

    /**
     * Set by getActivity and reused by setmCompoundId; stays null until getActivity has run.
     */
    private IActivityCallback mCallback;

    public RepositoryCalendarUserActivity(String userId, String compoundId) {
        mUserId = userId;
        mCompoundId = compoundId;
        mFirebaseGateway = new FirebaseCalendarGateway();

    }

    @Override
    public void getActivity(boolean refresh, String firstPost, int numberPosts, IActivityCallback callback) {
        // The loader is shown directly only for the first page, when firstPost is null.
        if (firstPost == null) {
            callback.showLoader();
        }

        // Recorded before the watchdog is armed, so a later day change reloads into the most
        // recent caller.
        mCallback = callback;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Tied to the calling thread's Looper; the timeout runnable runs back on that thread.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.errorFetchingActivity(new Error("TIME OUT"));
                }
            }
        }, TIME_OUT);
        // Scoped by both mUserId and mCompoundId; the page position comes from firstPost and
        // numberPosts.
        mFirebaseGateway.getUserActivityForCompoundId(firstPost, numberPosts, mUserId, mCompoundId,  new IPaginatedDataCallback<IPostObject>() {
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
                    // Cancelled before the error is relayed, so one failure yields one error
                    // rather than also a TIME OUT.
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
        // Sends user id, workoutId and value; mCompoundId is not part of the call.
        mFirebaseGateway.addPostForUserAtCompoundId(mUserId, workoutId, value);

    }

    /**
     * Targets the repository's current compound id. Posts filed under another day need the
     * two-argument overload.
     */
    @Override
    public void deleteActivity(String postId) {
        deleteActivity(postId, mCompoundId);

    }

    public void deleteActivity(String postId, String compoundId) {
        mFirebaseGateway.deletePostForUserAtCompoundId(mUserId, postId, compoundId);
    }

    public String getmCompoundId() {
        return mCompoundId;
    }

    public void setmCompoundId(String mCompoundId) {
        // A repeat of the current id returns without cleanup or reload; the current id must be
        // non-null.
        if (!this.mCompoundId.equals(mCompoundId)) {
            this.mCompoundId = mCompoundId;
            cleanRepository();
            // Example: moving to another day cleans up, then requests 20 posts from the start,
            // showing the loader on mCallback.
            getActivity(false, null, 20, mCallback);
        }
    }


    @Override
    public String getEmptyMessage() {
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_user_calendar_activity);

    }

    @Override
    public void cleanRepository() {
        // Runs before each day change made through setmCompoundId, so the old day's timeout and
        // gateway state are gone before the new request.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mFirebaseGateway != null) {
            mFirebaseGateway.removeAllListeners();
            mFirebaseGateway.clearData();
        }
    }

    /**
     * No timeout or loader is added; the callback goes straight to the gateway.
     */
    public void getMonthData(final ICallbackCalendarData callback) {
        // Year and month index are both derived from mCompoundId at call time, so a call after
        // setmCompoundId fetches the new day's month.
        mFirebaseGateway.getMonthDaysData(mUserId, UtilsCompoundId.getYearFromCompoundId(mCompoundId), UtilsCompoundId.getMonthIndexFromCompoundId(getmCompoundId()),callback);
    }
}
