/*
 * Stand-in for com.google.firebase.database.Query of the Firebase Realtime Database
 * (com.google.firebase:firebase-database, not served). A location plus an order, bounds and a limit, read
 * from the one in-memory tree of FirebaseDatabase. Children sort as the real server sorts them:
 * by priority by default (none first, then numbers, then strings), by key (integer keys first, in
 * numeric order, then strings), or by value or a child's value (missing first, then false, true,
 * numbers, strings, objects), ties broken by key. Bounds apply next, then limitToFirst/Last.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {

    static final int ORDER_PRIORITY = 0;
    static final int ORDER_KEY = 1;
    static final int ORDER_VALUE = 2;
    static final int ORDER_CHILD = 3;

    final FirebaseDatabase mDatabase;
    // "" for the root, otherwise keys joined by '/'
    final String mPath;

    private int mOrderBy = ORDER_PRIORITY;
    private String mOrderChild;
    private Node mStartAt;
    private Node mEndAt;
    // among children whose sort value equals mEndAt, only keys up to this one, when set
    private String mEndAtKey;
    private int mLimit;
    private boolean mLimitToLast;

    Query(FirebaseDatabase database, String path) {
        mDatabase = database;
        mPath = path;
    }

    private Query copy() {
        Query query = new Query(mDatabase, mPath);
        query.mOrderBy = mOrderBy;
        query.mOrderChild = mOrderChild;
        query.mStartAt = mStartAt;
        query.mEndAt = mEndAt;
        query.mEndAtKey = mEndAtKey;
        query.mLimit = mLimit;
        query.mLimitToLast = mLimitToLast;
        return query;
    }

    /**
     * Ordering
     */
    public Query orderByChild(String path) {
        Query query = copy();
        query.mOrderBy = ORDER_CHILD;
        query.mOrderChild = path;
        return query;
    }

    public Query orderByKey() {
        Query query = copy();
        query.mOrderBy = ORDER_KEY;
        return query;
    }

    public Query orderByValue() {
        Query query = copy();
        query.mOrderBy = ORDER_VALUE;
        return query;
    }

    /**
     * Bounds and limits
     */
    public Query endAt(String value) {
        Query query = copy();
        query.mEndAt = Node.leaf(value);
        return query;
    }

    public Query endAt(double value, String key) {
        Query query = copy();
        query.mEndAt = Node.leaf(value);
        query.mEndAtKey = key;
        return query;
    }

    public Query equalTo(String value) {
        Query query = copy();
        query.mStartAt = Node.leaf(value);
        query.mEndAt = query.mStartAt;
        return query;
    }

    public Query equalTo(boolean value) {
        Query query = copy();
        query.mStartAt = Node.leaf(value);
        query.mEndAt = query.mStartAt;
        return query;
    }

    public Query limitToFirst(int limit) {
        return limit(limit, false);
    }

    public Query limitToLast(int limit) {
        return limit(limit, true);
    }

    private Query limit(int limit, boolean last) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        Query query = copy();
        query.mLimit = limit;
        query.mLimitToLast = last;
        return query;
    }

    /**
     * Listeners. Every callback runs later, on the main looper.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mDatabase.addRegistration(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        mDatabase.addRegistration(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        mDatabase.addRegistration(this, listener, false);
        return listener;
    }

    /**
     * Called on a plain reference, this detaches the listener from every query at the location;
     * called on a query, only from that query.
     */
    public void removeEventListener(ValueEventListener listener) {
        mDatabase.removeRegistrations(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        mDatabase.removeRegistrations(this, listener);
    }

    /**
     * Everything is in memory already, so there is nothing to keep in sync.
     */
    public void keepSynced(boolean keepSynced) {
    }

    /**
     * Evaluation
     */
    boolean isDefault() {
        return mOrderBy == ORDER_PRIORITY && mStartAt == null && mEndAt == null && mLimit == 0;
    }

    boolean sameSpec(Query other) {
        return mPath.equals(other.mPath) && mOrderBy == other.mOrderBy && Objects.equals(mOrderChild, other.mOrderChild)
                && Objects.equals(mStartAt, other.mStartAt) && Objects.equals(mEndAt, other.mEndAt) && Objects.equals(mEndAtKey, other.mEndAtKey)
                && mLimit == other.mLimit && mLimitToLast == other.mLimitToLast;
    }

    /**
     * The part of the node this query sees: the node itself, or only the children it selects.
     */
    Node view(Node node) {
        if (isDefault() || node.isLeaf()) {
            return node;
        }
        Map<String, Node> children = new TreeMap<>();
        for (String key : orderedKeys(node)) {
            children.put(key, node.getChild(key));
        }
        return Node.branch(children).withPriority(node.getPriority());
    }

    /**
     * The keys of the selected children, in query order.
     */
    List<String> orderedKeys(final Node node) {
        List<String> keys = node.getChildKeys();
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return compareChildren(a, node.getChild(a), b, node.getChild(b));
            }
        });
        List<String> selected = new ArrayList<>();
        for (String key : keys) {
            if ((mStartAt == null || compareToBound(key, node.getChild(key), mStartAt) >= 0)
                    && (mEndAt == null || compareToEnd(key, node.getChild(key)) <= 0)) {
                selected.add(key);
            }
        }
        if (mLimit > 0 && selected.size() > mLimit) {
            selected = mLimitToLast ? selected.subList(selected.size() - mLimit, selected.size())
                    : selected.subList(0, mLimit);
        }
        return new ArrayList<>(selected);
    }

    /**
     * True when a change of this child moves it in the query order.
     */
    boolean sortValueChanged(Node before, Node after) {
        if (mOrderBy == ORDER_KEY) {
            return false;
        }
        if (mOrderBy == ORDER_PRIORITY) {
            return compareObjects(before.getPriority(), after.getPriority()) != 0;
        }
        return compareNodes(indexNode(before), indexNode(after)) != 0;
    }

    private int compareChildren(String keyA, Node a, String keyB, Node b) {
        int result;
        if (mOrderBy == ORDER_KEY) {
            result = 0;
        } else if (mOrderBy == ORDER_PRIORITY) {
            result = compareObjects(a.getPriority(), b.getPriority());
        } else {
            result = compareNodes(indexNode(a), indexNode(b));
        }
        return result != 0 ? result : compareKeys(keyA, keyB);
    }

    private int compareToEnd(String key, Node child) {
        int result = compareToBound(key, child, mEndAt);
        return result == 0 && mEndAtKey != null ? compareKeys(key, mEndAtKey) : result;
    }

    private int compareToBound(String key, Node child, Node bound) {
        if (mOrderBy == ORDER_KEY) {
            return compareKeys(key, String.valueOf(bound.getLeafValue()));
        }
        if (mOrderBy == ORDER_PRIORITY) {
            return compareObjects(child.getPriority(), bound.getLeafValue());
        }
        return compareNodes(indexNode(child), bound);
    }

    private Node indexNode(Node child) {
        return mOrderBy == ORDER_CHILD ? child.getChildAt(segments(mOrderChild)) : child;
    }

    static int compareKeys(String a, String b) {
        Integer intA = intKey(a);
        Integer intB = intKey(b);
        if (intA != null && intB != null) {
            return intA.compareTo(intB);
        }
        if (intA != null) {
            return -1;
        }
        if (intB != null) {
            return 1;
        }
        return a.compareTo(b);
    }

    /**
     * The key as an int when it is one written the plain way ("7", "-3", not "07"), otherwise null.
     */
    static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value < Integer.MIN_VALUE || value > Integer.MAX_VALUE ? null : (int) value;
    }

    private static int compareNodes(Node a, Node b) {
        if (!a.isLeaf() && !a.isEmpty() && !b.isLeaf() && !b.isEmpty()) {
            return 0;
        }
        if (!a.isLeaf() && !a.isEmpty()) {
            return 1;
        }
        if (!b.isLeaf() && !b.isEmpty()) {
            return -1;
        }
        return compareObjects(a.getLeafValue(), b.getLeafValue());
    }

    private static int compareObjects(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return rankA < rankB ? -1 : 1;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        return value instanceof Number ? 3 : 4;
    }

    static List<String> segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : Arrays.asList(path.split("/"))) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }
}
