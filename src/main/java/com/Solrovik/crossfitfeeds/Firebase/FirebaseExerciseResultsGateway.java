/*
 * Pages through one exercise's activity at three scopes: a user's own exercisePosts, a box's, and
 * the public ones. Each method points the inherited mFirebaseRef at that scope's
 * exercisePosts/<exerciseId> node and delegates to getPaginatedDataAtRef. The user, box and public
 * methods pass 1, 2 and 3 as its third argument. Because every request reassigns the shared
 * reference, the most recent call decides which node it points to.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.google.firebase.database.FirebaseDatabase;

public class FirebaseExerciseResultsGateway extends FirebaseBaseActivityGateway {

    public FirebaseExerciseResultsGateway() {
        this.modelClass = IPostObject.class;
    }

    public void getUserActivityForExercise(String startKey, int limit, String userId, String exerciseId, @NonNull IPaginatedDataCallback callback) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        mFirebaseRef = database.getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId).child("exercisePosts").child(exerciseId);
        getPaginatedDataAtRef(startKey, limit, 1, mFirebaseRef, callback);

    }

    public void getBoxActivityForExercise(String startKey, int limit, String boxId, String exerciseId, @NonNull IPaginatedDataCallback callback) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        mFirebaseRef = database.getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId).child("exercisePosts").child(exerciseId);
        getPaginatedDataAtRef(startKey, limit, 2, mFirebaseRef, callback);
    }

    public void getPublicActivityForExercise(String startKey, int limit, String exerciseId, @NonNull IPaginatedDataCallback callback) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        mFirebaseRef = database.getReferenceFromUrl(KEY_FIREBASE_URL).child("publicData").child("exercisePosts").child(exerciseId);
        getPaginatedDataAtRef(startKey, limit, 3, mFirebaseRef, callback);
    }
}
