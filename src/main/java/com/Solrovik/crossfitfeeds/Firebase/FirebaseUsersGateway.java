/*
 * Reads and writes per-user data in the Firebase Realtime Database. Public profiles live at
 * "users/<uid>": they are read by uid or by an equality query on "mEmail", mapped field by field
 * into a UserPublic with defaults for optional flags, and delivered asynchronously through
 * ISingleObjectCallback. Per-user indexes under "usersData/<uid>/..." are stored as id-to-true
 * markers, written with setValue(true) and removed with removeValue(); most remove methods skip an
 * empty id. The paginated reads choose a location and hand it to the inherited
 * getPaginatedDataAtRef, passing a different numeric argument when the requested user is the
 * signed-in profile held by ManagerUserProfile. getBenchmarksResults starts one repository fetch
 * per benchmark and joins the replies in a shared map.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.activity.benchmark.RepositoryUserBenchmarkActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds no database references of its own; each method builds its path from the inherited
 * KEY_FIREBASE_URL on every call, so methods can be called in any order.
 */
public class FirebaseUsersGateway extends FirebaseBaseActivityGateway {



    /**
     * Sets the inherited modelClass to IPostObject, the type the base gateway works with for this
     * gateway's paginated reads.
     */
    public FirebaseUsersGateway() {

        modelClass = IPostObject.class;

    }

    /**
     * Looks a user up by email and answers once. The callback gets a UserPublic for a match, or
     * null when no child has that mEmail. If several users share an email, only one is used, and
     * which one depends on the iteration order of the returned map.
     */
    public void getUserPublicByEmail(String pEmail, final ISingleObjectCallback pSingleObjectCallback){


        // orderByChild plus equalTo filters the "users" children on their mEmail value, so the
        // result is a map of matching users keyed by node key, not a single user.
        Query searchForEmail = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("users").orderByChild("mEmail").equalTo(pEmail);
        searchForEmail.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // A query with no match yields a null value, which the else branch below reports
                // as a null object.
                Map map = (Map) dataSnapshot.getValue();
                if (map != null) {


                    Iterator it = map.keySet().iterator();
                    // Takes the first match only. The null check above guarantees that there is at
                    // least one key.
                    Object firstKey = it.next();

                    Map user = (Map) map.get((String) firstKey);

                    UserPublic userPublic = new UserPublic();
                    userPublic.setmUid((String) user.get("mUid"));
                    userPublic.setmName((String) user.get("mName"));
                    userPublic.setmImageUrl((String) user.get("mImageUrl"));
                    userPublic.setmSelectedBoxId((String) user.get("mSelectedBoxId"));
                    // mUsesImperial, mDefaultSource and mDefaultSharing are read without null
                    // checks, so a stored user must have them. Firebase returns whole numbers as
                    // Long, which is why the two ints are narrowed with intValue().
                    userPublic.setmUsesImperial((Boolean) user.get("mUsesImperial"));
                    userPublic.setmDefaultSource(((Long) user.get("mDefaultSource")).intValue());
                    userPublic.setmDefaultSharing(((Long) user.get("mDefaultSharing")).intValue());
                    // mBoxesCreated is optional. When it is absent, the UserPublic keeps its own
                    // default instead of being set here.
                    if (user.get("mBoxesCreated") != null) {
                        userPublic.setmBoxesCreated(((Long) user.get("mBoxesCreated")).intValue());
                    }
                    // mAdmin, mCoach and mIsPro fall back to false when absent, so callers can
                    // read them as plain booleans.
                    if (user.get("mAdmin") != null) {
                        userPublic.setmAdmin((Boolean) user.get("mAdmin"));
                    } else {
                        userPublic.setmAdmin(false);
                    }
                    if (user.get("mCoach") != null) {
                        userPublic.setmCoach((Boolean) user.get("mCoach"));
                    } else {
                        userPublic.setmCoach(false);
                    }
                    if (user.get("mIsPro") != null) {
                        userPublic.setmIsPro((Boolean) user.get("mIsPro"));
                    } else {
                        userPublic.setmIsPro(false);
                    }
                    // A missing email becomes the empty string rather than null.
                    if (user.get("mEmail") != null) {
                        userPublic.setmEmail((String) user.get("mEmail"));
                    } else {
                        userPublic.setmEmail("");
                    }
                    // mNeedsToUpdate and mProfileInitialized are only set when present; otherwise
                    // UserPublic's own values stand.
                    if (user.get("mNeedsToUpdate") != null) {
                        userPublic.setmNeedsToUpdate((Boolean) user.get("mNeedsToUpdate"));
                    }
                    if (user.get("mProfileInitialized") != null) {
                        userPublic.setmProfileInitialized((Boolean) user.get("mProfileInitialized"));
                    }
                    pSingleObjectCallback.objectFetched(userPublic);

                }
                else{
                    pSingleObjectCallback.objectFetched(null);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Reads "users/<pId>" directly instead of querying, so the snapshot value is the user's own
     * map. It is then mapped with the same rules and defaults as getUserPublicByEmail. The
     * callback receives null when no node exists at that id.
     */
    public void getUserPublicById(String pId, final @NonNull ISingleObjectCallback pSingleObjectCallback){


        Query searchForEmail = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("users").child(pId);
        searchForEmail.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Map user = (Map) dataSnapshot.getValue();
                if (user != null) {
                    UserPublic userPublic = new UserPublic();
                    userPublic.setmUid((String) user.get("mUid"));
                    userPublic.setmName((String) user.get("mName"));
                    userPublic.setmImageUrl((String) user.get("mImageUrl"));
                    userPublic.setmSelectedBoxId((String) user.get("mSelectedBoxId"));
                    userPublic.setmUsesImperial((Boolean) user.get("mUsesImperial"));
                    userPublic.setmDefaultSource(((Long) user.get("mDefaultSource")).intValue());
                    userPublic.setmDefaultSharing(((Long) user.get("mDefaultSharing")).intValue());
                    if (user.get("mBoxesCreated") != null) {
                        userPublic.setmBoxesCreated(((Long) user.get("mBoxesCreated")).intValue());
                    }
                    if (user.get("mAdmin") != null) {
                        userPublic.setmAdmin((Boolean) user.get("mAdmin"));
                    } else {
                        userPublic.setmAdmin(false);
                    }
                    if (user.get("mCoach") != null) {
                        userPublic.setmCoach((Boolean) user.get("mCoach"));
                    } else {
                        userPublic.setmCoach(false);
                    }
                    if (user.get("mIsPro") != null) {
                        userPublic.setmIsPro((Boolean) user.get("mIsPro"));
                    } else {
                        userPublic.setmIsPro(false);
                    }
                    if (user.get("mEmail") != null) {
                        userPublic.setmEmail((String) user.get("mEmail"));
                    } else {
                        userPublic.setmEmail("");
                    }
                    if (user.get("mNeedsToUpdate") != null) {
                        userPublic.setmNeedsToUpdate((Boolean) user.get("mNeedsToUpdate"));
                    }
                    if (user.get("mProfileInitialized") != null) {
                        userPublic.setmProfileInitialized((Boolean) user.get("mProfileInitialized"));
                    }
                    pSingleObjectCallback.objectFetched(userPublic);
                }
                else{
                    pSingleObjectCallback.objectFetched(null);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    public void incrementNumberOfBoxesCreated(String pUserID){

        // Uses a transaction on "users/<uid>/mBoxesCreated" so that concurrent increments are each
        // applied to the latest stored value. The database may run doTransaction more than once if
        // the value changes underneath it.
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("users").child(pUserID).child("mBoxesCreated").runTransaction(new Transaction.Handler() {
            long myCount=0;

            public Transaction.Result doTransaction(MutableData pCurrentData) {

                //Checking if node is already created in DB
                if (pCurrentData.getValue() == null) {
                    // A missing counter starts at 1, counting the box created now.
                    pCurrentData.setValue(1);

                } else {

                    // Stored integers come back as Long. For example, a stored 4 is read here and
                    // 5 is written back.
                    myCount = (Long) pCurrentData.getValue();
                    pCurrentData.setValue(myCount+1);
                }

                //this method trigger onComplete method
                return Transaction.success(pCurrentData);
            }
            // The outcome of the transaction is not passed on; callers get no signal of success or
            // failure.
            public void onComplete(DatabaseError e, boolean b,
                                   DataSnapshot dataSnapshot) {

            }
        });


    }

    public void addRecordForUserId(String pUserId, String pRecordId){

        // Marks the record id as belonging to the user at
        // "usersData/<uid>/recordResults/<recordId>"; the value true only records membership.
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("recordResults").child(pRecordId).setValue(true);

    }

    public void deleteRecordForUserId(String pUserId, String pRecordId){

        // An empty record id makes this a no-op.
        if(!pRecordId.isEmpty()){

            FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("recordResults").child(pRecordId).removeValue();

        }
    }

    public void addHeaderForUserId(String pUserId, String pHeaderId){

        // Adds the header id to the user's "recordsHeaders" set.
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("recordsHeaders").child(pHeaderId).setValue(true);

    }

    public void deleteHeaderForUserId(String pUserId, String pHeaderId){

        if(!pHeaderId.isEmpty()){

            FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("recordsHeaders").child(pHeaderId).removeValue();

        }
    }

    /**
     * Indexes a header under "recordsHeadersByType/<exerciseId>/<recordType>/<rm>/<headerId>"; the
     * two numbers become keys through String.valueOf. For example, a record type of 1 with an rm
     * of 5 writes ".../<exerciseId>/1/5/<headerId>". Deleting needs a PersonalRecord with the same
     * three values to reach the same node.
     */
    public void addHeaderForRecord(String pUserId, String pHeaderId, PersonalRecord pPersonalRecord){

        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("recordsHeadersByType").child(pPersonalRecord.getmExerciseId()).child(String.valueOf(pPersonalRecord.getmResults().getmRecordType())).child(String.valueOf(pPersonalRecord.getmResults().getmRm())).child(pHeaderId).setValue(true);


    }

    public void deleteHeaderForRecord(String pUserId, String pHeaderId, PersonalRecord pPersonalRecord){

        // Does nothing for an empty header id or a null record. Otherwise it removes exactly the
        // node that addHeaderForRecord built from the record's exercise, type and rm.
        if((!pHeaderId.isEmpty())&&(pPersonalRecord!=null)){
            FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("recordsHeadersByType").child(pPersonalRecord.getmExerciseId()).child(String.valueOf(pPersonalRecord.getmResults().getmRecordType())).child(String.valueOf(pPersonalRecord.getmResults().getmRm())).child(pHeaderId).removeValue();

        }

    }

    /**
     * Groups the user's posts by exercise under "exercisePosts/<exerciseId>/<postId>".
     */
    public void addExercisePostForUserId(String pUserId, String pExerciseId, String pPostId){

        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("exercisePosts").child(pExerciseId).child(pPostId).setValue(true);

    }

    public void deleteExercisePostForUserId(String pUserId, String pExerciseId, String pPostId){

        if(!pPostId.isEmpty()){

            FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("exercisePosts").child(pExerciseId).child(pPostId).removeValue();

        }
    }

    public void addPostForUserId(String pUserId, String pPostId){

        // Adds the post to the user's "posts" set, which getUserActivity pages through.
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("posts").child(pPostId).setValue(true);

    }

    public void deletePostForUserId(String pUserId, String pPostId){

        if(!pPostId.isEmpty()){

            FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("posts").child(pPostId).removeValue();

        }
    }

    public void addPostToExerciseForUserId(String pUserId, String pExerciseId, String pPostId){

        // Writes to "activityByExercise/<exerciseId>/<postId>", the location that
        // getUserActivityByExercise reads.
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("activityByExercise").child(pExerciseId).child(pPostId).setValue(true);

    }

    public void deletePostFromExerciseForUserId(String pUserId, String pExerciseId, String pPostId){

        if(!pPostId.isEmpty()){

            FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("activityByExercise").child(pExerciseId).child(pPostId).removeValue();

        }
    }

    public void addCustomWODForUser(String pUserId, String pWODID){

        // Records a custom WOD id in the user's "customWODs" set. The delete method below removes
        // it unless the id is empty.
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("customWODs").child(pWODID).setValue(true);

    }

    public void deleteCustomWODForUser(String pUserId, String pWODID){

        if(!pWODID.isEmpty()){

            FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("customWODs").child(pWODID).removeValue();

        }
    }

    public void addCustomExerciseForUser(String pUserId, String pExerciseId){

        // Records a custom exercise id under "customExercises"; there is no matching delete method
        // in this class.
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("customExercises").child(pExerciseId).setValue(true);

    }

    public void updatePublicUser(UserPublic pUserPublic){

        // setValue replaces the whole "users/<uid>" node with the serialized UserPublic, so any
        // stored child without a matching property is dropped. The node key is taken from the
        // object's own mUid.
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("users").child(pUserPublic.getmUid()).setValue(pUserPublic);

    }

    /**
     * Pages through the user's "posts" index. The third argument is 1 when pUserId equals the uid
     * of the profile in ManagerUserProfile and 3 otherwise; how that number is used is up to the
     * inherited getPaginatedDataAtRef. A profile must already be loaded in ManagerUserProfile,
     * because its uid is read without a null check.
     */
    public void getUserActivity(String pGetNewerThisValue, int pNumberOfItemsToGet, String pUserId, @NonNull IPaginatedDataCallback pPaginatedDataCallback){

        DatabaseReference location = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("posts");

        if(pUserId.equals(ManagerUserProfile.getInstance().getUserProfile().getmUid())){
            getPaginatedDataAtRef(pGetNewerThisValue,pNumberOfItemsToGet, 1, location, pPaginatedDataCallback);

        }
        else{

            getPaginatedDataAtRef(pGetNewerThisValue,pNumberOfItemsToGet, 3, location, pPaginatedDataCallback);

        }

    }

    /**
     * Same own-user versus other-user choice as getUserActivity, applied to
     * "activityByExercise/<exerciseId>".
     */
    public void getUserActivityByExercise(String pGetNewerThisValue, int pNumberOfItemsToGet, String pUserId, String pExerciseId, IPaginatedDataCallback pIPaginatedDataCallback) {


        DatabaseReference location = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("activityByExercise").child(pExerciseId);

        if(pUserId.equals(ManagerUserProfile.getInstance().getUserProfile().getmUid())){
            getPaginatedDataAtRef(pGetNewerThisValue,pNumberOfItemsToGet, 1, location, pIPaginatedDataCallback);

        }
        else{

            getPaginatedDataAtRef(pGetNewerThisValue,pNumberOfItemsToGet, 3, location, pIPaginatedDataCallback);

        }

    }

    /**
     * Same pattern for the user's posts on one daily WOD, filled by addActivityToDailyWOD.
     */
    public void getUserActivityForDailyWOD(String pGetNewerThisValue, int pNumberOfItemsToGet, String pWODId, String pUserId, IPaginatedDataCallback pIPaginatedDataCallback) {

        DatabaseReference location = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("dailyWODs").child(pWODId);

        if(pUserId.equals(ManagerUserProfile.getInstance().getUserProfile().getmUid())){
            getPaginatedDataAtRef(pGetNewerThisValue,pNumberOfItemsToGet, 1, location, pIPaginatedDataCallback);

        }
        else{

            getPaginatedDataAtRef(pGetNewerThisValue,pNumberOfItemsToGet, 3, location, pIPaginatedDataCallback);

        }

    }

    /**
     * Rebuilds the same "posts" location that getUserActivity reads and hands it to the inherited
     * removeListenerAtRef.
     */
    public void removeUserActivityListener(String pUserId){

        DatabaseReference location = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("posts");

        super.removeListenerAtRef(location);

    }

    public void addActivityToDailyWOD(String pPostId, String pWODId, String pUserId){

        // Stores the post under "usersData/<uid>/dailyWODs/<wodId>/<postId>". Unlike most removes
        // here, removeActivityFromDailyWOD below has no empty-id check.
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("dailyWODs").child(pWODId).child(pPostId).setValue(true);

    }

    public void removeActivityFromDailyWOD(String pPostId, String pWODId, String pUserId){

        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("dailyWODs").child(pWODId).child(pPostId).removeValue();

    }

    public void addDailyWODToFavorites(String pWODId, String pUserId){

        // Favorites are split by kind under "favorites"; this branch is "dailyWODs".
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("favorites").child("dailyWODs").child(pWODId).setValue(true);

    }

    public void removeDailyWODFromFavorites(String pWODId, String pUserId) {

        if(!pWODId.isEmpty()){

            FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("favorites").child("dailyWODs").child(pWODId).removeValue();

        }

    }

    public void addBenchmarkWDOToFavorites(String pWODId, String pUserId){

        // Writes to the "benchmarkWODs" branch of favorites, the node that
        // removeBenchmarkWODFromFavorites clears.
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("favorites").child("benchmarkWODs").child(pWODId).setValue(true);

    }

    public void removeBenchmarkWODFromFavorites(String pWODId, String pUserId) {

        if(!pWODId.isEmpty()){

            FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("favorites").child("benchmarkWODs").child(pWODId).removeValue();

        }

    }

    /**
     * Collects the latest result for each benchmark the user has posts for. The method reads the
     * keys under "benchmarkPosts", asks a RepositoryUserBenchmarkActivity for each one, and
     * delivers all results in one list once every benchmark has a post. With an empty pUserId
     * nothing is read and the callback is not called.
     */
    public void getBenchmarksResults(final String pUserId, final IPaginatedDataCallback<IPostObject> pIPaginatedDataCallback){


        // Shared by every repository callback below. Keys are benchmark ids, and the value is the
        // latest post, or null while that benchmark is still pending. A null value is what holds
        // back the final callback.
        final Map mBenchmarksResults = new HashMap();

        if(!pUserId.isEmpty()){

            DatabaseReference mUserBenchmarks = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("usersData").child(pUserId).child("benchmarkPosts");
            mUserBenchmarks.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A user with no benchmark posts gets an empty list straight away.
                    if (dataSnapshot.getValue() == null) {

                        pIPaginatedDataCallback.dataFetched(new ArrayList<IPostObject>());

                    } else {


                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                            final String benchmarkId = postSnapshot.getKey();
                            // Registers the benchmark as pending. Only keys added here are ever
                            // filled, so the map's key set fixes the size of the final list.
                            mBenchmarksResults.put(benchmarkId, null);

                            // Creates a separate repository for each benchmark, scoped to this
                            // user and benchmark id.
                            RepositoryUserBenchmarkActivity repositoryUserBenchmarkActivity = new RepositoryUserBenchmarkActivity(pUserId, benchmarkId);

                            repositoryUserBenchmarkActivity.getActivity(false, null, 2, new IActivityCallback() {
                                @Override
                                public void activityFetched(ArrayList<IPostObject> pPostObjects) {
                                    // A reply with no posts fills nothing, and that benchmark's
                                    // slot stays null.
                                    if(pPostObjects.size()>0){

                                        IPostObject currentPostObject = pPostObjects.get(0);

                                        // The slot is chosen by the AppWOD's mBenchmarkId, not by
                                        // the benchmarkId captured in the loop. containsKey keeps
                                        // a result from adding a key that is not in
                                        // benchmarkPosts.
                                        AppWOD contained = (AppWOD) currentPostObject.getObject();

                                        if(mBenchmarksResults.containsKey(contained.getmBenchmarkId())){

                                            mBenchmarksResults.put(contained.getmBenchmarkId(), currentPostObject);

                                        }

                                        // Only report once every benchmark has a result
                                        boolean shouldCallback = true;

                                        // Checks that every slot is filled. For example, with
                                        // three benchmarks, after two replies one value is still
                                        // null and nothing is sent; the third reply leaves no
                                        // nulls, so a list of three posts is delivered.
                                        Iterator it = mBenchmarksResults.entrySet().iterator();
                                        while (it.hasNext()) {

                                            Map.Entry entry = (Map.Entry) it.next();
                                            if(entry.getValue()==null){
                                                shouldCallback=false;
                                            }

                                        }

                                        if(shouldCallback){

                                            // The list follows the HashMap's value order, not the
                                            // order of the children under benchmarkPosts.
                                            pIPaginatedDataCallback.dataFetched(new ArrayList<>(mBenchmarksResults.values()));

                                        }

                                    }

                                }

                                @Override
                                public void errorFetchingActivity(Error pError) {
                                    // the list can't be completed, so the caller gets the error
                                    pIPaginatedDataCallback.errorFetchingData();
                                }

                                @Override
                                public void showLoader() {

                                }
                            });

                        }


                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

            });

        }

    }




    }
