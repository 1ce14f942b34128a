/*
 * Reads the "admin" node once and copies its "intersitial" number into mIntersitialAdProbability
 * on the ApplicationWODFire singleton. Nothing is returned to the caller, so code that reads the
 * field before the read completes sees its earlier value.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class FirebaseAdminValuesGateway extends FirebaseGateway {

		public void getIntersitialProbability() {
			FirebaseDatabase database = FirebaseDatabase.getInstance();
			DatabaseReference ref = database.getReferenceFromUrl(KEY_FIREBASE_URL).child("admin");
			ref.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange (DataSnapshot dataSnapshot){
						// The node's children arrive as a map, and Firebase delivers whole numbers
						// as Long. If the node is absent, the map is null and the field is left as
						// it was.
						Map<String, Long> map = (Map<String, Long>)dataSnapshot.getValue();
						if (map != null && map.get("intersitial") != null) {
							// The Long is narrowed to an int; for example, a stored 30 becomes 30.
							ApplicationWODFire.getInstance().mIntersitialAdProbability = map.get("intersitial").intValue();
						}
					}

					@Override
					public void onCancelled (DatabaseError databaseError){

					}

				}
			);
		}
}
