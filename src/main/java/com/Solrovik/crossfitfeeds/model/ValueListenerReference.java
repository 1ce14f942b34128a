/*
 * Keeps a Firebase DatabaseReference and a ValueEventListener together as one object; it attaches
 * or detaches nothing itself, and both fields are stored exactly as given, null included.
 */
package com.Solrovik.crossfitfeeds.model;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class ValueListenerReference {

    private DatabaseReference mRef;
    private ValueEventListener mListener;

    /**
     * No check ties the listener to the reference.
     */
    public ValueListenerReference(DatabaseReference ref, ValueEventListener listener){
        mRef = ref;
        mListener = listener;
    }

    public DatabaseReference getmRef() {
        return mRef;
    }

    public void setmRef(DatabaseReference mRef) {
        this.mRef = mRef;
    }

    public ValueEventListener getmListener() {
        return mListener;
    }

    public void setmListener(ValueEventListener mListener) {
        this.mListener = mListener;
    }
}
