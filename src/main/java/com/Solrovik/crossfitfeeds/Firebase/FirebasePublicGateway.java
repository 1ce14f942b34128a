/*
 * Maintains the public indexes under publicData, each a set of ids mapped to true. They cover the
 * public activity feed, custom benchmark workouts, record posts, record posts grouped by exercise,
 * record type and rm, and posts per exercise. Every add method writes <id> = true at its path, and
 * its delete counterpart removes that child and skips an empty id. Only the activity feed is read
 * here, through the inherited getPaginatedDataAtRef, and removePublicActivityListener detaches
 * listeners from that same path.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebasePublicGateway extends FirebaseBaseActivityGateway {

  private static final String KEY_PUBLIC_DATA = "publicData";
  private static final String KEY_EXERCISE_POSTS = "exercisePosts";
  private static final String KEY_RECORDS_POSTS = "recordsPosts";
  private static final String KEY_RECORDS_POSTS_BY_TYPE = "recordsPostsByType";
  private static final String KEY_ACTIVITY = "activity";
  private static final String KEY_BENCHMARK_WODS = "benchmarkWODs";
  /**
   * customWODs sits under benchmarkWODs, giving the path publicData/benchmarkWODs/customWODs.
   */
  private static final String KEY_CUSTOM_WODS = "customWODs";

  public FirebasePublicGateway() {
    super();
    this.modelClass = IPostObject.class;
  }

  public void getPublicActivity(String uid, int activityStatus, @NonNull IPaginatedDataCallback response) {
    DatabaseReference activityRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child(KEY_PUBLIC_DATA).child(KEY_ACTIVITY);
    // Stored in the inherited field before paging; the third argument is fixed at 3 here, where
    // the box message feed passes 2.
    mFirebaseRef = activityRef;
    getPaginatedDataAtRef(uid, activityStatus, 3, activityRef, response);
  }

  public void removePublicActivityListener() {

    DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child(KEY_PUBLIC_DATA).child(KEY_ACTIVITY);
    // Detaches at the activity path, then also calls removeAllListeners.
    super.removeListenerAtRef(ref);
    removeAllListeners();
  }

  public void addPost(String uid) {
    DatabaseReference activityRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child(KEY_PUBLIC_DATA).child(KEY_ACTIVITY);
    activityRef.child(uid).setValue(true);
  }

  @Override
  public void deletePost(String uid) {
    if(!uid.isEmpty()) {
      DatabaseReference activityRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child(KEY_PUBLIC_DATA).child(KEY_ACTIVITY);
      activityRef.child(uid).removeValue();
    }
  }

  public void addCustomWOD(String uid) {
    DatabaseReference wodRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child(KEY_PUBLIC_DATA).child(KEY_BENCHMARK_WODS).child(KEY_CUSTOM_WODS);
    wodRef.child(uid).setValue(true);
  }

  public void deleteCustomWOD(String uid) {
    if(!uid.isEmpty()) {
      DatabaseReference wodRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child(KEY_PUBLIC_DATA).child(KEY_BENCHMARK_WODS).child(KEY_CUSTOM_WODS);
      wodRef.child(uid).removeValue();
    }
  }

  public void addRecordPost(String uid) {

    DatabaseReference activityRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child(KEY_PUBLIC_DATA).child(KEY_RECORDS_POSTS);
    activityRef.child(uid).setValue(true);
  }

  public void deleteRecordPost(String uid) {
    if(!uid.isEmpty()) {
      DatabaseReference activityRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child(KEY_PUBLIC_DATA).child(KEY_RECORDS_POSTS);
      activityRef.child(uid).removeValue();
    }
  }

  public void addRecordPostdByType(String uid, PersonalRecord pr) {

    // The path is exerciseId, then record type, then rm, with each number turned into a key by
    // String.valueOf. For exercise "ex1", type 2 and rm 5, the entry is
    // publicData/recordsPostsByType/ex1/2/5/<uid>.
    DatabaseReference activityRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child(KEY_PUBLIC_DATA).child(KEY_RECORDS_POSTS_BY_TYPE).child(pr.getmExerciseId())
        .child(String.valueOf(pr.getmResults().getmRecordType())).child(String.valueOf(pr.getmResults().getmRm()));
    activityRef.child(uid).setValue(true);
  }

  public void deleteRecordPostByType(String uid, PersonalRecord pr) {
    // The path needs the results object to build its last two keys, so a record without results is
    // skipped, along with an empty id.
    if(!uid.isEmpty() && pr.getmResults() != null) {
      DatabaseReference activityRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child(KEY_PUBLIC_DATA).child(KEY_RECORDS_POSTS_BY_TYPE).child(pr.getmExerciseId())
          .child(String.valueOf(pr.getmResults().getmRecordType())).child(String.valueOf(pr.getmResults().getmRm()));
      activityRef.child(uid).removeValue();
    }
  }

  public void addExercisePost(String exerciseId, String uid) {
    DatabaseReference exerciseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child(KEY_PUBLIC_DATA).child(KEY_EXERCISE_POSTS).child(exerciseId);
    exerciseRef.child(uid).setValue(true);
  }

  public void deleteExercisePost(String exerciseId, String uid) {
    // Exercise posts are grouped per exerciseId, so the same exerciseId must be passed as when the
    // post was added.
    if(!uid.isEmpty()) {
      DatabaseReference exerciseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child(KEY_PUBLIC_DATA).child(KEY_EXERCISE_POSTS).child(exerciseId);
      exerciseRef.child(uid).removeValue();
    }
  }

}
