package com.Solrovik.crossfitfeeds.repositories.activity.whiteboard;

import android.os.Handler;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseWhiteboardGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

/**
 * This class provides access to the Whiteboard (Activity) of a box.
 * The whiteboard is stored in each of the WODS of a box.
 */
public class RepositoryWhiteboardActivity extends RepositoryBase implements IActivityRepository {

    private FirebaseWhiteboardGateway mFirebaseGateway;

    /**
     * Fixed at construction. Every read, add and delete in this class targets this one wod's
     * whiteboard.
     */
    private String mWodId;

    /**
     * Constructor for provider. It requires a wodId to filter by.
     * @param wodId
     */
    public RepositoryWhiteboardActivity(String wodId){
        mWodId = wodId;
        mFirebaseGateway = new FirebaseWhiteboardGateway();
    }

    /**
     * Gets the activity of the Whiteboard based on the wodId provided
     * @param fromCache true if we want to check for the result on the caching table
     * @param lastActivityId last activityId we have seen (for paginated data)
     * @param numberOfItems number of items per page
     * @param callback callback to control success/failure/no-internet
     */
    @Override
    public void getActivity(boolean fromCache,
                            String lastActivityId,
                            int numberOfItems,
                            final IActivityCallback callback) {

        // Start showing loaders, cause we're getting activities from the network
        if (lastActivityId == null) {
            // Only the first page (null lastActivityId) shows the full loader. Later pages rely on
            // the gateway's own showLoader callback below.
            callback.showLoader();
        }

        // Cancel any pending Handler() still hanging around
        if (handler != null) {
            // Only one timeout is kept per repository. A new request cancels the previous
            // request's pending timeout, so that earlier request can no longer time out.
            handler.removeCallbacksAndMessages(null);
        }

        // Post delayed handler to release loaders in case we time out
        handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so getActivity must be called from a
        // Looper thread, normally the main thread. The timeout runs on that thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // Reported through the same error callback as a gateway failure. If data
                    // arrives after this has fired, activityFetched can still follow it.
                    callback.errorFetchingActivity(new Error("TIME OUT"));
                }
            }
        }, TIME_OUT);

        // Ask Firebase for the data
        mFirebaseGateway.getWhiteboardForWODId(lastActivityId,
                numberOfItems,
                mWodId,
                new IPaginatedDataCallback<IPostObject>() {
                    @Override
                    public void dataFetched(ArrayList<IPostObject> listItems) {

                        // Cancel any pending Handler() still hanging around
                        if (handler != null) {
                            // Clears whatever the shared handler field holds at this moment, which
                            // is the timeout of the most recent getActivity call.
                            handler.removeCallbacksAndMessages(null);
                        }

                        if (callback != null) {
                            callback.activityFetched(listItems);
                        }
                    }

                    @Override
                    public void errorFetchingData() {

                        // Cancel any pending Handler() still hanging around
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }

                        if (callback != null) {
                            // The gateway supplies no cause, so the caller always receives this
                            // fixed message.
                            callback.errorFetchingActivity(new Error("Error getting whiteboard"));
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
     * This method allows to add an activity (Post) to the Whiteboard, which in fact
     * is implemented as adding a childId to the wod node on the Firebase database
     * @param postId id of the post we want to add to the whiteboard of the wodId
     */
    @Override
    public void addActivity(String postId, String dateToAdd) {
        mFirebaseGateway.addPostToWhiteboard(mWodId, postId);
    }

    /**
     * This method allows to delete an activity (Post) from the Whiteboard, which in fact
     * is implemented as deleting a childId from the wod node on the Firebase database
     * @param postId id of the post we want to delete from the whiteboard of the wodId
     */
    @Override
    public void deleteActivity(String postId) {
        mFirebaseGateway.deletePostFromWhiteboard(mWodId, postId);
    }

    /**
     * Clean up the local data available
     */
    @Override
    public void cleanRepository() {
        // Cancel any pending Handler() still hanging around
        if (handler != null) {
            // Cancel the timeout first so that no error callback fires after the repository has
            // been cleaned.
            handler.removeCallbacksAndMessages(null);
        }

        if (mFirebaseGateway != null) {
            mFirebaseGateway.removeAllListeners();
            // Besides the general listeners, the listener registered for this particular wod id
            // has to be removed separately.
            mFirebaseGateway.removeListenerForWODId(mWodId);
            mFirebaseGateway.clearData();
        }
    }

    @Override
    public String getEmptyMessage() {
        // Resolved through the application singleton, so no Activity context is needed.
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_whiteboard);
    }
}
