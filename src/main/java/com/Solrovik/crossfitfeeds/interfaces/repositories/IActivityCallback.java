/*
 * Receives activity posts from a repository fetch, an error, or a request to show a loading
 * indicator.
 */
package com.Solrovik.crossfitfeeds.interfaces.repositories;

import com.Solrovik.crossfitfeeds.interfaces.IPostObject;

import java.util.ArrayList;

public interface IActivityCallback {
    void activityFetched(ArrayList<IPostObject> activity);
    void errorFetchingActivity(Error e);
    void showLoader();
}
