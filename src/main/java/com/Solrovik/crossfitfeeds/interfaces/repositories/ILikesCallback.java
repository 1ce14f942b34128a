/*
 * Delivers the users who liked a post, or signals that the fetch failed.
 */
package com.Solrovik.crossfitfeeds.interfaces.repositories;

import com.Solrovik.crossfitfeeds.model.AuthorUser;

import java.util.ArrayList;

public interface ILikesCallback {
    void likesFetched(ArrayList<AuthorUser> users);
    void errorFetchingLikes();
}
