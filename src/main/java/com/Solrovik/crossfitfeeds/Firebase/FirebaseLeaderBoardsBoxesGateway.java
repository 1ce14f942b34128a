/*
 * Counts box activity in the Firebase Realtime Database and reads it back as ranked lists of
 * boxes. addActivityToBox adds 1 to a box's counter under leaderboards/all/boxes/activity at
 * all_time, at month/<year><month> and at week/<year><month><week-of-month>, each in its own
 * transaction. The three getters build the same keys from the current Calendar and pass the period
 * node to getBoxesAtRef. That method reads the top counters, fetches each Box through PostHelpers
 * and reports a growing list of TopBox entries carrying each box's count and rank.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import com.Solrovik.crossfitfeeds.helpers.PostHelpers;
import com.Solrovik.crossfitfeeds.interfaces.IBoxCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ITopBoxesCallback;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.TopBox;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mFirebaseRef comes from the base class and is reassigned by every public method just before it
 * is used.
 */
public class FirebaseLeaderBoardsBoxesGateway extends FirebaseBaseActivityGateway {

    /**
     * These keys must match the ones the getters build, since a key differing in any digit is a
     * different node. Month is zero-based, so month index 2 and week 4 give the month key <year>2
     * and the week key <year>24.
     */
    public void addActivityToBox(String boxId) {

        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int week = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);

        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("boxes")
                .child("activity")
                .child("all_time")
                .child(boxId);
        incrementNumArtRef(mFirebaseRef);

        String idOfMonth = String.valueOf(year) + String.valueOf(month);

        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("boxes")
                .child("activity")
                .child("month")
                .child(idOfMonth)
                .child(boxId);
        incrementNumArtRef(mFirebaseRef);

        String idOfWeek = String.valueOf(year) + String.valueOf(month) + String.valueOf(week);


        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("boxes")
                .child("activity")
                .child("week")
                .child(idOfWeek)
                .child(boxId);
        incrementNumArtRef(mFirebaseRef);
    }

    // Increments the counter stored at the reference inside a transaction, starting at 1.
    private void incrementNumArtRef(DatabaseReference databaseReference) {
        // This version takes no step, so box counters only go up. A missing node becomes 1, and a
        // stored 6 becomes 7.
        databaseReference.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData.getValue() == null) {

                    mutableData.setValue(1);
                } else {
                    mutableData.setValue((long) mutableData.getValue() + 1);
                }

                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

            }
        });
    }

    /**
     * idOfMonth holds the week key here and must equal the idOfWeek that addActivityToBox writes.
     */
    public void getTopActiveBoxesForWeek(int limit, ITopBoxesCallback callback) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int week = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
        String idOfMonth = String.valueOf(year) + String.valueOf(month) + String.valueOf(week);


        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("boxes")
                .child("activity")
                .child("week")
                .child(idOfMonth);


        getBoxesAtRef(mFirebaseRef, limit, callback);

    }

    /**
     * Children are sorted ascending by counter, and only the last (highest) mPageSize are read. If the node
     * is missing or empty, no lookups start and the callback is never called. It is not called on
     * cancellation either.
     */
    private void getBoxesAtRef(DatabaseReference _mFirebaseRef, int mPageSize, ITopBoxesCallback callback) {
        // orderByValue sorts the children by their numeric counters, and limitToLast keeps the
        // largest, delivered in ascending order. With mPageSize 3 over counters 1, 4, 9 and 12,
        // the loop sees 4, 9 and 12.
        _mFirebaseRef
                .orderByValue()
                .limitToLast(mPageSize)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        final ArrayList<TopBox> resultList = new ArrayList<>();
                        // Each key's entries are put in these maps before its lookup starts, so
                        // the callback finds them when it reads by box id.
                        Map<String, Boolean> mapOfBoxesKeys = new HashMap<>();
                        Map<String, Long> mapOfActivity = new HashMap<>();
                        Map<String, Integer> mapOfPositions = new HashMap<>();
                        int i = 0;
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            String keyBox = ds.getKey();
                            // The cast assumes every child under the period node is an integer
                            // counter, which the database returns as Long.
                            Long numArt = (Long) ds.getValue();
                            mapOfBoxesKeys.put(keyBox, false);
                            // getChildrenCount is at most mPageSize. Positions run from count-1
                            // for the first child down to 0 for the last, so counters 4, 9 and 12
                            // get positions 2, 1 and 0.
                            mapOfActivity.put(keyBox, numArt);
                            // The position is the rank from the highest counter down, starting
                            // at 0.
                            mapOfPositions.put(keyBox, (int) dataSnapshot.getChildrenCount() - 1 - i);

                            // Each fetched box is added once; the callback gets the list as it grows.
                            new PostHelpers().getBoxAuthor(keyBox, new IBoxCallback() {
                                @Override
                                public void boxInfoFetched(Box box) {
                                    // The values are looked up by box.getmId(), so this relies on
                                    // the fetched Box carrying the same id as the keyBox it was
                                    // requested with.
                                    TopBox topBox = new TopBox(box);
                                    int numArt = mapOfActivity.get(box.getmId()).intValue();
                                    int position = mapOfPositions.get(box.getmId());
                                    topBox.setmActivity(numArt);
                                    topBox.setmPosition(position);
                                    Boolean tmp = mapOfBoxesKeys.get(box.getmId());
                                    // If the same box is answered twice, it is not added again,
                                    // but the callback below still fires with the unchanged list.
                                    if (!tmp){
                                        mapOfBoxesKeys.put(box.getmId(), true);
                                        resultList.add(topBox);
                                    }
                                    for (Map.Entry<String, Boolean> entry : mapOfBoxesKeys.entrySet()) {
                                    }
                                    // The list is in the order the lookups return, not rank order,
                                    // so mPosition is what carries the rank. The same list object
                                    // is passed on each call.
                                    if (callback != null){
                                        callback.boxesFetched(resultList);
                                    }
                                }
                            });

                            i++;
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * The month key is <year><month> with a zero-based month, matching the month node that
     * addActivityToBox increments.
     */
    public void getTopActiveBoxesForMonth(int limit, ITopBoxesCallback callback) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        String idOfMonth = String.valueOf(year) + String.valueOf(month);

        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("boxes")
                .child("activity")
                .child("month")
                .child(idOfMonth);
        getBoxesAtRef(mFirebaseRef, limit, callback);
    }

    /**
     * all_time has no period key, so this ranks boxes over every activity ever counted.
     */
    public void getTopActiveBoxesForAllTime(int limit, ITopBoxesCallback callback) {
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("boxes")
                .child("activity")
                .child("all_time");
        getBoxesAtRef(mFirebaseRef, limit, callback);
    }


}
