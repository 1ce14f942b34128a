/*
 * Reads and writes daily workout records in a Firebase Realtime Database tree. A full record lives
 * at dailyWODs/<key>, whose info child is the mapped object, while box, public and favorites nodes
 * hold only key-to-true index entries. Feed reads set the inherited mFirebaseRef to one of those
 * index nodes and hand paging to getPaginatedDataAtRef. Before posting, callers can test a box's
 * hash set with checkDailyWODExists. Every read is asynchronous, and a cancelled read leaves its
 * callback uncalled.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.IBooleanCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.model.DailyWOD;
import com.Solrovik.crossfitfeeds.model.ExerciseTag;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDailyWODsGateway extends FirebaseBaseActivityGateway {

    public FirebaseDailyWODsGateway() {
        this.modelClass = IPostObject.class;
    }

    /**
     * With once true the info node is read a single time; otherwise the listener stays attached
     * and calls the callback again on every change, so one request can produce many results.
     */
    public void getDailyWODDetail(String dailyWODId, @NonNull final ISingleObjectCallback callback, boolean once) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dailyWODs").child(dailyWODId).child("info");
        if (once) {
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnap) {
                    // The callback receives null when the info node does not exist, because
                    // getDailyWODFromSnapshot returns null for an empty snapshot.
                    callback.objectFetched(getDailyWODFromSnapshot(dataSnap));
                }

                // Errors are dropped here, so a caller waiting on this callback gets no signal on
                // failure.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
        else {
            // Persistent listener, registered so it can be removed later
            ValueEventListener vel = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnap) {
                    callback.objectFetched(getDailyWODFromSnapshot(dataSnap));
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            };
            // The listener is recorded with the base class as well as attached to the reference.
            addListenerRef(ref, vel);
            ref.addValueEventListener(vel);
        }
    }

    /**
     * Builds a DailyWOD field by field from the raw map Firebase returns. Keys follow the stored
     * field names, but the description is read from mDescription and the title from mTitle.
     */
    private DailyWOD getDailyWODFromSnapshot(DataSnapshot dataSnap) {
        Map infoObject = (Map) dataSnap.getValue();
        if (infoObject == null) {
            return null;
        }

        DailyWOD dw = new DailyWOD();
        dw.setCompoundId((String)infoObject.get("compoundId"));
        dw.setContent((String)infoObject.get("content"));
        dw.setmAuthorId((String)infoObject.get("mAuthorId"));
        dw.setDescription((String) infoObject.get("mDescription"));
        dw.setmDetailId((String)infoObject.get("mDetailId"));
        dw.setmImageUrl((String)infoObject.get("mImageUrl"));
        // Firebase hands back whole numbers as Long, so a stored 12 arrives as 12L and intValue
        // gives 12. All four count fields must be present, because unboxing a null Long throws a
        // NullPointerException.
        dw.setmNumComments(((Long) infoObject.get("mNumComments")).intValue());
        dw.setmNumLikes(((Long)infoObject.get("mNumLikes")).intValue());
        dw.setmNumPosts(((Long)infoObject.get("mNumPosts")).intValue());
        dw.setmPostId((String) infoObject.get("mPostId"));
        dw.setmSharingOption(((Long)infoObject.get("mSharingOption")).intValue());

        // Exercises are optional, so a record without them keeps whatever list the DailyWOD
        // constructor leaves.
        if (infoObject.get("mExercises") != null) {
            // Firebase returns a stored array of objects as a list of maps, so each tag is rebuilt
            // from its mExerciseDescription and mExerciseId entries.
            ArrayList<HashMap<String, Object>> tags = (ArrayList<HashMap<String, Object>>) infoObject.get("mExercises");
            ArrayList<ExerciseTag> exerciseTags = new ArrayList<ExerciseTag>();
            for (Object o : tags) {
                ExerciseTag et = new ExerciseTag();
                HashMap<String, Object> tagMap = (HashMap<String, Object>)o;

                et.setmExerciseDescription((String) tagMap.get("mExerciseDescription"));
                et.setmExerciseId((String) tagMap.get("mExerciseId"));

                exerciseTags.add(et);
            }
            dw.setmExercises(exerciseTags);
        }
        dw.setTitle((String) infoObject.get("mTitle"));
        return dw;
    }

    /**
     * Any non-null value at the hash node counts as existing, and only absence gives false.
     */
    public void checkDailyWODExists(String boxId, String dailyWODHash, @NonNull final IBooleanCallback callback) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxesData").child(boxId).child("dailyWODsHashes").child(dailyWODHash);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) {
                    callback.resultFetched(false);
                }
                else {
                    callback.resultFetched(true);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * push creates a unique key on the client, so the key is known before the write finishes. It
     * is copied into mDetailId before the object is stored, so the saved info carries its own id.
     * The returned key is what the index methods below expect.
     */
    public String postDailyWod(String boxId, DailyWOD dw) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReferenceFromUrl(KEY_FIREBASE_URL).child("dailyWODs").push();
        dw.setmDetailId(ref.getKey());
        Map newPost = new HashMap();
        newPost.put("whiteboard", new ArrayList<String>());
        newPost.put("comments", new ArrayList<String>());
        newPost.put("likes", new ArrayList<String>());
        newPost.put("info", dw);
        // The write is not awaited, so the key is returned even if this write later fails.
        ref.setValue(newPost);
        return ref.getKey();
    }

    /**
     * Replaces the whole info node of an existing record and leaves whiteboard, comments and likes
     * untouched. mDetailId must already be set, as postDailyWod does.
     */
    public void updateDailyWod(DailyWOD dw) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReferenceFromUrl(KEY_FIREBASE_URL).child("dailyWODs").child(dw.getmDetailId()).child("info");
        ref.setValue(dw);
    }

    /**
     * Marks the hash as used for this box, which makes later checkDailyWODExists calls for it
     * resolve true.
     */
    public void addHash(String boxId, String hash) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId).child("dailyWODsHashes").child(hash);
        ref.setValue(true);
    }

    /**
     * Index entries store only true, so the key is the whole payload, and writing it again changes
     * nothing.
     */
    public void addPostToDailyWods(String boxId, String dailyWodKey) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId).child("dailyWODs").child(dailyWodKey);
        ref.setValue(true);
    }

    public void addPostToPublicDailyWODs(String dailyWODKey) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReferenceFromUrl(KEY_FIREBASE_URL).child("publicData").child("dailyWODs").child(dailyWODKey);
        ref.setValue(true);
    }

    public void getBoxDailyWODs(String startKey, int limit, String boxId, @NonNull IPaginatedDataCallback callback) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // mFirebaseRef is shared gateway state, so each feed request overwrites the reference left
        // by the previous one.
        mFirebaseRef = database.getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId).child("dailyWODs");
        // Box feeds pass 2 where the public and user feeds pass 3.
        getPaginatedDataAtRef(startKey, limit, 2, mFirebaseRef, callback);

    }

    public void getPublicDailyWODs(String startKey, int limit, @NonNull IPaginatedDataCallback callback) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        mFirebaseRef = database.getReferenceFromUrl(KEY_FIREBASE_URL).child("publicData").child("dailyWODs");
        getPaginatedDataAtRef(startKey, limit, 3, mFirebaseRef, callback);
    }

    public void getUserFolloweesDailyWODs(String userId, String startKey, int limit, @NonNull IPaginatedDataCallback callback) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Unlike the other feeds, this reads the user's following node itself rather than a
        // dailyWODs child.
        mFirebaseRef = database.getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId).child("following");
        getPaginatedDataAtRef(startKey, limit, 3, mFirebaseRef, callback);
    }

    public void getUserFavoriteDailyWODs(String userId, String startKey, int limit, @NonNull IPaginatedDataCallback callback) {
        // The flag is cleared before paging, and nothing in this class sets it back, so it stays
        // false for later requests on this gateway.
        mDeleteOnUpdated = false;
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        mFirebaseRef = database.getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId).child("favorites").child("dailyWODs");
        getPaginatedDataAtRef(startKey, limit, 3, mFirebaseRef, callback);
    }

    /**
     * The raw stored value is passed on, so the callback gets null when the daily WOD is not a
     * favorite. Despite its name, the first argument is used as a daily WOD key.
     */
    public void checkFavoritedDailyWOD(String exerciseResultKey, String userId, @NonNull final ISingleObjectCallback callback) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData").child(userId).child("favorites").child("dailyWODs").child(exerciseResultKey);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnap) {
                callback.objectFetched(dataSnap.getValue());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public void removeDailyWODsListener(String boxId) {
        // The path must match the one getBoxDailyWODs reads for the listener there to be found.
        super.removeListenerAtRef(FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId).child("dailyWODs"));
        removeAllListeners();
    }

    public void removePublicDailyWODsListener() {
        super.removeListenerAtRef(FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("publicData").child("dailyWODs"));
        removeAllListeners();
    }

    public void removeUserFavoriteDailyWODsListener(String userId) {
        super.removeListenerAtRef(FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId).child("favorites").child("dailyWODs"));
        removeAllListeners();
    }
}
