/*
 * Indexes posts by exercise under "wodsByExercise/<exerciseId>" as postId-to-true entries and
 * pages through one exercise's index with the inherited getPaginatedDataAtRef. getWODsByExercise
 * stores its location in the inherited mFirebaseRef before paging, so that field points at the
 * most recently requested exercise.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.google.firebase.database.FirebaseDatabase;

public class FirebaseWODsByExerciseGateway extends FirebaseGateway<IPostObject> {

    public FirebaseWODsByExerciseGateway() {

        modelClass = IPostObject.class;

    }

    public void getWODsByExercise(String pGetNewerThisValue, int pNumberOfItemsToGet, String pExerciseID, @NonNull IPaginatedDataCallback pPaginatedDataCallback) {

        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("wodsByExercise").child(pExerciseID);

        getPaginatedDataAtRef(pGetNewerThisValue,pNumberOfItemsToGet, 3, mFirebaseRef, pPaginatedDataCallback);

    }

    public void addPostToExercise(String pPostId, String pExerciseId){

        // The value true only marks membership; the post id key is what the paged read returns.
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("wodsByExercise").child(pExerciseId).child(pPostId).setValue(true);

    }

}
