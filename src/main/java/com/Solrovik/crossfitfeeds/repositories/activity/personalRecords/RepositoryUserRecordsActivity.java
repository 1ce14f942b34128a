/*
 * Loads one user's personal records from a records gateway, with a cache for the first page and a
 * timeout for every request. It does not implement the activity repository interface. The same
 * IRecordsCallback type carries results both from the gateway to this class and from this class to
 * the caller, and errors carry no detail. getActivity may first post cached records to the main
 * thread, then starts a timeout on the inherited handler and asks the gateway for the page. A
 * fresh first page is cached in the background. cleanRepository cancels timeouts and detaches the
 * gateway.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.personalRecords;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseRecordsHeaderMasterGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.cache.SPUserRecordsCache;
import com.Solrovik.crossfitfeeds.interfaces.IRecordsCallback;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

/**
 * Repo for the personal records of a user.
 */

public class RepositoryUserRecordsActivity extends RepositoryBase {
    private FirebaseRecordsHeaderMasterGateway mFirebaseGateway;
    private String mUserId;

    public RepositoryUserRecordsActivity(String userId) {
        mUserId = userId;
        mFirebaseGateway = new FirebaseRecordsHeaderMasterGateway();
    }

    /**
     * This is the way to getting the activity to the specific repository. This has to follow a callback dynamic
     * **/
    public void getActivity(final boolean using_cache, final String lastGotValue, final int dataPerPage,final IRecordsCallback callback) {

        // The cache is consulted only for the first page (null lastGotValue) and only when
        // using_cache is true. Every other page goes straight to the gateway.
        if (lastGotValue == null && using_cache) {
            // Reading the cache runs on a background executor. Its results are handed back through
            // the main looper.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    final SPUserRecordsCache mSPCache = new SPUserRecordsCache();
                    final ArrayList<PersonalRecord> cachedData = mSPCache.getCachedActivity();
                    // With a null cache nothing is posted. With an empty list the loader is shown.
                    // With records the cached list is delivered.
                    if(cachedData != null){
                        if (cachedData.size() > 0){
                            new Handler(Looper.getMainLooper()).post(new Runnable(){
                                @Override
                                public void run() {
                                    callback.recordsFetched(cachedData);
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

        // The gateway request always follows, so after a cache hit recordsFetched can be called a
        // second time with fresh records.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        // The timeout uses the calling thread's looper and calls errorFetchingRecords after
        // TIME_OUT unless a gateway reply removes it.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(callback != null)
                    callback.errorFetchingRecords();
            }
        },TIME_OUT);

        // The user id comes first here, whereas the other repositories pass their box id after the
        // paging arguments.
        mFirebaseGateway.getRecordsForUser(mUserId, lastGotValue, dataPerPage, new IRecordsCallback() {
            @Override
            public void recordsFetched(final ArrayList<PersonalRecord> records) {
                // Only the first page is stored, so the cache always reflects the start of the
                // list. The write is not awaited before the caller is notified.
                if(lastGotValue == null){
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            SPUserRecordsCache mSPCache = new SPUserRecordsCache();
                            mSPCache.cacheRecordsActivity(records);
                        }
                    });
                }

                // The timeout is cleared before records are forwarded, so a finished request
                // cannot also time out.
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);

                if (callback != null)
                    callback.recordsFetched(records);
            }

            @Override
            public void errorFetchingRecords() {
                // A gateway error cancels the timeout, so the caller gets exactly one
                // errorFetchingRecords for this request.
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);

                if (callback != null)
                    callback.errorFetchingRecords();
            }

            @Override
            public void showLoader() {
                if (callback != null)
                    callback.showLoader();
            }
        });
    }


    //CLEAN A REPO
    @Override
    public void cleanRepository() {
        // Pending timeouts are removed before the gateway is cleared, so no error reaches a
        // cleaned repository.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        if (mFirebaseGateway != null) {
            mFirebaseGateway.clearData();
            mFirebaseGateway.removeAllListeners();
        }
    }

    public String getEmptyMessage() {
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_user_records);
    }
}
