/*
 * Supplies a Post list, start/stop listening, and java.util.Observer registration.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import com.Solrovik.crossfitfeeds.model.Post;

import java.util.ArrayList;
import java.util.Observer;

public interface IPostDataManager {

    ArrayList<Post> getData();

    void startListening();

    void stopListening();

    void addObserver(Observer observer);

    void deleteObserver(Observer observer);
}
