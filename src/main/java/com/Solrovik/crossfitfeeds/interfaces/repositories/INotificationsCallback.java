/*
 * Delivers a fetched list of notifications, or signals that the fetch failed.
 */
package com.Solrovik.crossfitfeeds.interfaces.repositories;

import com.Solrovik.crossfitfeeds.model.Notification;

import java.util.ArrayList;

public interface INotificationsCallback {
    void notificationsFetched(ArrayList<Notification> notifications);
    void errorFetchingNotifications();
}
