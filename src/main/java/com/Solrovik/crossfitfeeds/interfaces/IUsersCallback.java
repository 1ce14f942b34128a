/*
 * Delivers a fetched list of public user profiles, or signals that the fetch failed.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import com.Solrovik.crossfitfeeds.model.UserPublic;

import java.util.ArrayList;

public interface IUsersCallback {
    void usersFetched(ArrayList<UserPublic> users);
    void errorFetchingUsers();
}
