/*
 * Stand-in for com.google.firebase.database.DataSnapshot of the Firebase Realtime Database
 * (com.google.firebase:firebase-database, not served). An unchanging copy of one location, or of
 * what a query selects there, with its children in query order.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {

    private final String mKey;
    private final Node mNode;
    // the children's keys in query order, or null for the default order
    private final List<String> mOrder;

    DataSnapshot(String key, Node node, List<String> order) {
        mKey = key;
        mNode = node;
        mOrder = order;
    }

    /**
     * Null, a String, Boolean, Long or Double, an ArrayList (for children keyed 0..n) or a HashMap.
     */
    public Object getValue() {
        return mNode.toPlain();
    }

    /**
     * The value converted to the given class; model classes are built through their no-argument
     * constructor, setters and fields.
     */
    public <T> T getValue(Class<T> valueType) {
        return Mapper.convert(mNode.toPlain(), valueType);
    }

    public String getKey() {
        return mKey;
    }

    public boolean exists() {
        return !mNode.isEmpty();
    }

    public long getChildrenCount() {
        return mNode.getChildCount();
    }

    public boolean hasChildren() {
        return mNode.getChildCount() > 0;
    }

    public boolean hasChild(String path) {
        return !mNode.getChildAt(Query.segments(path)).isEmpty();
    }

    public DataSnapshot child(String path) {
        List<String> segments = Query.segments(path);
        return new DataSnapshot(segments.isEmpty() ? mKey : segments.get(segments.size() - 1),
                mNode.getChildAt(segments), null);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<String> order = mOrder != null ? mOrder : new Query(null, "").orderedKeys(mNode);
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : order) {
            children.add(new DataSnapshot(key, mNode.getChild(key), null));
        }
        return children;
    }
}
