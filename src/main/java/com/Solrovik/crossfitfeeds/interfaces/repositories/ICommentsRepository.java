/*
 * Adds comments and fetches a post's comments up to a limit, or a comment count through
 * INumberCallback.
 */
package com.Solrovik.crossfitfeeds.interfaces.repositories;

public interface ICommentsRepository {
    void addComment(String comment);
    void getComments(String postId, int limit, ICommentsCallback callback);
    void getNumComments(INumberCallback callback);
}
