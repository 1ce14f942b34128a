/*
 * Stand-in for com.google.firebase.database.FirebaseDatabase of the Firebase Realtime Database
 * (com.google.firebase:firebase-database, not served; the database itself is a server). It keeps
 * ONE in-memory tree per process, whatever URL the app names, and plays the server's part: the tree
 * starts from the seed file /firebase-seed.json (stubs/firebase-seed.json on the class path), writes
 * apply at once, and listeners are called back later on the main looper, as the real client does:
 * a value listener gets the current value when added and again after each change that alters what
 * it sees, a child listener gets onChildAdded for the existing children and then each change, and a
 * single-value listener is called once. ".info/connected" reads true, and false between goOffline
 * and goOnline.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Executor;

public class FirebaseDatabase {

    // ordered as ASCII, so keys made of them sort as their numbers do
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    // The seed's keys were made before this time (July 2017), so pushed keys sort after them even
    // when the clock reads earlier, as Robolectric's clock does.
    private static final long SEED_TIME = 1500000000000L;

    private static FirebaseDatabase sInstance;
    // Runs the callbacks; null means the main looper. Only checks run outside Android set it.
    static Executor sCallbackExecutor;

    private Node mRoot;
    private Node mInfo = Node.EMPTY.withChildAt(Collections.singletonList("connected"), Node.leaf(Boolean.TRUE));
    private final List<Registration> mRegistrations = new ArrayList<>();
    private final Random mRandom = new Random();
    private final int[] mLastRandom = new int[12];
    private long mLastPushTime = SEED_TIME;

    private FirebaseDatabase() {
        mRoot = loadSeed();
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /**
     * The host is ignored: "https://any-host/a/b" is the location a/b of the one tree.
     */
    public DatabaseReference getReferenceFromUrl(String url) {
        int scheme = url.indexOf("://");
        String rest = scheme < 0 ? url : url.substring(scheme + 3);
        int slash = rest.indexOf('/');
        return slash < 0 ? getReference() : getReference(rest.substring(slash + 1));
    }

    /**
     * The connection: ".info/connected" and its listeners follow it. Writes still apply at once,
     * as the real client applies them locally while it is offline.
     */
    public synchronized void goOffline() {
        mInfo = mInfo.withChildAt(Collections.singletonList("connected"), Node.leaf(Boolean.FALSE));
        notifyListeners(Collections.singletonList(".info/connected"));
    }

    public synchronized void goOnline() {
        mInfo = mInfo.withChildAt(Collections.singletonList("connected"), Node.leaf(Boolean.TRUE));
        notifyListeners(Collections.singletonList(".info/connected"));
    }

    /**
     * Tree
     */
    private static Node loadSeed() {
        InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-seed.json");
        if (in == null) {
            return Node.EMPTY;
        }
        try {
            try {
                return Mapper.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read /firebase-seed.json", e);
        }
    }

    synchronized Node read(String path) {
        List<String> segments = Query.segments(path);
        if (!segments.isEmpty() && segments.get(0).equals(".info")) {
            return mInfo.getChildAt(segments.subList(1, segments.size()));
        }
        return mRoot.getChildAt(segments);
    }

    /**
     * Applies every write (path to new node) together, then tells the listeners.
     */
    synchronized void write(Map<String, Node> updates) {
        Node root = mRoot;
        for (Map.Entry<String, Node> update : updates.entrySet()) {
            if (update.getKey().equals(".info") || update.getKey().startsWith(".info/")) {
                throw new DatabaseException("Invalid write location: " + update.getKey());
            }
            root = root.withChildAt(Query.segments(update.getKey()), update.getValue());
        }
        mRoot = root;
        notifyListeners(updates.keySet());
    }

    void runTransaction(String path, Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        Node result;
        synchronized (this) {
            try {
                Transaction.Result outcome = handler.doTransaction(new MutableData(read(path)));
                if (outcome.isSuccess()) {
                    write(Collections.singletonMap(path, outcome.getNode()));
                    committed = true;
                }
            } catch (RuntimeException e) {
                error = new DatabaseError("User code called from the Firebase Database runloop threw an exception:\n" + e);
            }
            result = read(path);
        }
        final DatabaseError finalError = error;
        final boolean finalCommitted = committed;
        final DataSnapshot snapshot = error == null ? new DataSnapshot(keyOf(path), result, null) : null;
        post(() -> handler.onComplete(finalError, finalCommitted, snapshot));
    }

    /**
     * A key made of 8 characters of time and 12 random ones; within one millisecond the random part
     * counts up, so keys always sort in the order they were made.
     */
    synchronized String nextPushId() {
        long now = Math.max(System.currentTimeMillis(), mLastPushTime);
        if (now == mLastPushTime) {
            int i = mLastRandom.length - 1;
            while (i >= 0 && mLastRandom[i] == 63) {
                mLastRandom[i] = 0;
                i--;
            }
            if (i >= 0) {
                mLastRandom[i]++;
            } else {
                now++;
            }
        }
        if (now != mLastPushTime) {
            for (int i = 0; i < mLastRandom.length; i++) {
                mLastRandom[i] = mRandom.nextInt(64);
            }
        }
        mLastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 0; i < mLastRandom.length; i++) {
            id[8 + i] = PUSH_CHARS.charAt(mLastRandom[i]);
        }
        return new String(id);
    }

    static String keyOf(String path) {
        List<String> segments = Query.segments(path);
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    /**
     * Listeners
     */
    synchronized void addRegistration(Query query, Object listener, boolean single) {
        Registration registration = new Registration(query, listener, single);
        registration.mLastView = query.view(read(query.mPath));
        mRegistrations.add(registration);
        if (listener instanceof ValueEventListener) {
            deliver(registration, Collections.singletonList(valueEvent(query, registration.mLastView)));
        } else {
            deliver(registration, childEvents(query, Node.EMPTY, registration.mLastView));
        }
    }

    synchronized void removeRegistrations(Query query, Object listener) {
        Iterator<Registration> iterator = mRegistrations.iterator();
        while (iterator.hasNext()) {
            Registration registration = iterator.next();
            if (registration.mListener == listener && (query.isDefault()
                    ? registration.mQuery.mPath.equals(query.mPath) : registration.mQuery.sameSpec(query))) {
                registration.mActive = false;
                iterator.remove();
            }
        }
    }

    private void notifyListeners(Collection<String> paths) {
        for (Registration registration : new ArrayList<>(mRegistrations)) {
            if (registration.mSingle || !isRelated(registration.mQuery.mPath, paths)) {
                continue;
            }
            Node before = registration.mLastView;
            Node after = registration.mQuery.view(read(registration.mQuery.mPath));
            if (after.equals(before)) {
                continue;
            }
            registration.mLastView = after;
            if (registration.mListener instanceof ValueEventListener) {
                deliver(registration, Collections.singletonList(valueEvent(registration.mQuery, after)));
            } else {
                deliver(registration, childEvents(registration.mQuery, before, after));
            }
        }
    }

    private static boolean isRelated(String path, Collection<String> writtenPaths) {
        for (String written : writtenPaths) {
            if (path.isEmpty() || written.isEmpty() || path.equals(written)
                    || path.startsWith(written + "/") || written.startsWith(path + "/")) {
                return true;
            }
        }
        return false;
    }

    private static Event valueEvent(Query query, Node view) {
        return new Event(Event.VALUE, new DataSnapshot(keyOf(query.mPath), view, query.orderedKeys(view)), null);
    }

    /**
     * Removed children first, then added, moved and changed ones, each with the key before it.
     */
    private static List<Event> childEvents(Query query, Node before, Node after) {
        List<String> oldOrder = query.orderedKeys(before);
        List<String> newOrder = query.orderedKeys(after);
        List<Event> events = new ArrayList<>();
        List<Event> moved = new ArrayList<>();
        List<Event> changed = new ArrayList<>();
        for (String key : oldOrder) {
            if (after.getChild(key).isEmpty()) {
                events.add(new Event(Event.REMOVED, new DataSnapshot(key, before.getChild(key), null), null));
            }
        }
        for (int i = 0; i < newOrder.size(); i++) {
            String key = newOrder.get(i);
            String previousKey = i > 0 ? newOrder.get(i - 1) : null;
            Node oldChild = before.getChild(key);
            Node newChild = after.getChild(key);
            DataSnapshot snapshot = new DataSnapshot(key, newChild, null);
            if (oldChild.isEmpty()) {
                events.add(new Event(Event.ADDED, snapshot, previousKey));
            } else if (!oldChild.equals(newChild)) {
                int oldIndex = oldOrder.indexOf(key);
                String oldPreviousKey = oldIndex > 0 ? oldOrder.get(oldIndex - 1) : null;
                if (query.sortValueChanged(oldChild, newChild) && !Objects.equals(oldPreviousKey, previousKey)) {
                    moved.add(new Event(Event.MOVED, snapshot, previousKey));
                }
                changed.add(new Event(Event.CHANGED, snapshot, previousKey));
            }
        }
        events.addAll(moved);
        events.addAll(changed);
        return events;
    }

    /**
     * Posts the events; each is dropped if the listener has been removed by the time it runs.
     */
    private void deliver(final Registration registration, final List<Event> events) {
        if (events.isEmpty()) {
            return;
        }
        post(() -> {
            for (Event event : events) {
                if (!registration.mActive) {
                    return;
                }
                if (registration.mSingle) {
                    synchronized (this) {
                        registration.mActive = false;
                        mRegistrations.remove(registration);
                    }
                }
                event.dispatch(registration.mListener);
            }
        });
    }

    private static void post(Runnable runnable) {
        if (sCallbackExecutor != null) {
            sCallbackExecutor.execute(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static final class Registration {

        final Query mQuery;
        final Object mListener;
        final boolean mSingle;
        volatile boolean mActive = true;
        // what the listener was last told about
        Node mLastView;

        Registration(Query query, Object listener, boolean single) {
            mQuery = query;
            mListener = listener;
            mSingle = single;
        }
    }

    private static final class Event {

        static final int VALUE = 0;
        static final int ADDED = 1;
        static final int CHANGED = 2;
        static final int REMOVED = 3;
        static final int MOVED = 4;

        final int mType;
        final DataSnapshot mSnapshot;
        final String mPreviousKey;

        Event(int type, DataSnapshot snapshot, String previousKey) {
            mType = type;
            mSnapshot = snapshot;
            mPreviousKey = previousKey;
        }

        void dispatch(Object listener) {
            if (mType == VALUE) {
                ((ValueEventListener) listener).onDataChange(mSnapshot);
                return;
            }
            ChildEventListener childListener = (ChildEventListener) listener;
            if (mType == ADDED) {
                childListener.onChildAdded(mSnapshot, mPreviousKey);
            } else if (mType == CHANGED) {
                childListener.onChildChanged(mSnapshot, mPreviousKey);
            } else if (mType == REMOVED) {
                childListener.onChildRemoved(mSnapshot);
            } else {
                childListener.onChildMoved(mSnapshot, mPreviousKey);
            }
        }
    }
}
