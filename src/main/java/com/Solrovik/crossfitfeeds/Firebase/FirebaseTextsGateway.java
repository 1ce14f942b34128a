/*
 * Looks up one localized text at texts/<unit>/<imperial|metric>/<language>, reading it once and
 * passing the value, cast to String, to the callback.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class FirebaseTextsGateway extends FirebaseGateway<String> {

    public FirebaseTextsGateway() {

    }

    /**
     * isImperial true selects the imperial branch and false the metric one; a node with no value
     * delivers null to the callback.
     */
    public void getTextForUnitAndLanguage(String unit, String language, boolean isImperial, @NonNull final ISingleObjectCallback callback) {
        String unitCategory = isImperial ? "imperial" : "metric";
        DatabaseReference ref = FirebaseDatabase
                .getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("texts")
                .child(unit)
                .child(unitCategory)
                .child(language);

        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String text = (String)dataSnapshot.getValue();
                callback.objectFetched(text);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        ref.addListenerForSingleValueEvent(listener);
        // The listener is also handed to addListenerRef, after it has been attached.
        addListenerRef(ref, listener);
    }
}
