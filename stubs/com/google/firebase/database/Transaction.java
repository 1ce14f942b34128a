/*
 * Stand-in for com.google.firebase.database.Transaction of the Firebase Realtime Database
 * (com.google.firebase:firebase-database, not served). A handler's doTransaction returns
 * success(data) to write the data, or abort() to leave the node as it is.
 */
package com.google.firebase.database;

public class Transaction {

    public interface Handler {

        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {

        private final boolean mSuccess;
        private final Node mNode;

        private Result(boolean success, Node node) {
            mSuccess = success;
            mNode = node;
        }

        public boolean isSuccess() {
            return mSuccess;
        }

        Node getNode() {
            return mNode;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(true, resultData.getNode());
    }

    public static Result abort() {
        return new Result(false, null);
    }
}
