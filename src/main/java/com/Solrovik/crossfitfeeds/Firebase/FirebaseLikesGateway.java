/*
 * Records, removes and reads per-user likes on six kinds of content (messages, daily WODs,
 * benchmark WODs, exercises, WOD results and records), each stored under
 * <collection>/<id>/likes/<uid>. Each like or dislike call does two separate writes: it sets or
 * deletes the user's like entry, then adjusts the content's info/mNumLikes counter in a
 * transaction. The getLikesFor* methods store the target likes reference in the inherited
 * mFirebaseRef field and hand it to the inherited getPaginatedDataAtRef, so each such call
 * overwrites the reference set by the one before. The checkLike* methods read a single like entry
 * once and pass its raw value to the callback.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

/**
 * Typed on AuthorUser, so the inherited paging code works with AuthorUser entries.
 */
public class FirebaseLikesGateway extends FirebaseGateway<AuthorUser> {
    public FirebaseLikesGateway() {
        // Sets the inherited modelClass to the same type as the generic parameter.
        modelClass = AuthorUser.class;
    }

    /**
     * Points mFirebaseRef at dailyWODs/<wodId>/likes and pages from startAt with up to maxLimit
     * entries; results arrive only through the callback.
     */
    public void getLikesForDailyWOD(String wodId, String startAt, int maxLimit, @NonNull IPaginatedDataCallback callback) {
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dailyWODs").child(wodId).child("likes");
        // The literal 3 is passed through unchanged to the inherited paging method.
        getPaginatedDataAtRef(startAt, maxLimit, 3, mFirebaseRef, callback);
    }

    /**
     * Same paging as the daily WOD version, but under message/<messageId>/likes.
     */
    public void getLikesForMessage(String messageId, String startAt, int maxLimit, @NonNull IPaginatedDataCallback callback) {
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("message").child(messageId).child("likes");
        getPaginatedDataAtRef(startAt, maxLimit, 3, mFirebaseRef, callback);
    }

    /**
     * Same paging, under benchmarkWODs/<wodId>/likes.
     */
    public void getLikesForBenchmarkWOD(String wodId, String startAt, int maxLimit, @NonNull IPaginatedDataCallback callback) {
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("benchmarkWODs").child(wodId).child("likes");
        getPaginatedDataAtRef(startAt, maxLimit, 3, mFirebaseRef, callback);
    }

    /**
     * Same paging, under exercises/<exerciseId>/likes.
     */
    public void getLikesForExercise(String exerciseId, String startAt, int maxLimit, @NonNull IPaginatedDataCallback callback) {
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("exercises").child(exerciseId).child("likes");
        getPaginatedDataAtRef(startAt, maxLimit, 3, mFirebaseRef, callback);
    }

    /**
     * Same paging, under wods/<wodId>/likes, the collection that FirebaseMasterWODsGateway writes
     * WOD results to.
     */
    public void getLikesForWODResult(String wodId, String startAt, int maxLimit, @NonNull IPaginatedDataCallback callback) {
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("wods").child(wodId).child("likes");
        getPaginatedDataAtRef(startAt, maxLimit, 3, mFirebaseRef, callback);
    }

    /**
     * Same paging, under records/<recordId>/likes.
     */
    public void getLikesForRecordResult(String recordId, String startAt, int maxLimit, @NonNull IPaginatedDataCallback callback) {
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("records").child(recordId).child("likes");
        getPaginatedDataAtRef(startAt, maxLimit, 3, mFirebaseRef, callback);
    }

    /**
     * Adds one to the counter at dbRef inside a transaction, so concurrent likes from other
     * clients are not lost; the database may call doTransaction more than once if the value
     * changes under it.
     */
    private void incrementNumLikesArtRef(DatabaseReference dbRef) {
        dbRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // A missing counter starts at 1; otherwise the stored Long is read and
                // incremented, for example 4 becomes 5.
                if (mutableData.getValue() == null) {
                    mutableData.setValue(1); } else {
                    mutableData.setValue(((long) mutableData.getValue()) + 1); }
                // Returning success commits whatever was set on mutableData.
                return Transaction.success(mutableData); }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) { }
        });
    }

    /**
     * Takes one off the counter at dbRef in a transaction, never going below zero.
     */
    private void decrementNumLikesArtRef(DatabaseReference dbRef) {
        dbRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // A missing counter becomes 0; a positive one is decremented, for example 3
                // becomes 2; a stored 0 is left unchanged and committed as 0.
                if (mutableData.getValue() == null) {
                    mutableData.setValue(0); } else if ((long) mutableData.getValue() > 0) {
                    mutableData.setValue(((long) mutableData.getValue()) - 1); }
                return Transaction.success(mutableData); }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) { }
        });
    }

    /**
     * Writes true at message/<id>/likes/<uid> with a priority of the current time in whole
     * seconds, then increments the message counter; the two writes are not combined into one
     * transaction.
     */
    public void likeMessage(String id, String uid) {
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("message")
                .child(id).child("likes").child(uid)
                .setValue(true, System.currentTimeMillis() / 1000);

        // This is the same info/mNumLikes field that FirebaseMasterMessageGateway reads into the
        // message's like count.
        DatabaseReference dbRefInfo = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("message").child(id).child("info").child("mNumLikes");
        // The counter is incremented on every call, including when the like entry for this uid
        // already existed.
        incrementNumLikesArtRef(dbRefInfo);
    }

    /**
     * Setting null deletes the user's like entry, after which the counter is decremented.
     */
    public void dislikeMessage(String id, String uid) {
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("message")
                .child(id).child("likes").child(uid).setValue(null);

        DatabaseReference dbRefInfo = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("message").child(id).child("info").child("mNumLikes");
        // The counter is decremented on every call, including when no like entry existed, with
        // zero as the floor.
        decrementNumLikesArtRef(dbRefInfo);
    }

    /**
     * Same two-step like as likeMessage, under dailyWODs.
     */
    public void likeDailyWOD(String id, String uid) {
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("dailyWODs")
                .child(id).child("likes").child(uid)
                .setValue(true, System.currentTimeMillis() / 1000);

        DatabaseReference dbRefInfo = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dailyWODs").child(id).child("info").child("mNumLikes");
        incrementNumLikesArtRef(dbRefInfo);
    }

    /**
     * Same two-step removal as dislikeMessage, under dailyWODs.
     */
    public void dislikeDailyWOD(String id, String uid) {
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("dailyWODs")
                .child(id).child("likes").child(uid).setValue(null);

        DatabaseReference dbRefInfo = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dailyWODs").child(id).child("info").child("mNumLikes");
        decrementNumLikesArtRef(dbRefInfo);
    }

    /**
     * Reads message/<id>/likes/<uid> once; the callback receives true when the user has liked the
     * message and null when there is no entry.
     */
    public void checkLikeMessage(String id, String uid, @NonNull final ISingleObjectCallback callback) {
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("message")
                .child(id).child("likes").child(uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        callback.objectFetched(dataSnapshot.getValue());
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) { } });
    }

    /**
     * Same one-time like check, under dailyWODs.
     */
    public void checkLikeDailyWOD(String id, String uid, @NonNull final ISingleObjectCallback callback) {
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("dailyWODs")
                .child(id).child("likes").child(uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        callback.objectFetched(dataSnapshot.getValue());
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) { } });
    }

    /**
     * Same two-step like, under benchmarkWODs.
     */
    public void likeBenchmarkWOD(String id, String uid) {
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("benchmarkWODs")
                .child(id).child("likes").child(uid)
                .setValue(true, System.currentTimeMillis() / 1000);

        DatabaseReference dbRefInfo = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("benchmarkWODs").child(id).child("info").child("mNumLikes");
        incrementNumLikesArtRef(dbRefInfo);
    }

    /**
     * Same two-step removal, under benchmarkWODs.
     */
    public void dislikeBenchmarkWOD(String id, String uid) {
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("benchmarkWODs")
                .child(id).child("likes").child(uid).setValue(null);

        DatabaseReference dbRefInfo = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("benchmarkWODs").child(id).child("info").child("mNumLikes");
        decrementNumLikesArtRef(dbRefInfo);
    }

    /**
     * Same one-time like check, under benchmarkWODs.
     */
    public void checkLikeBenchmarkWOD(String id, String uid, @NonNull final ISingleObjectCallback callback){
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("benchmarkWODs")
                .child(id).child("likes").child(uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        callback.objectFetched(dataSnapshot.getValue());
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) { } });
    }

    /**
     * Same two-step like, under exercises.
     */
    public void likeExercise(String id, String uid) {
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("exercises")
                .child(id).child("likes").child(uid)
                .setValue(true, System.currentTimeMillis() / 1000);

        DatabaseReference dbRefInfo = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("exercises").child(id).child("info").child("mNumLikes");
        incrementNumLikesArtRef(dbRefInfo);
    }

    /**
     * Same two-step removal, under exercises.
     */
    public void dislikeExercise(String id, String uid) {
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("exercises")
                .child(id).child("likes").child(uid).setValue(null);

        DatabaseReference dbRefInfo = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("exercises").child(id).child("info").child("mNumLikes");
        decrementNumLikesArtRef(dbRefInfo);
    }

    /**
     * Same one-time like check, under exercises.
     */
    public void checkLikeExercise(String id, String uid, @NonNull final ISingleObjectCallback callback){
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("exercises")
                .child(id).child("likes").child(uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        callback.objectFetched(dataSnapshot.getValue());
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) { } });
    }

    /**
     * Same two-step like, under wods.
     */
    public void likeWODResult(String id, String uid) {
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("wods")
                .child(id).child("likes").child(uid)
                .setValue(true, System.currentTimeMillis() / 1000);

        DatabaseReference dbRefInfo = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("wods").child(id).child("info").child("mNumLikes");
        incrementNumLikesArtRef(dbRefInfo);
    }

    /**
     * Same two-step removal, under wods; deleteWODResult in FirebaseMasterWODsGateway removes
     * these entries along with the whole WOD node.
     */
    public void dislikeWODResult(String id, String uid) {
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("wods")
                .child(id).child("likes").child(uid).setValue(null);

        DatabaseReference dbRefInfo = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("wods").child(id).child("info").child("mNumLikes");
        decrementNumLikesArtRef(dbRefInfo);
    }

    /**
     * Same one-time like check, under wods.
     */
    public void checkLikeWODResult(String id, String uid, @NonNull final ISingleObjectCallback callback){
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("wods")
                .child(id).child("likes").child(uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        callback.objectFetched(dataSnapshot.getValue());
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) { } });
    }

    /**
     * Same two-step like, under records.
     */
    public void likeRecordResult(String id, String uid) {
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("records")
                .child(id).child("likes").child(uid)
                .setValue(true, System.currentTimeMillis() / 1000);

        DatabaseReference dbRefInfo = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("records").child(id).child("info").child("mNumLikes");
        incrementNumLikesArtRef(dbRefInfo);
    }

    /**
     * Same two-step removal, under records.
     */
    public void dislikeRecordResult(String id, String uid) {
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("records")
                .child(id).child("likes").child(uid).setValue(null);

        DatabaseReference dbRefInfo = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("records").child(id).child("info").child("mNumLikes");
        decrementNumLikesArtRef(dbRefInfo);
    }

    /**
     * Same one-time like check, under records.
     */
    public void checkLikeRecordResult(String id, String uid, @NonNull final ISingleObjectCallback callback){
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("records")
                .child(id).child("likes").child(uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        callback.objectFetched(dataSnapshot.getValue());
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) { } });
    }
}
