package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;
import com.Solrovik.crossfitfeeds.model.ExerciseTag;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperBenchmarkWod;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Gateway for benchmark WODs. Each WOD is stored at benchmarkWODs/<id>/info. Lists of WODs are
 * read from paths under publicData, usersData and boxesData.
 */
public class FirebaseBenchmarkWODsGateway extends FirebaseGateway<WrapperBenchmarkWod> {

    private FirebaseTextsGateway mFirebaseTextsGateway;

    public FirebaseBenchmarkWODsGateway() {
        modelClass = WrapperBenchmarkWod.class;
    }

    /**
     * This function adds a benchmark to the database.
     *
     * @param b the benchmark WOD to add.
     * @return the key of the new benchmark WOD.
     */
    public String addBenchmarkWOD(BenchmarkWOD b) {

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReferenceFromUrl(KEY_FIREBASE_URL).child("benchmarkWODs");

        // we will first add the post per se
        DatabaseReference postRef = ref.push();
        //the id is the first child of the posts and we save it inside the post for our own comfort.
        b.setmId(postRef.getKey());
        // push() creates the key on the client, so mId is already set when the object is written
        // under "info". The readers below read from this same path.
        DatabaseReference mine = postRef.child("info");
        mine.setValue(b);

        // This is the same key that was written into mId.
        return postRef.getKey();
    }

    /**
     * Replaces the whole info node, so b needs a valid mId and must carry every field that should
     * remain stored.
     */
    public void updateBenchmarkWOD(BenchmarkWOD b) {

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReferenceFromUrl(KEY_FIREBASE_URL).child("benchmarkWODs").child(b.getmId()).child("info").setValue(b);

    }

    /**
     * Writes only mSharingOption and leaves the other info fields untouched.
     */
    public void updateBenchmarkWODSharingOption(BenchmarkWOD b) {

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReferenceFromUrl(KEY_FIREBASE_URL).child("benchmarkWODs").child(b.getmId()).child("info").child("mSharingOption").setValue(b.getmSharingOption());

    }

    /**
     * Removes the whole node for this id, including info.
     */
    public void deleteBenchmarWOD(String benchmarkId) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReferenceFromUrl(KEY_FIREBASE_URL).child("benchmarkWODs").child(benchmarkId).removeValue();
    }


    /**
     * Gets public benchmark WODs of a given type.
     * @param benchmarkWODType the type of benchmark WODs to retrieve.
     * @param startKey the first key to be retrieved in the pagination process.
     * @param limit    how many elements to retrieve.
     * @param callback a callback that will provide all of the elements to the caller.
     * @param cacheResults unused.
     */
    public void getPublicBenchmarkWODsForType(int benchmarkWODType, String startKey, int limit, @NonNull IPaginatedDataCallback callback, boolean cacheResults) {
        // Types 0 to 4 select one of the public child lists below. Any other type leaves the name
        // empty.
        String publicRef = "";
        switch (benchmarkWODType) {
            case 0:
                publicRef = "girls";
                break;
            case 1:
                publicRef = "heroes";
                break;
            case 2:
                publicRef = "travel";
                break;
            case 3:
                publicRef = "open";
                break;
            case 4:
                publicRef = "customWODs";
                break;
        }
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReferenceFromUrl(KEY_FIREBASE_URL).child("publicData").child("benchmarkWODs").child(publicRef);

        // mFirebaseRef is replaced, so the gateway follows only the list requested last.
        mFirebaseRef = ref;

        // Public lists are paged with scope 3.
        getPaginatedDataAtRef(startKey, limit, 3, ref, callback);
    }

    /**
     * Retrieves the list of a user's custom WODs from firebase records.
     *  @param userId      unique identifier of the user for who's custom WODs will be retrieved.
     * @param startKey    the first key to be retrieved in the pagination process.
     * @param limit       how many elements to retrieve.
     * @param callback    a callback that will provide all of the elements to the caller.
     * @param cacheResults unused.
     */
    public void getBenchmarkWODsForUser(String userId, String startKey, int limit, @NonNull IPaginatedDataCallback callback, boolean cacheResults) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId).child("customWODs");

        mFirebaseRef = ref;

        // A user's own custom WODs are paged with scope 1.
        getPaginatedDataAtRef(startKey, limit, 1, ref, callback);
    }

    public void getFavoriteBenchmarkWODsForUser(String userId, String startKey, int limit, @NonNull IPaginatedDataCallback callback) {
        // Only the favorites reader turns this flag off. The other list readers leave it
        // unchanged.
        mDeleteOnUpdated = false;
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId).child("favorites").child("benchmarkWODs");

        mFirebaseRef = ref;

        // Favorites are paged with scope 3 even though they are stored under the user.
        getPaginatedDataAtRef(startKey, limit, 3, ref, callback);
    }

    /**
     * Retrieves the list of a box's benchmark WODs from firebase records.
     *  @param boxId      unique identifier of the box for who's benchmark WODs will be retrieved.
     * @param startKey    the first key to be retrieved in the pagination process.
     * @param limit       how many elements to retrieve.
     * @param callback    a callback that will provide all of the elements to the caller.
     * @param cacheResults unused.
     */
    public void getBenchmarkWODsForBox(String boxId, String startKey, int limit, @NonNull IPaginatedDataCallback callback, boolean cacheResults) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId).child("customWODs");

        mFirebaseRef = ref;

        // A box's WODs are paged with scope 2.
        getPaginatedDataAtRef(startKey, limit, 2, ref, callback);
    }


    /**
     * This function verifies if a User has a special benchmark WOD marked as a favorite in his profile.
     *
     * @param benchmarkId the key of the benchmark WOD which we want to verify in the user's favorite collection.
     * @param userId      unique identifier of the user for who's benchmark WODs will be retrieved.
     * @param callback    the callback that will be used to notify the caller of the result.
     */
    public void checkFavoritedBenchmarkWOD(String benchmarkId, String userId, @NonNull final ISingleObjectCallback callback) {
        // The callback receives the raw value stored for this WOD in the user's favorites, or null
        // when the WOD is not there.
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId).child("favorites").child("benchmarkWODs").child(benchmarkId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        callback.objectFetched(dataSnapshot.getValue());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * This method gets a benchmark WOD and if it exists check if the user has results for the benchmark and if it's default descriptions, it brings to you the right description.
     *
     * @param benchmarkWODId      identifier of the benchmark WOD.
     * @param callback            callback that receives the benchmark WOD, or null if it doesn't exist.
     * @param cancelOnDataChanged whether the benchmark is read only once instead of being listened to.
     */
    public void getFullBenchmarkById(String benchmarkWODId, @NonNull final ISingleObjectCallback callback, boolean cancelOnDataChanged) {
        // One texts gateway is kept across calls and cleared before reuse, so text from an earlier
        // benchmark does not carry over.
        if (mFirebaseTextsGateway == null) {
            mFirebaseTextsGateway = new FirebaseTextsGateway();
        } else {
            mFirebaseTextsGateway.clearData();
        }


        // Three steps run in order: the WOD itself, then whether the signed-in user has results
        // for it, then the description text if one is needed. The callback fires once, at the end
        // of the chain.
        getBenchmarkById(benchmarkWODId, new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {
                final BenchmarkWOD benchmarkWOD = (BenchmarkWOD) object;
                if (benchmarkWOD == null) {
                    callback.objectFetched(null);
                } else {
                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    DatabaseReference ref = database.getReferenceFromUrl(KEY_FIREBASE_URL).
                            child("usersData").
                            child(ManagerUserProfile.getInstance().getUserProfile().getmUid()).
                            child("benchmarkPosts").
                            child(benchmarkWODId);
                    // Only the existence of a result matters, so reading a single child is enough.
                    ref.limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            benchmarkWOD.setmHasResults(dataSnapshot.getValue() == null ? false : true);
                            // The text is fetched when the stored description is empty or when a
                            // text id is set (-1 means none). In that case the fetched text
                            // replaces the stored description.
                            if (benchmarkWOD.getmDescription() == null || benchmarkWOD.getmDescription().equals("") || benchmarkWOD.getmDescriptionTextId() != -1) {
                                // here we're first to check on the locale and use english by default unless it's spanish
                                String langPrefered = Locale.getDefault().getISO3Language().toLowerCase().equals("spa") ? "es" : "en";

                                // The text is chosen by language and by the user's imperial-units
                                // preference. The WOD is delivered only after the text has been
                                // set.
                                mFirebaseTextsGateway.getTextForUnitAndLanguage(String.valueOf(benchmarkWOD.getmDescriptionTextId()), langPrefered, ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial(), new ISingleObjectCallback() {
                                    @Override
                                    public void objectFetched(Object object) {
                                        String text = (String) object;
                                        benchmarkWOD.setmDescription(text);
                                        callback.objectFetched(benchmarkWOD);
                                    }
                                });
                            } else {
                                callback.objectFetched(benchmarkWOD);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }

            }
        }, cancelOnDataChanged);
    }

    /**
     * This function gets a certain benchmark WOD in the system.
     *
     * @param objectId            object identifier for the record we're looking for.
     * @param callback            callback that will be notified with the retrieved benchmark WOD.
     * @param cancelOnDataChanged whether the benchmark is read only once instead of being listened to.
     */
    public void getBenchmarkById(final String objectId,
                                 @NonNull final ISingleObjectCallback callback, boolean cancelOnDataChanged) {
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReferenceFromUrl(KEY_FIREBASE_URL).child("benchmarkWODs").child(objectId).child("info");
        ValueEventListener postListener;

        // When cancelOnDataChanged is true, the WOD is read once. Otherwise the listener stays
        // attached, is recorded with addListenerRef, and calls the callback on every change.
        if (cancelOnDataChanged) {
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null) {
                        // getBenchmarkFromSnapshot also yields null for a missing node, so the
                        // callback can receive null on this branch too.
                        callback.objectFetched(getBenchmarkFromSnapshot(dataSnapshot));
                    } else {
                        callback.objectFetched(null);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } else {

            postListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null) {
                        callback.objectFetched(getBenchmarkFromSnapshot(dataSnapshot));
                    } else {
                        callback.objectFetched(null);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            };
            addListenerRef(ref, postListener);

            ref.addValueEventListener(postListener);
        }


    }

    /**
     * This function takes a snapshot from the benchmark info and transforms it into a BenchmarkWOD
     *
     * @param dataSnapshot the snapshot containing the benchmark information
     * @return the benchmarkWOD object.
     */
    private BenchmarkWOD getBenchmarkFromSnapshot(DataSnapshot dataSnapshot) {
        // Returns null when the node is empty or has no mId. mDescriptionTextId and mWodType are
        // expected to be present, because they are unboxed without a null check.
        Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
        if (map != null) {
            BenchmarkWOD b = new BenchmarkWOD();
            if (map.get("mId") != null) {
                b.setmAuthorId((String) map.get("mAuthorId"));
                b.setmBoxId((String) map.get("mBoxId"));
                b.setmCompoundId((String) map.get("mCompoundId"));
                b.setmDescription((String) map.get("mDescription"));
                b.setmDescriptionTextId(((Long) map.get("mDescriptionTextId")).intValue());
                b.setmId((String) map.get("mId"));
                b.setmImageUrl((String) map.get("mImageUrl"));
                if (map.get("mExercises") != null) {
                    // Exercises arrive as a list of maps. Only the description and the id of each
                    // one are copied.
                    ArrayList arrayListHashmapsExercises = (ArrayList<HashMap>) map.get("mExercises");
                    ArrayList<ExerciseTag> listExercisesPublicity = new ArrayList<>();
                    for (Object hashMap : arrayListHashmapsExercises) {
                        ExerciseTag exercise = new ExerciseTag();
                        exercise.setmExerciseDescription((String) ((HashMap) hashMap).get("mExerciseDescription"));
                        exercise.setmExerciseId((String) ((HashMap) hashMap).get("mExerciseId"));
                        listExercisesPublicity.add(exercise);
                    }
                    b.setmExercises(listExercisesPublicity);
                }
                // Missing counters default to 0.
                if (map.get("mNumComments") != null) {
                    b.setmNumComments(((Long) map.get("mNumComments")).intValue());
                } else {
                    b.setmNumComments(0);
                }
                if (map.get("mNumLikes") != null) {
                    b.setmNumLikes(((Long) map.get("mNumLikes")).intValue());
                } else {
                    b.setmNumLikes(0);
                }
                b.setmPostId((String) map.get("mPostId"));
                if (map.get("mSharingOption") != null) {
                    b.setmSharingOption(((Long) map.get("mSharingOption")).intValue());
                } else {
                    // A missing sharing option defaults to 3.
                    b.setmSharingOption(3);
                }
                b.setmTitle((String) map.get("mTitle"));
                b.setmWodType(((Long) map.get("mWodType")).intValue());
                b.setmVideoUrl((String) map.get("mVideoUrl"));
                return b;
            }
            return null;
        }
        return null;
    }

    /**
     * Also clears the texts gateway, so no cached text survives a reset.
     */
    @Override
    public void clearData() {
        super.clearData();
        if (mFirebaseTextsGateway != null) {
            mFirebaseTextsGateway.clearData();
        }
    }
}
