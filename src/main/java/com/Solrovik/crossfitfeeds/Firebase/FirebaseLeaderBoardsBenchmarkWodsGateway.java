/*
 * Reads and updates per-period counter leaderboards for benchmark WODs in the Firebase Realtime
 * Database, under leaderboards/{all or byBox/boxId}/benchmarkWODs/{activity, favorites or likes}.
 * Each board has an all_time node, a month/<year><month> node and a
 * week/<year><month><week-of-month> node, keyed from the current Calendar with no separators, and
 * each holds one counter per WOD id. The getters point the inherited mFirebaseRef at one period
 * node and pass it to the inherited getPaginatedDataAtRef with the caller's limit and callback.
 * The add methods bump one WOD id in six places (global and per box, for each period), each in its
 * own transaction, so the six counters commit independently of one another.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperBenchmarkWod;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import android.util.Log;

import java.util.Calendar;

/**
 * mFirebaseRef is overwritten by every public method and handed on right after it is set, so after
 * a call the field only holds the last node that call touched.
 */
public class FirebaseLeaderBoardsBenchmarkWodsGateway extends FirebaseBenchmarkWODsGateway {
    /**
     * The three inherited settings are fixed once here, so every getter in this class pages with
     * the same model class and the same two flags.
     */
    public FirebaseLeaderBoardsBenchmarkWodsGateway() {
        this.modelClass = WrapperBenchmarkWod.class;
        this.mSortByValue = true;
        mDeleteOnUpdated = false;
    }

    /**
     * Reads the global activity board for the current week. The key appends Calendar.WEEK_OF_MONTH
     * to the year and the zero-based Calendar.MONTH, so month index 4 and week 2 give <year>42.
     */
    public void getMostScoredWodsForThisWeek(int limit, IPaginatedDataCallback callback) {
        String idOfMonth = "";
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int week = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);


        // With the week appended, idOfMonth holds the week key despite its name. It has to match
        // the key addActivityToWod writes, or the read lands on a node that no counter goes to.
        idOfMonth += String.valueOf(year) + String.valueOf(month) + String.valueOf(week);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("benchmarkWODs")
                .child("activity")
                .child("week")
                .child(idOfMonth);
        getPaginatedDataAtRef(null, limit, 3, mFirebaseRef, callback);
    }

    /**
     * Same week key as the global version, but under byBox/boxId. boxId must be the same id passed
     * to the add methods, or this box's counters are not found.
     */
    public void getMostScoredWodsForThisWeek(String boxId, int limit, IPaginatedDataCallback callback) {
        String idOfMonth = "";
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int week = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);


        idOfMonth += String.valueOf(year) + String.valueOf(month) + String.valueOf(week);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("benchmarkWODs")
                .child("activity")
                .child("week")
                .child(idOfMonth);
        getPaginatedDataAtRef(null, limit, 3, mFirebaseRef, callback);
    }

    /**
     * Reads the global activity board for the current month. Because the month is zero-based and
     * unpadded, January is <year>0 and December is <year>11.
     */
    public void getMostScoredWodsForThisMonth(int limit, IPaginatedDataCallback callback) {
        String idOfMonth = "";
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);


        idOfMonth += String.valueOf(year) + String.valueOf(month);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("benchmarkWODs")
                .child("activity")
                .child("month")
                .child(idOfMonth);
        getPaginatedDataAtRef(null, limit, 3, mFirebaseRef, callback);
    }

    /**
     * Box-scoped monthly activity. It uses the same <year><month> key that addActivityToWod writes
     * under month.
     */
    public void getMostScoredWodsForThisMonth(String boxId, int limit, IPaginatedDataCallback callback) {
        String idOfMonth = "";
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);


        idOfMonth += String.valueOf(year) + String.valueOf(month);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("benchmarkWODs")
                .child("activity")
                .child("month")
                .child(idOfMonth);
        getPaginatedDataAtRef(null, limit, 3, mFirebaseRef, callback);
    }

    /**
     * all_time has no period key, so this node keeps accumulating from the first increment and is
     * never rolled over by the date.
     */
    public void getMostScoredWodsForAllTime(int limit, IPaginatedDataCallback callback) {
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("benchmarkWODs")
                .child("activity")
                .child("all_time");
        getPaginatedDataAtRef(null, limit, 3, mFirebaseRef, callback);
    }

    /**
     * Box-scoped all-time activity, read from byBox/boxId. It mirrors the global all-time node
     * because every add call writes both.
     */
    public void getMostScoredWodsForAllTime(String boxId, int limit, IPaginatedDataCallback callback) {
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("benchmarkWODs")
                .child("activity")
                .child("all_time");
        getPaginatedDataAtRef(null, limit, 3, mFirebaseRef, callback);
    }

    /**
     * Favorites boards are written by addFavoriteToWod, whose step can be negative, so a WOD's
     * count here can go down as well as up within the week.
     */
    public void getMostFavoredWodsForThisWeek(int limit, IPaginatedDataCallback callback) {
        String idOfMonth = "";
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int week = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);


        idOfMonth += String.valueOf(year) + String.valueOf(month) + String.valueOf(week);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("benchmarkWODs")
                .child("favorites")
                .child("week")
                .child(idOfMonth);
        getPaginatedDataAtRef(null, limit, 3, mFirebaseRef, callback);
    }

    /**
     * Box-scoped favorites for the current week. The path is built from the same year, month and
     * week pieces as the writer's, so both resolve to one node.
     */
    public void getMostFavoredWodsForThisWeek(String boxId, int limit, IPaginatedDataCallback callback) {
        String idOfMonth = "";
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int week = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);


        idOfMonth += String.valueOf(year) + String.valueOf(month) + String.valueOf(week);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("benchmarkWODs")
                .child("favorites")
                .child("week")
                .child(idOfMonth);
        getPaginatedDataAtRef(null, limit, 3, mFirebaseRef, callback);
    }

    /**
     * Global favorites for the current month, keyed <year><month>. A new month index starts a
     * fresh node, so counts reset at each month change.
     */
    public void getMostFavoredWodsForThisMonth(int limit, IPaginatedDataCallback callback) {
        String idOfMonth = "";
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);


        idOfMonth += String.valueOf(year) + String.valueOf(month);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("benchmarkWODs")
                .child("favorites")
                .child("month")
                .child(idOfMonth);
        getPaginatedDataAtRef(null, limit, 3, mFirebaseRef, callback);
    }

    /**
     * Box-scoped monthly favorites, matching the month node that addFavoriteToWod increments for
     * boxId.
     */
    public void getMostFavoredWodsForThisMonth(String boxId, int limit, IPaginatedDataCallback callback) {
        String idOfMonth = "";
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);


        idOfMonth += String.valueOf(year) + String.valueOf(month);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("benchmarkWODs")
                .child("favorites")
                .child("month")
                .child(idOfMonth);
        getPaginatedDataAtRef(null, limit, 3, mFirebaseRef, callback);
    }

    /**
     * Global all-time favorites, which every favorite or unfavorite adjusts regardless of date.
     */
    public void getMostFavoredWodsForAllTime(int limit, IPaginatedDataCallback callback) {
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("benchmarkWODs")
                .child("favorites")
                .child("all_time");
        getPaginatedDataAtRef(null, limit, 3, mFirebaseRef, callback);
    }

    /**
     * Box-scoped all-time favorites, under the same boxId segment the writer uses.
     */
    public void getMostFavoredWodsForAllTime(String boxId, int limit, IPaginatedDataCallback callback) {
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("benchmarkWODs")
                .child("favorites")
                .child("all_time");
        getPaginatedDataAtRef(null, limit, 3, mFirebaseRef, callback);
    }

    /**
     * Global likes for the current week. These counters move by the step passed to addLikeToWod,
     * so an unlike lowers them.
     */
    public void getMostLikedWodsForThisWeek(int limit, IPaginatedDataCallback callback) {
        String idOfMonth = "";
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int week = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);


        idOfMonth += String.valueOf(year) + String.valueOf(month) + String.valueOf(week);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("benchmarkWODs")
                .child("likes")
                .child("week")
                .child(idOfMonth);
        getPaginatedDataAtRef(null, limit, 3, mFirebaseRef, callback);
    }

    /**
     * Box-scoped weekly likes. The key is <year><month><week>, so month index 7 and week 3 read
     * <year>73.
     */
    public void getMostLikedWodsForThisWeek(String boxId, int limit, IPaginatedDataCallback callback) {
        String idOfMonth = "";
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int week = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);


        idOfMonth += String.valueOf(year) + String.valueOf(month) + String.valueOf(week);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("benchmarkWODs")
                .child("likes")
                .child("week")
                .child(idOfMonth);
        getPaginatedDataAtRef(null, limit, 3, mFirebaseRef, callback);
    }

    /**
     * Global likes for the current month, keyed <year><month> with the month starting at 0.
     */
    public void getMostLikedWodsForThisMonth(int limit, IPaginatedDataCallback callback) {
        String idOfMonth = "";
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);


        idOfMonth += String.valueOf(year) + String.valueOf(month);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("benchmarkWODs")
                .child("likes")
                .child("month")
                .child(idOfMonth);
        getPaginatedDataAtRef(null, limit, 3, mFirebaseRef, callback);
    }

    /**
     * Box-scoped monthly likes, read from the node that addLikeToWod increments for boxId.
     */
    public void getMostLikedWodsForThisMonth(String boxId, int limit, IPaginatedDataCallback callback) {
        String idOfMonth = "";
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);


        idOfMonth += String.valueOf(year) + String.valueOf(month);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("benchmarkWODs")
                .child("likes")
                .child("month")
                .child(idOfMonth);
        getPaginatedDataAtRef(null, limit, 3, mFirebaseRef, callback);
    }

    /**
     * Global all-time likes. This node is never keyed by date, so it reflects every like and
     * unlike ever applied.
     */
    public void getMostLikedWodsForAllTime(int limit, IPaginatedDataCallback callback) {
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("benchmarkWODs")
                .child("likes")
                .child("all_time");
        getPaginatedDataAtRef(null, limit, 3, mFirebaseRef, callback);
    }

    /**
     * Box-scoped all-time likes under byBox/boxId.
     */
    public void getMostLikedWodsForAllTime(String boxId, int limit, IPaginatedDataCallback callback) {
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("benchmarkWODs")
                .child("likes")
                .child("all_time");
        getPaginatedDataAtRef(null, limit, 3, mFirebaseRef, callback);
    }

    /**
     * Records one activity for WOD id by adding 1 to six counters: global and for boxId, at
     * all_time, the current month and the current week. The year, month and week are read once at
     * the start, so all six writes use the same period keys. Each increment is a separate
     * transaction, so if one fails the other five still apply.
     */
    public void addActivityToWod(String boxId, String id) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int week = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);

        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("benchmarkWODs")
                .child("activity")
                .child("all_time")
                .child(id);
        incrementNumArtRef(mFirebaseRef);

        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("benchmarkWODs")
                .child("activity")
                .child("all_time")
                .child(id);
        incrementNumArtRef(mFirebaseRef);

        // The month key is built first because the two month writes need the shorter <year><month>
        // form before the week is appended.
        String idOfMonth = String.valueOf(year) + String.valueOf(month);

        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("benchmarkWODs")
                .child("activity")
                .child("month")
                .child(idOfMonth)
                .child(id);

        incrementNumArtRef(mFirebaseRef);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("benchmarkWODs")
                .child("activity")
                .child("month")
                .child(idOfMonth)
                .child(id);

        incrementNumArtRef(mFirebaseRef);
        // Appending the week turns the month key into the week key, so with month index 7 and week
        // 3 the week node becomes <year>73. This has to come after both month writes.
        idOfMonth += String.valueOf(week);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("benchmarkWODs")
                .child("activity")
                .child("week")
                .child(idOfMonth)
                .child(id);
        incrementNumArtRef(mFirebaseRef);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("benchmarkWODs")
                .child("activity")
                .child("week")
                .child(idOfMonth)
                .child(id);
        incrementNumArtRef(mFirebaseRef);

    }

    /**
     * This does the same six-counter update as addActivityToWod, on the likes node, keeping the
     * global and box boards in step. step is 1 for a like and -1 for an unlike.
     */
    public void addLikeToWod(String boxId, String wodId, int step) {

        // The period is read once up front, so all six like counters for this call use the same
        // month and week keys.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int week = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);

        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("benchmarkWODs")
                .child("likes")
                .child("all_time")
                .child(wodId);
        // For an unlike, step is -1, so an existing count of 4 becomes 3. The global and box
        // counters get the same step.
        incrementNumArtRef(mFirebaseRef, step);

        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("benchmarkWODs")
                .child("likes")
                .child("all_time")
                .child(wodId);
        incrementNumArtRef(mFirebaseRef, step);

        String idOfMonth = String.valueOf(year) + String.valueOf(month);

        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("benchmarkWODs")
                .child("likes")
                .child("month")
                .child(idOfMonth)
                .child(wodId);

        incrementNumArtRef(mFirebaseRef, step);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("benchmarkWODs")
                .child("likes")
                .child("month")
                .child(idOfMonth)
                .child(wodId);

        incrementNumArtRef(mFirebaseRef, step);
        // The same string now gains the week digit, so the two week writes that follow use
        // <year><month><week>.
        idOfMonth += String.valueOf(week);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("benchmarkWODs")
                .child("likes")
                .child("week")
                .child(idOfMonth)
                .child(wodId);
        incrementNumArtRef(mFirebaseRef, step);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("benchmarkWODs")
                .child("likes")
                .child("week")
                .child(idOfMonth)
                .child(wodId);
        incrementNumArtRef(mFirebaseRef, step);
    }


    /**
     * This does the same six-counter update as addActivityToWod, on the favorites node, by step.
     */
    public void addFavoriteToWod(String boxId, String id, int step) {

        // Reads the period once so the six favorite counters below all share one month key and one
        // week key.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int week = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);

        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("benchmarkWODs")
                .child("favorites")
                .child("all_time")
                .child(id);
        // step is added as given, so a favorite (1) and an unfavorite (-1) adjust all six counters
        // in the same direction.
        incrementNumArtRef(mFirebaseRef, step);

        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("benchmarkWODs")
                .child("favorites")
                .child("all_time")
                .child(id);
        incrementNumArtRef(mFirebaseRef, step);

        String idOfMonth = String.valueOf(year) + String.valueOf(month);

        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("benchmarkWODs")
                .child("favorites")
                .child("month")
                .child(idOfMonth)
                .child(id);

        incrementNumArtRef(mFirebaseRef, step);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("benchmarkWODs")
                .child("favorites")
                .child("month")
                .child(idOfMonth)
                .child(id);
        incrementNumArtRef(mFirebaseRef, step);
        // Appending the week here reuses the month key, which is why the month writes have to come
        // first.
        idOfMonth += String.valueOf(week);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("benchmarkWODs")
                .child("favorites")
                .child("week")
                .child(idOfMonth)
                .child(id);
        incrementNumArtRef(mFirebaseRef, step);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("benchmarkWODs")
                .child("favorites")
                .child("week")
                .child(idOfMonth)
                .child(id);
        incrementNumArtRef(mFirebaseRef, step);
    }

    /**
     * Activity only ever counts up, so this overload fixes the step at 1.
     */
    private void incrementNumArtRef(DatabaseReference databaseReference) {
        incrementNumArtRef(databaseReference, 1);
    }

    // Adds step to the counter stored at the reference inside a transaction, starting at step;
    // step is -1 when a like or favorite is taken back.
    private void incrementNumArtRef(DatabaseReference databaseReference, final int step) {
        // Firebase may call doTransaction more than once, first with a cached or null value and
        // again with the server's value if that guess was stale. For that reason the new value is
        // computed only from mutableData.
        databaseReference.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // A missing node means this counter was never written for this period, so the
                // first increment stores the step, and a step taken back leaves it missing.
                if (mutableData.getValue() == null) {
                    if (step > 0) mutableData.setValue(step);
                } else {
                    // Integer values come back from the database as Long, so the cast unboxes it.
                    // For example, a stored 4 with step 1 becomes 5, and with step -1 becomes 3.
                    mutableData.setValue((long) mutableData.getValue() + step);
                }

                // The handler always returns success, so the computed value is committed and the
                // transaction is never aborted from here.
                return Transaction.success(mutableData);
            }

            // Errors are logged and the committed value is ignored, so callers cannot tell
            // whether the increment landed.
            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                if (databaseError != null) {
                    Log.w("LeaderBoardsGateway", "Counter increment failed at "
                            + databaseReference, databaseError.toException());
                }
            }
        });
    }
}
