/*
 * Supplies a comment list, start/stop listening, adding a comment under a user id, and
 * java.util.Observer registration.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import com.Solrovik.crossfitfeeds.model.Comment;

import java.util.ArrayList;
import java.util.Observer;

public interface ICommentsDataManager {

    ArrayList<Comment> getData();

    void startListening();

    void stopListening();

    void addComment(String userId, Comment comment);

    void addObserver(Observer observer);
    void deleteObserver(Observer observer);
}
