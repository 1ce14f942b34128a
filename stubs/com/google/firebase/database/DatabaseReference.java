/*
 * Stand-in for com.google.firebase.database.DatabaseReference of the Firebase Realtime Database
 * (com.google.firebase:firebase-database, not served). A location in the one in-memory tree of
 * FirebaseDatabase. Writes take effect at once; listeners hear of them later, on the main looper.
 */
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    /**
     * The path may hold several keys separated by '/'.
     */
    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        List<String> segments = segments(pathString);
        for (int i = 0; i < segments.size(); i++) {
            if (!(i == 0 && mPath.isEmpty() && segments.get(i).equals(".info"))) {
                Mapper.validateKey(segments.get(i));
            }
        }
        String childPath = mPath;
        for (String segment : segments) {
            childPath = childPath.isEmpty() ? segment : childPath + "/" + segment;
        }
        return new DatabaseReference(mDatabase, childPath);
    }

    /**
     * A new child with a unique key; keys made later sort after keys made earlier.
     */
    public DatabaseReference push() {
        return child(mDatabase.nextPushId());
    }

    /**
     * Writing null (or an empty map or list) removes the node.
     */
    public void setValue(Object value) {
        setValue(value, null);
    }

    public void setValue(Object value, Object priority) {
        Map<String, Node> update = new LinkedHashMap<>();
        update.put(mPath, Mapper.toNode(value).withPriority(Mapper.toPriority(priority)));
        mDatabase.write(update);
    }

    /**
     * Each key is a path relative to this location, so "a/b" writes a grandchild. All the writes
     * land together.
     */
    public void updateChildren(Map<String, Object> update) {
        Map<String, Node> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            writes.put(child(entry.getKey()).mPath, Mapper.toNode(entry.getValue()));
        }
        mDatabase.write(writes);
    }

    public void removeValue() {
        setValue(null);
    }

    /**
     * doTransaction runs at once against the current value; onComplete follows on the main looper.
     */
    public void runTransaction(Transaction.Handler handler) {
        mDatabase.runTransaction(mPath, handler);
    }

    /**
     * The last key of the path, or null for the root.
     */
    public String getKey() {
        return FirebaseDatabase.keyOf(mPath);
    }
}
