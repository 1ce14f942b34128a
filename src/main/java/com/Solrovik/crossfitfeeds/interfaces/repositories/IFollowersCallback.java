/*
 * Delivers a fetched list of follower users, or signals that the fetch failed.
 */
package com.Solrovik.crossfitfeeds.interfaces.repositories;

import com.Solrovik.crossfitfeeds.model.AuthorUser;

import java.util.ArrayList;

public interface IFollowersCallback {
    void followersFetched(ArrayList<AuthorUser> followers);
    void errorFetchingFollowers();
}
