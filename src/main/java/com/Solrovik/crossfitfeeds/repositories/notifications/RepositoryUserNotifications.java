/*
 * Loads pages of a user's notifications under a timeout and forwards count, add, delete and clear
 * requests to a notifications gateway. getNotificationsForUser cancels any pending timeout on the
 * inherited handler field and posts a new one for TIME_OUT. The data and error callbacks cancel
 * that timeout again before reporting, so an error comes from the timeout only if the gateway
 * answers after it. cleanRepository cancels a pending timeout before clearing the gateway's data
 * and listeners.
 */
package com.Solrovik.crossfitfeeds.repositories.notifications;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseNotificationsGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INotificationsCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

//Will handle Notifications of users
public class RepositoryUserNotifications extends RepositoryBase {

    private FirebaseNotificationsGateway mFirebaseGateway;

    public RepositoryUserNotifications(){
        mFirebaseGateway = new FirebaseNotificationsGateway();
    }

    public void getNotificationsForUser(String userId, String lastId, int limit, final INotificationsCallback callback){
        // Cancels a previous request's timeout so it cannot report an error during this request.
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }

        //Reports an error if no data arrives before the timeout
        handler = new Handler();
        // new Handler() binds to the calling thread's looper, so this method needs a thread with a
        // looper, such as the main thread; the timeout runs there.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null){
                    callback.errorFetchingNotifications();
                }
            }
        }, TIME_OUT);

        mFirebaseGateway.getNotificationsForUser(userId, lastId, limit, new IPaginatedDataCallback() {
            @Override
            public void dataFetched(ArrayList list) {
                // The timeout is cancelled before delivery so it cannot follow delivered data with
                // an error.
                if (handler != null){
                    handler.removeCallbacksAndMessages(null);
                }
                if (callback != null){
                    callback.notificationsFetched(list);
                }
            }

            @Override
            public void errorFetchingData() {
                if (handler != null){
                    handler.removeCallbacksAndMessages(null);
                }
                if (callback != null){
                    callback.errorFetchingNotifications();
                }
            }

            @Override
            public void showLoader() {
            }
        });
    }

    public void addNotificationToUser(String notificationId, String userId){
        // The gateway takes userId before notificationId, the reverse of this method's parameter
        // order.
        mFirebaseGateway.addNotificationToUser(userId, notificationId);
    }

    public void getNotificationsNumForUser(String userId, INumberCallback callback){
        mFirebaseGateway.getNumNotificationsForUser(userId, callback);
    }

    /**
     * Unlike getNotificationsNumForUser, the callback here is marked as required.
     */
    public void deleteNotificationsForUser(String userId, @NonNull INumberCallback callback){
        mFirebaseGateway.deleteNotificationsForUser(userId, callback);
    }

    public void cleanNotificationsForUser(String userId){
        mFirebaseGateway.clearUserNotifications(userId);
    }

    @Override
    public void cleanRepository() {
        // Cancelling the timeout stops it from calling back after the repository is cleaned.
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        if (mFirebaseGateway != null){
            mFirebaseGateway.clearData();
            mFirebaseGateway.removeAllListeners();
        }
    }

    public String getEmptyMessage() {
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_notifications);
    }
}
