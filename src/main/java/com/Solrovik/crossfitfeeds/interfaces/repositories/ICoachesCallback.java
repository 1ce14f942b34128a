/*
 * Delivers a fetched list of coach users, or signals that the fetch failed.
 */
package com.Solrovik.crossfitfeeds.interfaces.repositories;

import com.Solrovik.crossfitfeeds.model.AuthorUser;

import java.util.ArrayList;

public interface ICoachesCallback {
    void coachesFetched(ArrayList<AuthorUser> coaches);
    void errorFetchingCoaches();
}
