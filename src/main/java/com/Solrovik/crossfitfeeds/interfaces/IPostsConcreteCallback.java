/*
 * Receives fetched concrete Post models rather than IPostObject wrappers, or an error call.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import com.Solrovik.crossfitfeeds.model.Post;

import java.util.ArrayList;

public interface IPostsConcreteCallback {

    void postsFetched(ArrayList<Post> posts);

    void errorFetchingPosts();
}
