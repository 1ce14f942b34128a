/*
 * Maintains index entries that link a benchmark id to post ids under three trees: publicData,
 * boxesData/<boxId> and usersData/<userId>. Each entry is stored as the value true under
 * benchmarkPosts/<benchmarkId>/<postId>. The add methods write an entry and the delete methods
 * remove it. The history readers point mFirebaseRef at one of these indexes and page through it
 * with getPaginatedDataAtRef. They pass scope 1 for the current user's own history, 2 for a box
 * and 3 for public data or another user.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebaseBenchmarkResultsGateway extends FirebaseBaseActivityGateway {


    public FirebaseBenchmarkResultsGateway() {
        // modelClass tells the shared gateway code which model type the fetched items are.
        modelClass = IPostObject.class;
    }

    /**
     * Only the key matters here: the stored true is a marker, and the post itself lives elsewhere
     * under its id.
     */
    public void addPostForBenchmarkId(String benchmarkId, String postId) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference benchmarkPostRef =
                database.getReferenceFromUrl(KEY_FIREBASE_URL).child("publicData").child("benchmarkPosts").child(benchmarkId).child(postId);
        // setValue is asynchronous, and no completion is observed.
        benchmarkPostRef.setValue(true);
    }

    public void deletePostForBenchmarkId(String benchmarkId, String postId) {
        // An empty benchmarkId or postId makes the delete do nothing. boxId and userId are not
        // checked in the other delete methods.
        if(benchmarkId.isEmpty() || postId.isEmpty()){
            return;
        }
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference benchmarkPostRef =
                database.getReferenceFromUrl(KEY_FIREBASE_URL).child("publicData").child("benchmarkPosts").child(benchmarkId).child(postId);
        benchmarkPostRef.removeValue();
    }

    /**
     * This is the box copy of the index, under boxesData/<boxId> rather than publicData.
     */
    public void addPostForBenchmarkIdToBox(String benchmarkId, String boxId, String postId) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference benchmarkPostRef =
                database.getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId).child("benchmarkPosts").child(benchmarkId).child(postId);
        benchmarkPostRef.setValue(true);
    }

    public void deletePostForBenchmarkIdToBox(String benchmarkId, String boxId, String postId) {
        if(benchmarkId.isEmpty() || postId.isEmpty()){
            return;
        }
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference benchmarkPostRef =
                database.getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId).child("benchmarkPosts").child(benchmarkId).child(postId);
        benchmarkPostRef.removeValue();
    }

    /**
     * This is the user copy of the index, under usersData/<userId>.
     */
    public void addPostForBenchmarkIdToUser(String benchmarkId, String userId, String postId) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference benchmarkPostRef =
                database.getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId).child("benchmarkPosts").child(benchmarkId).child(postId);
        benchmarkPostRef.setValue(true);
    }

    public void deletePostForBenchmarkIdToUser(String benchmarkId, String userId, String postId) {
        if(benchmarkId.isEmpty() || postId.isEmpty()){
            return;
        }
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference benchmarkPostRef =
                database.getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId).child("benchmarkPosts").child(benchmarkId).child(postId);
        benchmarkPostRef.removeValue();
    }

    /**
     * mFirebaseRef is overwritten on each call, so the gateway tracks only the most recent history
     * query. Pagination starts at key and reads up to limit entries.
     */
    public void getUserHistoryForBenchmarkId(String key, int limit, String userId, String benchmarkId, IPaginatedDataCallback callback) {
        // This requires ManagerUserProfile to already hold a profile, because its uid is compared
        // next. For example, when userId equals the profile's uid the scope is 1; any other id
        // gives scope 3.
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId).child("benchmarkPosts").child(benchmarkId);
        // the scope depends on whether the history belongs to the current user
        if (userId.equals(ManagerUserProfile.getInstance().getUserProfile().getmUid()))
            getPaginatedDataAtRef(key, limit, 1, mFirebaseRef, callback);
        else
            getPaginatedDataAtRef(key, limit, 3, mFirebaseRef, callback);
    }

    /**
     * Box histories always use scope 2.
     */
    public void getBoxHistoryForBenchmarkId(String key, int limit, String boxId, String benchmarkId, IPaginatedDataCallback callback) {
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId).child("benchmarkPosts").child(benchmarkId);
        getPaginatedDataAtRef(key, limit, 2, mFirebaseRef, callback);
    }

    /**
     * Public histories always use scope 3, the same scope used for another user's history.
     */
    public void getPublicHistoryForBenchmarkId(String key, int limit, String benchmarkId, IPaginatedDataCallback callback) {
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("publicData").child("benchmarkPosts").child(benchmarkId);
        getPaginatedDataAtRef(key, limit, 3, mFirebaseRef, callback);
    }
}
