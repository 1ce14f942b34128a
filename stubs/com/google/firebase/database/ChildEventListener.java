/*
 * Stand-in for com.google.firebase.database.ChildEventListener of the Firebase Realtime Database
 * (com.google.firebase:firebase-database, not served). previousChildName is the key of the child
 * just before this one in query order, or null when it comes first.
 */
package com.google.firebase.database;

public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
