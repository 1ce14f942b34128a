/*
 * Stores comment bodies under the top-level comments node and links them to six kinds of target:
 * dailyWODs, message, benchmarkWODs, exercises, wods and records. addComment pushes a body and
 * returns its generated key. An addCommentTo method then writes that key as a true marker under
 * <target>/<id>/comments and increments <target>/<id>/info/mNumComments in a transaction. The
 * getCommentsFor methods point the inherited mFirebaseRef at that same comments index and page
 * through it. getCommentById loads one body and rebuilds a Comment from its fields.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.model.Comment;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

/**
 * Unlike the box and calendar gateways, this one extends FirebaseGateway directly and is typed to
 * Comment.
 */
public class FirebaseCommentsGateway extends FirebaseGateway<Comment> {

    /**
     * Constructor
     */
    public FirebaseCommentsGateway() {
        super();
        // Set after super() so it replaces whatever the base constructor left in modelClass.
        modelClass = Comment.class;
    }

    /**
     * Getters
     */
    public void getCommentById(String commentId, @NonNull final ISingleObjectCallback callback) {

        // Reads the body that addComment wrote under comments/<key>.
        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("comments")
                .child(commentId);

        ValueEventListener singleValueListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //Convert HashMap to Strong Type Object here
                Map commentData = (Map) dataSnapshot.getValue();

                // A missing node gives a null map, and that null is passed on to the callback.
                if(commentData != null) {
                    Comment newComment = new Comment();
                    // Fields are copied by hand from the map. The casts assume that mAuthorId and
                    // mComment are strings and that mTimeStamp is stored as a whole number, which
                    // Firebase returns as Long.
                    newComment.setmAuthorId((String) commentData.get("mAuthorId"));
                    newComment.setmComment((String) commentData.get("mComment"));
                    newComment.setmTimeStamp((Long) commentData.get("mTimeStamp"));
                    // The body does not carry its own id, so the id comes from the requested key.
                    newComment.setmId(commentId);

                    callback.objectFetched(newComment);

                } else {
                    callback.objectFetched(null);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                //Cancelled do not do anything
            }
        };

        fireref.addListenerForSingleValueEvent(singleValueListener);
    }

    /**
     * Setters
     */

    //Database add functions
    public String addComment(Comment newComment) {

        // push() creates a new unique child key on the client, so no read is needed before
        // writing.
        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("comments").push();

        // Firebase serialises the Comment object's properties into the node.
        fireref.setValue(newComment);

        // Returns the key right away, before the write is confirmed. Callers pass it to an
        // addCommentTo method to link it to a target.
        return fireref.getKey();
    }

    /**
     * Database remove/delete functions
     */
    public void deleteComment(String commentId) {

        // An empty id skips the removal.
        if(!commentId.isEmpty()) {
            DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                    .child("comments")
                    .child(commentId);

            // Removes only the body. Any <target>/<id>/comments marker and its mNumComments count
            // are not changed here.
            fireref.removeValue();
        }
    }


    /**
     * Database getter functions
     */
    //--------------------------------------------------------------------------------------------//
    //Generic getCommentsForX functions will fetch comments at the path
    public void getCommentsForDailyWOD(String dailyWODId, String lastObjectId, int pageSize,
                                 @NonNull IPaginatedDataCallback callback) {

        // Each getCommentsFor method overwrites the shared mFirebaseRef with the
        // <target>/<id>/comments index that the matching addCommentTo method fills, so the paged
        // result is comment ids, not bodies.
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dailyWODs")
                .child(dailyWODId)
                .child("comments");

        // Passes the literal 3, as every getCommentsFor method here does.
        getPaginatedDataAtRef(lastObjectId, pageSize, 3, mFirebaseRef, callback);

    }

    public void getCommentsForMessage(String messageId, String lastObjectId, int pageSize,
                                      @NonNull IPaginatedDataCallback callback) {

        // Uses the singular message node, which matches addCommentToMessage.
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("message")
                .child(messageId)
                .child("comments");

        getPaginatedDataAtRef(lastObjectId, pageSize, 3, mFirebaseRef, callback);
    }

    public void getCommentsForBenchmarkWOD(String benchmarkWODId, String lastObjectId, int pageSize,
                                 @NonNull IPaginatedDataCallback callback) {

        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("benchmarkWODs")
                .child(benchmarkWODId)
                .child("comments");

        getPaginatedDataAtRef(lastObjectId, pageSize, 3, mFirebaseRef, callback);

    }

    public void getCommentsForExercise(String exerciseId, String lastObjectId, int pageSize,
                                           @NonNull IPaginatedDataCallback callback) {

        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("exercises")
                .child(exerciseId)
                .child("comments");

        getPaginatedDataAtRef(lastObjectId, pageSize, 3, mFirebaseRef, callback);

    }

    public void getCommentsForWODResult(String wodResultId, String lastObjectId, int pageSize,
                                @NonNull IPaginatedDataCallback callback) {

        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("wods")
                .child(wodResultId)
                .child("comments");

        getPaginatedDataAtRef(lastObjectId, pageSize, 3, mFirebaseRef, callback);

    }

    public void getCommentsForRecordResult(String recordResultId, String lastObjectId, int pageSize,
                                        @NonNull IPaginatedDataCallback callback) {

        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("records")
                .child(recordResultId)
                .child("comments");

        getPaginatedDataAtRef(lastObjectId, pageSize, 3, mFirebaseRef, callback);

    }

    //--------------------------------------------------------------------------------------------//
    //Put add comments functions here
    public void addCommentToMessage(String messageId, String commentId) {

        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("message")
                .child(messageId)
                .child("comments")
                .child(commentId);

        // Marks the comment id in the target's index. The counter below is a separate write, so
        // the two can land independently.
        fireref.setValue(true);

        // The counter lives under info, a sibling of the comments index, so paging through
        // comments does not return it.
        DatabaseReference numCommentsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("message")
                .child(messageId)
                .child("info")
                .child("mNumComments");

        //Increment num comments
        incrementNumCommentsArtRef(numCommentsRef);
    }

    public void addCommentToDailyWOD(String dailyWODid, String commentId) {

        // Same two-step pattern for dailyWODs: a marker, then a transactional increment of
        // info/mNumComments.
        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dailyWODs")
                .child(dailyWODid)
                .child("comments")
                .child(commentId);

        fireref.setValue(true);

        DatabaseReference numCommentsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dailyWODs")
                .child(dailyWODid)
                .child("info")
                .child("mNumComments");

        //Increment num comments
        incrementNumCommentsArtRef(numCommentsRef);
    }

    public void addCommentToBenchmarkWOD(String benchmarkWODId, String commentId) {

        // Same pattern for benchmarkWODs.
        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("benchmarkWODs")
                .child(benchmarkWODId)
                .child("comments")
                .child(commentId);

        fireref.setValue(true);

        DatabaseReference numCommentsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("benchmarkWODs")
                .child(benchmarkWODId)
                .child("info")
                .child("mNumComments");


        //Increment num comments
        incrementNumCommentsArtRef(numCommentsRef);
    }

    public void addCommentToExercise(String exerciseId, String commentId) {

        // Same pattern for exercises.
        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("exercises")
                .child(exerciseId)
                .child("comments")
                .child(commentId);

        fireref.setValue(true);

        DatabaseReference numCommentsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("exercises")
                .child(exerciseId)
                .child("info")
                .child("mNumComments");


        //Increment num comments
        incrementNumCommentsArtRef(numCommentsRef);
    }

    public void addCommentToWODResult(String wodResultId, String commentId) {

        // Same pattern for the wods node that getCommentsForWODResult pages through.
        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("wods")
                .child(wodResultId)
                .child("comments")
                .child(commentId);

        fireref.setValue(true);

        DatabaseReference numCommentsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("wods")
                .child(wodResultId)
                .child("info")
                .child("mNumComments");


        //Increment num comments
        incrementNumCommentsArtRef(numCommentsRef);
    }

    public void addCommentToRecordResult(String recordResultId, String commentId) {

        // Same pattern for the records node that getCommentsForRecordResult pages through.
        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("records")
                .child(recordResultId)
                .child("comments")
                .child(commentId);

        fireref.setValue(true);

        DatabaseReference numCommentsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("records")
                .child(recordResultId)
                .child("info")
                .child("mNumComments");


        //Increment num comments
        incrementNumCommentsArtRef(numCommentsRef);
    }

    /**
     * Increments the counter through a transaction, so simultaneous comments on one target are
     * each counted.
     */
    private void incrementNumCommentsArtRef(DatabaseReference numCommentsRef) {

        Transaction.Handler handler = new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                Object objNumComments = mutableData.getValue();
                // A missing counter starts at 1. Otherwise the stored Long goes up by one, for
                // example 9 to 10.
                if(objNumComments == null) {
                    mutableData.setValue(1);
                } else {

                    long currentNumComments = (Long) objNumComments;
                    mutableData.setValue(currentNumComments + 1);
                }

                // Firebase may call doTransaction again with a newer value if the node changed in
                // the meantime, so the new value depends only on mutableData.
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                //On complete
            }
        };

        numCommentsRef.runTransaction(handler);
    }

}
