/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database, not served):
 * not a class of the real library. One immutable node of the in-memory tree that replaces the
 * database server: a leaf (String, Boolean, Long or Double) or a branch of named children, with an
 * optional priority. Writes build new nodes along the written path, so a snapshot keeps the data it
 * was taken from.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class Node {

    static final Node EMPTY = new Node(null, Collections.<String, Node>emptyMap(), null);

    // String, Boolean, Long or Double for a leaf, null for a branch or an empty node
    private final Object mValue;
    // never holds an empty node
    private final Map<String, Node> mChildren;
    // null, a Long or Double, or a String
    private final Object mPriority;

    private Node(Object value, Map<String, Node> children, Object priority) {
        mValue = value;
        mChildren = children;
        mPriority = priority;
    }

    static Node leaf(Object value) {
        return value == null ? EMPTY : new Node(value, Collections.<String, Node>emptyMap(), null);
    }

    /**
     * Empty children are dropped, and a branch left without children is the empty node.
     */
    static Node branch(Map<String, Node> children) {
        TreeMap<String, Node> kept = new TreeMap<>();
        for (Map.Entry<String, Node> entry : children.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                kept.put(entry.getKey(), entry.getValue());
            }
        }
        return kept.isEmpty() ? EMPTY : new Node(null, Collections.unmodifiableMap(kept), null);
    }

    boolean isEmpty() {
        return mValue == null && mChildren.isEmpty();
    }

    boolean isLeaf() {
        return mValue != null;
    }

    Object getLeafValue() {
        return mValue;
    }

    Object getPriority() {
        return mPriority;
    }

    Node withPriority(Object priority) {
        return isEmpty() ? this : new Node(mValue, mChildren, priority);
    }

    List<String> getChildKeys() {
        return new ArrayList<>(mChildren.keySet());
    }

    int getChildCount() {
        return mChildren.size();
    }

    Node getChild(String key) {
        Node child = mChildren.get(key);
        return child == null ? EMPTY : child;
    }

    Node getChildAt(List<String> path) {
        Node node = this;
        for (String key : path) {
            node = node.getChild(key);
        }
        return node;
    }

    /**
     * Writing a child into a leaf turns it into a branch. A branch keeps its priority.
     */
    Node withChildAt(List<String> path, Node child) {
        if (path.isEmpty()) {
            return child;
        }
        String key = path.get(0);
        Node newChild = getChild(key).withChildAt(path.subList(1, path.size()), child);
        TreeMap<String, Node> children = new TreeMap<>(mChildren);
        if (newChild.isEmpty()) {
            children.remove(key);
        } else {
            children.put(key, newChild);
        }
        if (children.isEmpty()) {
            return EMPTY;
        }
        return new Node(null, Collections.unmodifiableMap(children), isLeaf() ? null : mPriority);
    }

    /**
     * The value as getValue() hands it out: null, a leaf value, an ArrayList when every key is a
     * non-negative integer and the largest is below twice the count (gaps are null), otherwise a
     * HashMap.
     */
    Object toPlain() {
        if (isLeaf() || isEmpty()) {
            return mValue;
        }
        int maxIndex = -1;
        boolean integerKeys = true;
        for (String key : mChildren.keySet()) {
            Integer index = Query.intKey(key);
            if (index == null || index < 0) {
                integerKeys = false;
                break;
            }
            maxIndex = Math.max(maxIndex, index);
        }
        if (integerKeys && maxIndex < 2 * mChildren.size()) {
            ArrayList<Object> list = new ArrayList<>(Collections.nCopies(maxIndex + 1, null));
            for (Map.Entry<String, Node> entry : mChildren.entrySet()) {
                list.set(Integer.parseInt(entry.getKey()), entry.getValue().toPlain());
            }
            return list;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Node> entry : mChildren.entrySet()) {
            map.put(entry.getKey(), entry.getValue().toPlain());
        }
        return map;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Node)) {
            return false;
        }
        Node other = (Node) o;
        return Objects.equals(mValue, other.mValue) && Objects.equals(mPriority, other.mPriority)
                && mChildren.equals(other.mChildren);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mValue, mPriority, mChildren);
    }
}
