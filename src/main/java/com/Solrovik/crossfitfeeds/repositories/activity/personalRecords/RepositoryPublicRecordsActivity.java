/*
 * Serves public record posts, not tied to any box or user, by returning cached posts and then
 * fresh ones from a records gateway. When the caller allows it, getActivity reads the first page
 * from a cache on a background thread and posts it to the main thread. It always starts a timeout
 * on the inherited handler and requests the page from the gateway. A fresh first page is stored
 * back in the cache, and any gateway reply clears the timeout. addActivity and deleteActivity work
 * through a public gateway created for each call, and cleanRepository cancels timeouts and
 * detaches the records gateway.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.personalRecords;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebasePublicGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseRecordsActivityGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.cache.SPPublicRecordsCache;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

/**
 * Repo for PUBLIC records activity.
 */

public class RepositoryPublicRecordsActivity extends RepositoryBase implements IActivityRepository {
    private FirebaseRecordsActivityGateway mFirebaseGateway;

    public RepositoryPublicRecordsActivity() {
        mFirebaseGateway = new FirebaseRecordsActivityGateway();
    }

    /**
     * This is the way to getting the activity to the specific repository. this has to follow a callback dynamic.
     * **/
    @Override
    public void getActivity(final boolean using_cache, final String lastGotValue, final int dataPerPage,final IActivityCallback callback) {


        // Cache use is limited to the first page, marked by a null lastGotValue. For example, a
        // call with using_cache true and lastGotValue "p20" skips the cache and goes to the
        // network.
        if (lastGotValue == null && using_cache) {
            // The cached list is read off the calling thread, and the results are then posted to
            // the main looper.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    final SPPublicRecordsCache mSPCache = new SPPublicRecordsCache();
                    final ArrayList<IPostObject> cachedData = mSPCache.getCachedActivity();
                    // If the cache returns null, nothing is posted. An empty list posts
                    // showLoader. Any other list is delivered as fetched activity.
                    if(cachedData != null){
                        if (cachedData.size() > 0){
                            new Handler(Looper.getMainLooper()).post(new Runnable(){
                                @Override
                                public void run() {
                                    callback.activityFetched(cachedData);
                                }
                            });
                        }
                        else{
                            new Handler(Looper.getMainLooper()).post(new Runnable(){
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

        // The network request below runs even when cached data was already delivered, so the first
        // page can arrive twice: once from the cache and once from the network.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        // The new handler replaces the inherited one, and its timeout reports an error after
        // TIME_OUT unless the gateway answers first.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(callback != null)
                        callback.errorFetchingActivity(new Error("TIME OUT"));
                }
        },TIME_OUT);

        // No owner id is passed, because this feed covers public posts rather than posts of a
        // single box or user.
        mFirebaseGateway.getPublicRecordsActivity(lastGotValue, dataPerPage, new IPaginatedDataCallback<IPostObject>() {
            @Override
            public void dataFetched(final ArrayList<IPostObject> posts) {

                // Only a freshly fetched first page replaces the cache contents, keeping the cache
                // in step with the top of the feed.
                if(lastGotValue == null){
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            SPPublicRecordsCache mSPCache = new SPPublicRecordsCache();
                            mSPCache.cachePublicActivity(posts);
                        }
                    });
                }

                // A reply clears the timeout before forwarding, so the caller never sees both data
                // and "TIME OUT" for one request.
                if (handler != null)
                        handler.removeCallbacksAndMessages(null);

                if (callback != null)
                        callback.activityFetched(posts);
            }

            @Override
            public void errorFetchingData() {
                if (handler != null)
                        handler.removeCallbacksAndMessages(null);

                if (callback != null)
                        callback.errorFetchingActivity(new Error("Error fetching activity"));
            }

            @Override
            public void showLoader() {
                if (callback != null)
                        callback.showLoader();
            }
        });
    }


    /**Firebase Add activity to public **/
    @Override
    public void addActivity(String postId, String userId) {
        //add post to public
        FirebasePublicGateway publicGateway = new FirebasePublicGateway();
        // Only the post id reaches the public gateway; userId is not passed on.
        publicGateway.addRecordPost(postId);
    }

    /** Delete Post From Firebase public Activity **/
    @Override
    public void deleteActivity(String activityId) {
        FirebasePublicGateway publicGateway = new FirebasePublicGateway();
        publicGateway.deleteRecordPost(activityId);
    }

    @Override
    public void cleanRepository() {
        // Timeouts are cancelled before the gateway is cleared, so no error fires after cleanup.
        if (handler != null)
                handler.removeCallbacksAndMessages(null);

        if (mFirebaseGateway != null) {
                mFirebaseGateway.clearData();
                mFirebaseGateway.removeAllListeners();
        }
    }

    @Override
    public String getEmptyMessage() {
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_public_records);
    }
}
