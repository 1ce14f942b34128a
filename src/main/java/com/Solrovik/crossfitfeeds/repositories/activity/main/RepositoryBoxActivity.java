/*
 * Loads a box's posts page by page, showing a locally cached first page while the network request
 * runs, and adds or deletes posts for that box. For a first-page request with fromCache set, the
 * cache is read on a background thread alongside the gateway request, so the callback can receive
 * activityFetched twice: cached posts, then fresh ones. A timeout on the inherited handler reports
 * an error unless a gateway reply cancels it first. Fresh first pages are written back to the
 * cache, but only for the user's selected box.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.main;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseBoxesGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.cache.SPBoxActivityCache;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

public class RepositoryBoxActivity extends RepositoryBase implements IActivityRepository {

    private FirebaseBoxesGateway mFirebaseGateway;
    private String mBoxId;


    public RepositoryBoxActivity(String boxId){
        mBoxId = boxId;
        mFirebaseGateway = new FirebaseBoxesGateway();
    }

    @Override
    public void getActivity(final boolean fromCache, final String fromPostId, int limit, final IActivityCallback callback) {
        // Cancelling the earlier request's timeout first keeps it from firing against this one.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        // Only a first page is ever cached, so the cache is consulted only when no fromPostId is
        // given and the caller allows it.
        if(fromPostId == null && fromCache){
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // The cache is read off the main thread. Every result is posted back to the
                    // main looper before it reaches the callback.
                    final ArrayList posts = new SPBoxActivityCache().getCachedActivity();
                    // A null result delivers nothing; an empty one shows the loader while the
                    // network fetch continues; a non-empty one is shown at once.
                    if(posts != null){
                        if(posts.size() > 0){
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.activityFetched(posts);
                                }
                            });

                        }else{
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
        // Created on the calling thread, so getActivity must run on a looper thread; a cache hit
        // does not cancel this timeout, only a gateway reply does.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.errorFetchingActivity(new Error("TIME OUT"));
                }

            }
        },TIME_OUT);
        mFirebaseGateway.getBoxActivity(fromPostId, limit, mBoxId, new IPaginatedDataCallback<IPostObject>() {
            @Override
            public void dataFetched(final ArrayList posts) {
                // Writes the cache only for a first page of the box the user has selected, so
                // paging further or viewing another box leaves it untouched. The write runs in the
                // background and the callback doesn't wait for it.
                if(fromPostId == null && mBoxId.equals(ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId())){
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            new SPBoxActivityCache().cacheBoxActivity(posts);
                        }
                    });
                }
                // Data arrived, so the pending timeout is dropped before the posts are forwarded.
                if(handler != null){
                    handler.removeCallbacksAndMessages(null);
                }
                if(callback != null){
                    callback.activityFetched(posts);
                }
            }

            @Override
            public void errorFetchingData() {
                // Cancelling here means the caller gets this one error and not a second, time-out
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
        mFirebaseGateway.addPostForBox(mBoxId, post);
    }

    @Override
    public void deleteActivity(String postId) {
        mFirebaseGateway.deletePostFromBox(mBoxId, postId);
    }

    @Override
    public void cleanRepository() {
        // Cancels any pending timeout, then detaches this box's activity listener and the
        // gateway's other listeners before clearing its data.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        if(mFirebaseGateway != null){
            mFirebaseGateway.removeBoxActivityListener(mBoxId);
            mFirebaseGateway.removeAllListeners();
            mFirebaseGateway.clearData();
        }
    }

    @Override
    public String getEmptyMessage(){
        // Message for an empty box feed, read from resources via the application singleton.
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_box_activity);
    }
}
