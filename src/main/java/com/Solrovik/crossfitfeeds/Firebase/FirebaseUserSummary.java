/*
 * Reads and adjusts a set of per-user workout counters stored under usersData/<userId>/summary in
 * the Firebase Realtime Database. getUserSummaryById fetches that node once, copies each counter
 * present into a UserSummary and hands the result, or null, to the caller's callback. Each public
 * increment or decrement method builds a reference to one counter child and passes it to one of
 * two private helpers, which change the value inside a Firebase transaction so that concurrent
 * updates from several clients are retried rather than overwritten. Writes report no result to the
 * caller, and the database root comes from KEY_FIREBASE_URL, inherited through FirebaseGateway.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.model.UserSummary;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

/**
 * Holds no state of its own; every method asks FirebaseDatabase.getInstance() for a fresh
 * reference, so the methods can be called in any order and from any number of screens.
 */
public class FirebaseUserSummary extends FirebaseGateway {

    /**
     * Gets a user's UserSummary based on his/her id.
     *
     * @param userID The id of the user who's UserSummary needs to be fetched.
     * @param singleObjectCallback A callback to notify when the UserSummary is ready.
     */
    public void getUserSummaryById(String userID, @NonNull final ISingleObjectCallback singleObjectCallback) {
        // The child path usersData/<userID>/summary must match the path used by every increment
        // and decrement method below, or reads and writes would touch different nodes.
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData").child(userID).child("summary")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A node with children comes back from Firebase as a Map; when the summary
                        // node does not exist getValue returns null, which leads to the else
                        // branch.
                        Map<String, Object> userSummaryData = (Map<String, Object>) dataSnapshot.getValue();
                        if (userSummaryData != null) {
                            // Counters missing from the map are skipped and keep whatever default
                            // UserSummary gives them, so a user who has only ever finished WODs
                            // still gets a complete object.
                            UserSummary userSummary = new UserSummary();
                            if (userSummaryData.get("mTotalArms") != null) {
                                // Firebase returns whole numbers as Long, hence the cast; intValue
                                // narrows to int, so a stored 7 arrives as 7L and is set as 7.
                                userSummary.setmTotalArms(((Long) userSummaryData.get("mTotalArms")).intValue());
                            }
                            if (userSummaryData.get("mTotalCardio") != null) {
                                userSummary.setmTotalCardio(((Long) userSummaryData.get("mTotalCardio")).intValue());
                            }
                            if (userSummaryData.get("mTotalCore") != null) {
                                userSummary.setmTotalCore(((Long) userSummaryData.get("mTotalCore")).intValue());
                            }
                            if (userSummaryData.get("mTotalStrength") != null) {
                                userSummary.setmTotalStrength(((Long) userSummaryData.get("mTotalStrength")).intValue());
                            }
                            if (userSummaryData.get("mTotalLegs") != null) {
                                userSummary.setmTotalLegs(((Long) userSummaryData.get("mTotalLegs")).intValue());
                            }
                            if (userSummaryData.get("mTotalWODsFinished") != null) {
                                userSummary.setmTotalWODsFinished(((Long) userSummaryData.get("mTotalWODsFinished")).intValue());
                            }
                            if (userSummaryData.get("mTotalBenchmarkWODs") != null) {
                                userSummary.setmTotalBenchmarkWODs(((Long) userSummaryData.get("mTotalBenchmarkWODs")).intValue());
                            }
                            if (userSummaryData.get("mTotalPersonalBests") != null) {
                                userSummary.setmTotalPersonalBests(((Long) userSummaryData.get("mTotalPersonalBests")).intValue());
                            }
                            if (userSummaryData.get("mTotalFavorites") != null) {
                                userSummary.setmTotalFavorites(((Long) userSummaryData.get("mTotalFavorites")).intValue());
                            }
                            // Called only after all nine keys have been checked, so the callback
                            // sees a fully populated object.
                            singleObjectCallback.objectFetched(userSummary);
                        } else {
                            // No user data found
                            singleObjectCallback.objectFetched(null);
                        }
                    }

                    // On cancellation, such as a denied read, the callback receives null, as when
                    // no summary exists.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        singleObjectCallback.objectFetched(null);
                    }
                });
    }

    /**
     * Each increment method differs only in the child key; that key must equal the name read back
     * in getUserSummaryById, or the counter is written but never shown.
     */
    public void incrementWODsFinished(String userId) {
        final DatabaseReference databaseReference =  FirebaseDatabase.getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData").child(userId).child("summary").child("mTotalWODsFinished");
        incrementNumArtRef(databaseReference);
    }

    /**
     * The key here is mTotalBenchmarkWODs, not a name built from the method name, so renaming
     * either side alone would split the data.
     */
    public void incrementBenchmarksFinished(String userId) {
        final DatabaseReference databaseReference =  FirebaseDatabase.getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData").child(userId).child("summary").child("mTotalBenchmarkWODs");
        incrementNumArtRef(databaseReference);
    }

    public void incrementPersonalBests(String userId) {
        final DatabaseReference databaseReference =  FirebaseDatabase.getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData").child(userId).child("summary").child("mTotalPersonalBests");
        incrementNumArtRef(databaseReference);
    }

    public void incrementFavorites(String userId) {
        final DatabaseReference databaseReference =  FirebaseDatabase.getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData").child(userId).child("summary").child("mTotalFavorites");
        incrementNumArtRef(databaseReference);
    }

    /**
     * This group builds the same path as the methods above, only with the chain wrapped
     * differently.
     */
    public void incrementNumberLegs(String userId) {
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId)
                .child("summary").child("mTotalLegs");
        incrementNumArtRef(databaseReference);
    }

    public void incrementNumberArms(String userId) {
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId)
                .child("summary").child("mTotalArms");
        incrementNumArtRef(databaseReference);
    }

    public void incrementNumberCore(String userId) {
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId)
                .child("summary").child("mTotalCore");
        incrementNumArtRef(databaseReference);
    }

    public void incrementNumberCardio(String userId) {
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId)
                .child("summary").child("mTotalCardio");
        incrementNumArtRef(databaseReference);
    }

    /**
     * Targets mTotalStrength, the key read into setmTotalStrength.
     */
    public void incremenetNumberStrength(String userId) {
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId)
                .child("summary").child("mTotalStrength");
        incrementNumArtRef(databaseReference);
    }

    /**
     * Each decrement method mirrors the increment method for the same key and relies on
     * decrementNumArtRef to keep the counter from going below zero.
     */
    public void decrementWODsFinished(String userId) {
        final DatabaseReference databaseReference =  FirebaseDatabase.getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData").child(userId).child("summary").child("mTotalWODsFinished");
        decrementNumArtRef(databaseReference);
    }

    public void decrementBenchmarksFinished(String userId) {
        final DatabaseReference databaseReference =  FirebaseDatabase.getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData").child(userId).child("summary").child("mTotalBenchmarkWODs");
        decrementNumArtRef(databaseReference);
    }

    public void decrementPersonalBests(String userId) {
        final DatabaseReference databaseReference =  FirebaseDatabase.getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData").child(userId).child("summary").child("mTotalPersonalBests");
        decrementNumArtRef(databaseReference);
    }

    public void decrementFavorites(String userId) {
        final DatabaseReference databaseReference =  FirebaseDatabase.getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData").child(userId).child("summary").child("mTotalFavorites");
        decrementNumArtRef(databaseReference);
    }

    /**
     * Same pattern for the body-part counters, which pair with the incrementNumber methods above.
     */
    public void decrementNumberLegs(String userId) {
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId)
                .child("summary").child("mTotalLegs");
        decrementNumArtRef(databaseReference);
    }

    public void decrementNumberArms(String userId) {
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId)
                .child("summary").child("mTotalArms");
        decrementNumArtRef(databaseReference);
    }

    public void decrementNumberCore(String userId) {
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId)
                .child("summary").child("mTotalCore");
        decrementNumArtRef(databaseReference);
    }

    public void decrementNumberCardio(String userId) {
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId)
                .child("summary").child("mTotalCardio");
        decrementNumArtRef(databaseReference);
    }

    /**
     * Targets mTotalStrength, the counter raised by incremenetNumberStrength.
     */
    public void decrementNumberStrength(String userId) {
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId)
                .child("summary").child("mTotalStrength");
        decrementNumArtRef(databaseReference);
    }

    /**
     * Runs the read-modify-write as a transaction: Firebase re-runs doTransaction with the newer
     * value whenever the server value changed before commit, so two devices adding at once yield
     * +2 rather than +1.
     */
    private void incrementNumArtRef(DatabaseReference databaseReference) {
        databaseReference.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // A null value, as for a counter never written, starts it at 1; otherwise 4
                // becomes 5.
                if (mutableData.getValue() == null) {
                    mutableData.setValue(1);
                } else {
                    // The cast assumes the stored value is a whole number; Firebase hands back
                    // integral values as Long.
                    mutableData.setValue((Long)mutableData.getValue() + 1);
                }
                // Returning success asks Firebase to commit; if the server value has moved on,
                // this method runs again with the newer value.
                return Transaction.success(mutableData);
            }

            // Left empty, so failed or aborted transactions are not reported and callers cannot
            // tell whether the count changed.
            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
            }
        });
    }

    /**
     * Lowers a counter by one but never below zero, so repeated decrements cannot produce negative
     * totals.
     */
    private void decrementNumArtRef(DatabaseReference databaseReference) {
        databaseReference.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // A missing counter is created at 0 instead of -1, so the node exists afterwards.
                if (mutableData.getValue() == null) {
                    mutableData.setValue(0);
                } else if ((Long)mutableData.getValue() > 0L) {
                    mutableData.setValue((Long)mutableData.getValue() - 1);
                }
                // Success is returned even when nothing changed, so a decrement at zero still
                // commits the unchanged value rather than aborting.
                return Transaction.success(mutableData);
            }

            // As with increments, the outcome is discarded, so errors here are never reported.
            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
            }
        });
    }
}
