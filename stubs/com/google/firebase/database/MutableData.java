/*
 * Stand-in for com.google.firebase.database.MutableData of the Firebase Realtime Database
 * (com.google.firebase:firebase-database, not served). The value a transaction handler reads and
 * replaces.
 */
package com.google.firebase.database;

public class MutableData {

    private Node mNode;

    MutableData(Node node) {
        mNode = node;
    }

    public Object getValue() {
        return mNode.toPlain();
    }

    public void setValue(Object value) {
        mNode = Mapper.toNode(value);
    }

    Node getNode() {
        return mNode;
    }
}
