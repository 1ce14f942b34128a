/*
 * Indexes posts into three calendars, one per user, one per box and one public, under
 * calendar/days/<compoundId>/<postId> = true, and pages through one day's ids with the inherited
 * paginator. Only the user calendar keeps a counter. Adding or deleting a user post also changes
 * months/<year>/<monthIndex>/<day>/mNumPosts in a transaction, and the parts of that path come
 * from UtilsCompoundId. getMonthDaysData reads the same months/<year>/<month> node back as a
 * day-to-count map. That map lines up only if callers pass the same month value that
 * getMonthIndexFromCompoundId produces.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.ICallbackCalendarData;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Firebase Gateway to manage CRUD operations for objects
 * that appear in a News Feed Calendar
 */

public class FirebaseCalendarGateway extends FirebaseBaseActivityGateway {

    public FirebaseCalendarGateway() {
        super();
        // Set after super() so it replaces whatever the base constructor left in the inherited
        // modelClass.
        modelClass = IPostObject.class;
    }

    /**
     * Database Add/Get Functions
     */
    public void addPostForUserAtCompoundId(String userId, String postId,
                                           String compoundId) {

        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData")
                .child(userId)
                .child("calendar")
                .child("days")
                .child(compoundId)
                .child(postId);

        // Writes the day-index marker first. The counter update below is a separate write, so the
        // two can succeed or fail independently.
        fireref.setValue(true);

        //Increment numPosts attribute for month
        DatabaseReference monthRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData")
                .child(userId)
                .child("calendar")
                .child("months")
                .child(String.valueOf(UtilsCompoundId.getYearFromCompoundId(compoundId)))
                .child(String.valueOf(UtilsCompoundId.getMonthIndexFromCompoundId(compoundId)))
                .child(String.valueOf(UtilsCompoundId.getDayFromCompoundId(compoundId)))
                .child("mNumPosts");

        incrementNumPostsAtRef(monthRef);
    }

    public void deletePostForUserAtCompoundId(String userId, String postId,
                                              String compoundId) {

        // An empty post id skips both the marker removal and the decrement, which keeps the
        // counter from dropping with nothing removed. The decrement runs even when the day marker
        // did not exist.
        if(!postId.isEmpty()) {
            DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                    .child("usersData")
                    .child(userId)
                    .child("calendar")
                    .child("days")
                    .child(compoundId)
                    .child(postId);

            fireref.removeValue();

            //Decrement numPosts attribute for month
            DatabaseReference monthRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                    .child("usersData")
                    .child(userId)
                    .child("calendar")
                    .child("months")
                    .child(String.valueOf(UtilsCompoundId.getYearFromCompoundId(compoundId)))
                    .child(String.valueOf(UtilsCompoundId.getMonthIndexFromCompoundId(compoundId)))
                    .child(String.valueOf(UtilsCompoundId.getDayFromCompoundId(compoundId)))
                    .child("mNumPosts");

            decrementNumPostsArtRef(monthRef);
        }
    }

    /**
     * Increments a counter atomically through a Firebase transaction, so concurrent adds are not
     * lost.
     */
    private void incrementNumPostsAtRef(DatabaseReference numPostsRef) {

        Transaction.Handler handler = new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                // Firebase returns stored whole numbers as Long, which is why the cast below
                // works. A missing node starts the count at 1.
                Object objNumLikes = mutableData.getValue();
                if(objNumLikes == null) {
                    mutableData.setValue(1);
                } else {

                    long currentNumPosts = (Long) objNumLikes;
                    // For example, a stored 4 becomes 5.
                    mutableData.setValue(currentNumPosts + 1);
                }

                // Firebase may call doTransaction again with a fresher value if the node changed
                // meanwhile, so the handler only derives the new value from the data it is given.
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b,
                                   DataSnapshot dataSnapshot) {
                //On complete
            }
        };

        numPostsRef.runTransaction(handler);
    }

    /**
     * Mirror of the increment, with a floor of zero.
     */
    private void decrementNumPostsArtRef(DatabaseReference numPostsRef) {

        Transaction.Handler handler = new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                Object objNumLikes = mutableData.getValue();
                if(objNumLikes == null) {
                    // A missing counter is created as 0 rather than going negative.
                    mutableData.setValue(0);
                } else {

                    long currentNumPosts = (Long) objNumLikes;
                    // A stored 3 becomes 2. A stored 0 is left unchanged, so the count never drops
                    // below zero.
                    if(currentNumPosts > 0) {
                        mutableData.setValue(currentNumPosts - 1);
                    }
                }

                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b,
                                   DataSnapshot dataSnapshot) {
                //On complete
            }
        };

        numPostsRef.runTransaction(handler);
    }

    public void addPostForBoxAtCompoundId(String boxId, String postId,
                                          String compoundId) {

        // Box calendar days hold only markers, with no month counter.
        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxesData")
                .child(boxId)
                .child("calendar")
                .child("days")
                .child(compoundId)
                .child(postId);

        fireref.setValue(true);
    }

    public void deletePostForBoxAtCompoundId(String boxId, String postId,
                                             String compoundId) {

        if(!postId.isEmpty()) {
            DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                    .child("boxesData")
                    .child(boxId)
                    .child("calendar")
                    .child("days")
                    .child(compoundId)
                    .child(postId);

            fireref.removeValue();
        }
    }

    public void addPublicPostAtCompoundId(String postId, String compoundId) {

        // The public calendar has no user or box level. Every public post lands under
        // publicData/calendar/days.
        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("publicData")
                .child("calendar")
                .child("days")
                .child(compoundId)
                .child(postId);

        fireref.setValue(true);
    }

    public void deletePublicPostAtCompoundId(String postId, String compoundId) {

        if(!postId.isEmpty()) {
            DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                    .child("publicData")
                    .child("calendar")
                    .child("days")
                    .child(compoundId)
                    .child(postId);

            fireref.removeValue();
        }
    }

    public void getUserActivityForCompoundId(String lastObjectId, int pageSize,
                                               String userId, String compoundId,
                                               @NonNull IPaginatedDataCallback callback) {

        // Overwrites the shared inherited mFirebaseRef with this day's path before paging through
        // it.
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData")
                .child(userId)
                .child("calendar")
                .child("days")
                .child(compoundId);

        // Passes the literal 1. The box and public variants pass 2 and 3 to the same paginator.
        getPaginatedDataAtRef(lastObjectId, pageSize, 1,
                mFirebaseRef, callback);
    }

    public void getBoxActivityForCompoundId(String lastObjectId, int pageSize,
                                               String boxId, String compoundId,
                                               @NonNull IPaginatedDataCallback callback) {

        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxesData")
                .child(boxId)
                .child("calendar")
                .child("days")
                .child(compoundId);

        // Same literal 2 as FirebaseBoxesGateway.getBoxActivity.
        getPaginatedDataAtRef(lastObjectId, pageSize, 2,
                mFirebaseRef, callback);
    }

    public void getPublicActivityForCompoundId(String lastObjectId, int pageSize,
                                                  String compoundId, @NonNull IPaginatedDataCallback callback) {

        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("publicData")
                .child("calendar")
                .child("days")
                .child(compoundId);

        // Passes the literal 3.
        getPaginatedDataAtRef(lastObjectId, pageSize, 3,
                mFirebaseRef, callback);
    }


    public void getMonthDaysData(String userId, int year, int month,
                                 @NonNull ICallbackCalendarData callback) {

        // The month key is String.valueOf(month) and must match the index that
        // addPostForUserAtCompoundId wrote through getMonthIndexFromCompoundId.
        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData")
                .child(userId)
                .child("calendar")
                .child("months")
                .child(String.valueOf(year))
                .child(String.valueOf(month));

        ValueEventListener singleValueListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Keyed by each day child's key, with that day's mNumPosts as the value.
                HashMap<String, Long> monthData = new HashMap<>();

                // A month with no data reaches the callback as an empty map, not null.
                if(dataSnapshot.getValue() != null) {
                    for(DataSnapshot dataSnapshotDay : dataSnapshot.getChildren()) {

                        // Each day child is expected to be an object. A day without mNumPosts is
                        // stored with a null count. For example, children 3 and 7 holding
                        // mNumPosts 2 and 1 give {"3"=2, "7"=1}.
                        Map dayData = (Map) dataSnapshotDay.getValue();
                        Long numPosts = (Long) dayData.get("mNumPosts");

                        monthData.put(dataSnapshotDay.getKey(), numPosts);
                    }

                }

                // Called once per successful read. On cancellation nothing is sent.
                callback.monthDataFetched(monthData);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                //Cancelled. Do not do anything
            }
        };

        fireref.addListenerForSingleValueEvent(singleValueListener);

    }

}
