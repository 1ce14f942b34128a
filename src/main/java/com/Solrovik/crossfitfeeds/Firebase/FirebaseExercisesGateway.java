/*
 * Reads and writes exercise records in a Firebase Realtime Database: the public catalog, a second
 * public list, and per-user custom exercises. Public lists load in two stages: first the keys
 * under a publicData node, then each exercise's info node through getExerciseById.
 * getExercisesAtRef gathers those answers into the inherited mData list and calls back once every
 * key has answered. Single-exercise lookups also query the signed-in user's exercisePosts to set a
 * results flag, so they need ManagerUserProfile to hold a profile. getExerciseFromSnapshoot turns
 * a raw snapshot map into an Exercise for custom and live lookups.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.IExercisesCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseExercisesGateway extends FirebaseGateway<Exercise>{

    public FirebaseExercisesGateway(){
        modelClass = Exercise.class;
    }

    /**
     * Only the keys under publicData/exercises are used here; each exercise body is read
     * separately from exercises/<key>/info by getExercisesAtRef.
     */
    public void getExercisesList(@NonNull IExercisesCallback callback) {

        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("publicData").child("exercises");

        getExercisesAtRef(ref, callback);

    }

    /**
     * This uses the same two-stage load as getExercisesList, but the keys come from
     * publicData/wmExercises. Bodies are still read from exercises/<key>/info, so a key missing
     * there gets a null answer and is left out of the result.
     */
    public void getWodMachineExercisesList(@NonNull IExercisesCallback callback) {

        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("publicData").child("wmExercises");

        getExercisesAtRef(ref, callback);

    }

    public void getCustomExercisesForUserId(String userId, final IExercisesCallback callback) {

        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId).child("customExercises");

        // Only dataFetched is forwarded. The loader and error hooks are empty, so on a failed read
        // the caller's callback is never invoked. A null callback is tolerated here.
        getPaginatedDataAtRef(null, 1000, 1, ref, new IPaginatedDataCallback<Exercise>() {
            @Override
            public void showLoader() {

            }

            @Override
            public void errorFetchingData() {

            }

            @Override
            public void dataFetched(ArrayList<Exercise> list) {
                if (callback != null) {
                    callback.exercisesFetched(list);
                }
            }
        });
    }

    public void deleteCustomExerciseById(String exerciseId, String userId) {
        // An empty id returns before either removal is issued.
        if (exerciseId.isEmpty()) {
            return;
        }

        // The exercise is removed from the shared customExercises node and from the user's own
        // customExercises index under usersData. These are two separate writes, so one can land
        // without the other.
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("customExercises").child(exerciseId).removeValue();

        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId).child("customExercises").child(exerciseId).removeValue();
    }

    public void getCustomExerciseById(final String exerciseId, final @NonNull ISingleObjectCallback callback, boolean singleCall) {

        // exerciseId must be non-null; an empty one answers null at once.
        if (exerciseId.equals("")) {
            callback.objectFetched(null);
            return;
        }

        // numeric ids belong to public exercises, not custom ones
        try {
            // For example, "42" parses and answers null. A push-generated key contains letters,
            // throws NumberFormatException, and falls through to the read below.
            Integer.parseInt(exerciseId);
            callback.objectFetched(null);
            return;
        } catch (NumberFormatException e) {
            //do nothing
        }

        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("customExercises").child(exerciseId);

        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // A node with no value and a map that parses to null both answer null.
                if (dataSnapshot.getValue() != null) {
                    final Exercise exercise = getExerciseFromSnapshoot(dataSnapshot);
                    if (exercise != null) {
                        // A missing or empty author is replaced with the signed-in user's uid.
                        if (exercise.getmAuthorId() == null) {
                            exercise.setmAuthorId(ManagerUserProfile.getInstance().getUserProfile().getmUid());
                        }
                        if (exercise.getmAuthorId().equals("")) {
                            exercise.setmAuthorId(ManagerUserProfile.getInstance().getUserProfile().getmUid());
                        }
                        // The stored mId may be absent, so the node key is used as the id.
                        exercise.setmId(exerciseId);

                        //check if the user has results for this exercise
                        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(ManagerUserProfile.getInstance().getUserProfile().getmUid()).child("exercisePosts").child(exerciseId).limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot resultsSnapshot) {

                                // limitToFirst(1) fetches at most one post, which is enough to
                                // tell whether any exist. The exercise is delivered only after
                                // this second read; if that read is cancelled, the callback is
                                // never called.
                                exercise.setmHasResults(resultsSnapshot.getValue() != null);
                                callback.objectFetched(exercise);

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                    } else {
                        callback.objectFetched(null);
                    }
                } else {
                    callback.objectFetched(null);
                }

            }

            // A cancelled read leaves the callback uncalled, so a caller waiting on it gets no
            // answer.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    public String addCustomExercise(Exercise exerciseModel) {

        // push() creates a new unique, time-ordered child key on the client, so the key is known
        // before the write reaches the server.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("customExercises").push();
        ref.setValue(exerciseModel);

        // The key is returned at once while setValue completes asynchronously; it is not written
        // back into exerciseModel's id.
        return ref.getKey();
    }


    public void updateCustomExercise(Exercise exerciseModel) {

        // This replaces the whole node at the model's id, so exerciseModel must already carry the
        // key from addCustomExercise. Fields left null in the model are not stored, so they
        // disappear from the node.
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("customExercises").child(exerciseModel.getmId()).setValue(exerciseModel);
    }


    public void getExerciseById(final String exerciseId, final @NonNull ISingleObjectCallback callback, boolean singleCall) {

        // Public exercises keep their fields under an info child of exercises/<id>.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("exercises").child(exerciseId).child("info");

        // With singleCall true, the node is read once and the results flag is resolved. With
        // false, a listener stays attached and answers on every change to the info node.
        if (singleCall == true) {
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    Map exerciseInfo = (Map) dataSnapshot.getValue();
                    if (exerciseInfo == null) {
                        callback.objectFetched(null);
                        return;
                    }

                    final Exercise exercise = new Exercise();
                    exercise.setmAverageReps((String) exerciseInfo.get("mAverageReps"));
                    exercise.setmAverageWeightKgs((String) exerciseInfo.get("mAverageWeightKgs"));
                    exercise.setmDescription((String) exerciseInfo.get("mDescription"));
                    // The database hands back whole numbers as Long, hence the Long casts,
                    // narrowed to int here and turned into a string for the id.
                    exercise.setmExtremeReps(((Long) exerciseInfo.get("mExtremeReps")).intValue());
                    exercise.setmForDistance((Boolean) exerciseInfo.get("mForDistance"));
                    exercise.setmId(((Long)exerciseInfo.get("mId")).toString());
                    exercise.setmIntensity((String) exerciseInfo.get("mIntensity"));
                    exercise.setmMuscle((String) exerciseInfo.get("mMuscle"));
                    exercise.setmRoundReps((Boolean) exerciseInfo.get("mRoundReps"));
                    exercise.setmType((String) exerciseInfo.get("mType"));
                    exercise.setmVideo((String) exerciseInfo.get("mVideo"));
                    exercise.setmNames((ArrayList) exerciseInfo.get("mNames"));
                    exercise.setmExclusiveIds((ArrayList) exerciseInfo.get("mExclusiveIds"));
                    exercise.setmElementsIds((ArrayList) exerciseInfo.get("mElementsIds"));
                    exercise.setmAvailableKgs((ArrayList) exerciseInfo.get("mAvailableKgs"));
                    exercise.setmDistances((ArrayList) exerciseInfo.get("mDistances"));
                    //check if the user has results for this exercise
                    FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(ManagerUserProfile.getInstance().getUserProfile().getmUid()).child("exercisePosts").child(exerciseId).limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot resultsSnapshot) {
                            // getExercisesAtRef relies on this callback to mark a key as answered.
                            // If either read is cancelled, that key stays pending and the list is
                            // never delivered.
                            exercise.setmHasResults(resultsSnapshot.getValue() != null);
                            callback.objectFetched(exercise);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });



                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    //do nothing
                }
            });
        } else {

                // Each change is parsed with getExerciseFromSnapshoot, so this path leaves
                // hasResults unset and passes null once the node has no value.
                ValueEventListener listener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        callback.objectFetched(getExerciseFromSnapshoot(dataSnapshot));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                };

                // The listener is handed to addListenerRef before it is attached to ref.
                addListenerRef(ref, listener);
                ref.addValueEventListener(listener);
        }

    }

    /**
     * Unlike the singleCall branch of getExerciseById, this mapping tolerates a missing mId of any
     * type by stringifying it, and copies mAuthorId only when present.
     */
    public Exercise getExerciseFromSnapshoot(DataSnapshot exerciseSnapshot) {

        // A node with no value yields a null map and therefore a null result.
        Map exerciseInfo = (Map) exerciseSnapshot.getValue();
        if (exerciseInfo == null) {
            return null;
        }
        Exercise exercise = new Exercise();
        exercise.setmAverageReps((String) exerciseInfo.get("mAverageReps"));
        exercise.setmAverageWeightKgs((String) exerciseInfo.get("mAverageWeightKgs"));
        exercise.setmDescription((String) exerciseInfo.get("mDescription"));
        exercise.setmExtremeReps(((Long) exerciseInfo.get("mExtremeReps")).intValue());
        exercise.setmForDistance((Boolean) exerciseInfo.get("mForDistance"));
        exercise.setmId(exerciseInfo.get("mId") != null ? exerciseInfo.get("mId").toString() : null);
        exercise.setmIntensity((String) exerciseInfo.get("mIntensity"));
        exercise.setmMuscle((String) exerciseInfo.get("mMuscle"));
        exercise.setmRoundReps((Boolean) exerciseInfo.get("mRoundReps"));
        exercise.setmType((String) exerciseInfo.get("mType"));
        exercise.setmVideo((String) exerciseInfo.get("mVideo"));
        exercise.setmNames((ArrayList) exerciseInfo.get("mNames"));
        exercise.setmExclusiveIds((ArrayList) exerciseInfo.get("mExclusiveIds"));
        exercise.setmElementsIds((ArrayList) exerciseInfo.get("mElementsIds"));
        exercise.setmAvailableKgs((ArrayList) exerciseInfo.get("mAvailableKgs"));
        exercise.setmDistances((ArrayList) exerciseInfo.get("mDistances"));
        if (exerciseInfo.get("mAuthorId") != null) {
            exercise.setmAuthorId((String) exerciseInfo.get("mAuthorId"));
        }

        return exercise;

    }


    /**
     * The shared mData and mOrder lists are reset, so a new list request discards what the
     * previous one built. modelNames is kept across requests and grows as a by-key cache of
     * fetched exercises.
     */
    private void getExercisesAtRef(DatabaseReference ref, @NonNull final IExercisesCallback callback) {

        if (mData == null){
            mData = new ArrayList<>();
        }else{
            mData.clear();
        }


        if (mOrder == null){
            mOrder = new ArrayList<>();
        }else{
            mOrder.clear();
        }


        if (modelNames == null){
            modelNames = new HashMap<>();
        }

        mRequestId = System.currentTimeMillis();

        // dataFetched holds the keys still being tracked, false until answered, and objectsData
        // holds each answer by key. Both are local to this one request.
        final HashMap<String, Boolean> dataFetched = new HashMap<>();
        final TreeMap<String, Exercise> objectsData = new TreeMap<>();



        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot keysSnapshot) {

                if (keysSnapshot == null){
                    callback.errorFetchingExercises();
                    return;
                }

                // Every child key is registered as pending before its lookup starts, and each
                // lookup is a single read through getExerciseById.
                for (final DataSnapshot objectSnapshoot : keysSnapshot.getChildren()) {

                    final String objectId = objectSnapshoot.getKey();

                    if (!dataFetched.containsKey(objectSnapshoot.getKey())) {
                        dataFetched.put(objectSnapshoot.getKey(), false);
                    }

                    final String objectKey = objectSnapshoot.getKey();

                    if (mOrder.indexOf(objectKey) == -1) {
                        // Each new key goes to the front of mOrder, so mOrder holds keys in
                        // reverse of the snapshot's child order.
                        mOrder.add(0, objectKey);
                    }

                    if (!objectsData.containsKey(objectKey)) {
                        objectsData.put(objectKey, null);
                    }


                    getExerciseById( objectId, new ISingleObjectCallback() {
                        @Override
                        public void objectFetched(Object object) {

                            Exercise objectToAdd = (Exercise)object;

                            // A null answer for a pending key counts as answered and is skipped;
                            // for a key no longer pending it is ignored.
                            if (objectToAdd == null && !dataFetched.containsKey(objectKey)) {
                                //do nothing
                            } else {

                                if (dataFetched.containsKey(objectKey)) {
                                    if (objectToAdd != null) {
                                        modelNames.put(objectKey, objectToAdd);
                                    }
                                    dataFetched.put(objectKey, true);
                                    objectsData.put(objectKey, objectToAdd);
                                }

                                //check if the last object to be added. If so order the final array

                                boolean allFetched = true;

                                // Answered entries are removed during this scan. After the last
                                // key answers, dataFetched is empty, and any later answer finds
                                // nothing pending.
                                Iterator mapIterator = dataFetched.entrySet().iterator();
                                while (mapIterator.hasNext()) {
                                    Map.Entry pair = (Map.Entry)mapIterator.next();

                                    if (pair.getValue() == Boolean.FALSE) {
                                        allFetched = false;
                                    } else {
                                        mapIterator.remove();
                                    }

                                }

                                // objectsData iterates keys in ascending string order, and each
                                // non-null exercise is inserted at index 0, so mData ends in
                                // descending order. For example, keys "1", "10", "2" iterate as 1,
                                // 10, 2 and end as 2, 10, 1. Null answers are left out.
                                if (allFetched == true) {

                                    mLoading = false;

                                    Iterator objectsIterator = objectsData.entrySet().iterator();
                                    while (objectsIterator.hasNext()) {
                                        Map.Entry pair = (Map.Entry)objectsIterator.next();
                                        if (pair.getValue() != null) {
                                            mData.add(0, (Exercise)pair.getValue());
                                            objectsIterator.remove(); // avoids a ConcurrentModificationException
                                        }

                                    }
                                    callback.exercisesFetched(mData);

                                }

                            }

                        }
                    }, true);

                }

                // With no children no lookup runs, so the empty mData is delivered here; otherwise
                // delivery waits for the lookups above.
                if (!keysSnapshot.hasChildren()) {
                    mLoading = false;
                    callback.exercisesFetched(mData);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callback.errorFetchingExercises();
            }
        };


        // The listener is registered through addListenerRef and read once. keepSynced(true) keeps
        // a local copy of the key list in step with the server.
        addListenerRef(ref, listener);
        ref.addListenerForSingleValueEvent(listener);
        ref.keepSynced (true);


    }


}
