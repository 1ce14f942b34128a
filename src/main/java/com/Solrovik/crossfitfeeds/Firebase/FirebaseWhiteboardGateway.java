/*
 * Keeps each daily WOD's whiteboard: a set of post ids under "dailyWODs/<wodId>/whiteboard" plus a
 * counter at "dailyWODs/<wodId>/info/mNumPosts". Adding or deleting a post first writes or removes
 * the marker and then adjusts the counter in a separate transaction, so the two writes are not
 * atomic together. Reads page through the whiteboard with the inherited getPaginatedDataAtRef.
 * removeListenerForWODId releases the listener at that location and then all other listeners the
 * base gateway holds.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

public class FirebaseWhiteboardGateway extends FirebaseBaseActivityGateway {

    public FirebaseWhiteboardGateway() {

        modelClass = IPostObject.class;

    }

    public void addPostToWhiteboard(String pWODId, String pPostId){

        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("dailyWODs").child(pWODId).child("whiteboard").child(pPostId).setValue(true);

        // The counter is updated in a transaction so that concurrent posts to the same WOD each
        // count once.
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("dailyWODs").child(pWODId).child("info").child("mNumPosts").runTransaction(new Transaction.Handler() {
            long myCount=0;

            public Transaction.Result doTransaction(MutableData pCurrentData) {

                //Checking if node is already created in DB
                if (pCurrentData.getValue() == null) {
                    // A missing counter starts at 1 for this post.
                    pCurrentData.setValue(1);

                } else {

                    myCount = (Long) pCurrentData.getValue();
                    // For example, a stored 7, read as a Long, becomes 8.
                    pCurrentData.setValue(myCount+1);
                }

                //this method trigger onComplete method
                return Transaction.success(pCurrentData);
            }
            public void onComplete(DatabaseError e, boolean b,
                                   DataSnapshot dataSnapshot) {

            }
        });
    }

    public void deletePostFromWhiteboard(String pWODId, String pPostId){

        // Both ids must be non-empty; otherwise neither the marker nor the counter is touched.
        if((!pPostId.isEmpty())&&(!pWODId.isEmpty())){

            FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("dailyWODs").child(pWODId).child("whiteboard").child(pPostId).removeValue();

            FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("dailyWODs").child(pWODId).child("info").child("mNumPosts").runTransaction(new Transaction.Handler() {
                long myCount=0;

                public Transaction.Result doTransaction(MutableData pCurrentData) {

                    //Checking if node is already created in DB
                    if (pCurrentData.getValue() == null) {
                        // A missing counter is written as 0 rather than -1.
                        pCurrentData.setValue(0);

                    } else {

                        myCount = (Long) pCurrentData.getValue();
                        // For example, a stored 8 becomes 7. There is no lower bound in this
                        // branch.
                        pCurrentData.setValue(myCount-1);
                    }

                    //this method trigger onComplete method
                    return Transaction.success(pCurrentData);
                }
                public void onComplete(DatabaseError e, boolean b,
                                       DataSnapshot dataSnapshot) {

                }
            });

        }

    }

    public void getWhiteboardForWODId(String pGetNewerThisValue, int pNumberOfItemsToGet, String pWODId, @NonNull IPaginatedDataCallback pPaginatedDataCallback) {

        // Stores the location in the inherited mFirebaseRef before paging, so the field tracks the
        // last WOD requested.
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("dailyWODs").child(pWODId).child("whiteboard");

        getPaginatedDataAtRef(pGetNewerThisValue,pNumberOfItemsToGet, 2, mFirebaseRef, pPaginatedDataCallback);

    }

    public void removeListenerForWODId(String pWODId) {

        DatabaseReference location = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("dailyWODs").child(pWODId).child("whiteboard");

        // Removes the listener at the whiteboard path first, then clears every listener through
        // removeAllListeners.
        super.removeListenerAtRef(location);

        removeAllListeners();

    }

}
