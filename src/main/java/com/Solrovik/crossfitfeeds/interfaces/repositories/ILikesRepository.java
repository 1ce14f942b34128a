/*
 * Lists a post's likers, toggles or checks the user's like, and counts likes, with numbers coming
 * back through INumberCallback.
 */
package com.Solrovik.crossfitfeeds.interfaces.repositories;

public interface ILikesRepository {
    int POST_LIKE = 1;
    int POST_DISLIKE = 0;

    void getLikes(String postId, int numLikes, ILikesCallback callback);
    void toggleLike(String postId, INumberCallback callback);
    void checkUserLiked(String postId, INumberCallback callback);
    void getNumLikes(INumberCallback callback);
}
