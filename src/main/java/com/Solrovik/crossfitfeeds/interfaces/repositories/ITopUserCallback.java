/*
 * Delivers a fetched list of top users, or signals that the fetch failed.
 */
package com.Solrovik.crossfitfeeds.interfaces.repositories;

import com.Solrovik.crossfitfeeds.model.TopUser;

import java.util.ArrayList;

public interface ITopUserCallback {

    void usersFetched(ArrayList<TopUser> users);
    void errorFetchingUsers();
}
