/*
 * Keeps app-wide usage counters under the dashboard node of the Firebase Realtime Database. Each
 * public method only picks a child of dashboard and passes it to one of two private helpers. The
 * helpers run a transaction, so concurrent clients changing the same counter do not overwrite each
 * other's updates. Completion results are ignored, so callers get no confirmation and no error.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

public class FirebaseDashboardGateway extends FirebaseGateway {

    public void incrementNumBoxes() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dashboard").child("mNumBoxes");
        incrementNumAtRef(ref);
    }

    public void incrementNumUsers() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dashboard").child("mNumUsers");
        incrementNumAtRef(ref);
    }

    public void incrementNumWODs() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dashboard").child("mNumWODsLogged");
        incrementNumAtRef(ref);
    }

    public void decrementNumWODs() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dashboard").child("mNumWODsLogged");
        // Counters that are decremented use the floor-at-zero helper, and only the WOD and record
        // counters are decremented here.
        decrementNumAttRef(ref);
    }

    public void incrementNumRecords() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dashboard").child("mNumRecordsLogged");
        incrementNumAtRef(ref);
    }

    public void decrementNumRecords() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dashboard").child("mNumRecordsLogged");
        decrementNumAttRef(ref);
    }

    public void incrementNumDailyWODs() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dashboard").child("mNumDailyWODs");
        incrementNumAtRef(ref);
    }

    public void incrementNumberAppInvites() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dashboard").child("mNumAppInvites");
        incrementNumAtRef(ref);
    }

    public void incrementNumberBoxInvites() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dashboard").child("mNumBoxInvites");
        incrementNumAtRef(ref);
    }

    public void incrementNumberRewardsDisplayed() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dashboard").child("mNumRewardsDisplayed");
        incrementNumAtRef(ref);
    }

    public void incrementNumberFacebookShares() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dashboard").child("mNumFacebookShares");
        incrementNumAtRef(ref);
    }

    public void incrementNumberInstagramShares() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dashboard").child("mNumInstagramShares");
        incrementNumAtRef(ref);
    }

    public void incrementNumberTwitterShares() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dashboard").child("mNumTwitterShares");
        incrementNumAtRef(ref);
    }

    public void incrementNumberGoogleShares() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("dashboard").child("mNumGoogleShares");
        incrementNumAtRef(ref);
    }

    /**
     * Firebase may run doTransaction more than once when the stored value changes under it, so the
     * body depends only on the MutableData it is given.
     */
    private void incrementNumAtRef(DatabaseReference ref) {
        ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // A counter that has never been written starts at 1 instead of failing on a null
                // cast.
                if (mutableData.getValue() == null) {
                    mutableData.setValue(1);
                }
                else {
                    // Stored integers come back as Long, which makes the cast valid; a stored 41
                    // becomes 42.
                    mutableData.setValue((long)mutableData.getValue() + 1);
                }

                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

            }
        });
    }

    /**
     * A missing counter is written as 0 rather than -1. A stored 5 becomes 4, and a stored 0 is
     * returned unchanged as a successful transaction.
     */
    private void decrementNumAttRef(DatabaseReference ref) {
        ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData.getValue() == null) {
                    mutableData.setValue(0);
                }
                else {
                    // Never let the counter go below zero
                    long value = (long) mutableData.getValue();
                    if (value > 0) {
                        mutableData.setValue(value - 1);
                    }
                }

                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

            }
        });
    }


}
