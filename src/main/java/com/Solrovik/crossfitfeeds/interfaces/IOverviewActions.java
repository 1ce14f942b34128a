/*
 * Handlers for five overview actions: like, comment, open image, open likes, open comments.
 */
package com.Solrovik.crossfitfeeds.interfaces;

public interface IOverviewActions {

    void toggleLike();
    void comment();
    void openImage();

    void openLikes();
    void openComments();
}
