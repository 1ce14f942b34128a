/*
 * Reads and writes record headers in a Firebase Realtime Database. Each node under recordsHeaders
 * has an info child, holding the id of its latest personal record and a post counter, and a posts
 * child keyed by post id. Write methods update these nodes directly, while the counter goes
 * through transactions so concurrent changes are not lost. Reading a user's records is a chain of
 * asynchronous lookups: a page of header keys, then each header's info, then the record itself
 * through RepositoryRecords, merged into the inherited list mData and passed to the caller's
 * callback. Inherited state is shared by the page loader and the live listener for new keys, and
 * mRequestId tags every lookup so that answers to an older request are dropped.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.IPostsConcreteCallback;
import com.Solrovik.crossfitfeeds.interfaces.IRecordsCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISafeSingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.model.RecordHeader;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryRecords;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Binds the generic gateway to PersonalRecord: headers and posts are stored here, but the items
 * handed back to callers are PersonalRecord objects.
 */
public class FirebaseRecordsHeaderMasterGateway extends FirebaseGateway<PersonalRecord> {

    public FirebaseRecordsHeaderMasterGateway() {
        modelClass = PersonalRecord.class;
    }

    /**
     * Creates a header under a new push key, whose keys sort by creation time, and stores only the
     * record id. numPosts stays absent until the first post is added, and readers treat an absent
     * value as 0. The key is returned at once, before the write reaches the server.
     */
    public String postRecordHeader(RecordHeader recordHeader) {
        DatabaseReference headerRef =
                FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("recordsHeaders").push();
        headerRef.child("info").child("lastRecordId").setValue(recordHeader.getmRecordId());
        return headerRef.getKey();
    }

    /**
     * Adds the post id to the header's posts set with the value true, then bumps info/numPosts.
     * These are two separate writes, so adding the same id twice leaves one entry in the set but
     * increments the counter twice.
     */
    public void addPostIdToRecordHeader(String postId, String recordHeaderId){
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("recordsHeaders").child
                (recordHeaderId).child("posts").child(postId).setValue(true);
        DatabaseReference numPostsRef =
                FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("recordsHeaders").child
                        (recordHeaderId).child("info").child("numPosts");
        incrementNumPostsAtRef(numPostsRef);
    }

    /**
     * Only a non-empty post id is removed. Removing an id that is not in the set still runs the
     * decrement, and the transaction keeps the counter from going below zero.
     */
    public void deletePostIdFromRecordHeader(String postId, String recordHeaderId) {
        if(!postId.isEmpty()) {
            FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("recordsHeaders").child
                    (recordHeaderId).child("posts").child(postId).removeValue();
            DatabaseReference numPostsRef =
                    FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("recordsHeaders")
                            .child(recordHeaderId).child("info").child("numPosts");
            decrementNumPostsAtRef(numPostsRef);
        }
    }

    /**
     * Repoints the header at a newer record. Header listeners registered with singleEvent false
     * fire again and fetch the new record.
     */
    public void updateRecordHeader(String headerId, String newRecordId){
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("recordsHeaders").child
                (headerId).child("info").child("lastRecordId").setValue(newRecordId);
    }

    /**
     * Deletes the whole header node, both info and the posts set, and only when the id is
     * non-empty. Entries under usersData that refer to this header are not touched here.
     */
    public void deleteRecordHeader(String headerId){
        if(!headerId.isEmpty()) {
            FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("recordsHeaders").child
                    (headerId).removeValue();
        }
    }

    /**
     * Loads one page of the user's header keys into the shared list. Pass a null afterKey for the
     * first page. For later pages, pass the key the previous page ended at to get older entries.
     * The reference is kept in the inherited mFirebaseRef.
     */
    public void getRecordsForUser (String userId, String afterKey, int limit, @NonNull final IRecordsCallback
            callback){
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child
                ("usersData").child(userId).child("recordsHeaders");
        getRecordsHeaderAtRef(afterKey, limit, mFirebaseRef, callback);
    }

    private void incrementNumPostsAtRef (DatabaseReference numPostsRef){
        // Firebase may run doTransaction more than once if another client writes first, so the new
        // value is computed only from the data it is given.
        numPostsRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData numPostsData) {
                // A missing counter means nothing has been counted yet, so the first increment
                // writes 1. Database integers are read back as Long, which is why the value is
                // cast.
                if(numPostsData.getValue() == null){
                    numPostsData.setValue(1);
                }
                else{
                    numPostsData.setValue((Long)numPostsData.getValue() + 1);
                }
                return Transaction.success(numPostsData);
            }

            // The result is not passed on, so callers get no signal when the transaction ends.
            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

            }
        });
    }

    private void decrementNumPostsAtRef (DatabaseReference numPostsRef){
        numPostsRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData numPostsData) {
                // A missing counter becomes 0, and a counter already at 0 is left unchanged. For
                // example, 3 becomes 2, and 0 stays 0.
                if(numPostsData.getValue() == null){
                    numPostsData.setValue(0);
                }
                else if((Long)numPostsData.getValue() > 0){
                    numPostsData.setValue((Long)numPostsData.getValue() - 1);
                }
                return Transaction.success(numPostsData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

            }
        });
    }


    /**
     * Reads the header's posts set once, fetches each post by id, and reports the list only after
     * every fetch has answered. posts gets one empty Post placeholder per key, in key order. order
     * records the key for each slot, so replies that arrive in any order land in the right place.
     */
    public void getPostsForRecordHeader (String recordHeaderId, @NonNull final IPostsConcreteCallback callback){
        final ArrayList<Post> posts = new ArrayList<>();
        final ArrayList<String> order = new ArrayList<>();
        final HashMap<String, Boolean> postsFetched = new HashMap<>();
        DatabaseReference postsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("recordsHeaders").child(recordHeaderId).child("posts");
        postsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A header with no posts reports an empty list at once.
                if(dataSnapshot.getValue() == null){
                    callback.postsFetched(posts);
                }
                else {
                    for (DataSnapshot postData : dataSnapshot.getChildren()) {
                        // A placeholder stays in place if its post comes back null, so the caller
                        // receives a default Post in that slot.
                        posts.add(new Post());
                        final String postId = postData.getKey();
                        if (!postsFetched.containsKey(postId)) {
                            order.add(postId);
                            postsFetched.put(postId, false);
                        }

                        FirebasePostsMasterGateway postsGateway = new FirebasePostsMasterGateway();
                        postsGateway.getPostById(postId, new ISingleObjectCallback() {
                            @Override
                            public void objectFetched(Object object) {
                                Post post = (Post) object;
                                // A missing post still counts as answered. It is marked under the
                                // id that was requested, because there is no post to read an id
                                // from.
                                if(post == null){
                                    postsFetched.put(postId, true);
                                }
                                else {
                                    // A found post is placed by its own id, so its slot matches
                                    // its key whatever order the replies come in.
                                    int index = order.indexOf(post.getmId());
                                    if (index != -1) {
                                        posts.set(index, post);
                                    }
                                    postsFetched.put(post.getmId(), true);
                                }

                                // Entries that are already true are removed while checking, so the
                                // map shrinks to the ids still pending. For keys a, b, c: once a
                                // answers, {b:false, c:false} remain, and once c and then b answer
                                // the map is empty and the list is reported.
                                boolean done = true;
                                Iterator<Map.Entry<String, Boolean>> iterator = postsFetched.entrySet().iterator
                                        ();
                                while (iterator.hasNext()) {
                                    if (iterator.next().getValue() == false) {
                                        done = false;
                                    }
                                    else {
                                        iterator.remove();
                                    }
                                }

                                if (done) {
                                    callback.postsFetched(posts);
                                }
                            }
                        });

                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Covers only a cancelled read of the posts set itself.
                callback.errorFetchingPosts();
            }
        });
    }

    /**
     * Core page loader. It queries header keys at firebaseRef, resolves each key to its header
     * info and then to the record it points at, and merges the page into mData newest first. It
     * does nothing while mLoading is set.
     */
    private void getRecordsHeaderAtRef(final String afterKey, final int limit, DatabaseReference firebaseRef, @NonNull final IRecordsCallback callback){
        if(mLoading){
            return;
        }

        // The shared collections and the repository are created on first use and reused by later
        // calls.
        if(mData == null){
            mData = new ArrayList<>();
        }
        if(mOrder == null){
            mOrder = new ArrayList<>();
        }
        if(mGlobalList == null){
            mGlobalList = new ArrayList<>();
        }
        if(modelNames == null){
            modelNames = new HashMap<>();
        }
        if(mRepository == null){
            mRepository = new RepositoryRecords();
        }
        Query recordsHeaderQuery;
        // Paging orders by key and takes the last limit keys up to and including afterKey, the
        // oldest key already shown. That key is skipped below, so with limit 10 at most nine new,
        // older entries arrive.
        if(afterKey != null){
            recordsHeaderQuery = firebaseRef.orderByKey().endAt(afterKey).limitToLast(limit);
        }
        else {
            // A first page clears all shared state, turns off handling by the live listener, and
            // takes a new mRequestId from the clock. Callbacks compare their own id with this
            // value and drop answers to earlier requests.
            removeAllListeners();
            mData.clear();
            mOrder.clear();
            mGlobalList.clear();
            modelNames.clear();
            mListenForRealTime = false;
            mRequestId = System.currentTimeMillis();
            recordsHeaderQuery = firebaseRef.limitToLast(limit);
        }
        // diff is the number of records already shown. A later page inserts its entries at this
        // position so they follow the current ones. For example, with 9 shown, older entries go in
        // from index 9.
        final int diff = mData.size();
        // These two maps belong to this call only. dataFetched marks each key as pending or
        // answered, and objectsData holds resolved records by key until the page is complete.
        final HashMap<String, Boolean> dataFetched = new HashMap<>();
        final TreeMap<String, PersonalRecord> objectsData = new TreeMap<>();
        ValueEventListener recordsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Counts children from 1 so the last child can be recognised.
                int index = 1;
                // An mRequestId of -1 stops all further handling of this result.
                if(mRequestId == -1){
                    return;
                }
                // An empty list reports an empty mData. On the first call it also starts the live
                // listener, but only when limit is above 1.
                if(dataSnapshot.getValue() == null){
                    mData = new ArrayList<>();
                    mLoading = false;
                    callback.recordsFetched(mData);
                    if(!mListenForRealTime) {
                        mListenForRealTime = true;
                        if (limit > 1) {
                            startListeningForNewRecords(firebaseRef, callback);
                        }
                    }
                    return;
                }
                for (DataSnapshot recordData : dataSnapshot.getChildren()) {
                    // When paging, the last child is the key the page ends at and was already loaded
                    if(index == dataSnapshot.getChildrenCount() && afterKey != null){
                        mLoading = false;
                        // If afterKey is the only child there is nothing older, so the unchanged
                        // list is reported to end paging.
                        if(dataSnapshot.getChildrenCount() == 1){
                            callback.recordsFetched(mData);
                        }
                        continue;
                    }
                    index++;
                    // Each new key stays pending until its record lookup answers.
                    if(!dataFetched.containsKey(recordData.getKey())){
                        dataFetched.put(recordData.getKey(), false);
                    }
                    final String objectId = recordData.getKey();
                    // Children arrive oldest first, so inserting each one at index 0 leaves mOrder
                    // newest first. For example, children a, b, c give [c, b, a].
                    if(mOrder.indexOf(objectId) == -1){
                        if(afterKey != null) {
                            try {
                                mOrder.add(0, objectId);
                            }
                            catch (IndexOutOfBoundsException e){
                                return;
                            }
                        }
                        else {
                            mOrder.add(0, objectId);
                        }
                    }
                    // mGlobalList holds every key shown so far, newest first. A first page inserts
                    // at 0, like mOrder. A later page inserts at diff, so with 9 shown, children x
                    // and y end up as y then x from index 9.
                    if(mGlobalList.indexOf(objectId) == -1){
                        if(afterKey != null) {
                            try {
                                mGlobalList.add(diff, objectId);
                            }
                            catch (IndexOutOfBoundsException e){
                                return;
                            }
                        }
                        else {
                            mGlobalList.add(0, objectId);
                        }
                    }

                    // A null placeholder keeps the key in objectsData until its record arrives.
                    if(!objectsData.containsKey(objectId)){
                        objectsData.put(objectId, null);
                    }

                    // Header info is read with a persistent listener (false), so a later change to
                    // lastRecordId runs this callback again and fetches the newer record.
                    getRecordHeaderById(objectId, mRequestId, new ISafeSingleObjectCallback() {
                        @Override
                        public void objectFetched(Object object, long requestId) {
                            if(requestId != mRequestId){
                                return;
                            }
                            final RecordHeader header = (RecordHeader) object;
                            // A missing header or record id returns without marking the key
                            // answered. The batch below only completes once every key has been
                            // marked.
                            if(header == null){
                                return;
                            }
                            String recordId = header.getmRecordId();
                            if(recordId == null){
                                return;
                            }

                            // Second step: fetch the record the header points at through the
                            // repository, tagged with the same request id.
                            ISafeSingleObjectCallback objectCallback = new ISafeSingleObjectCallback() {
                                @Override
                                public void objectFetched(Object object, long requestId) {
                                    if(requestId == mRequestId && mRequestId != -1) {
                                        PersonalRecord record = (PersonalRecord) object;
                                        // No record still counts as answered. If a record was
                                        // already shown for this key and the current user authored
                                        // it, it is removed from every list and the shortened list
                                        // is reported at once. Otherwise, a header with zero posts
                                        // is passed to deletePost.
                                        if (record == null) {
                                            dataFetched.put(objectId, true);
                                            PersonalRecord targetRecord = modelNames.get(objectId);
                                            // The author check applies only to records that
                                            // implement IPostObject.
                                            if(targetRecord != null && targetRecord instanceof IPostObject &&
                                                    (((IPostObject) targetRecord).getAuthor().getmId().equals
                                                            (ManagerUserProfile.getInstance().getUserProfile().getmUid
                                                                    ()))) {
                                                modelNames.remove(objectId);
                                                objectsData.remove(objectId);
                                                dataFetched.remove(objectId);
                                                mOrder.remove(objectId);
                                                mGlobalList.remove(objectId);
                                                mData.remove(targetRecord);
                                                mLoading = false;
                                                callback.recordsFetched(mData);
                                                return;
                                            }
                                            else if (header.getmNumPosts() == 0) {
                                                deletePost(objectId);
                                            }
                                        } else if (record != null) {
                                            record.setmHeaderId(header.getmHeaderId());
                                            PersonalRecord targetRecord = modelNames.get(objectId);
                                            // A record not yet shown is staged for the batch
                                            // merge, but only while its key is still pending in
                                            // this call.
                                            if (targetRecord == null) {
                                                if (dataFetched.containsKey(objectId)) {
                                                    modelNames.put(objectId, record);
                                                    dataFetched.put(objectId, true);
                                                    objectsData.put(objectId, record);
                                                }
                                            } else {
                                                // A record already shown, reached through a later
                                                // header change, replaces the old one in place and
                                                // is reported at once without waiting for other
                                                // keys.
                                                dataFetched.put(objectId, true);
                                                int index = mData.indexOf(targetRecord);
                                                if (index != -1) {
                                                    modelNames.put(objectId, record);
                                                    objectsData.put(objectId, record);
                                                    mData.set(index, record);
                                                    mLoading = false;
                                                    dataFetched.remove(objectId);
                                                    callback.recordsFetched(mData);
                                                    return;
                                                }
                                            }
                                        }

                                        // Same sweep as for posts: answered keys are removed, and
                                        // done stays true only if no key is still pending.
                                        boolean done = true;
                                        Iterator<Map.Entry<String, Boolean>> iterator = dataFetched.entrySet().iterator();
                                        while (iterator.hasNext()) {
                                            if (iterator.next().getValue() == false) {
                                                done = false;
                                            }
                                            else {
                                                iterator.remove();
                                            }
                                        }

                                        if (done) {
                                            mLoading = false;
                                            // Walks mOrder from oldest to newest and skips keys
                                            // without a record. A first page inserts each at 0,
                                            // which leaves the newest first. A later page inserts
                                            // each at diff, so the new entries follow the shown
                                            // ones, also newest first.
                                            for(int i=mOrder.size()-1; i>=0; i--) {
                                                String id = mOrder.get(i);
                                                PersonalRecord personalRecord = objectsData.get(id);
                                                if (personalRecord != null) {
                                                    if (afterKey != null) {
                                                        // diff is capped at mData.size() because records may
                                                        // have been removed since the page started, and add
                                                        // throws for a position past the end.
                                                        int newIndex = mData.size() < diff ? mData.size() : diff;
                                                        mData.add(newIndex, personalRecord);
                                                    } else {
                                                        mData.add(0, personalRecord);
                                                    }
                                                }
                                            }
                                            // Only this page's staging data is cleared.
                                            // mGlobalList keeps its keys for later pages and for
                                            // the live listener.
                                            mOrder.clear();
                                            objectsData.clear();
                                            dataFetched.clear();
                                            callback.recordsFetched(mData);
                                            // Live updates start once, after the first complete
                                            // page, and never when limit is 1.
                                            if (!mListenForRealTime) {
                                                mListenForRealTime = true;
                                                if (limit > 1) {
                                                    startListeningForNewRecords(firebaseRef, callback);
                                                }
                                            }
                                        }
                                    }
                                }
                            };
                            mRepository.getSafeById(recordId, mRequestId, 1, objectCallback);
                        }
                    }, false);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Only the page query reports a cancellation. A cancelled header lookup reports
                // nothing.
                callback.errorFetchingRecords();
            }
        };

        recordsHeaderQuery.addListenerForSingleValueEvent(recordsListener);
        addListenerRef(firebaseRef, recordsListener);
        // keepSynced keeps this list in the local cache for paged loads.
        if(limit > 1) {
            firebaseRef.keepSynced(true);
        }
    }

    /**
     * Watches the last key of the list and loads records for headers added after the first page.
     * When listening starts, the current last key is delivered as an added child, but it is
     * already in mGlobalList and so is ignored.
     */
    public void startListeningForNewRecords(DatabaseReference firebaseRef, @NonNull final IRecordsCallback
            callback){
        // The listener is kept in the inherited listener field and also registered through
        // addListenerRef.
        listener = firebaseRef.limitToLast(1).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Resetting for a first page turns this flag off, so events are ignored until that
                // page has loaded.
                if(!mListenForRealTime){
                    return;
                }

                final String objectId = dataSnapshot.getKey();
                if(mGlobalList.indexOf(objectId) == -1){
                    // A new key is appended to the end of mGlobalList, after the oldest loaded
                    // keys.
                    mGlobalList.add(objectId);
                    getRecordHeaderById(objectId, mRequestId, new ISafeSingleObjectCallback() {
                        @Override
                        public void objectFetched(Object object, long requestId) {
                            if(requestId != mRequestId){
                                return;
                            }
                            final RecordHeader header = (RecordHeader) object;
                            if(header == null){
                                return;
                            }
                            String recordId = header.getmRecordId();
                            if(recordId == null){
                                return;
                            }
                            ISafeSingleObjectCallback objectCallback = new ISafeSingleObjectCallback() {
                                @Override
                                public void objectFetched(Object object, long requestId) {
                                    if(requestId != mRequestId){
                                        return;
                                    }
                                    PersonalRecord record = (PersonalRecord) object;
                                    // If a header now points to a missing record, any record shown
                                    // for this key is removed and the list is reported.
                                    if(record == null) {
                                        PersonalRecord targetRecord = modelNames.get(objectId);
                                        if(targetRecord != null) {
                                            int currIndex = mGlobalList.indexOf(objectId);
                                            if (currIndex != -1){
                                                mGlobalList.remove(currIndex);
                                                mData.remove(targetRecord);
                                                modelNames.remove(objectId);
                                                callback.recordsFetched(mData);
                                            }
                                        }
                                    }
                                    else {
                                        record.setmHeaderId(header.getmHeaderId());
                                        int currIndex = mGlobalList.indexOf(objectId);
                                        PersonalRecord targetRecord = modelNames.get(objectId);
                                        if (targetRecord == null) {
                                            if (currIndex != -1) {
                                                // When the key's index in mGlobalList falls inside
                                                // mData, that index is used as the position.
                                                // Otherwise, as for a key just appended past the
                                                // shown records, the record goes to index 0, the
                                                // newest end.
                                                if (currIndex < mData.size()) {
                                                    mData.add(currIndex, record);
                                                } else {
                                                    mData.add(0, record);
                                                }
                                                modelNames.put(objectId, record);
                                                callback.recordsFetched(mData);
                                            }
                                            else{
                                                return;
                                            }
                                        } else {
                                            // A known key whose header now points to another
                                            // record has that record swapped in place.
                                            int index = mData.indexOf(targetRecord);
                                            if (index != -1) {
                                                modelNames.put(objectId, record);
                                                mData.set(index, record);
                                                callback.recordsFetched(mData);
                                            }
                                        }
                                    }
                                }
                            };
                            mRepository.getSafeById(recordId, mRequestId, 1, objectCallback);
                        }
                    }, false);
                }
            }

            // Changes, removals and moves are not handled here. Updates to a shown record arrive
            // through its header's persistent listener instead.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        addListenerRef(firebaseRef, listener);
    }

    /**
     * Builds a RecordHeader from recordsHeaders/<id>/info and passes requestId back unchanged so
     * the caller can discard stale answers. A missing info node gives null, and a missing numPosts
     * gives 0. With singleEvent false, the callback fires again on every later change. In both
     * cases the listener is registered through addListenerRef.
     */
    public void getRecordHeaderById(String id, final long requestId, @NonNull final ISafeSingleObjectCallback
            callback, boolean singleEvent){
        DatabaseReference headerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child
                ("recordsHeaders").child(id).child("info");
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Children of info arrive as a map. Integers come back as Long, so numPosts is
                // narrowed to int.
                Map<String, Object> map = (Map<String,Object>) dataSnapshot.getValue();
                if(map != null) {
                    String recordId = (String) map.get("lastRecordId");
                    Long numPosts = (Long) map.get("numPosts");
                    int numOfPosts = numPosts != null ? numPosts.intValue() : 0;
                    RecordHeader header = new RecordHeader();
                    header.setmHeaderId(id);
                    header.setmRecordId(recordId);
                    header.setmNumPosts(numOfPosts);
                    callback.objectFetched(header, requestId);
                }
                else{
                    callback.objectFetched(null, requestId);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        if(singleEvent) {
            headerRef.addListenerForSingleValueEvent(valueEventListener);
        }
        else{
            headerRef.addValueEventListener(valueEventListener);
        }
        addListenerRef(headerRef, valueEventListener);
    }

    /**
     * Same as the overload above, but without a request id, for callers that do not track
     * requests.
     */
    public void getRecordHeaderById(String id, @NonNull final ISingleObjectCallback callback, boolean singleEvent){
        DatabaseReference headerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child
                ("recordsHeaders").child(id).child("info");
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                if(map != null) {
                    String recordId = (String) map.get("lastRecordId");
                    Long numPosts = (Long) map.get("numPosts");
                    int numOfPosts = numPosts != null ? numPosts.intValue() : 0;
                    RecordHeader header = new RecordHeader();
                    header.setmHeaderId(id);
                    header.setmRecordId(recordId);
                    header.setmNumPosts(numOfPosts);
                    callback.objectFetched(header);
                }
                else{
                    callback.objectFetched(null);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        if(singleEvent) {
            headerRef.addListenerForSingleValueEvent(valueEventListener);
        }
        else{
            headerRef.addValueEventListener(valueEventListener);
        }
        addListenerRef(headerRef, valueEventListener);
    }

    /**
     * Reads the node at usersData/<firebaseId>/recordsHeadersByType/type/dateValue/dateModifier
     * once and fetches the header whose id is its first child key. An empty node gives null.
     */
    public void getRecordHeaderIdForUserByType(String firebaseId, String type, String dateValue, String
            dateModifier, @NonNull final ISingleObjectCallback callback){
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child
                (firebaseId).child("recordsHeadersByType").child(type).child(dateValue).child
                (dateModifier).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() == null){
                    callback.objectFetched(null);
                }
                else
                for(DataSnapshot headerData : dataSnapshot.getChildren()){
                    String headerId = headerData.getKey();
                    getRecordHeaderById(headerId, callback, true);
                    // break limits the work to one header lookup, even when several ids are stored
                    // under the same node.
                    break;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
