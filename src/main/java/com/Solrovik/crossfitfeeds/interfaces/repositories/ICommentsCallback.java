/*
 * Delivers the comments fetched for a post, or signals that the fetch failed.
 */
package com.Solrovik.crossfitfeeds.interfaces.repositories;

import com.Solrovik.crossfitfeeds.model.Comment;

import java.util.ArrayList;

public interface ICommentsCallback {
    void commentsFetched(ArrayList<Comment> comments);
    void errorFetchingComments();
}
