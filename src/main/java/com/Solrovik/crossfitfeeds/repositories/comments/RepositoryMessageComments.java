/*
 * Loads comments for one message in pages through the comments gateway and posts new ones to it.
 * Each getComments call replaces the inherited handler, arms a delayed error and starts the fetch.
 * A gateway answer, data or error, cancels that delay before reporting to the caller. addComment
 * writes straight through, and cleanRepository cancels pending delays and clears the gateway.
 */
package com.Solrovik.crossfitfeeds.repositories.comments;

import android.os.Handler;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseCommentsGateway;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ICommentsCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ICommentsRepository;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

public class RepositoryMessageComments extends RepositoryBase implements ICommentsRepository {

    // Instance variables
    private FirebaseCommentsGateway mFirebaseGateway;
    /**
     * Message id used for every read and write; fixed at construction.
     */
    private String mMessageId;

    // Constructor
    public RepositoryMessageComments(String messageId) {
        super();
        mMessageId = messageId;
        mFirebaseGateway = new FirebaseCommentsGateway();
    }

    // ICommentsRepository interface methods
    @Override
    public void getComments(final String fromCommentId, final int limit,
                            final ICommentsCallback callback) {
        // Setup timeout mechanism
        if (handler != null) {
            // Cancelling first keeps a timeout armed by an earlier getComments from reporting an
            // error for a replaced request.
            handler.removeCallbacksAndMessages(null);
        }
        // Handler() binds to the calling thread's Looper, so getComments must run on a thread that
        // has one; the timeout fires there after TIME_OUT.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Time-out reached
                if (callback != null) {
                    callback.errorFetchingComments();
                }
            }
        }, TIME_OUT);
        // Download data
        mFirebaseGateway.getCommentsForMessage(mMessageId, fromCommentId, limit,
                new IPaginatedDataCallback() {
                    @Override
                    public void dataFetched(ArrayList data) {
                        // Cancel actions in case of time-out
                        if (handler != null) {
                            // Cancelling before notifying keeps errorFetchingComments from
                            // following a delivered page.
                            handler.removeCallbacksAndMessages(null);
                        }
                        // Notify caller
                        if (callback != null) {
                            callback.commentsFetched(data);
                        }
                    }

                    // The gateway's loader signal is not passed on to the comments callback.
                    @Override
                    public void showLoader() {

                    }

                    @Override
                    public void errorFetchingData() {
                        // Cancel actions in case of time-out
                        if (handler != null) {
                            // A gateway error reaches the caller once, not again when the delay
                            // expires.
                            handler.removeCallbacksAndMessages(null);
                        }
                        // Notify caller
                        if (callback != null) {
                            callback.errorFetchingComments();
                        }
                    }
                });
    }

    @Override
    public void getNumComments(INumberCallback callback) {
    }

    @Override
    public void addComment(String text) {
        // The write notifies no callback and does not refresh pages already loaded.
        mFirebaseGateway.addCommentToMessage(mMessageId, text);
    }

    @Override
    public void cleanRepository() {
        // Remove delayed actions
        if (handler != null) {
            // Removing every pending message cancels any armed timeout, so no error reaches a
            // callback after cleanup.
            handler.removeCallbacksAndMessages(null);
        }
        // Clean gateway and remove listeners
        if (mFirebaseGateway != null) {
            mFirebaseGateway.clearData();
            mFirebaseGateway.removeAllListeners();
        }
    }
}
