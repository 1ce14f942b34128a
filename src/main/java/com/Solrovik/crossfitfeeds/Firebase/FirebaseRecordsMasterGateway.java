/*
 * Reads and writes personal records in the Firebase Realtime Database, each stored at
 * records/<pushKey>/info. postRecordResult creates the node and stamps the generated key into the
 * record. updateRecordResult and deleteRecordResult then use that key to address the node.
 * getRecordById reads the info node either once or with a standing listener. It then looks up the
 * record's custom exercise through FirebaseExercisesGateway and rebuilds a PersonalRecord field by
 * field from the raw map. Fetched records reach the caller through the callback, not as return
 * values.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.RecordResults;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class FirebaseRecordsMasterGateway extends FirebaseGateway<PersonalRecord> {

    public FirebaseRecordsMasterGateway() {
        modelClass = PersonalRecord.class;
    }

    /**
     * Creates a new record node and returns its push key, which the caller needs later for
     * updateRecordResult or deleteRecordResult.
     */
    public String postRecordResult(PersonalRecord record) {
        // push() generates a new unique key locally, so ref.getKey() can be used at once, before
        // the write reaches the server.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("records").push();

        // The key is copied into the record before writing so the stored info carries its own id
        // in mId; updateRecordResult later relies on getmId() to find the node.
        record.setmId(ref.getKey());

        // Only the info child is written, and getRecordById reads from this same info path.
        ref.child("info").setValue(record);
        return ref.getKey();
    }

    /**
     * Removes the whole records/<recordId> node, including its info child.
     */
    public void deleteRecordResult(String recordId) {
        // An empty id is skipped, so no remove is issued for it.
        if (!recordId.isEmpty()) {
            DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("records").child(recordId);
            ref.removeValue();
        }
    }

    /**
     * Overwrites the stored info with r in full; r.getmId() must hold the key returned by
     * postRecordResult, or the write lands on a different node.
     */
    public void updateRecordResult(PersonalRecord r) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("records").child(r.getmId()).child("info");
        ref.setValue(r);
    }

    /**
     * Fetches records/<id>/info and reports a rebuilt PersonalRecord, or null when the node holds
     * no value. With singleValue true the read happens once. With false a standing listener stays
     * attached, and every later change to the node rebuilds and delivers the record again.
     */
    public void getRecordById(String id, @NonNull final ISingleObjectCallback callback, boolean singleValue) {
        DatabaseReference ref = FirebaseDatabase
                .getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("records")
                .child(id)
                .child("info");

        if (singleValue) {
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The snapshot value comes back as a raw map of stored field names to values;
                    // a node with no value yields null, which the else branch handles.
                    final Map recordData = (Map) dataSnapshot.getValue();
                    if (recordData != null) {
                        String exerciseId = (String)recordData.get("mExerciseId");
                        final String savedExerciseName = (String)recordData.get("exerciseName");
                        // The exercise is looked up by mExerciseId before the record is built, so
                        // the caller's callback fires only after this second asynchronous read
                        // answers.
                        new FirebaseExercisesGateway().getCustomExerciseById(exerciseId, new ISingleObjectCallback() {
                            @Override
                            public void objectFetched(Object object) {
                                Exercise e = (Exercise)object;
                                // If the exercise lookup answers null, the exerciseName saved with
                                // the record is used; otherwise the fetched exercise's description
                                // takes its place.
                                String exerciseName = (e == null) ? savedExerciseName : e.getmDescription();
                                PersonalRecord record = new PersonalRecord();
                                record.setCompoundId((String)recordData.get("compoundId"));
                                record.setExerciseName(exerciseName);
                                record.setmAuthorId((String)recordData.get("mAuthorId"));
                                record.setmBoxId((String)recordData.get("mBoxId"));
                                record.setmExerciseId((String)recordData.get("mExerciseId"));
                                record.setmId((String)recordData.get("mId"));
                                record.setmImageUrl((String)recordData.get("mImageUrl"));
                                // The database returns whole numbers as Long, so each count is
                                // cast to Long and narrowed with intValue(); a stored 12 arrives
                                // as Long 12 and is set as int 12.
                                record.setmNumComments(((Long)recordData.get("mNumComments")).intValue());
                                record.setmNumLikes(((Long)recordData.get("mNumLikes")).intValue());
                                record.setmSharingOption(((Long)recordData.get("mSharingOption")).intValue());
                                record.setmHeaderId((String)recordData.get("mHeaderId"));
                                // mResults is a nested map inside the stored info and is unpacked
                                // into its own RecordResults object.
                                Map resultData = (Map)recordData.get("mResults");
                                RecordResults resultRec = new RecordResults();
                                resultRec.setmImperial((Boolean)resultData.get("mImperial"));
                                resultRec.setmNotes((String)resultData.get("mNotes"));
                                resultRec.setmRecordType(((Long)resultData.get("mRecordType")).intValue());
                                resultRec.setmRecordValue((String)resultData.get("mRecordValue"));
                                resultRec.setmRm(((Long)resultData.get("mRm")).intValue());
                                record.setmResults(resultRec);
                                callback.objectFetched(record);
                            }
                        }, true);
                    } else {
                        // When there is no info node, the callback still fires, with null.
                        callback.objectFetched(null);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } else {
            // Same rebuild as the one-shot branch, but this listener stays attached, so
            // onDataChange runs again on each change to the info node.
            ValueEventListener listener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    final Map recordData = (Map) dataSnapshot.getValue();

                    if (recordData != null) {
                        String exerciseId = (String)recordData.get("mExerciseId");
                        final String savedExerciseName = (String)recordData.get("exerciseName");
                        new FirebaseExercisesGateway().getCustomExerciseById(exerciseId, new ISingleObjectCallback() {
                            @Override
                            public void objectFetched(Object object) {
                                Exercise e = (Exercise)object;
                                String exerciseName = (e == null) ? savedExerciseName : e.getmDescription();
                                PersonalRecord record = new PersonalRecord();
                                record.setCompoundId((String)recordData.get("compoundId"));
                                record.setExerciseName(exerciseName);
                                record.setmAuthorId((String)recordData.get("mAuthorId"));
                                record.setmBoxId((String)recordData.get("mBoxId"));
                                record.setmExerciseId((String)recordData.get("mExerciseId"));
                                record.setmId((String)recordData.get("mId"));
                                record.setmImageUrl((String)recordData.get("mImageUrl"));
                                record.setmNumComments(((Long)recordData.get("mNumComments")).intValue());
                                record.setmNumLikes(((Long)recordData.get("mNumLikes")).intValue());
                                record.setmSharingOption(((Long)recordData.get("mSharingOption")).intValue());
                                record.setmHeaderId((String)recordData.get("mHeaderId"));
                                Map resultData = (Map)recordData.get("mResults");
                                RecordResults resultRec = new RecordResults();
                                resultRec.setmImperial((Boolean)resultData.get("mImperial"));
                                resultRec.setmNotes((String)resultData.get("mNotes"));
                                resultRec.setmRecordType(((Long)resultData.get("mRecordType")).intValue());
                                resultRec.setmRecordValue((String)resultData.get("mRecordValue"));
                                resultRec.setmRm(((Long)resultData.get("mRm")).intValue());
                                record.setmResults(resultRec);
                                callback.objectFetched(record);
                            }
                        }, true);
                    } else {
                        callback.objectFetched(null);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };

            // Only this standing listener is handed to addListenerRef together with its ref, and
            // that happens before it is attached.
            addListenerRef(ref, listener);
            ref.addValueEventListener(listener);
        }
    }
}
