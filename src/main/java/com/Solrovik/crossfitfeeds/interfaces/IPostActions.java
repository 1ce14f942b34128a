/*
 * Actions on a post: open its detail, pick likes, comments or posts, or open an image by URL.
 */
package com.Solrovik.crossfitfeeds.interfaces;

public interface IPostActions {

    void openDetail(IPostObject post);

    void likeSelected(IPostObject post);
    void commentsSelected(IPostObject post);
    void postsSelected(IPostObject post);

    void openImage(String imageUrl);

}
