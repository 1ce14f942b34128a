/*
 * Maintains box-level index nodes under boxesData/<boxId> in the Firebase Realtime Database:
 * activity, customWODs, recordsPosts, recordsPostsByType and exercisePosts each hold ids as keys
 * with the value true. Add methods write such a marker and delete methods remove it by rebuilding
 * the same path. getBoxActivity is the only paged read; it stores its path in the inherited
 * mFirebaseRef and hands it to the inherited paginator. checkIfUserAdmin and checkIfUserCoach do
 * one-shot reads of the admin and coach nodes and pass the raw value to a callback.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class FirebaseBoxesGateway extends FirebaseBaseActivityGateway {



    /**
     * Constructors
     */
    public FirebaseBoxesGateway() {
        super();
        // Assigned after super() so that it replaces whatever the base constructor may have put in
        // the inherited modelClass.
        modelClass = IPostObject.class;
    }

    /**
     * Getters
     */
    public void getBoxActivity(String lastObjectId, int pageSize,
                                  String boxId, IPaginatedDataCallback callback) {

        // Overwrites the shared inherited mFirebaseRef, so after this call it holds the path of
        // this instance's most recent paged fetch.
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxesData")
                .child(boxId)
                .child("activity");

        // lastObjectId and pageSize go to the inherited paginator unchanged, together with the
        // literal 2, which the calendar gateway's box-calendar fetch also passes.
        getPaginatedDataAtRef(lastObjectId, pageSize, 2,
                mFirebaseRef, callback);
    }

    public void removeBoxActivityListener(String boxId) {

        // Rebuilds the path rather than reusing mFirebaseRef, since another fetch on this instance
        // may have pointed that field somewhere else.
        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxesData")
                .child(boxId)
                .child("activity");

        super.removeListenerAtRef(fireref);
        // Runs after the detach at this exact path, so the inherited removeAllListeners is called
        // as well.
        removeAllListeners();
    }

    //Database Add Functions

    public void addPostForBox(String boxId, String postId) {

        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxesData")
                .child(boxId)
                .child("activity")
                .child(postId);

        // Adds the post id as a key with value true, so the activity node acts as a set of post
        // ids that deletePostFromBox removes by the same path.
        fireref.setValue(true);
    }

    public void deletePostFromBox(String boxId, String postId) {

        // An empty post id skips the removal. Every delete method here guards its item id this
        // way, but none of them checks boxId.
        if(!postId.isEmpty()) {
            DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                    .child("boxesData")
                    .child(boxId)
                    .child("activity")
                    .child(postId);

            fireref.removeValue();
        }
    }

    public void addCustomWODForBox(String boxId, String wodId) {

        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxesData")
                .child(boxId)
                .child("customWODs")
                .child(wodId);

        // Same marker pattern under customWODs, which deleteCustomWODForBox undoes.
        fireref.setValue(true);
    }

    public void deleteCustomWODForBox(String boxId, String wodId) {

        if(!wodId.isEmpty()) {
            DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                    .child("boxesData")
                    .child(boxId)
                    .child("customWODs")
                    .child(wodId);

            fireref.removeValue();
        }
    }


    public void addRecordPostForBoxId(String boxId, String recordId) {

        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxesData")
                .child(boxId)
                .child("recordsPosts")
                .child(recordId);

        // Keys the flat record index by record id. The typed index below is kept by separate add
        // and delete calls.
        fireref.setValue(true);
    }

    public void  deleteRecordPostForBoxId(String boxId, String postId) {

        if(!postId.isEmpty()) {
            DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                    .child("boxesData")
                    .child(boxId)
                    .child("recordsPosts")
                    .child(postId);

            fireref.removeValue();
        }
    }

    public void addRecordPostForBoxIdByType(String boxId, String recordId,
                                            PersonalRecord record) {

        // Nests the marker by exercise, record type and rm value. For example, exercise id "ex1",
        // type 2 and rm 1 give recordsPostsByType/ex1/2/1/<recordId>. String.valueOf turns the
        // numeric fields into path keys.
        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxesData")
                .child(boxId)
                .child("recordsPostsByType")
                .child(record.getmExerciseId())
                .child(String.valueOf(record.getmResults().getmRecordType()))
                .child(String.valueOf(record.getmResults().getmRm()))
                .child(recordId);

        fireref.setValue(true);
    }

    public void  deleteRecordPostForBoxIdByType(String boxId, String recordId,
                                                PersonalRecord record) {

        // The null check on results keeps the path build below from throwing. To hit the node that
        // was added, the record must give the same exercise id, type and rm values it had when
        // added.
        if(!recordId.isEmpty() && record.getmResults() != null) {
            DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                    .child("boxesData")
                    .child(boxId)
                    .child("recordsPostsByType")
                    .child(record.getmExerciseId())
                    .child(String.valueOf(record.getmResults().getmRecordType()))
                    .child(String.valueOf(record.getmResults().getmRm()))
                    .child(recordId);

            fireref.removeValue();
        }
    }


    public void addExercisePostForBoxId(String boxId, String exerciseId,
                                        String postId) {

        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxesData")
                .child(boxId)
                .child("exercisePosts")
                .child(exerciseId)
                .child(postId);

        fireref.setValue(true);
    }

    public void deleteExercisePostForBoxId(String boxId, String exerciseId,
                                           String postId) {

        // Both the exercise id and the post id form path segments, so either one being empty skips
        // the removal.
        if(!postId.isEmpty() && !exerciseId.isEmpty()) {
            DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                    .child("boxesData")
                    .child(boxId)
                    .child("exercisePosts")
                    .child(exerciseId)
                    .child(postId);

            fireref.removeValue();
        }
    }

    public void checkIfUserAdmin(String boxId, String userId,
                                 ISingleObjectCallback callback) {

        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxesData")
                .child(boxId)
                .child("admin")
                .child(userId);

        ValueEventListener singleValueListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Passes the raw stored value, or null when there is no node at admin/<userId>.
                // The callback has to interpret the value itself.
                callback.objectFetched(dataSnapshot.getValue());
            }

            // On cancellation the callback is never called, so a caller waiting on it gets no
            // answer.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                //Cancelled do not do anything
            }
        };

        fireref.addListenerForSingleValueEvent(singleValueListener);
    }

    public void checkIfUserCoach(String boxId, String userId,
                                 ISingleObjectCallback callback) {

        DatabaseReference fireref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxesData")
                .child(boxId)
                .child("coach")
                .child(userId);

        ValueEventListener singleValueListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Same contract as checkIfUserAdmin, but it reads the coach node.
                callback.objectFetched(dataSnapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                //Cancelled do not do anything
            }
        };

        fireref.addListenerForSingleValueEvent(singleValueListener);

    }

}
