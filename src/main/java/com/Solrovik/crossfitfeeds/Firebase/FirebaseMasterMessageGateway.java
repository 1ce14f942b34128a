/*
 * Reads, creates, replaces and deletes messages stored as message/<id>/info. getMessageById either
 * reads once or keeps a listener, and both paths turn the raw snapshot map into a Message through
 * getMessageFromSnapshot. The id is taken from the database path, not from the stored map.
 * postMessage returns the generated key, which updateMessage later expects to find in the
 * message's mId.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.model.Message;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class FirebaseMasterMessageGateway extends FirebaseGateway<Message> {
    public FirebaseMasterMessageGateway() {
        modelClass = Message.class;
    }

    /**
     * With getOneTime true, the callback fires once. Otherwise it fires on every change until the
     * listener is removed, and a snapshot with no data or no mCompoundId is delivered as null.
     */
    public void getMessageById(final String id, @NonNull final ISingleObjectCallback callback, boolean getOneTime) {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("message").child(id).child("info");
        if (getOneTime) {
            dbRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    callback.objectFetched(getMessageFromSnapshot(id, dataSnapshot));
                }
                @Override
                public void onCancelled(DatabaseError databaseError) { } });
        }
        else {
            ValueEventListener listener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    callback.objectFetched(getMessageFromSnapshot(id, dataSnapshot));
                }
                @Override
                public void onCancelled(DatabaseError databaseError) { } };
            // The listener is registered with the inherited addListenerRef before it is attached
            // to dbRef.
            addListenerRef(dbRef, listener);
            dbRef.addValueEventListener(listener);
        }
    }

    /**
     * Builds a Message from the info map field by field. mCompoundId must be present, or the
     * result is null.
     */
    private Message getMessageFromSnapshot(String id, DataSnapshot dataSnapshot) {
        Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
        if (map == null || map.get("mCompoundId") == null) { return null; }

        Message msg = new Message();
        msg.setmCompoundId((String) map.get("mCompoundId"));
        msg.setmContent((String) map.get("mContent"));
        msg.setmAuthorId((String) map.get("mAuthorId"));
        msg.setmTitle((String) map.get("mTitle"));
        msg.setmBoxId((String) map.get("mBoxId"));
        msg.setmImageUrl((String) map.get("mImageUrl"));
        // The database returns whole numbers as Long, so the counts are cast to Long and narrowed
        // to int.
        msg.setmNumComments(((Long) map.get("mNumComments")).intValue());
        msg.setmNumLikes(((Long) map.get("mNumLikes")).intValue());
        // The id comes from the path argument, not from a field inside info.
        msg.setmId(id);
        return msg;
    }

    /**
     * push() creates a new unique child key under message; the message body is written under that
     * key's info child, and the key is returned right away without waiting for the write.
     */
    public String postMessage(Message msg) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("message").push();
        ref.child("info").setValue(msg);
        return ref.getKey();
    }

    /**
     * Replaces the whole info node at the message's mId, so any field missing from msg is dropped,
     * including an mNumLikes count kept by the likes gateway.
     */
    public void updateMessage(Message msg) {
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("message").child(msg.getmId()).child("info").setValue(msg);
    }

    /**
     * Removes the whole message/<id> node, including its likes. An empty id does nothing.
     */
    public void deleteMessage(String id) {
        if (!id.isEmpty()) {
            FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL)
                    .child("message").child(id).removeValue();
        }
    }
}
