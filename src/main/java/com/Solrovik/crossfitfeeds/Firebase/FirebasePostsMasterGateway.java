/*
 * Reads, creates and removes master post records under posts/<id>. addPost writes a Post under a
 * freshly pushed key and returns that key. getPostById rebuilds a Post from the stored map for a
 * given key and reports it, or null, through the callback. deletePost removes the record.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.model.Post;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class FirebasePostsMasterGateway extends FirebaseGateway<Post> {

  public FirebasePostsMasterGateway() {
    super();
    this.modelClass = Post.class;
  }

  public void getPostById(final String uid, @NonNull final ISingleObjectCallback response){

    FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("posts").child(uid)
        .addListenerForSingleValueEvent(new ValueEventListener() {
          @Override
          public void onDataChange(DataSnapshot dataSnapshot) {
            Post ret = null;
            Map<String, Object> post = null;
            // Fields are copied from the raw map by hand; numeric values arrive as Long, so
            // mPostType is narrowed with intValue.
            post = (Map<String, Object>) dataSnapshot.getValue();
            if(post != null) {
              ret = new Post();

              ret.setmDetailRef((String) post.get("mDetailRef"));
              ret.setmExtras((String) post.get("mExtras"));
              ret.setmId((String) post.get("mId"));
              ret.setmPostType(((Long)post.get("mPostType")).intValue());
              ret.setmTimeStamp((Long) post.get("mTimeStamp"));
              // Replaces the mId read from the body, so the node key always wins.
              ret.setmId(uid);
              response.objectFetched(ret);
            } else {
              // A missing post is still reported, as null.
              response.objectFetched(ret);
            }
          }

          @Override
          public void onCancelled(DatabaseError firebaseError) {


          }
        });
  }

  public String addPost(Post post) {
    // push() yields the key immediately, so it can be returned before the write completes.
    DatabaseReference pushRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("posts").push();
    pushRef.setValue(post);
    return pushRef.getKey();
  }

  @Override
  public void deletePost(String uid) {
    // An empty id is ignored.
    if(!uid.isEmpty()) {
      FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("posts").child(uid).removeValue();
    }
  }
}
