/*
 * Manages a user's box links and box tier flags. Under usersData/<userId>/boxes it keeps two maps.
 * subscriptions is keyed by product SKU with the box id as value, and created is keyed by box id
 * with true as value. The tier flags mOfficial, mPremium and mHasSubscription live on
 * boxes/<boxId>. The three read methods fill the inherited mData list. One builds subscriptions
 * straight from the SKU keys. The other two fetch each referenced box through
 * FirebaseBoxMasterGateway, wait until every lookup has answered, and then deliver the list.
 * Because mData is shared, each read replaces the previous read's contents.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import com.Solrovik.crossfitfeeds.interfaces.IBoxCallback;
import com.Solrovik.crossfitfeeds.interfaces.IBoxesCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ISubscriptionsCallback;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.Subscription;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseUserBoxesGateway extends FirebaseGateway {

    /**
     * The SKU is the key, so a user holds one box id per SKU and setting the same SKU again
     * replaces it.
     */
    public void setSubscriptionForUser(Subscription s, String userId) {
        FirebaseDatabase
                .getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData")
                .child(userId)
                .child("boxes")
                .child("subscriptions")
                .child(s.mProductSku)
                .setValue(s.mBoxId);
    }

    /**
     * Deletes the entry by SKU alone; mBoxId is not consulted.
     */
    public void removeSubscriptionFromUser(Subscription s, String userId) {
        FirebaseDatabase
                .getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData")
                .child(userId)
                .child("boxes")
                .child("subscriptions")
                .child(s.mProductSku)
                .removeValue();
    }

    /**
     * Marks the box as created by the user; the value is only a presence flag.
     */
    public void addBoxToUserById(String boxId, String userId) {
        FirebaseDatabase
                .getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData")
                .child(userId)
                .child("boxes")
                .child("created")
                .child(boxId)
                .setValue(true);
    }

    public void removeBoxFromUserById(String boxId, String userId) {
        FirebaseDatabase
                .getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData")
                .child(userId)
                .child("boxes")
                .child("created")
                .child(boxId)
                .removeValue();
    }

    /**
     * Sets mOfficial and mHasSubscription to true as two separate writes.
     */
    public void upgradeBoxToOfficial(String boxId) {
        FirebaseDatabase
                .getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxes")
                .child(boxId)
                .child("mOfficial")
                .setValue(true);
        FirebaseDatabase
                .getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxes")
                .child(boxId)
                .child("mHasSubscription")
                .setValue(true);
    }

    /**
     * Applies the official flags first, then mPremium, so a premium box ends with all three flags
     * true.
     */
    public void upgradeBoxToPremium(String boxId) {
        upgradeBoxToOfficial(boxId);
        FirebaseDatabase
                .getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxes")
                .child(boxId)
                .child("mPremium")
                .setValue(true);
        FirebaseDatabase
                .getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxes")
                .child(boxId)
                .child("mHasSubscription")
                .setValue(true);
    }

    /**
     * Clears mOfficial and mHasSubscription; mPremium is left as it is, and removePremiumBox
     * clears it.
     */
    public void removeOfficialBox(String boxId) {
        FirebaseDatabase
                .getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxes")
                .child(boxId)
                .child("mOfficial")
                .setValue(false);
        FirebaseDatabase
                .getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxes")
                .child(boxId)
                .child("mHasSubscription")
                .setValue(false);
    }

    /**
     * Clears the official flags and then mPremium, leaving all three false.
     */
    public void removePremiumBox(String boxId) {
        removeOfficialBox(boxId);
        FirebaseDatabase
                .getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxes")
                .child(boxId)
                .child("mPremium")
                .setValue(false);
        FirebaseDatabase
                .getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("boxes")
                .child(boxId)
                .child("mHasSubscription")
                .setValue(false);
    }

    /**
     * Builds subscriptions from the SKU entries alone, with box left null, and reports them once;
     * a cancelled read goes to onErrorFetchingSubscriptions.
     */
    public void getSubscriptionsForUserWithoutBoxData(String userId, final ISubscriptionsCallback callback) {
        // A fresh list is assigned here, whereas the other two reads clear the existing one in
        // place.
        mData = new ArrayList<>();
        FirebaseDatabase
                .getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData")
                .child(userId)
                .child("boxes")
                .child("subscriptions")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot sub : dataSnapshot.getChildren()) {
                            Subscription subscription = new Subscription();
                            subscription.mProductSku = sub.getKey();
                            subscription.mBoxId = (String)sub.getValue();
                            subscription.box = null;

                            // Tier comes from the SKU text: FREE by default, OFFICIAL if the key
                            // contains "official", PREMIUM if it contains "premium". The premium
                            // check runs last, so a key containing both words ends as PREMIUM.
                            subscription.mTier = Subscription.BoxTier.FREE;
                            if (sub.getKey().contains("official"))
                                subscription.mTier = Subscription.BoxTier.OFFICIAL;
                            if (sub.getKey().contains("premium"))
                                subscription.mTier = Subscription.BoxTier.PREMIUM;

                            mData.add(subscription);
                        }

                        callback.onSubscriptionsFetched(mData);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        callback.onErrorFetchingSubscriptions();
                    }
                });
    }

    /**
     * Reads the user's SKU-to-box map once, fetches every referenced box, and delivers
     * Subscriptions carrying the box, its id and the SKU after all lookups have answered.
     */
    public void getSubscriptionsForUserWithBoxData(String userId, final ISubscriptionsCallback callback) {
        FirebaseBoxMasterGateway mBoxGateway = new FirebaseBoxMasterGateway();
        DatabaseReference ref = FirebaseDatabase
                .getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData")
                .child(userId)
                .child("boxes")
                .child("subscriptions");

        // The existing list is cleared in place rather than replaced, so the same object handed to
        // an earlier callback is emptied too.
        if (mData == null) {
            mData = new ArrayList<>();
        } else {
            mData.clear();
        }
        // modelNames is inherited and created on first use; each fetched box is stored in it under
        // its id.
        if (modelNames == null) {
            modelNames = new HashMap<>();
        }

        // mRequestId is reset to the current time on every call.
        mRequestId = System.currentTimeMillis();

        // Pending flags and results are both keyed by box id, so two SKUs pointing at one box
        // share a single tracking entry; the TreeMap keeps results sorted by box id for the final
        // ordering step.
        final HashMap<String, Boolean> dataFetched = new HashMap<>();
        final TreeMap<String, Subscription> objectsData = new TreeMap<>();

        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot == null) {
                    callback.onErrorFetchingSubscriptions();
                    return;
                }
                // With no subscriptions, the cleared, empty mData is delivered at once.
                if (!dataSnapshot.getChildren().iterator().hasNext()) {
                    callback.onSubscriptionsFetched(mData);
                    return;
                }
                for (DataSnapshot sub : dataSnapshot.getChildren()) {
                    String subKey = sub.getKey();
                    final String boxId = (String)sub.getValue();
                    if (!dataFetched.containsKey(boxId))
                        dataFetched.put(boxId, false);
                    if (!objectsData.containsKey(boxId))
                        objectsData.put(boxId, null);

                    mBoxGateway.getBoxInfoById(boxId, new IBoxCallback() {
                        @Override
                        public void boxInfoFetched(Box box) {
                            if (box != null) {
                                // An answer is matched by the box's own id, which must equal the
                                // stored box id; once an id's entry has been dropped after
                                // completing, a later answer for that id is not recorded.
                                if (dataFetched.containsKey(box.getmId())) {
                                    modelNames.put(box.getmId(), box);
                                    dataFetched.put(box.getmId(), true);

                                    Subscription s = new Subscription();
                                    s.box = box;
                                    s.mBoxId = boxId;
                                    s.mProductSku = subKey;
                                    objectsData.put(box.getmId(), s);
                                }
                                // Done entries are dropped from the pending map and any entry
                                // still false keeps fetched false, so the list is delivered only
                                // when nothing is pending.
                                boolean fetched = true;
                                Iterator entries = dataFetched.entrySet().iterator();
                                while (entries.hasNext()) {
                                    Map.Entry entry = (Map.Entry)entries.next();
                                    if (entry.getValue() == Boolean.FALSE) {
                                        fetched = false;
                                    } else {
                                        entries.remove();
                                    }
                                }
                                if (fetched) {
                                    // mLoading is cleared only once every lookup has answered.
                                    mLoading = false;
                                    //add fetched objects to the front of the list
                                    Iterator iter = objectsData.entrySet().iterator();
                                    // Entries come out in ascending box-id order and each is
                                    // inserted at index 0, so mData ends in descending order: for
                                    // ids a and b it goes [a], then [b, a]. Moved entries are
                                    // removed from objectsData.
                                    while(iter.hasNext()) {
                                        Map.Entry entry = (Map.Entry)iter.next();
                                        if (entry.getValue() != null) {
                                            mData.add(0, (Subscription)entry.getValue());
                                            iter.remove();
                                        }
                                    }

                                    callback.onSubscriptionsFetched(mData);
                                }
                            }
                        }
                    });
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        addListenerRef(ref, valueEventListener);
        ref.addListenerForSingleValueEvent(valueEventListener);
        // keepSynced(true) keeps this path synced in the local cache after the one-shot listener
        // has fired.
        ref.keepSynced(true);
    }

    /**
     * Same flow as getSubscriptionsForUserWithBoxData, but over created, and the Box objects
     * themselves are delivered instead of Subscriptions.
     */
    public void getUserBoxes(String userId, final IBoxesCallback callback) {
        FirebaseBoxMasterGateway mBoxGateway = new FirebaseBoxMasterGateway();
        DatabaseReference ref = FirebaseDatabase
                .getInstance()
                .getReferenceFromUrl(KEY_FIREBASE_URL)
                .child("usersData")
                .child(userId)
                .child("boxes")
                .child("created");

        if (mData == null) {
            mData = new ArrayList<>();
        } else {
            mData.clear();
        }
        if (modelNames == null) {
            modelNames = new HashMap<>();
        }

        mRequestId = System.currentTimeMillis();

        final HashMap<String, Boolean> dataFetched = new HashMap<>();
        final TreeMap<String, Box> objectsData = new TreeMap<>();

        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot == null) {
                    callback.errorFetchingBoxes();
                    return;
                }
                if (!dataSnapshot.getChildren().iterator().hasNext()) {
                    callback.boxesFetched(mData);
                    return;
                }
                for (DataSnapshot id : dataSnapshot.getChildren()) {
                    // Here the box id is the child key, not its value.
                    final String boxId = id.getKey();
                    if (!dataFetched.containsKey(boxId))
                        dataFetched.put(boxId, false);
                    if (!objectsData.containsKey(boxId))
                        objectsData.put(boxId, null);

                    mBoxGateway.getBoxInfoById(boxId, new IBoxCallback() {
                        @Override
                        public void boxInfoFetched(Box box) {
                            if (box != null) {
                                // Only answers whose id is still pending are stored in modelNames
                                // and the sorted results map; the rest fall through to the
                                // completion scan unchanged.
                                if (dataFetched.containsKey(box.getmId())) {
                                    modelNames.put(box.getmId(), box);
                                    dataFetched.put(box.getmId(), true);
                                    objectsData.put(box.getmId(), box);
                                }
                                boolean fetched = true;
                                Iterator entries = dataFetched.entrySet().iterator();
                                while (entries.hasNext()) {
                                    Map.Entry entry = (Map.Entry)entries.next();
                                    if (entry.getValue() == Boolean.FALSE) {
                                        fetched = false;
                                    } else {
                                        entries.remove();
                                    }
                                }
                                if (fetched) {
                                    mLoading = false;
                                    //add fetched objects to the front of the list
                                    Iterator iter = objectsData.entrySet().iterator();
                                    while(iter.hasNext()) {
                                        Map.Entry entry = (Map.Entry)iter.next();
                                        if (entry.getValue() != null) {
                                            // Same reverse insertion as the subscription read:
                                            // ascending TreeMap order pushed to the front leaves
                                            // mData in descending box-id order.
                                            mData.add(0, (Box)entry.getValue());
                                            iter.remove();
                                        }
                                    }

                                    callback.boxesFetched(mData);
                                }
                            }
                        }
                    });
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        addListenerRef(ref, valueEventListener);
        ref.addListenerForSingleValueEvent(valueEventListener);
        // As above, the created path stays synced in the local cache after the one-shot read.
        ref.keepSynced(true);
    }
}
