/*
 * Receives the fetched subscriptions, or a signal that fetching them failed.
 */
package com.Solrovik.crossfitfeeds.interfaces.repositories;

import com.Solrovik.crossfitfeeds.model.Subscription;

import java.util.List;

public interface ISubscriptionsCallback {
    void onSubscriptionsFetched(List<Subscription> subscriptions);

    void onErrorFetchingSubscriptions();
}
