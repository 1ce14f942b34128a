/*
 * Stand-in for com.google.firebase.database.DatabaseError of the Firebase Realtime Database
 * (com.google.firebase:firebase-database, not served). The in-memory database refuses nothing, so
 * an error is only made when a transaction handler throws.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String mMessage;

    DatabaseError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public DatabaseException toException() {
        return new DatabaseException(mMessage);
    }
}
