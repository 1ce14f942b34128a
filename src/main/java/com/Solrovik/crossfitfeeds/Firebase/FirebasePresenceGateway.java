/*
 * Tracks whether the client is connected to the database by watching the .info/connected location
 * and mirroring it into the static flag ApplicationWODFire.USER_CONNECTED.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.util.Log;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class FirebasePresenceGateway {

  public FirebasePresenceGateway() {
  }

  public void managePresence() {


    DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReferenceFromUrl(FirebaseGateway.KEY_FIREBASE_URL).child(".info/connected");
    // A persistent listener, so the flag is updated on every connect and disconnect while it stays
    // registered; each call to managePresence adds another listener.
    mDatabase.addValueEventListener(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot snapshot) {
        boolean connected = snapshot.getValue(Boolean.class);
        if (connected) {
          Log.d("TAG", "USER CONNECTED");
          ApplicationWODFire.USER_CONNECTED = true;
        } else {
          Log.d("TAG", "USER DISCONNECTED");
          ApplicationWODFire.USER_CONNECTED = false;

        }
      }
      @Override
      public void onCancelled(DatabaseError error) {
      }
    });

  }
}
