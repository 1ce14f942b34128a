/*
 * Reads, creates, replaces and deletes WOD results stored as wods/<id>/info, and updates their
 * sharing option on its own. getWODById reads once or keeps a listener, and both paths pass the
 * snapshot to getWODFromSnapshot. That method rebuilds an AppWOD by hand from nested maps and
 * lists: the exercise tags, the results block, and its result fields with one level of child
 * fields. postWODResult returns the generated key; updateWODResult and updateSharingOption address
 * an existing WOD by id.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.ExerciseTag;
import com.Solrovik.crossfitfeeds.model.wodResults.WODInputField;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResults;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FirebaseMasterWODsGateway extends FirebaseGateway<AppWOD> {
    public FirebaseMasterWODsGateway() {
        modelClass = AppWOD.class;
    }

    /**
     * With getOneTime true, the callback fires once; otherwise it fires on every change to the
     * info node. A missing node or one without compoundId is delivered as null.
     */
    public void getWODById(final String id, @NonNull final ISingleObjectCallback callback, boolean getOneTime) {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("wods").child(id).child("info");
        if (getOneTime) {
            dbRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    callback.objectFetched(getWODFromSnapshot(id, dataSnapshot));
                }
                @Override
                public void onCancelled(DatabaseError databaseError) { } });
        }
        else {
            ValueEventListener listener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    callback.objectFetched(getWODFromSnapshot(id, dataSnapshot));
                }
                @Override
                public void onCancelled(DatabaseError databaseError) { } };
            // The listener is registered with the inherited addListenerRef before being attached.
            addListenerRef(dbRef, listener);
            dbRef.addValueEventListener(listener);
        }
    }

    /**
     * Maps the info snapshot to an AppWOD, returning null when there is no data or no compoundId.
     */
    private AppWOD getWODFromSnapshot(String id, DataSnapshot dataSnapshot) {
        Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
        if (map == null || map.get("compoundId") == null) { return null; }

        AppWOD wod = new AppWOD();
        wod.setCompoundId((String) map.get("compoundId"));
        // Map keys are read exactly as stored, and several differ from the setter names:
        // setDescription reads mDescription and setTitle reads mTitle.
        wod.setContent((String) map.get("content"));
        wod.setmAuthorId((String) map.get("mAuthorId"));
        wod.setmBoxId((String) map.get("mBoxId"));
        wod.setDescription((String) map.get("mDescription"));
        wod.setmImageUrl((String) map.get("mImageUrl"));
        wod.setmDailyDetail((String) map.get("mDailyDetail"));
        wod.setmIsBenchmark((Boolean) map.get("mIsBenchmark"));
        wod.setmBenchmarkId((String) map.get("mBenchmarkId"));
        wod.setmIsDaily((Boolean) map.get("mIsDaily"));
        // Whole numbers come back as Long and are narrowed to int.
        wod.setmNumComments(((Long) map.get("mNumComments")).intValue());
        wod.setmNumLikes(((Long) map.get("mNumLikes")).intValue());
        wod.setmSharingOption(((Long) map.get("mSharingOption")).intValue());
        wod.setTitle((String) map.get("mTitle"));
        wod.setmWodType(((Long) map.get("mWodType")).intValue());

        // wod results
        Map<String, Object> resultsMap = (Map<String, Object>) map.get("mResults");
        // The mResults map is read without a null check, so this method expects every WOD with a
        // compoundId to have one.
        WODResults wodResults = new WODResults();
        wodResults.setmImperial((Boolean) resultsMap.get("mImperial"));
        wodResults.setNotesFree((String) resultsMap.get("notesFree"));
        wodResults.setmPr((Boolean) resultsMap.get("mPr"));
        wodResults.setmRx((Boolean) resultsMap.get("mRx"));

        // exercises
        if (map.get("mExercises") != null) {
            ArrayList<Object> listExercises = (ArrayList<Object>) map.get("mExercises");
            ArrayList<ExerciseTag> pExercises = new ArrayList<>();
            for (Object tag : listExercises) {
                ExerciseTag newTag = new ExerciseTag();
                // Each list element arrives as a map of its fields, which is copied into a new
                // ExerciseTag.
                HashMap<String, Object> toDecode = (HashMap<String, Object>) tag;
                newTag.setmExerciseDescription((String) toDecode.get("mExerciseDescription"));
                newTag.setmExerciseId((String) toDecode.get("mExerciseId"));
                pExercises.add(newTag);
            }
            wod.setmExercises(pExercises);
        }

        // result fields
        ArrayList<Object> listFields = (ArrayList<Object>) resultsMap.get("mResultFields");
        ArrayList<WODInputField> resultFields = new ArrayList<>();
        // With no mResultFields, the results get an empty list instead.
        if (listFields != null) {
            for (Object field : listFields) {
                WODInputField newField = new WODInputField();
                HashMap<String, Object> toDecode = (HashMap<String, Object>) field;
                newField.setmTitle((String) toDecode.get("mTitle"));
                newField.setmType(((Long) toDecode.get("mType")).intValue());
                newField.setmValue((String) toDecode.get("mValue"));
                // Only one level of nesting is rebuilt: child fields get a title, type and value,
                // but their own children and prototypes are not read.
                ArrayList<Object> listChildren = (ArrayList<Object>) toDecode.get("mChildFields");
                if (listChildren != null) {
                    ArrayList<WODInputField> children = new ArrayList<>();
                    for (Object child : listChildren) {
                        WODInputField field1 = new WODInputField();
                        HashMap<String, Object> toDecode1 = (HashMap<String, Object>) child;
                        field1.setmTitle((String) toDecode1.get("mTitle"));
                        field1.setmType(((Long) toDecode1.get("mType")).intValue());
                        field1.setmValue((String) toDecode1.get("mValue"));
                        children.add(field1);
                    }
                    newField.setmChildFields(children);
                }
                // Prototypes are stored as Long numbers and converted one by one, so a stored [2,
                // 5] becomes an Integer list [2, 5].
                ArrayList<Long> listPrototypes = (ArrayList<Long>) toDecode.get("mChildFieldsPrototypes");
                if (listPrototypes != null) {
                    ArrayList<Integer> prototypes = new ArrayList<>();
                    for (Long prototypeValue : listPrototypes) {
                        prototypes.add(prototypeValue.intValue());
                    }
                    newField.setmChildFieldsPrototypes(prototypes);
                }
                resultFields.add(newField);
            }
            wodResults.setmResultFields(resultFields);
        }
        else { wodResults.setmResultFields(new ArrayList<WODInputField>()); }

        wod.setmResults(wodResults);
        // The id comes from the path argument.
        wod.setmId(id);
        return wod;
    }

    /**
     * Pushes a new unique key under wods, writes the WOD to its info child, and returns the key
     * without waiting for the write.
     */
    public String postWODResult(AppWOD wod) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("wods").push();
        ref.child("info").setValue(wod);
        return ref.getKey();
    }

    /**
     * Overwrites the whole info node keyed by wod.getmId(), so fields absent from wod, such as a
     * like count kept by the likes gateway, are replaced too.
     */
    public void updateWODResult(AppWOD wod) {
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("wods").child(wod.getmId()).child("info").setValue(wod);
    }

    /**
     * Deletes the whole wods/<id> node, including its likes. An empty id is ignored.
     */
    public void deleteWODResult(String id) {
        if (!id.isEmpty()) {
            FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                    .child("wods").child(id).removeValue();
        }
    }

    /**
     * updateChildren changes only mSharingOption and leaves every other info field as stored,
     * unlike updateWODResult, which rewrites the whole node.
     */
    public void updateSharingOption(String id, int sharingOption) {
        Map<String, Object> updateMap = new HashMap<>();
        updateMap.put("mSharingOption", sharingOption);
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("wods").child(id).child("info").updateChildren(updateMap);
    }
}
