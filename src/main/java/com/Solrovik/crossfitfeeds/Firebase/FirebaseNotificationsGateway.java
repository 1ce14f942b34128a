/*
 * Stores notification bodies under notifications/<pushKey> and keeps, per user, an index at
 * usersData/<userId>/notificationsData/notifications plus a counter at
 * notificationsData/info/mNumNotifications. Creating a notification for a user takes two calls:
 * addNotification writes the body and returns its generated key, then addNotificationToUser adds
 * that key to the index and raises the counter in a transaction. Reads either page through the
 * index, fetch a single body by key, or watch the counter with a persistent listener.
 * deleteNotificationsForUser walks the index to remove bodies and entries, and resets the counter
 * to 0.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.Notification;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class FirebaseNotificationsGateway extends FirebaseGateway<Notification> {

  private static final String KEY_INFO = "info";
  private static final String KEY_NOTIFICATIONS = "notifications";
  private static final String KEY_NOTIFICATIONS_DATA = "notificationsData";
  /**
   * Name of the counter field inside the info node; the reader, the reset and the transaction all
   * use it.
   */
  private static final String KEY_NUM_NOTIFICATIONS = "mNumNotifications";

  public FirebaseNotificationsGateway() {
    super();
    this.modelClass = Notification.class;
  }

  public void getNotificationById(final String uid, @NonNull final ISingleObjectCallback response){

    FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child(KEY_NOTIFICATIONS).child(uid)
        .addListenerForSingleValueEvent(new ValueEventListener() {
          @Override
          public void onDataChange(DataSnapshot dataSnapshot) {
            Notification ret = null;
            Map<String, Object> notification = null;

            // The body is converted by hand from the raw map; Firebase returns integer values as
            // Long, hence the casts and the intValue for mType.
            notification = (Map<String, Object>) dataSnapshot.getValue();

            if(notification != null) {
              ret = new Notification();

              ret.setmAuthorId((String) notification.get("mAuthorId"));
              // mType is unboxed only when present, so a body without it keeps the Notification
              // default.
              if(notification.get("mType") != null) {
                ret.setmType(((Long) notification.get("mType")).intValue());
              }
              ret.setmPostRef((String) notification.get("mPostRef"));
              ret.setmTimeStamp((Long) notification.get("mTimeStamp"));
              // The id comes from the node key, not from the stored body.
              ret.setmId(uid);

              response.objectFetched(ret);
            } else {
              // A missing node still completes the callback, with null.
              response.objectFetched(ret);
            }
          }

          @Override
          public void onCancelled(DatabaseError firebaseError) {
          }
        });

  }

  public String addNotification(Notification notification) {

    // push() creates a new time-ordered unique key locally, so getKey is known at once even though
    // setValue completes asynchronously.
    DatabaseReference pushRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child(KEY_NOTIFICATIONS).push();
    pushRef.setValue(notification);
    return pushRef.getKey();
  }

  public void getNotificationsForUser(String userId, String activityStatus, int requestSize, @NonNull IPaginatedDataCallback response) {
    DatabaseReference notReference = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId).child(KEY_NOTIFICATIONS_DATA).child(KEY_NOTIFICATIONS);
    // Stores the index in the inherited field before paging; this overload takes a String status
    // and an explicit request size.
    mFirebaseRef = notReference;
    getPaginatedDataAtRef(activityStatus, requestSize, 3, notReference, response);
  }

  /**
   * Reads the user's index once, removes each referenced body under notifications/<key> and its
   * index entry, then resets the counter.
   */
  public void deleteNotificationsForUser(final String userId, @NonNull final INumberCallback callback) {
    final DatabaseReference notReference = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId).child(KEY_NOTIFICATIONS_DATA).child(KEY_NOTIFICATIONS);
    mFirebaseRef = notReference;

    ValueEventListener postListener = new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        for(DataSnapshot data : dataSnapshot.getChildren()) {
          // Each index key is a notification id, so it names both the body to delete and the index
          // entry to remove.
          String key = data.getKey();

          deleteNotification(key);
          notReference.child(key).removeValue();
        }
        clearUserNotifications(userId);
        // 1 is reported once the removals are issued; they are not awaited. An empty index still
        // reaches this point and just resets the counter.
        callback.numFetched((int) 1);

      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
        // -1 signals that the read was cancelled and nothing was deleted.
        callback.numFetched((int) -1);
      }
    };

    notReference.addListenerForSingleValueEvent(postListener);
  }

  public void deleteNotification(String uid) {
    FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child(KEY_NOTIFICATIONS).child(uid).removeValue();
  }

  public void clearUserNotifications(String userId) {
    FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId).child(KEY_NOTIFICATIONS_DATA).child(KEY_INFO).child(KEY_NUM_NOTIFICATIONS).setValue(0);
  }

  public void getNumNotificationsForUser(String uid, @NonNull INumberCallback countCallback) {

    DatabaseReference notDataRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(uid).child(KEY_NOTIFICATIONS_DATA).child(KEY_INFO);
    final INumberCallback callback = countCallback;
    ValueEventListener postListener = new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {

        Map<String, Object> dataMap = null;
        dataMap = (Map<String, Object>) dataSnapshot.getValue();
        int count = 0;
        // A user with no info node yet reports 0.
        if(dataMap != null) {
          Long c = ((Long) dataMap.get(KEY_NUM_NOTIFICATIONS));

          count = c.intValue();
        }


        callback.numFetched(count);
      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
      }
    };
    // Persistent listener: numFetched fires now and again on every change to the info node, so the
    // count stays live. It is registered with addListenerRef together with its reference.
    notDataRef.addValueEventListener(postListener);
    addListenerRef(notDataRef, postListener);

  }

  public void addNotificationToUser(String userId, String notificationId) {
    FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId).child(KEY_NOTIFICATIONS_DATA).child(KEY_NOTIFICATIONS).child(notificationId).setValue(true);
    // The index entry and the counter are written separately; the counter goes through a
    // transaction.
    incrementNumNotificationsArtRef(FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(userId).child(KEY_NOTIFICATIONS_DATA).child(KEY_INFO).child(KEY_NUM_NOTIFICATIONS));

  }

  private void incrementNumNotificationsArtRef(DatabaseReference dataRef) {

    dataRef.runTransaction(new Transaction.Handler() {
      @Override
      public Transaction.Result doTransaction(MutableData currentData) {

        // Null covers a counter that does not exist yet or is not cached locally, and it starts at
        // 1; otherwise a stored 4 becomes 5. The transaction reruns this on conflicts, so
        // concurrent increments are not lost.
        if (currentData.getValue() == null) {
          currentData.setValue(1);
        } else {
          currentData.setValue((Long) currentData.getValue() + 1);
        }

        return Transaction.success(currentData);
      }
      @Override
      public void onComplete(DatabaseError firebaseError, boolean committed, DataSnapshot currentData) {
      }
    });
  }

}
