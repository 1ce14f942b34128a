/*
 * Stand-in for com.google.firebase.database.DatabaseException of the Firebase Realtime Database
 * (com.google.firebase:firebase-database, not served). Thrown for an invalid key or a value that
 * cannot be stored or converted.
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    DatabaseException(String message) {
        super(message);
    }

    DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
