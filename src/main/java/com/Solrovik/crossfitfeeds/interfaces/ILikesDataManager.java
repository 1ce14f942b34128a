/*
 * Supplies the list of users who liked an item, start/stop listening, toggling a like by key and
 * type with the outcome sent to an IToggleLike, and Observer registration; POST_LIKED (1) and
 * POST_DISLIKED (-1) are the two outcome values.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import com.Solrovik.crossfitfeeds.model.UserPublic;

import java.util.ArrayList;
import java.util.Observer;

public interface ILikesDataManager {

    int POST_LIKED = 1;
    int POST_DISLIKED = -1;

    ArrayList<UserPublic> getData();

    void startListening();

    void stopListening();

    void toggleLike(String key, String type, IToggleLike iToggle);

    void addObserver(Observer observer);

    void deleteObserver(Observer observer);
}
