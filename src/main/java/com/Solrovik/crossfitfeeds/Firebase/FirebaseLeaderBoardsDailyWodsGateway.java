/*
 * Maintains and reads popularity counters for daily wods in the Firebase Realtime Database. The
 * counters come in three families (activity, favorites, likes), each split into week, month and
 * all-time buckets, both across all boxes and per box. Each write method builds six paths from the
 * current calendar date and runs a separate transaction on each, adding a step to the number
 * stored under the wod id. Each read method builds one bucket path the same way and hands it to
 * the inherited getPaginatedDataAtRef. Reads and writes derive the week and month keys separately,
 * so both sides must keep the same key format, and every public method overwrites the shared
 * mFirebaseRef field before using it.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperDailyWod;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.Calendar;

/**
 * Leaderboard counters for daily wods, stored as wod id -> count:
 *
 *              leaderboards:{
 *                  byBox:{
 *                      __BOX_ID__:{
 *                          dailyWODs:{
 *                              activity | favorites | likes:{
 *                                  week:{
 *                                      __YEAR__MONTH__WEEK_OF_MONTH__:{
 *                                          __WOD_ID__: __COUNT__
 *                                      }
 *                                  }
 *                                  month:{
 *                                      __YEAR__MONTH__:{
 *                                          __WOD_ID__: __COUNT__
 *                                      }
 *                                  }
 *                                  all_time:{
 *                                      __WOD_ID__: __COUNT__
 *                                  }
 *                              }
 *                          }
 *                      }
 *                  }
 *                  all:{
 *                      dailyWODs:{
 *                          // same layout as under byBox
 *                      }
 *                  }
 *              }
 */
public class FirebaseLeaderBoardsDailyWodsGateway extends FirebaseGateway<WrapperDailyWod> {


    /**
     * Sets the fields the inherited FirebaseGateway code works with: items are built as
     * WrapperDailyWod, sorting by value is switched on and delete-on-update is switched off. Each
     * bucket read by this class holds only wod id -> number pairs, so the stored count is the
     * value there is to sort by.
     */
    public FirebaseLeaderBoardsDailyWodsGateway() {
        this.modelClass = WrapperDailyWod.class;
        this.mSortByValue = true;
        this.mDeleteOnUpdated = false;
    }

    /*#################################################################
    #####                           GETTING                        ####
    ###################################################################*/

    /**
     * Week activity
     * @param numPerPage
     * @param callback
     */
    public void getMostScoredWodsForThisWeek(final int numPerPage, IPaginatedDataCallback callback){
        // Calendar.getInstance uses the device's default time zone and locale, so the week bucket
        // that is read follows the device clock. WEEK_OF_MONTH also depends on the locale's first
        // day of the week.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, January being 0 and December 11.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int wom = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
        // Plain concatenation without padding or separators: year 2024, March (MONTH 2) and week 3
        // give "202423". The string must match the one addActivityToWod builds for the same date,
        // since the reader and the writer derive it separately.
        String wod = String.valueOf(year) + String.valueOf(month)+ String.valueOf(wom);
        // The path ends at the bucket node whose children are wod id -> count for the current
        // week, counted over all boxes.
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("dailyWODs")
                .child("activity")
                .child("week")
                .child(wod);
        // The bucket node itself is handed to getPaginatedDataAtRef together with numPerPage and
        // the callback. At the start of a new week the bucket has no children until the first
        // write of that week creates it.
        getPaginatedDataAtRef(null, numPerPage, 3, mFirebaseRef, callback);
    }

    /**
     * Same read limited to one box, taken from leaderboards/byBox/boxId. boxId is used as a path
     * segment, so child() rejects it if it holds '.', '#', '$', '[' or ']', and a '/' inside it
     * nests the path one level deeper.
     */
    public void getMostScoredWodsForThisWeek(String boxId, final int numPerPage, IPaginatedDataCallback callback){
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int wom = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
        String wod = String.valueOf(year) + String.valueOf(month)+ String.valueOf(wom);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("dailyWODs")
                .child("activity")
                .child("week")
                .child(wod);
        // The per-box bucket is updated in the same addActivityToWod call as the global one, by
        // the same step of one.
        getPaginatedDataAtRef(null, numPerPage, 3, mFirebaseRef, callback);
    }

    /**
     * month activity
     * @param numPerPage
     * @param callback
     */
    public void getMostScoredWodsForThisMonth(final int numPerPage, IPaginatedDataCallback callback){
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        // Month key is year plus zero-based month: December 2023 gives "202311", the same string
        // addActivityToWod writes under month.
        String wod = String.valueOf(year) + String.valueOf(month);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("dailyWODs")
                .child("activity")
                .child("month")
                .child(wod);
        // A new month starts from an empty node, because no write in this class copies counts from
        // one month key to the next.
        getPaginatedDataAtRef(null, numPerPage, 3, mFirebaseRef, callback);
    }

    /**
     * Per-box month activity; the key is built exactly as in the overload above, so both read the
     * same month.
     */
    public void getMostScoredWodsForThisMonth(String boxId, final int numPerPage, IPaginatedDataCallback callback){
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        String wod = String.valueOf(year) + String.valueOf(month);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("dailyWODs")
                .child("activity")
                .child("month")
                .child(wod);
        getPaginatedDataAtRef(null, numPerPage, 3, mFirebaseRef, callback);
    }

    /**
     * all time activity
     * @param numPerPage
     * @param callback
     */
    public void getMostScoredWodsForAllTime(final int numPerPage, IPaginatedDataCallback callback){
        // All-time buckets take no date key, and this class never resets them, so activity counts
        // here only accumulate.
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("dailyWODs")
                .child("activity")
                .child("all_time");
        getPaginatedDataAtRef(null, numPerPage, 3, mFirebaseRef, callback);
    }

    /**
     * Per-box all-time activity; in this class only addActivityToWod writes here, always by one.
     */
    public void getMostScoredWodsForAllTime(String boxId, final int numPerPage, IPaginatedDataCallback callback){
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("dailyWODs")
                .child("activity")
                .child("all_time");
        getPaginatedDataAtRef(null, numPerPage, 3, mFirebaseRef, callback);
    }

    /**
     * Week favorites
     * @param numPerPage
     * @param callback
     */
    public void getMostFavoredWodsForThisWeek(final int numPerPage, IPaginatedDataCallback callback){
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int wom = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
        // Same week key format as the activity reads; this bucket is filled by addFavoriteToWod,
        // whose steps can also be negative.
        String wod = String.valueOf(year) + String.valueOf(month)+ String.valueOf(wom);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("dailyWODs")
                .child("favorites")
                .child("week")
                .child(wod);
        getPaginatedDataAtRef(null, numPerPage, 3, mFirebaseRef, callback);
    }

    /**
     * Per-box weekly favorites. A count brought back to 0 by a step of -1 stays stored as 0, so a
     * wod can remain in the bucket with no favorites.
     */
    public void getMostFavoredWodsForThisWeek(String boxId, final int numPerPage, IPaginatedDataCallback callback){
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int wom = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
        String wod = String.valueOf(year) + String.valueOf(month)+ String.valueOf(wom);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("dailyWODs")
                .child("favorites")
                .child("week")
                .child(wod);
        getPaginatedDataAtRef(null, numPerPage, 3, mFirebaseRef, callback);
    }

    /**
     * month favorites
     * @param numPerPage
     * @param callback
     */
    public void getMostFavoredWodsForThisMonth(final int numPerPage, IPaginatedDataCallback callback){
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        // Month key, e.g. "20245" for June 2024 (MONTH 5).
        String wod = String.valueOf(year) + String.valueOf(month);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("dailyWODs")
                .child("favorites")
                .child("month")
                .child(wod);
        // Global monthly favorites: the net of every step applied this month from any box.
        getPaginatedDataAtRef(null, numPerPage, 3, mFirebaseRef, callback);
    }

    /**
     * Per-box monthly favorites, kept in step with the global bucket by the same addFavoriteToWod
     * call.
     */
    public void getMostFavoredWodsForThisMonth(String boxId, final int numPerPage, IPaginatedDataCallback callback){
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        String wod = String.valueOf(year) + String.valueOf(month);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("dailyWODs")
                .child("favorites")
                .child("month")
                .child(wod);
        getPaginatedDataAtRef(null, numPerPage, 3, mFirebaseRef, callback);
    }

    /**
     * all time favorites
     * @param numPerPage
     * @param callback
     */
    public void getMostFavoredWodsForAllTime(final  int numPerPage, IPaginatedDataCallback callback){
        // All-time favorites hold the net of every step ever applied; a wod whose favorites were
        // all removed is still listed, with 0.
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("dailyWODs")
                .child("favorites")
                .child("all_time");
        getPaginatedDataAtRef(null, numPerPage, 3, mFirebaseRef, callback);
    }

    /**
     * Per-box all-time favorites, written by addFavoriteToWod under the box passed to it.
     */
    public void getMostFavoredWodsForAllTime(String boxId, final  int numPerPage, IPaginatedDataCallback callback){
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("dailyWODs")
                .child("favorites")
                .child("all_time");
        getPaginatedDataAtRef(null, numPerPage, 3, mFirebaseRef, callback);
    }

    /**
     * Week likes
     * @param numPerPage
     * @param callback
     */
    public void getMostLikedWodsForThisWeek(final int numPerPage, IPaginatedDataCallback callback){
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int wom = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
        // Week key, e.g. "2024113" for week 3 of December 2024 (MONTH 11); likes are counted under
        // the same keys as activity and favorites.
        String wod = String.valueOf(year) + String.valueOf(month)+ String.valueOf(wom);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("dailyWODs")
                .child("likes")
                .child("week")
                .child(wod);
        // Reads the global weekly likes bucket that addLikeToWod writes.
        getPaginatedDataAtRef(null, numPerPage, 3, mFirebaseRef, callback);
    }

    /**
     * Per-box weekly likes; one like from this box raised both this bucket and the global one by
     * the same step.
     */
    public void getMostLikedWodsForThisWeek(String boxId, final int numPerPage, IPaginatedDataCallback callback){
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int wom = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
        String wod = String.valueOf(year) + String.valueOf(month)+ String.valueOf(wom);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("dailyWODs")
                .child("likes")
                .child("week")
                .child(wod);
        getPaginatedDataAtRef(null, numPerPage, 3, mFirebaseRef, callback);
    }

    /**
     * month likes
     * @param numPerPage
     * @param callback
     */
    public void getMostLikedWodsForThisMonth(final int numPerPage, IPaginatedDataCallback callback){
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        // Month key as in the other month reads, e.g. "20240" for January 2024.
        String wod = String.valueOf(year) + String.valueOf(month);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("dailyWODs")
                .child("likes")
                .child("month")
                .child(wod);
        getPaginatedDataAtRef(null, numPerPage, 3, mFirebaseRef, callback);
    }

    /**
     * Per-box monthly likes, read from leaderboards/byBox/boxId/dailyWODs/likes/month.
     */
    public void getMostLikedWodsForThisMonth(String boxId, final int numPerPage, IPaginatedDataCallback callback){
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        String wod = String.valueOf(year) + String.valueOf(month);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("dailyWODs")
                .child("likes")
                .child("month")
                .child(wod);
        getPaginatedDataAtRef(null, numPerPage, 3, mFirebaseRef, callback);
    }

    /**
     * all time likes
     * @param numPerPage
     * @param callback
     */
    public void getMostLikedWodsForAllTime(final int numPerPage, IPaginatedDataCallback callback){
        // All-time likes carry the net of every like and unlike step, so the ranking reflects
        // likes minus unlikes.
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("dailyWODs")
                .child("likes")
                .child("all_time");
        getPaginatedDataAtRef(null, numPerPage, 3, mFirebaseRef, callback);
    }

    /**
     * Per-box all-time likes, read like the global one but under byBox/boxId.
     */
    public void getMostLikedWodsForAllTime(String boxId, final int numPerPage, IPaginatedDataCallback callback){
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("dailyWODs")
                .child("likes")
                .child("all_time");
        getPaginatedDataAtRef(null, numPerPage, 3, mFirebaseRef, callback);
    }

    /*#################################################################
     #####                           Updating                        ####
     ###################################################################*/

    /**
     * Update all activity
     * @param wodId
     */
    public void addActivityToWod(String boxId, String wodId) {
        // The calendar fields are read once at the top and reused, so the month and week keys
        // written below describe the same date.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int wom = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
        // all time
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("dailyWODs")
                .child("activity")
                .child("all_time")
                .child(wodId);
        // Each incrementNumArtRef call starts its own transaction and returns without waiting, so
        // the six counters are updated independently and the method returns before any of them is
        // written.
        incrementNumArtRef(mFirebaseRef);

        // all time by box
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("dailyWODs")
                .child("activity")
                .child("all_time")
                .child(wodId);
        // The same wod is counted again in the box's copy, which lets the per-box reads rank wods
        // within one box.
        incrementNumArtRef(mFirebaseRef);
        // month
        String wod = String.valueOf(year) + String.valueOf(month);
        // Writing the wod counter also creates the month node above it, so the first activity of a
        // month needs no setup.
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("dailyWODs")
                .child("activity")
                .child("month")
                .child(wod)
                .child(wodId);
        incrementNumArtRef(mFirebaseRef);
        // month
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("dailyWODs")
                .child("activity")
                .child("month")
                .child(wod)
                .child(wodId);
        // Per-box month counter, using the same month key as the global one above.
        incrementNumArtRef(mFirebaseRef);
        // week
        wod = String.valueOf(year) + String.valueOf(month)+ String.valueOf(wom);
        // wod was just reassigned to the week key, e.g. "202423"; the month buckets above were
        // already written with the shorter key.
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("dailyWODs")
                .child("activity")
                .child("week")
                .child(wod)
                .child(wodId);
        incrementNumArtRef(mFirebaseRef);
        // week
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("dailyWODs")
                .child("activity")
                .child("week")
                .child(wod)
                .child(wodId);
        // After this last call mFirebaseRef is left pointing at the per-box week counter of this
        // wod.
        incrementNumArtRef(mFirebaseRef);
    }



    /**
     * Adds step (1 for a like, -1 for an unlike) to the like counts
     * @param wodId
     */
    public void addLikeToWod(String boxId, String wodId, int step){
        // Follows the same six-bucket pattern as addActivityToWod, under likes. Nothing here
        // records who liked; the caller takes a like back with a step of -1.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Example of an unlike early in a new week for a like given last week: the week buckets
        // hold no counter for the wod yet, so they stay missing, while the month and all-time
        // counters each drop by one.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int wom = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
        // All time
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("dailyWODs")
                .child("likes")
                .child("all_time")
                .child(wodId);
        // The two-argument overload passes step through unchanged, so every bucket gets the same
        // amount.
        incrementNumArtRef(mFirebaseRef, step);
        // All time by box
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("dailyWODs")
                .child("likes")
                .child("all_time")
                .child(wodId);
        // The box copy receives the same step as the global all-time counter.
        incrementNumArtRef(mFirebaseRef, step);
        // month
        String wod = String.valueOf(year) + String.valueOf(month);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("dailyWODs")
                .child("likes")
                .child("month")
                .child(wod)
                .child(wodId);
        // Global month likes under the key built just above.
        incrementNumArtRef(mFirebaseRef, step);
        // month
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("dailyWODs")
                .child("likes")
                .child("month")
                .child(wod)
                .child(wodId);
        incrementNumArtRef(mFirebaseRef, step);
        // week
        wod = String.valueOf(year) + String.valueOf(month)+ String.valueOf(wom);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("dailyWODs")
                .child("likes")
                .child("week")
                .child(wod)
                .child(wodId);
        // Week likes use the key reassigned just above, e.g. "202423".
        incrementNumArtRef(mFirebaseRef, step);
        // week
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("dailyWODs")
                .child("likes")
                .child("week")
                .child(wod)
                .child(wodId);
        // mFirebaseRef ends on the per-box week likes counter.
        incrementNumArtRef(mFirebaseRef, step);
    }

    /**
     * Adds step (1 for a favorite, -1 when it is removed) to the favorite counts
     * @param wodId
     */
    public void addFavoriteToWod(String boxId, String wodId, int step){
        // Follows the same six-bucket pattern as addActivityToWod, under favorites. Each call adds
        // step to every bucket, regardless of earlier calls for the same wod.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Example of a removal: a wod favored once last month, with no other favorites, has
        // all-time 1 and last month's bucket 1. A step of -1 now makes all-time 0 and leaves last
        // month at 1. It writes nothing to this month's or this week's buckets, which are missing.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int wom = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
        // all time
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("dailyWODs")
                .child("favorites")
                .child("all_time")
                .child(wodId);
        // Global all-time favorites take the step first; each of the six transactions can succeed
        // or fail on its own.
        incrementNumArtRef(mFirebaseRef, step);
        // all time Bybox
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("dailyWODs")
                .child("favorites")
                .child("all_time")
                .child(wodId);
        incrementNumArtRef(mFirebaseRef, step);

        // month
        String wod = String.valueOf(year) + String.valueOf(month);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("dailyWODs")
                .child("favorites")
                .child("month")
                .child(wod)
                .child(wodId);
        // Global month favorites for the current month key.
        incrementNumArtRef(mFirebaseRef, step);
        // Month Bybox
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("dailyWODs")
                .child("favorites")
                .child("month")
                .child(wod)
                .child(wodId);
        incrementNumArtRef(mFirebaseRef, step);

        // week
        wod = String.valueOf(year) + String.valueOf(month) + String.valueOf(wom);
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("all")
                .child("dailyWODs")
                .child("favorites")
                .child("week")
                .child(wod)
                .child(wodId);
        // The week key for favorites matches the one the favorite reads build, e.g. "202423".
        incrementNumArtRef(mFirebaseRef, step);
        // Week Bybox
        mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("leaderboards")
                .child("byBox")
                .child(boxId)
                .child("dailyWODs")
                .child("favorites")
                .child("week")
                .child(wod)
                .child(wodId);
        // The last transaction, on the per-box week favorites counter.
        incrementNumArtRef(mFirebaseRef, step);
    }

    /**
     * Increments the counter at ref by 1
     * @param ref
     */
    private void incrementNumArtRef(DatabaseReference ref) {
        // Activity only goes up, so this delegates with a step of 1.
        incrementNumArtRef(ref, 1);
    }

    // step is -1 when a like or favorite is taken back
    private void incrementNumArtRef(DatabaseReference ref, final int step) {
        // runTransaction applies the update atomically on the server, so increments from several
        // devices at once are not lost. Firebase may call doTransaction more than once, first
        // possibly with null from an empty local cache and again with the server value. The new
        // value is therefore always computed from mutableData rather than from anything read
        // earlier.
        ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData.getValue() ==  null) {
                    // A missing node starts the counter at the step, and a step taken back leaves it
                    // missing. The stored integer is read back as a Long on the next increment.
                    if (step > 0) mutableData.setValue(step);
                } else {
                    // Existing counts come back as Long: stored 4 with step 1 becomes 5, and
                    // stored 1 with step -1 becomes 0, which is kept as 0 rather than deleted.
                    mutableData.setValue((Long) mutableData.getValue() + step);
                }
                // Success is returned in both branches, including when nothing was set, which
                // commits the node as it was.
                return Transaction.success(mutableData);
            }

            // onComplete ignores its arguments, so a failed or aborted transaction is not reported
            // to any caller.
            @Override
            public void onComplete(DatabaseError databaseError, boolean b,
                                   DataSnapshot dataSnapshot) {
            }
        });
    }

}
