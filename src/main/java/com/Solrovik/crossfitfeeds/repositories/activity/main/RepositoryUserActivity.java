/*
 * Loads one user's posts page by page, and adds or deletes posts under that user's id. When the
 * user is the signed-in profile, the first page can be shown from a local cache read in the
 * background, and fresh first pages are written back to it. For any other user the cache is
 * neither read nor written, as the cache calls take no user id. A timeout on the inherited handler
 * reports an error unless a gateway reply cancels it.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.main;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseUsersGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.cache.SPUserActivityCache;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

public class RepositoryUserActivity extends RepositoryBase implements IActivityRepository {

    private FirebaseUsersGateway mFirebaseGateway;
    private String mUserId;


    public RepositoryUserActivity(String userId){
        mUserId = userId;
        mFirebaseGateway = new FirebaseUsersGateway();
    }


    @Override
    public void getActivity(final boolean fromCache, final String fromPostId, int limit, final IActivityCallback callback) {
        // Three conditions: first page, cache allowed by the caller, and mUserId equal to the
        // signed-in profile's uid; any other user goes straight to the network.
        if (fromPostId == null && fromCache && mUserId.equals(ManagerUserProfile.getInstance().getUserProfile().getmUid())) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    final ArrayList posts = new SPUserActivityCache().getCachedActivity();
                    // A null cache delivers nothing, an empty list only shows the loader, and a
                    // non-empty list is delivered, both posted to the main looper.
                    if (posts != null) {
                        if (posts.size() > 0) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.activityFetched(posts);
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.showLoader();
                                }
                            });
                        }
                    }
                }
            });

        }
        // Cancels the previous request's timeout so it can't fire against this one.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Bound to the caller's looper; if no gateway reply comes within TIME_OUT the callback
        // gets a time-out error, even if cached posts were already shown.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.errorFetchingActivity(new Error("TIME OUT"));
                }

            }
        }, TIME_OUT);
        mFirebaseGateway.getUserActivity(fromPostId, limit, mUserId, new IPaginatedDataCallback<IPostObject>() {
            @Override
            public void dataFetched(final ArrayList posts) {
                // Same ownership check as the read, so another user's feed never lands in the
                // signed-in user's cache; only the first page is stored.
                if(mUserId.equals(ManagerUserProfile.getInstance().getUserProfile().getmUid()) && fromPostId == null){
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            new SPUserActivityCache().cacheUserActivity(posts);
                        }
                    });
                }
                // Data arrived, so the pending timeout is dropped before the posts go to the
                // callback.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (callback != null) {
                    callback.activityFetched(posts);
                }
            }

            @Override
            public void errorFetchingData() {
                // Cancelling the timeout leaves this as the only error the caller receives.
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
    public void addActivity(String post, String extraData) {
        // The post is stored under mUserId through the users gateway.
        mFirebaseGateway.addPostForUserId(mUserId, post);
    }

    @Override
    public void deleteActivity(String postId) {
        mFirebaseGateway.deletePostForUserId(mUserId, postId);
    }
    @Override
    public void cleanRepository() {
        // Stops a pending timeout, then detaches this user's activity listener and the gateway's
        // other listeners before clearing its data.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        if(mFirebaseGateway != null){
            mFirebaseGateway.removeUserActivityListener(mUserId);
            mFirebaseGateway.removeAllListeners();
            mFirebaseGateway.clearData();

        }
    }

    @Override
    public String getEmptyMessage(){
        // Message for an empty user feed, read from resources via the application singleton.
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_user_activity);
    }
}
