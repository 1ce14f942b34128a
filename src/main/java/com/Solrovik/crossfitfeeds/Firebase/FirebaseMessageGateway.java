/*
 * Maintains a per-box index of post ids at boxesData/<boxId>/message, where each entry is a post
 * id mapped to true, and pages through it for a box's message feed. The read path stores the index
 * reference in the inherited mFirebaseRef before handing it to getPaginatedDataAtRef.
 * removeListenerForBoxId detaches listeners from that same path.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebaseMessageGateway extends FirebaseBaseActivityGateway {

  public FirebaseMessageGateway() {
    super();
    this.modelClass = IPostObject.class;
  }


  public void getMessagesForBoxId(String uid, int activityStatus,String boxId, @NonNull IPaginatedDataCallback response) {

    DatabaseReference messageRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId)
        .child("message");
    // Records this box's index in the inherited field before paging starts.
    mFirebaseRef = messageRef;

    getPaginatedDataAtRef(uid, activityStatus, 2, messageRef, response);
  }

  public void removeListenerForBoxId(String boxId ) {
    DatabaseReference messageRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId)
        .child("message");
    // Detaches at this box's path first, then calls removeAllListeners as well.
    super.removeListenerAtRef(messageRef);
    removeAllListeners();
  }

  public void addPostToBox(String boxId, String postId) {

    DatabaseReference messageRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId)
        .child("message");
    messageRef.child(postId).setValue(true);
  }

  public void deletePostFromBox(String boxId, String postId) {
    // Empty ids are ignored, so no removal is issued for a blank key.
    if(!postId.isEmpty() && !boxId.isEmpty()) {
      DatabaseReference messageRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId)
          .child("message");
      messageRef.child(postId).removeValue();
    }
  }

}
