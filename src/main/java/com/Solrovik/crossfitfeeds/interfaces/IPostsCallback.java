/*
 * Receives fetched feed items as IPostObject, or an error call.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import java.util.ArrayList;

public interface IPostsCallback {

    void postsFetched(ArrayList<IPostObject> posts);

    void errorFetchingPosts();
}
