/*
 * Loads the public post feed page by page, can first show a locally cached copy of the first page,
 * and adds or deletes public posts. With fromCache set and no fromPostId, a background cache read
 * runs next to the gateway request and posts its result to the main looper, so the callback may
 * see cached posts and then fresh ones. The inherited handler carries a timeout that reports an
 * error unless a gateway reply clears it. Every fresh first page replaces the cache.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.main;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebasePublicGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.cache.SPPublicActivityCache;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

public class RepositoryPublicActivity extends RepositoryBase implements IActivityRepository {

    private FirebasePublicGateway mFirebaseGateway;




    public RepositoryPublicActivity(){
        mFirebaseGateway = new FirebasePublicGateway();
    }

    @Override
    public void getActivity(final boolean fromCache, final String fromPostId, int limit, final IActivityCallback callback) {
        // The cache only stands in for the first page, and only when the caller asks for it.
        if(fromPostId== null && fromCache){

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    final ArrayList posts = new SPPublicActivityCache().getCachedActivity();
                    // A null cache delivers nothing, an empty list only shows the loader,
                    // otherwise the cached posts reach the callback; each case runs on the main
                    // thread.
                    if(posts != null) {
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
        // Drops an earlier request's timeout before arming a new one, so only the latest request
        // can time out.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        // Bound to the calling thread's looper, which is where the time-out error will be
        // delivered.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.errorFetchingActivity(new Error("TIME OUT"));
                }

            }
        },TIME_OUT);
        mFirebaseGateway.getPublicActivity(fromPostId, limit, new IPaginatedDataCallback<IPostObject>() {
            @Override
            public void dataFetched(final ArrayList posts) {
                // Any first page is cached in the background; later pages are not, so the cache
                // holds the top of the most recent fetch.
                if(fromPostId == null){
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            new SPPublicActivityCache().cachePublicActivity(posts);
                        }
                    });

                }
                if(handler != null){
                    handler.removeCallbacksAndMessages(null);
                }
                if(callback != null){
                    callback.activityFetched(posts);
                }
            }

            @Override
            public void errorFetchingData() {
                // Cancels the timeout so an error reply isn't followed by a second, time-out
                // error.
                if(handler != null){
                    handler.removeCallbacksAndMessages(null);
                }
                if(callback != null){
                    callback.errorFetchingActivity(new Error("Error fetching activity"));
                }
            }

            @Override
            public void showLoader() {
                if(callback != null){
                    callback.showLoader();
                }
            }
        });
    }

    @Override
    public void addActivity(String post, String extraData) {
        mFirebaseGateway.addPost(post);
    }

    @Override
    public void deleteActivity(String postId) {
        mFirebaseGateway.deletePost(postId);
    }



    @Override
    public void cleanRepository() {
        // Stops a pending timeout, then detaches the public feed listener and the remaining
        // listeners before clearing the gateway's data.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        if(mFirebaseGateway != null){
            mFirebaseGateway.removePublicActivityListener();
            mFirebaseGateway.removeAllListeners();
            mFirebaseGateway.clearData();
        }
    }

    @Override
    public String getEmptyMessage(){
        // Message for an empty public feed, read from resources via the application singleton.
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_public_activity);
    }
}
