/*
 * Pairs a Firebase DatabaseReference with a ChildEventListener; both are set once in the
 * constructor and exposed through getters, with no setters to change them.
 */
package com.Solrovik.crossfitfeeds.model;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;

public class ChildListenerReference {

    private DatabaseReference mRef;
    private ChildEventListener mListener;

    public ChildListenerReference(DatabaseReference inRef, ChildEventListener inListener) {
        this.mRef = inRef;
        this.mListener = inListener;
    }

    public DatabaseReference getmRef() {
        return mRef;
    }

    public ChildEventListener getmListener() {
        return mListener;
    }
}
