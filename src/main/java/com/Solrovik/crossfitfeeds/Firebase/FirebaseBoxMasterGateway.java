/*
 * Reads and writes box records in a Firebase Realtime Database. Box records live under the boxes
 * node, per-box member lists (followers, admin, coach) live under boxesData, and creation requests
 * are filed under date-keyed nodes. Every lookup turns a raw child map into a Box through
 * initBoxFromMap, which fills missing flags with defaults. The list fetches share the inherited
 * mData list and modelNames map: getAllBoxes, getTopBoxes, getOfficialBoxes and a getBoxes call
 * without a cursor detach earlier listeners, clear both and stamp mRequestId, while a getBoxes
 * call with a cursor appends, so a first page must be loaded before any cursor page. Results
 * arrive asynchronously through callback interfaces, and follower counts change only through
 * transactions.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.interfaces.IBoxCallback;
import com.Solrovik.crossfitfeeds.interfaces.IBoxesCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.BoxAddress;
import com.Solrovik.crossfitfeeds.model.BoxToCreate;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FirebaseBoxMasterGateway extends FirebaseGateway<Box> {

   public FirebaseBoxMasterGateway() {
      modelClass = Box.class;
   }

   /**
    * Reads one box node once and reports it, with its address parsed, through boxInfoFetched; a
    * node that does not exist reports null. A null boxId falls back to Config.DEFAULT_BOX.
    */
   public void getBoxInfoById(String boxId, @NonNull final IBoxCallback callback) {
      if (boxId == null) {
         boxId = Config.DEFAULT_BOX;
      }
      final DatabaseReference firebaseRef = FirebaseDatabase.getInstance()
             .getReferenceFromUrl(KEY_FIREBASE_URL).child("boxes").child(boxId);
      firebaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
         @Override
         public void onDataChange(DataSnapshot dataSnapshot) {
            // getValue on a node gives a Map of its fields, or null when the node does not exist.
            Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
            if (map != null) {
               Box box = initBoxFromMap(dataSnapshot.getKey(), map);
               try {
                  // get address
                  Map<String, Object> hashAddress = (Map<String, Object>) map.get("mAddress");
                  BoxAddress address = new BoxAddress();
                  address.mLineOne = (String) hashAddress.get("mLineOne");
                  address.mCountry = (String) hashAddress.get("mCountry");
                  address.mCity = (String) hashAddress.get("mCity");
                  // Coordinates may be stored as numbers or as strings, so the Number cast is
                  // tried first and parsing second; a stored "59.9" fails the cast and parses to
                  // 59.9. If either coordinate fails both ways, both are reset to 0.0.
                  try {
                     address.mLatitude = ((Number) hashAddress.get("mLatitude")).doubleValue();
                     address.mLongitude = ((Number) hashAddress.get("mLongitude")).doubleValue();
                  } catch (Exception e) {
                     try {
                        address.mLatitude = Double.parseDouble((String) hashAddress.get("mLatitude"));
                        address.mLongitude = Double.parseDouble((String) hashAddress.get("mLongitude"));
                     } catch (Exception e2) {
                        address.mLatitude = 0.0d;
                        address.mLongitude = 0.0d;
                     }
                  }
                  address.mPhoneNumber = (String) hashAddress.get("mPhoneNumber");
                  address.mWebSite = (String) hashAddress.get("mWebSite");
                  box.setmAddress(address);
               } catch (Exception ignored) {

               }
               callback.boxInfoFetched(box);
            } else {
               callback.boxInfoFetched(null);
            }
            // The listener is detached after its one read, both on success and on cancellation; on
            // cancellation the callback is not called at all.
            firebaseRef.removeEventListener(this);
         }

         @Override
         public void onCancelled(DatabaseError databaseError) {
            firebaseRef.removeEventListener(this);
         }
      });
   }

   /**
    * Queries boxes whose mBoxName equals boxName exactly. The result map is keyed by box id, so
    * when several boxes share the name only the first entry from its iterator is reported; no
    * match reports null, and cancellation calls nothing.
    */
   public void getBoxByName(String boxName, @NonNull final IBoxCallback callback) {
      FirebaseDatabase.getInstance()
          .getReferenceFromUrl(KEY_FIREBASE_URL).child("boxes").orderByChild("mBoxName").equalTo(boxName).addListenerForSingleValueEvent(new ValueEventListener() {
         @Override
         public void onDataChange(DataSnapshot dataSnapshot) {
            Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
            if (map != null) {
               Map.Entry<String, Object> entry =  map.entrySet().iterator().next();
               Map<String, Object> value = (Map<String, Object>) entry.getValue();
               Box box = initBoxFromMap(entry.getKey(), value);
               callback.boxInfoFetched(box);
            } else {
               callback.boxInfoFetched(null);
            }
         }

         @Override
         public void onCancelled(DatabaseError databaseError) {
         }
      });
   }

   /**
    * Same lookup as getBoxByName but matching mFeedUrl; with several matches the first map entry
    * wins, and no match reports null.
    */
   public void getBoxByUrl(String feedUrl, @NonNull final IBoxCallback callback) {
      FirebaseDatabase.getInstance()
          .getReferenceFromUrl(KEY_FIREBASE_URL).child("boxes").orderByChild("mFeedUrl").equalTo(feedUrl).addListenerForSingleValueEvent(new ValueEventListener() {
         @Override
         public void onDataChange(DataSnapshot dataSnapshot) {
            Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
            if (map != null) {
               Map.Entry<String, Object> entry =  map.entrySet().iterator().next();
               Map<String, Object> value = (Map<String, Object>) entry.getValue();
               Box box = initBoxFromMap(entry.getKey(), value);
               callback.boxInfoFetched(box);
            } else {
               callback.boxInfoFetched(null);
            }
         }

         @Override
         public void onCancelled(DatabaseError databaseError) {
         }
      });
   }

   /**
    * Loads boxes ordered by mFollowersNum. With fromBoxId null it resets the shared state and
    * reads up to 15000 boxes; otherwise it reads the page ending at fromBoxId and appends it.
    * Unlike getAllBoxes, disabled boxes are kept and modelNames is not filled.
    */
   public void getBoxes(final String fromBoxId, final int count, @NonNull final IBoxesCallback callback) {
      DatabaseReference ref = FirebaseDatabase.getInstance()
          .getReferenceFromUrl(KEY_FIREBASE_URL).child("boxes");
      if (mData == null) {
         mData = new ArrayList<>();
      }
      if (modelNames == null) {
         modelNames = new HashMap<>();
      }
      Query query;
      if (fromBoxId != null) {
         // endAt is inclusive, so the page holds fromBoxId itself plus up to count - 1 boxes that
         // come before it in the first page's follower order. With count 20, at most 19 are added.
         int followers = 0;
         for (Box box : mData) {
            if (box.getmId().equals(fromBoxId)) followers = box.getmFollowersNum();
         }
         // limitToLast(count) keeps the entries nearest the cursor, that is the next-lower
         // follower counts after what is already shown.
         query = ref.orderByChild("mFollowersNum").endAt(followers, fromBoxId).limitToLast(count);
      } else {
         removeAllListeners();
         mData.clear();
         modelNames.clear();
         // mRequestId is stamped with the time of this reset.
         mRequestId = System.currentTimeMillis();
         query = ref.orderByChild("mFollowersNum").limitToLast(15000);
      }
      // Children arrive in ascending follower order and each is inserted at this fixed index, so a
      // batch ends up reversed, highest count first, after the items already present. For example,
      // children with 1, 5 and 9 followers give [9, 5, 1].
      final int appendingIndex = mData.size();
      ValueEventListener valueEventListener = new ValueEventListener() {
         @Override
         public void onDataChange(DataSnapshot dataSnapshot) {
            // i is raised only for children that are not skipped, so it equals the child count on
            // the last child. With 20 children, the first 19 raise i from 1 to 20 and the
            // twentieth is skipped.
            int i = 1;
            for (DataSnapshot snapshot1 : dataSnapshot.getChildren()) {
               // when paginating, the last child is the already loaded fromBoxId
               if (i == dataSnapshot.getChildrenCount() && fromBoxId != null) {
                  continue;
               }
               i++;
               Map<String, Object> value = (Map<String, Object>) snapshot1.getValue();
               if (value != null) {
                  Box box = initBoxFromMap(snapshot1.getKey(), value);
                  mData.add(appendingIndex, box);
               }
            }
            // The whole shared list is passed back, not just the newly read page.
            callback.boxesFetched(mData);
         }

         @Override
         public void onCancelled(DatabaseError databaseError) {
            callback.errorFetchingBoxes();
         }
      };

      // The listener is also recorded with the base gateway through addListenerRef, against the
      // unfiltered boxes reference rather than the query.
      query.addListenerForSingleValueEvent(valueEventListener);
      addListenerRef(ref, valueEventListener);
   }

   /**
    * Replaces the shared list with up to 15000 enabled boxes, most-followed first. modelNames
    * records every box read, disabled ones included, and a key already present in it is skipped.
    */
   public void getAllBoxes(@NonNull final IBoxesCallback callback) {
      DatabaseReference ref = FirebaseDatabase.getInstance()
          .getReferenceFromUrl(KEY_FIREBASE_URL).child("boxes");
      if (mData == null) {
         mData = new ArrayList<>();
      }
      if (modelNames == null) {
         modelNames = new HashMap<>();
      }
      removeAllListeners();
      mData.clear();
      modelNames.clear();
      mRequestId = System.currentTimeMillis();
      Query query = ref.orderByChild("mFollowersNum").limitToLast(15000);
      final int appendingIndex = mData.size();
      ValueEventListener valueEventListener = new ValueEventListener() {
         @Override
         public void onDataChange(DataSnapshot dataSnapshot) {
            for (DataSnapshot snapshot1 : dataSnapshot.getChildren()) {
               if (modelNames.containsKey(snapshot1.getKey())) {
                  continue;
               }
               Map<String, Object> value = (Map<String, Object>) snapshot1.getValue();
               if (value != null) {
                  Box box = initBoxFromMap(snapshot1.getKey(), value);
                  // Disabled boxes are left out of the list but still recorded in modelNames.
                  if (!box.ismDisabled()) {
                     mData.add(appendingIndex, box);
                  }
                  modelNames.put(snapshot1.getKey(), box);
               }
            }
            callback.boxesFetched(mData);
         }

         @Override
         public void onCancelled(DatabaseError databaseError) {
            callback.errorFetchingBoxes();
         }
      };

      query.addListenerForSingleValueEvent(valueEventListener);
      addListenerRef(ref, valueEventListener);
   }

   /**
    * Same as getAllBoxes, but limited to the 1000 most-followed boxes.
    */
   public void getTopBoxes(@NonNull final IBoxesCallback callback) {
      DatabaseReference ref = FirebaseDatabase.getInstance()
          .getReferenceFromUrl(KEY_FIREBASE_URL).child("boxes");
      if (mData == null) {
         mData = new ArrayList<>();
      }
      if (modelNames == null) {
         modelNames = new HashMap<>();
      }
      removeAllListeners();
      mData.clear();
      modelNames.clear();
      mRequestId = System.currentTimeMillis();
      Query query = ref.orderByChild("mFollowersNum").limitToLast(1000);
      final int appendingIndex = mData.size();
      ValueEventListener valueEventListener = new ValueEventListener() {
         @Override
         public void onDataChange(DataSnapshot dataSnapshot) {
            for (DataSnapshot snapshot1 : dataSnapshot.getChildren()) {
               if (modelNames.containsKey(snapshot1.getKey())) {
                  continue;
               }
               Map<String, Object> value = (Map<String, Object>) snapshot1.getValue();
               if (value != null) {
                  Box box = initBoxFromMap(snapshot1.getKey(), value);
                  if (!box.ismDisabled()) {
                     mData.add(appendingIndex, box);
                  }
                  modelNames.put(snapshot1.getKey(), box);
               }
            }
            callback.boxesFetched(mData);
         }

         @Override
         public void onCancelled(DatabaseError databaseError) {
            callback.errorFetchingBoxes();
         }
      };

      query.addListenerForSingleValueEvent(valueEventListener);
      addListenerRef(ref, valueEventListener);
   }

   /**
    * Same reset and filtering as getAllBoxes, but the query selects boxes whose mOfficial is true.
    * Since every match has the same mOfficial value, they come ordered by key, and the fixed-index
    * insert reverses that order.
    */
   public void getOfficialBoxes(@NonNull final IBoxesCallback callback) {
      DatabaseReference ref = FirebaseDatabase.getInstance()
          .getReferenceFromUrl(KEY_FIREBASE_URL).child("boxes");
      if (mData == null) {
         mData = new ArrayList<>();
      }
      if (modelNames == null) {
         modelNames = new HashMap<>();
      }
      removeAllListeners();
      mData.clear();
      modelNames.clear();
      mRequestId = System.currentTimeMillis();
      Query query = ref.orderByChild("mOfficial").equalTo(true);
      final int appendingIndex = mData.size();
      ValueEventListener valueEventListener = new ValueEventListener() {
         @Override
         public void onDataChange(DataSnapshot dataSnapshot) {
            for (DataSnapshot snapshot1 : dataSnapshot.getChildren()) {
               if (modelNames.containsKey(snapshot1.getKey())) {
                  continue;
               }
               Map<String, Object> value = (Map<String, Object>) snapshot1.getValue();
               if (value != null) {
                  Box box = initBoxFromMap(snapshot1.getKey(), value);
                  if (!box.ismDisabled()) {
                     mData.add(appendingIndex, box);
                  }
                  modelNames.put(snapshot1.getKey(), box);
               }
            }
            callback.boxesFetched(mData);
         }

         @Override
         public void onCancelled(DatabaseError databaseError) {
            callback.errorFetchingBoxes();
         }
      };

      query.addListenerForSingleValueEvent(valueEventListener);
      addListenerRef(ref, valueEventListener);
   }

   /**
    * Builds a Box from a raw child map, using the key both as the constructor id and as mId.
    * mFollowersNum is cast to Long, the type the database returns for whole numbers, and is 0 when
    * missing. Official, premium, disabled, subscription and trial default to false, while
    * mInactive is set only when present and otherwise keeps the Box's own starting value.
    */
   private Box initBoxFromMap(String key, Map<String, Object> map) {
      Long followers = 0L;
      if (map.get("mFollowersNum") != null) {
         followers = ((Long) map.get("mFollowersNum"));
      }
      Box box = new Box(key,
          (String) map.get("mBoxName"),
          (String) map.get("mFeedUrl"),
          (String)map.get("mImageUrl"),
          followers);
      box.setmId(key);
      if (map.get("mAuthorId") != null) {
         box.setmAuthorId((String)map.get("mAuthorId"));
      }
      if (map.get("mDescription") != null) {
         box.setmDescription((String)map.get("mDescription"));
      }
      if (map.get("mOfficial") != null) {
         box.setmOfficial((Boolean)map.get("mOfficial"));
      } else {
         box.setmOfficial(false);
      }
      if (map.get("mPremium") != null) {
         box.setmPremium((Boolean)map.get("mPremium"));
      } else {
         box.setmPremium(false);
      }
      if (map.get("mInactive") != null) {
         box.setmInactive((Boolean)map.get("mInactive"));
      }
      if (map.get("mDisabled") != null) {
         box.setmDisabled((Boolean)map.get("mDisabled"));
      } else {
         box.setmDisabled(false);
      }
      if (map.get("mHasSubscription") != null) {
         box.setmHasSubscription((Boolean)map.get("mHasSubscription"));
      } else {
         box.setmHasSubscription(false);
      }
      if (map.get("mTrial") != null) {
         box.setmTrial((Boolean)map.get("mTrial"));
      } else {
         box.setmTrial(false);
      }
      return box;
   }

   /**
    * Files a creation request under boxesToCreateOwner at a new push key, grouped by a compound id
    * built from the current date. The write carries the current time in milliseconds as its
    * priority. The key is generated on the client and returned at once, before the write is
    * confirmed.
    */
   public String addBoxToCreateAsOwner(BoxToCreate box) {
      String date = UtilsCompoundId.getCompoundIdFromDate(Calendar.getInstance().getTime());
      DatabaseReference ref = FirebaseDatabase.getInstance()
          .getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesToCreateOwner").child(date).push();
      ref.setValue(box, System.currentTimeMillis());
      return ref.getKey();
   }

   /**
    * Same as addBoxToCreateAsOwner, but under boxesToCreateAffiliate.
    */
   public String addBoxToCreateAsAffiliate(BoxToCreate box) {
      String date = UtilsCompoundId.getCompoundIdFromDate(Calendar.getInstance().getTime());
      DatabaseReference ref = FirebaseDatabase.getInstance()
          .getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesToCreateAffiliate").child(date).push();
      ref.setValue(box, System.currentTimeMillis());
      return ref.getKey();
   }

   /**
    * Writes the box at a new push key with its follower count as priority and returns that key;
    * the key is not set on the Box object here.
    */
   public String createBox(Box box) {
      DatabaseReference ref = FirebaseDatabase.getInstance()
          .getReferenceFromUrl(KEY_FIREBASE_URL).child("boxes").push();
      ref.setValue(box, box.getmFollowersNum());
      return ref.getKey();
   }

   /**
    * Replaces the whole node at the box's id, so any field that the Box object does not serialize
    * is removed from the database; the follower count is written again as priority.
    */
   public void updateBox(Box box) {
      FirebaseDatabase.getInstance()
          .getReferenceFromUrl(KEY_FIREBASE_URL).child("boxes").child(box.getmId())
          .setValue(box, box.getmFollowersNum());
   }

   /**
    * Marks followerId as a follower with the value true and the current time in seconds as
    * priority.
    */
   public void addFollowerToBoxId(String boxId, String followerId) {
      FirebaseDatabase.getInstance()
          .getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId).child("followers").child(followerId)
          .setValue(true, System.currentTimeMillis() / 1000);
   }

   /**
    * An empty followerId is ignored.
    */
   public void removeFollowerFromBoxId(String boxId, String followerId) {
      if (!followerId.isEmpty()) {
         FirebaseDatabase.getInstance()
             .getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId).child("followers").child(followerId)
             .removeValue();
      }
   }

   /**
    * Marks followerId as an admin with the value true and the current time in seconds as priority.
    */
   public void addAdminToBoxId(String boxId, String followerId) {
      FirebaseDatabase.getInstance()
          .getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId).child("admin").child(followerId)
          .setValue(true, System.currentTimeMillis() / 1000);
   }

   /**
    * An empty followerId is ignored.
    */
   public void removeAdminFromBoxId(String boxId, String followerId) {
      if (!followerId.isEmpty()) {
         FirebaseDatabase.getInstance()
             .getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId).child("admin").child(followerId)
             .removeValue();
      }
   }

   /**
    * Marks followerId as a coach with the value true and the current time in seconds as priority.
    */
   public void addCoachToBoxId(String boxId, String followerId) {
      FirebaseDatabase.getInstance()
          .getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId).child("coach").child(followerId)
          .setValue(true, System.currentTimeMillis() / 1000);
   }

   /**
    * An empty followerId is ignored.
    */
   public void removeCoachFromBoxId(String boxId, String followerId) {
      if (!followerId.isEmpty()) {
         FirebaseDatabase.getInstance()
             .getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId).child("coach").child(followerId)
             .removeValue();
      }
   }

   /**
    * Raises mFollowersNum by one in a transaction. The database reruns doTransaction with the
    * fresh value when another client writes first, so concurrent follows are each counted.
    */
   public void incrementBoxFollowers(String boxId, final FollowersActionCallback followersActionCallback) {
      DatabaseReference globalFollowersRef = FirebaseDatabase.getInstance()
             .getReferenceFromUrl(KEY_FIREBASE_URL).child("boxes").child(boxId).child("mFollowersNum");
      globalFollowersRef.runTransaction(new Transaction.Handler() {
         @Override
         public Transaction.Result doTransaction(MutableData mutableData) {
            // A transaction can first run before the stored value is known, with a null value;
            // that case is treated like a missing count, which starts at 1.
            if (mutableData.getValue() == null) {
               mutableData.setValue(1);
            } else {
               mutableData.setValue(((Long)mutableData.getValue()) + 1L);
            }
            return Transaction.success(mutableData);
         }

         @Override
         public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
            // Runs whether the transaction committed or failed; the error and the committed flag
            // are not passed on.
            followersActionCallback.onFollowersChanged();
         }
      });
   }

   /**
    * Lowers the count by one but never below 0: a missing count becomes 0, and a count already at
    * 0 is left unchanged.
    */
   public void decrementBoxFollowers(String boxId, final FollowersActionCallback followersActionCallback) {
      DatabaseReference globalFollowersRef = FirebaseDatabase.getInstance()
             .getReferenceFromUrl(KEY_FIREBASE_URL).child("boxes").child(boxId).child("mFollowersNum");
      globalFollowersRef.runTransaction(new Transaction.Handler() {
         @Override
         public Transaction.Result doTransaction(MutableData mutableData) {
            if (mutableData.getValue() == null) {
               mutableData.setValue(0);
            } else if (((Long) mutableData.getValue()) > 0) {
               mutableData.setValue(((Long)mutableData.getValue()) - 1L);
            }
            return Transaction.success(mutableData);
         }

         @Override
         public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
            followersActionCallback.onFollowersChanged();
         }
      });
   }

   /**
    * Points the shared mFirebaseRef at this box's followers and hands paging to the base
    * getPaginatedDataAtRef, with fromFollowerId as the cursor.
    */
   public void getBoxFollowers(String boxId, String fromFollowerId, int count, final @NonNull IPaginatedDataCallback callback) {
      mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId).child("followers");
      getPaginatedDataAtRef(fromFollowerId, count, 3, mFirebaseRef, callback);
   }

   /**
    * Loads only the first page of coach ids, because the cursor passed on is always null.
    */
   public void getBoxCoaches(String boxId, int count, final @NonNull IPaginatedDataCallback callback) {
      mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId).child("coach");
      getPaginatedDataAtRef(null, count, 3, mFirebaseRef, callback);
   }

   /**
    * Loads only the first page of admin ids, because the cursor passed on is always null.
    */
   public void getBoxAdmins(String boxId, int count, final @NonNull IPaginatedDataCallback callback) {
      mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("boxesData").child(boxId).child("admin");
      getPaginatedDataAtRef(null, count, 3, mFirebaseRef, callback);
   }

   /**
    * Reports 1 through numFetched when an admin entry exists for userId and 0 when it does not; a
    * cancelled read reports nothing. The shared mFirebaseRef is overwritten along the way.
    */
   public void checkUserIdAdmin(String boxId, String userId, final INumberCallback callback) {
      mFirebaseRef = FirebaseDatabase
          .getInstance()
          .getReferenceFromUrl(KEY_FIREBASE_URL)
          .child("boxesData")
          .child(boxId)
          .child("admin")
          .child(userId);
      mFirebaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
         @Override
         public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot.getValue() == null) {
               callback.numFetched(0);
            } else {
               callback.numFetched(1);
            }
         }

         @Override
         public void onCancelled(DatabaseError databaseError) {

         }
      });
   }

   /**
    * Reports 1 when a coach entry exists for userId and 0 otherwise; a cancelled read reports
    * nothing, and mFirebaseRef is overwritten.
    */
   public void checkUserIsCoach(String boxId, String userId, final INumberCallback callback) {
      mFirebaseRef = FirebaseDatabase
          .getInstance()
          .getReferenceFromUrl(KEY_FIREBASE_URL)
          .child("boxesData")
          .child(boxId)
          .child("coach")
          .child(userId);
      mFirebaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
         @Override
         public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot.getValue() == null) {
               callback.numFetched(0);
            } else {
               callback.numFetched(1);
            }
         }

         @Override
         public void onCancelled(DatabaseError databaseError) {

         }
      });
   }

   /**
    * Called when a follower-count transaction completes, whether it succeeded or not.
    */
   public interface FollowersActionCallback {
      public void onFollowersChanged();
   }
}
