/*
 * Reads record-post indexes for paginated feeds from several kinds of path: a box's recordsPosts,
 * a box's recordsPostsByType grouped by exercise, record type and rm, a record header's posts, and
 * the public recordsPosts and recordsPostsByType nodes. Each method builds its reference, stores
 * it in the inherited mFirebaseRef and hands it to getPaginatedDataAtRef, so the most recent call
 * decides which path that field holds.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebaseRecordsActivityGateway extends FirebaseBaseActivityGateway {

  private static final String KEY_PUBLIC_DATA = "publicData";
  private static final String KEY_RECORDS_POSTS = "recordsPosts";
  private static final String KEY_RECORDS_POSTS_BY_TYPE = "recordsPostsByType";

  public FirebaseRecordsActivityGateway() {
    super();
    this.modelClass = IPostObject.class;
  }

  public void getBoxRecordsActivity(String uid, int activityStatus, String boxId, @NonNull IPaginatedDataCallback response) {

    DatabaseReference activityRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId)
        .child(KEY_RECORDS_POSTS);
    mFirebaseRef = activityRef;

    getPaginatedDataAtRef(uid, activityStatus, 2, activityRef, response);
  }

  public void getBoxRecordsActivityByType(String uid, int activityStatus, String boxId, PersonalRecord pr, @NonNull IPaginatedDataCallback response) {

    // Uses the same exerciseId / record type / rm key layout that FirebasePublicGateway writes
    // under publicData, but rooted at the box; pr and its results must be non-null because both
    // are dereferenced.
    DatabaseReference activityRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId)
        .child(KEY_RECORDS_POSTS_BY_TYPE).child(pr.getmExerciseId())
        .child(String.valueOf(pr.getmResults().getmRecordType())).child(String.valueOf(pr.getmResults().getmRm()));

    mFirebaseRef = activityRef;

    getPaginatedDataAtRef(uid, activityStatus, 2, activityRef, response);
  }

  public void getUserRecordsActivityByType(String uid, int activityStatus, PersonalRecord pr, int maxDepth, @NonNull IPaginatedDataCallback response) {

    // Keyed by the record's header id rather than by exercise and rm.
    DatabaseReference activityRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("recordsHeaders").child(pr.getmHeaderId())
        .child("posts");

    mFirebaseRef = activityRef;

    // Its siblings fix this argument at 2 for box paths and 3 for public ones; here the caller
    // supplies it.
    getPaginatedDataAtRef(uid, activityStatus, maxDepth, activityRef, response);
  }

  public void getPublicRecordsActivity(String uid, int activityStatus, @NonNull IPaginatedDataCallback response) {
    DatabaseReference activityRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child(KEY_PUBLIC_DATA).child(KEY_RECORDS_POSTS);
    mFirebaseRef = activityRef;
    getPaginatedDataAtRef(uid, activityStatus, 3, activityRef, response);
  }

  public void getPublicRecordsActivityByType(String uid, int activityStatus, PersonalRecord pr, @NonNull IPaginatedDataCallback response) {

    // Mirrors the path that FirebasePublicGateway.addRecordPostdByType writes, so a post indexed
    // there is found here.
    DatabaseReference activityRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child(KEY_PUBLIC_DATA).child(KEY_RECORDS_POSTS_BY_TYPE).child(pr.getmExerciseId())
        .child(String.valueOf(pr.getmResults().getmRecordType())).child(String.valueOf(pr.getmResults().getmRm()));

    mFirebaseRef = activityRef;

    getPaginatedDataAtRef(uid, activityStatus, 3, activityRef, response);
  }

}
