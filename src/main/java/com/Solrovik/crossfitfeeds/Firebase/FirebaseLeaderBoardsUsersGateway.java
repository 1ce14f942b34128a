/*
 * Counts user activity for leaderboards and serves the top users. addActivityToUser increments six
 * counters for a user, under leaderboards/all and leaderboards/byBox/boxId, in week, month and
 * all-time buckets, each through its own transaction. The getters build one bucket path from the
 * current date and pass it to getUsersAtRef. getUsersAtRef attaches a live query for the highest
 * counts, looks up each user's profile through PostHelpers and pushes the growing list to an
 * ITopUserCallback. Listener bookkeeping (removeAllListeners, addListenerRef) and mFirebaseRef
 * come from the inherited FirebaseBaseActivityGateway, and every public method overwrites
 * mFirebaseRef.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.util.Log;

import com.Solrovik.crossfitfeeds.helpers.PostHelpers;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ITopUserCallback;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.TopUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Keeps user counters in the same layout as the daily wod leaderboards, with users in place of
 * dailyWODs and activity as the only family.
 */
public class FirebaseLeaderBoardsUsersGateway extends FirebaseBaseActivityGateway {

/*#################################################################
    #####                           Updating                        ####
    ###################################################################*/

    /**
     * Update all activity
     * @param userKey
     */
    public void addActivityToUser(String boxId, String userKey) {
        // Calendar fields come from the device's default time zone and locale, and MONTH is
        // zero-based, so keys are built just as in FirebaseLeaderBoardsDailyWodsGateway for the
        // same date.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int wom = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
        // all time
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("users")
                .child("activity")
                .child("all_time")
                .child(userKey);
        // Each call starts its own transaction and returns at once; the six counters are not
        // updated as one unit.
        incrementNumArtRef(mFirebaseRef);

        // all time by box
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("users")
                .child("activity")
                .child("all_time")
                .child(userKey);
        incrementNumArtRef(mFirebaseRef);
        // month
        String date = String.valueOf(year) + String.valueOf(month);
        // date is e.g. "20240" for January 2024; writing the user's counter creates the month node
        // with it.
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("users")
                .child("activity")
                .child("month")
                .child(date)
                .child(userKey);
        incrementNumArtRef(mFirebaseRef);
        // month
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("users")
                .child("activity")
                .child("month")
                .child(date)
                .child(userKey);
        incrementNumArtRef(mFirebaseRef);
        // week
        date = String.valueOf(year) + String.valueOf(month)+ String.valueOf(wom);
        // date now holds the week key: year 2024, January (MONTH 0) and week 3 give "202403".
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("users")
                .child("activity")
                .child("week")
                .child(date)
                .child(userKey);
        incrementNumArtRef(mFirebaseRef);
        // week
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("users")
                .child("activity")
                .child("week")
                .child(date)
                .child(userKey);
        // mFirebaseRef is left on the per-box week counter.
        incrementNumArtRef(mFirebaseRef);
    }

    /*#################################################################
   #####                           GETTING                        ####
   ###################################################################*/

    public void getTopActiveUsersOfTheWeek(int numPerPage, ITopUserCallback topUserCallback) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int wom = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
        // Has to equal the week key addActivityToUser writes for the same date, or the query finds
        // an empty bucket.
        String date = String.valueOf(year) + String.valueOf(month)+ String.valueOf(wom);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("users")
                .child("activity")
                .child("week")
                .child(date);
        // getUsersAtRef detaches the listeners attached before, so only the latest top-user query
        // stays live.
        getUsersAtRef(mFirebaseRef, numPerPage, topUserCallback);
    }

    /**
     * boxId is a path segment: child() rejects '.', '#', '$', '[' and ']', and a '/' nests the
     * path deeper.
     */
    public void getTopActiveUsersOfTheWeek(String boxId, int numPerPage, ITopUserCallback topUserCallback) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int wom = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
        String date = String.valueOf(year) + String.valueOf(month)+ String.valueOf(wom);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("users")
                .child("activity")
                .child("week")
                .child(date);
        getUsersAtRef(mFirebaseRef, numPerPage, topUserCallback);
    }

    public void getTopActiveUsersOfTheMonth(int numPerPage, ITopUserCallback topUserCallback){
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        // Month key, e.g. "202311" for December 2023.
        String date = String.valueOf(year) + String.valueOf(month);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("users")
                .child("activity")
                .child("month")
                .child(date);
        getUsersAtRef(mFirebaseRef, numPerPage, topUserCallback);
    }

    public void getTopActiveUsersOfTheMonth(String boxId, int numPerPage, ITopUserCallback topUserCallback) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        String date = String.valueOf(year) + String.valueOf(month);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("users")
                .child("activity")
                .child("month")
                .child(date);
        getUsersAtRef(mFirebaseRef, numPerPage, topUserCallback);
    }

    /**
     * All-time counters take no date key and only grow, since addActivityToUser always adds 1.
     */
    public void getTopActiveUsersOfAllTime(int numPerPage, ITopUserCallback topUserCallback) {
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("users")
                .child("activity")
                .child("all_time");
        getUsersAtRef(mFirebaseRef, numPerPage, topUserCallback);
    }

    /**
     * Per-box all-time ranking, under byBox/boxId.
     */
    public void getTopActiveUsersOfAllTime(String boxId, int numPerPage, ITopUserCallback topUserCallback) {
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("users")
                .child("activity")
                .child("all_time");
        getUsersAtRef(mFirebaseRef, numPerPage, topUserCallback);
    }

    private void getUsersAtRef(DatabaseReference ref, int numPerPage, final ITopUserCallback topUserCallback){
        // orderByValue sorts ascending by count, and limitToLast keeps the numPerPage largest, so
        // the top users arrive lowest count first. limitToLast rejects a numPerPage of zero or
        // less. The listener stays attached until the next query or removeAllListeners, so users
        // who later enter the top window also trigger onChildAdded. Each user is looked up and the
        // callback gets the list as it grows.
        removeAllListeners();
        // The same list instance goes to every usersFetched call, so the receiver holds a list
        // that keeps changing after the call.
        final ArrayList<TopUser> resultList = new ArrayList<>();
        // Maps counter keys to the TopUser objects in resultList, so change and remove events can
        // find them; a key whose profile lookup has not returned yet is absent.
        final HashMap<String, TopUser> usersByKey = new HashMap<>();
        addListenerRef(ref, ref.orderByValue().limitToLast(numPerPage).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String s) {
                // s is the key of the previous sibling in query order, or null for the first one.
                Log.d("TAG", "Key: "+s);
                // Counters arrive as Long; the count and key are captured as finals for use in the
                // lookup callback.
                final int numArt = ((Long) snapshot.getValue()).intValue();
                final String userKey = snapshot.getKey();
                // Users are appended in the order their lookups return, not necessarily in count
                // order.
                new PostHelpers().getAuthorUser(snapshot.getKey(), 3, new ISingleObjectCallback() {
                    @Override
                    public void objectFetched(Object object) {
                        // a user whose profile is gone is left out
                        if (object == null) {
                            return;
                        }
                        // TopUser wraps the fetched AuthorUser and carries the count as its
                        // activity.
                        TopUser topUser = new TopUser((AuthorUser) object);
                        topUser.setmActivity(numArt);
                        resultList.add(topUser);
                        usersByKey.put(userKey, topUser);
                        // The whole list is handed over on each addition, so the callback fires
                        // once per found user.
                        topUserCallback.usersFetched(resultList);
                    }
                });
            }
            @Override
            public void onChildChanged(DataSnapshot snapshot, String s) {
                // Raised when a counter inside the window changes, e.g. 5 to 6; the object already
                // in resultList is updated in place and the list sent again.
                TopUser topUser = usersByKey.get(snapshot.getKey());
                if (topUser != null) {
                    topUser.setmActivity(((Long) snapshot.getValue()).intValue());
                    topUserCallback.usersFetched(resultList);
                }
            }
            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                // Raised when a counter leaves the window, e.g. when another user overtakes the
                // lowest of the numPerPage; the user is dropped from both collections.
                TopUser topUser = usersByKey.remove(snapshot.getKey());
                if (topUser != null) {
                    resultList.remove(topUser);
                    topUserCallback.usersFetched(resultList);
                }
            }
            // Moves are ignored, so resultList does not follow changes in ranking order.
            @Override
            public void onChildMoved(DataSnapshot snapshot, String s) {}
            // A cancelled query, such as one denied by database rules, calls nothing on
            // topUserCallback.
            @Override
            public void onCancelled(DatabaseError error) {}
        }));
    }

    /**
     * Adds exactly one: a missing counter starts at 1 and an existing Long grows by one, e.g. 9 to
     * 10. Firebase may rerun doTransaction with fresher data until the write goes through, so the
     * value is recomputed from mutableData each time.
     */
    private void incrementNumArtRef(DatabaseReference ref) {
        ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData.getValue() ==  null) {
                    mutableData.setValue(1);
                } else {
                    mutableData.setValue((Long) mutableData.getValue() + 1);
                }
                return Transaction.success(mutableData);
            }

            // Completion is ignored, so a failed transaction is not reported.
            @Override
            public void onComplete(DatabaseError databaseError, boolean b,
                                   DataSnapshot dataSnapshot) {
            }
        });
    }



}
