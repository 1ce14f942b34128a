/*
 * Loads a Firebase Realtime Database list one page of keys at a time, turns each key into a full
 * model object through a repository chosen from modelClass, and hands the growing list to a
 * paginated callback. A call with a null id resets all state and starts a new request id. A later
 * call passes the oldest loaded key to fetch the page before it. Per-key answers are collected
 * until every key has reported, then inserted in key order. After that, one child listener on the
 * last entry picks up newly added keys, and clearData sets the request id to -1 so late answers
 * are dropped.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import android.support.annotation.NonNull;

import com.Solrovik.crossfitfeeds.interfaces.IBoxCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.ISafeSingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IRepositoryDataGetSafe;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.ChildListenerReference;
import com.Solrovik.crossfitfeeds.model.Comment;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.Message;
import com.Solrovik.crossfitfeeds.model.Notification;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.ValueListenerReference;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperBenchmarkWod;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperDailyWod;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBenchmark;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryComment;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryDailyWOD;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryExercise;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryMessage;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryNotification;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryPost;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * modelClass must be set before paging because it picks the repository; with a class that matches
 * no branch, mRepository stays null.
 */
public abstract class FirebaseGateway<T> {

    public final static String KEY_FIREBASE_URL_STAGING = "https://staging-db.example/";
    public final static String KEY_FIREBASE_URL_PRD = "https://production-db.example/";

    /**
     * Mutable and static, so reassigning it changes the value seen by every gateway; it defaults
     * to the staging constant.
     */
    public static String KEY_FIREBASE_URL = KEY_FIREBASE_URL_STAGING;


    // Firebase
    public final static String KEY_PRESENCE = ".info/connected";

    //users
    public final static String KEY_USERS = "users";
    public final static String KEY_INFO = "info";
    public final static String KEY_EXERCISES = "exercises";
    public final static String KEY_RECORDS = "records";
    public final static String KEY_PUBLIC_DATA = "publicData";


    // used to create a box
    public final static String KEY_BOXES_TO_CREATE_AS_OWNER = "boxesToCreateOwner";
    public final static String KEY_BOXES_TO_CREATE_AS_AFFILIATE = "boxesToCreateAffiliate";

    public final static String KEY_WODS = "wods";
    public final static String KEY_POSTS = "posts";
    public final static String KEY_CREATED = "created";
    public final static String KEY_WEEK = "week";
    public final static String KEY_MONTH = "month";
    public final static String KEY_DAYS = "days";
    public final static String KEY_MONTHS = "months";
    public final static String KEY_ALL = "all";
    public final static String KEY_BOXES = "boxes";
    public final static String KEY_BY_BOX = "byBox";

    //records
    public final static String KEY_RECORD_HEADER = "recordsHeaders";
    public final static String KEY_RECORD_HEADER_BY_TYPE = "recordsHeadersByType";
    public final static String KEY_RECORDS_POSTS ="recordsPosts";
    public final static String KEY_RECORDS_POST_BT_TYPE ="recordsPostsByType";


    //dashboard
    public final static String KEY_DASHBOARD = "dashboard";
    public final static String KEY_SUMMARY = "summary";
    public final static String KEY_ADMIN = "admin";
    public final static String KEY_ALL_TIME = "all_time";

    // dailyWODS
    public final static String KEY_DAILY_WODS = "dailyWODs";
    public final static String KEY_DAILY_WODS_HASHES = "dailyWODsHashes";
    public final static String KEY_CALENDAR = "calendar";


    // exercises
    public final static String KEY_WOD_RESULTS = "wods";
    public final static String KEY_RECORD_RESULTS = "recordResults";
    public final static String KEY_WODS_BY_EXERCISE = "wodsByExercise";
    public final static String KEY_WM_EXERCISEs = "wmExercises";
    public final static String KEY_CUSTOM_EXERCISES = "customExercises";
    public final static String KEY_LAST_RECORD_ID= "lastRecordId";
    public final static String KEY_ACTIVITY_BY_EXERCISE= "activityByExercise";
    public final static String KEY_EXERCISE_POSTS = "exercisePosts";

    // benchmark
    public final static String KEY_HEADER_POSTS = "numPosts";
    public final static String KEY_BENCHMARK_POSTS = "benchmarkPosts";
    public final static String KEY_BENCHMARK_WODS = "benchmarkWODs";
    public final static String KEY_BENCHMARK_CUSTOM = "customWODs";
    public final static String KEY_BENCHMARK_GIRLS = "girls";
    public final static String KEY_BENCHMARK_HEROES = "heroes";
    public final static String KEY_BENCHMARK_OPEN = "open";
    public final static String KEY_BENCHMARK_TRAVEL = "travel";

    // product
    public final static String KEY_PRODUCT = "product";
    public final static String KEY_STORE = "store";
    public final static String KEY_CATEGROY_EQUIPMENT = "equipment";
    public final static String KEY_CATEGROY_MEN_APPAREL = "men_apparel";
    public final static String KEY_CATEGROY_WOMEN_APPAREL = "women_apparel";
    public final static String KEY_CATEGROY_MEN_SHOES = "men_shoes";
    public final static String KEY_CATEGROY_WOMEN_SHOES = "women_shoes";
    public final static String KEY_CATEGROY_SUPPLEMENTS = "supplements";

    // activity types
    public final static int MY_ACTIVITY = 1;
    public final static int BOX_ACTIVITY = 2;
    public final static int PUBLIC_ACTIVITY = 3;


    //coach key
    public final static String KEY_COMMENTS = "comments";
    public final static String KEY_SUBSCRIPTIONS = "subscriptions";
    public final static String KEY_WHITEBOARD = "whiteboard";
    public final static String KEY_FAVORITES = "favorites";

    // firebase realtime keys
    public final static String KEY_ACTIVITY = "activity";
    public final static String KEY_BOXES_DATA = "boxesData";
    public final static String KEY_USERS_DATA = "usersData";

    public final static String KEY_NOTIFICATIONS = "notifications";
    public final static String KEY_NOTIFICATIONS_DATA = "notificationsData";

    public final static String KEY_LEADERBOARDS = "leaderboards";
    public final static String KEY_COACH ="coach";


    //posts
    public final static String KEY_LIKES = "likes";
    public final static String KEY_FOLLOWING = "following";
    public final static String KEY_FOLLOWERS = "followers";
    public final static String KEY_PRIVATE_BOXES = "privateBoxes";

    // chat
    public final static String KEY_TEXTS = "texts";
    public final static String KEY_MESSAGE ="message";
    /**
     * Node under which deletePost removes children and from which removeAllListeners detaches the
     * live listener; while null, both skip that work.
     */
    protected DatabaseReference mFirebaseRef;
    /**
     * Holds the child listener registered by the last startListeningForChanges call;
     * removeListenerAtRef and removeAllListeners detach it.
     */
    protected ChildEventListener listener;
    /**
     * Reference and listener pairs recorded by addListenerRef so removeAllListeners can detach
     * each one; the list is created on first use.
     */
    protected ArrayList<ChildListenerReference> mChildEventListeners;
    protected ArrayList<ValueListenerReference> mValueEventListeners;

    /**
     * Compared by identity, not instanceof, when choosing the repository, so a subclass of a
     * listed model selects none.
     */
    protected Class<T> modelClass;

    /**
     * Makes startListeningForChanges run at most once per first-page request; it is reset to false
     * on each null-id call, and the live listener ignores events while it is false.
     */
    protected boolean mListenForRealTime = false;

    /**
     * The list passed to the callback; the same instance is mutated and passed again on each
     * update, except when an empty snapshot replaces it with a new list.
     */
    protected ArrayList<T> mData;
    /**
     * Maps each loaded key to its object so later answers can find the entry to replace or remove
     * in mData.
     */
    protected Map<String, T>modelNames;

    /**
     * Keys of the page being assembled, newest first; it is cleared once the page is built.
     */
    protected  ArrayList<String> mOrder;
    /**
     * Every key seen across all pages and live additions; it prevents duplicate fetches and gives
     * live inserts their position.
     */
    protected  ArrayList<String> mGlobalList;

    /**
     * Timestamp of the current first-page request, passed to the repository and compared in every
     * answer; answers from an older request, or any answer after clearData sets -1, are ignored.
     */
    protected long mRequestId;
    /**
     * getPaginatedDataAtRef returns immediately while this is true; the snapshot and repository
     * callbacks set it back to false.
     */
    protected boolean mLoading = false;
    /**
     * Created on first use from modelClass and kept across pages until clearData cleans it.
     */
    protected IRepositoryDataGetSafe mRepository;
    /**
     * When true, the first page is the last limit children ordered by value instead of by key.
     */
    protected boolean mSortByValue = false;
    /**
     * Lets the page loader drop the user's own post when its sharing option falls below the
     * requested one; the live listener applies that removal without checking this flag.
     */
    protected boolean mDeleteOnUpdated = true;


    /**
     * A null id loads the first page; otherwise id is the oldest key already loaded, and the query
     * ends at it inclusively, so id itself is skipped. Example: with limit 10 the query returns up
     * to ten keys ending at id, and at most nine are new. ref must not be null.
     */
    public void getPaginatedDataAtRef( String id, final int limit, final int sharingOption, final DatabaseReference ref,
                                       @NonNull final IPaginatedDataCallback<T> callback) {

        // A call that arrives while a page is loading is dropped, not queued.
        if(mLoading){
            return;
        }


        // Collections are created on first use so the first call works without setup by the
        // caller.
        if(mData == null){
            mData = new ArrayList<>();
        }
        if(mOrder == null){
            mOrder = new ArrayList<>();
        }
        if(mGlobalList == null){
            mGlobalList = new ArrayList<>();
        }

        if(modelNames == null){
            modelNames = new HashMap<>();
        }

        // The repository is chosen once and reused for every later page of this gateway.
        if(mRepository == null){
            if(modelClass == IPostObject.class){
                mRepository = new RepositoryPost();
            }else if(modelClass== WrapperBenchmarkWod.class){
                mRepository = new RepositoryBenchmark();
            }else if(modelClass == Comment.class){
                mRepository = new RepositoryComment();
            }else if(modelClass == AuthorUser.class){
                mRepository = new RepositoryUser();
            }else if(modelClass == Notification.class){
                mRepository = new RepositoryNotification();
            }else if(modelClass == Exercise.class){
                mRepository = new RepositoryExercise();
            }else if(modelClass == Box.class){
                mRepository = new RepositoryUser();
            }else if(modelClass == WrapperDailyWod.class){
                mRepository = new RepositoryDailyWOD();
            }else if(modelClass == Message.class){
                mRepository = new RepositoryMessage();
            }
        }

        Query query = null;


        // endAt(id) includes id, which is why the last child of a paging snapshot is skipped
        // below.
        if(id != null){
            query = ref.orderByKey().endAt(id).limitToLast(limit);
        }else {
            // Starting over detaches every earlier listener before the collections are reset, so
            // events from the previous ref cannot write into the new list.
            removeAllListeners();

            mData.clear();
            mOrder.clear();
            mGlobalList.clear();
            modelNames.clear();
            mListenForRealTime = false;


            // Each fresh request gets a new id; answers carrying an earlier id are discarded in
            // the callbacks.
            mRequestId = System.currentTimeMillis();
            if (mSortByValue){
                // Value ordering takes the last (highest) entries by value; otherwise the last
                // entries by key are taken.
                query = ref.orderByValue().limitToLast(limit);
            } else{
                query = ref.limitToLast(limit);
            }

            // Sharing option 1 also refreshes the current user's profile and option 2 the selected
            // box. Neither refresh is awaited, so the page may load before they finish.
            if(sharingOption == 1){

                // update also user data if necessary
                RepositoryUser repoUser = new RepositoryUser();
                repoUser.getUserById(ManagerUserProfile.getInstance().getUserProfile().getmUid(), new ISingleObjectCallback() {
                    @Override
                    public void objectFetched(Object obj) {
                        ManagerUserProfile.getInstance().setUserProfile((UserPublic) obj);
                    }
                });

            }

            if(sharingOption == 2){

                // update also box data if necessary
                RepositoryBox repoBox = new RepositoryBox();
                repoBox.getById(ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId(), new IBoxCallback() {
                    @Override
                    public void boxInfoFetched(Box box) {
                        ManagerBoxes.getInstance().setmUserSelectedBox(box);
                    }
                });
            }
        }

        // Size before this page. For a later page, new objects are inserted from this position,
        // which places them after everything already shown; for a first page it is 0 because mData
        // was just cleared.
        int startIndex = mData.size();
        // Each key of this page maps to false until its repository answer arrives; the completion
        // check waits until no false remains.
        final HashMap <String,Boolean> dataFetched = new HashMap<>();
        // Key-ordered store of this page's fetched objects; a null value marks a key still pending
        // or dropped.
        final TreeMap<String, T> objectsData = new TreeMap<>();

        ValueEventListener valueListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // -1 is set by clearData, so a snapshot arriving after a clear is ignored.
                if(mRequestId == -1){
                    return;
                }

                // An empty result delivers an empty list, clears the loading flag and still starts
                // the live listener, so the first entries can arrive later.
                if(dataSnapshot.getValue() == null) {
                    mData = new ArrayList<T>();
                    mLoading = false;
                    callback.dataFetched(mData);
                    if(!mListenForRealTime){
                        mListenForRealTime = true;
                        if(limit > 1){
                            startListeningForChanges(sharingOption, ref, callback);
                        }
                    }
                    return;
                }


                // A 1-based position used to recognise the last child of the snapshot.
                int idx = 1;
                for (final DataSnapshot child : dataSnapshot.getChildren()) {

                    // With a limit of one, a new Object is appended and the callback fires at
                    // once; no repository lookup or live listener follows.
                    if(limit == 1){

                        Object obj = new Object();
                        mData.add((T) obj);
                        callback.dataFetched(mData);
                        return;
                    }

                    // Only a paging call skips its last child, because that child is id itself.
                    // Example: three children with id set means positions 1 and 2 are fetched and
                    // the third is skipped; with a null id all three are fetched.
                    if(idx != dataSnapshot.getChildrenCount() || id == null){
                        idx++;
                        if (!dataFetched.containsKey(child.getKey()) ){
                            dataFetched.put(child.getKey(), false);
                        }
                    }else{

                        mLoading = false;
                        // If the boundary key was the only child, nothing older exists, and the
                        // callback receives the unchanged list.
                        if(dataSnapshot.getChildrenCount() == 1){
                            callback.dataFetched(mData);
                        }

                        continue;
                    }

                    final String objectId = child.getKey();

                    // Each key is put at the front, so after the loop mOrder holds the highest key
                    // first.
                    if (mOrder.indexOf(objectId) == -1) {
                        if(id != null) {
                            try {

                                mOrder.add(0, objectId);

                            } catch (IndexOutOfBoundsException e) {
                                return;
                            }
                        }else{
                            mOrder.add(0, objectId);

                        }
                    }

                    if (mGlobalList.indexOf(objectId) == -1) {
                        if(id != null) {
                            try {

                                // A later page's keys go in at startIndex of mGlobalList; if that
                                // list is shorter than startIndex, add throws and the whole
                                // snapshot handler returns, leaving the remaining children
                                // unfetched.
                                mGlobalList.add(startIndex, objectId);

                            } catch (IndexOutOfBoundsException e) {
                                return;
                            }
                        }else{

                            mGlobalList.add(0, objectId);

                        }
                    }

                    // A null entry reserves the key until its object arrives.
                    if(!objectsData.containsKey(objectId)){
                        objectsData.put(objectId, null);
                    }

                    // Every key is fetched separately, so answers can arrive in any order; the
                    // callback handles both a first answer and an answer for a key already in
                    // modelNames.
                    mRepository.getSafeById(objectId, mRequestId, sharingOption, new ISafeSingleObjectCallback() {
                        @Override
                        public void objectFetched(Object obj, long requestId) {

                            // Drops answers that belong to an earlier request or that arrive after
                            // clearData.
                            if(requestId != mRequestId || mRequestId == -1){
                                return;
                            }

                            // A null answer means the object could not be read, and the key is
                            // treated as deleted.
                            if(obj == null){


                                dataFetched.put(objectId, true);

                                T userData = modelNames.get(objectId);

                                // An already loaded post by the current user or by the selected
                                // box is removed from every structure, and the callback fires at
                                // once.
                                if(userData != null && userData instanceof IPostObject){


                                    // For an unloaded key, or a loaded post by someone else, the
                                    // key is marked answered, the node is deleted from
                                    // mFirebaseRef, and control falls through to the completion
                                    // check.
                                    if(((IPostObject)userData).getAuthor().getmId().equals(ManagerUserProfile.getInstance().getUserProfile().getmUid()) ||
                                            ((IPostObject)userData).getAuthor().getmId().equals(ManagerBoxes.getInstance().getmUserSelectedBox().getmId())){

                                        modelNames.remove(objectId);

                                        objectsData.remove(objectId);
                                        dataFetched.remove(objectId);
                                        mOrder.remove(objectId);
                                        mGlobalList.remove(objectId);
                                        mData.remove(userData);



                                        mLoading = false;


                                        callback.dataFetched(mData);
                                        return;

                                    }
                                }

                                // if failed to get, we assume is deleted
                                deletePost(objectId);

                            }else if(obj != null){


                                T userData = modelNames.get(objectId);
                                // A first answer is stored only if the key is still tracked for
                                // this page; otherwise it is ignored.
                                if(userData == null){

                                    if(dataFetched.containsKey(objectId)){


                                        modelNames.put(objectId,(T) obj);
                                        dataFetched.put(objectId, true);
                                        objectsData.put(objectId, (T)obj);

                                    }

                                }else{

                                    // An answer for a key already in mData replaces that entry in
                                    // place rather than adding a second copy.
                                    dataFetched.put(objectId, true);

                                    int indexToUpdate =  mData.indexOf(userData);

                                    if (indexToUpdate != -1) {

                                        if(obj instanceof IPostObject){

                                            // The user's own post is dropped when its sharing
                                            // option is now below the requested one. Example: the
                                            // page asked for option 2 and the post now has option
                                            // 1, so it is removed, provided mDeleteOnUpdated is
                                            // true.
                                            if( ((IPostObject)obj).getSharingOption() < sharingOption && ((IPostObject)obj).getAuthor().getmId().equals(ManagerUserProfile.getInstance().getUserProfile().getmUid()) && mDeleteOnUpdated){
                                                modelNames.remove(objectId);

                                                objectsData.remove(objectId);

                                                mOrder.remove(objectId);
                                                mGlobalList.remove(objectId);

                                                mData.remove(userData);

                                            }else{
                                                modelNames.put(objectId,(T) obj);

                                                objectsData.put(objectId, (T)obj);

                                                mData.set(indexToUpdate, (T)obj);

                                            }

                                        }else{


                                            modelNames.put(objectId,(T) obj);

                                            objectsData.put(objectId, (T)obj);

                                            mData.set(indexToUpdate, (T)obj);
                                        }


                                        // An in-place update finishes here and skips the
                                        // completion check below, after dropping the key from
                                        // dataFetched.
                                        mLoading = false;

                                        dataFetched.remove(objectId);
                                        callback.dataFetched(mData);
                                        return;

                                    }
                                }

                            }

                            // Answered entries are removed while scanning, so the map shrinks to
                            // the pending keys; any remaining false keeps the page waiting.
                            Iterator it = dataFetched.entrySet().iterator();
                            boolean fetchedAll = true;
                            while (it.hasNext()) {
                                HashMap.Entry entry = (HashMap.Entry) it.next();
                                if(entry.getValue() == Boolean.FALSE ){
                                    fetchedAll = false;
                                }else{
                                    it.remove();
                                }
                            }

                            // Once every key has answered, the page is built from objectsData in
                            // mOrder order.
                            if(fetchedAll){
                                mLoading = false;



                                // Walking mOrder from its end inserts the lowest key first.
                                // Example: mOrder [c,b,a] adds a, b, then c at index 0, giving
                                // [c,b,a]; at startIndex the same walk appends c,b,a after the
                                // existing items.
                                for (int i = mOrder.size() - 1; i >= 0; i--) {
                                    String objectId = mOrder.get(i);

                                    T post = objectsData.get(objectId);

                                    // Keys whose object never arrived or was removed stay null and
                                    // are skipped.
                                    if (post != null) {
                                        if(id != null){
                                            int position = startIndex;
                                            // Removals during the load can make mData shorter than
                                            // startIndex, so the position is clamped to the list
                                            // end.
                                            if(mData.size() < startIndex){
                                                position = mData.size();
                                            }

                                            mData.add(position, post);
                                        }else{
                                            mData.add(0, post);

                                        }
                                    }
                                }


                                // Page-local state is cleared, but mGlobalList is kept so keys
                                // from earlier pages stay known.
                                mOrder.clear();

                                objectsData.clear();

                                dataFetched.clear();

                                callback.dataFetched(mData);

                                // The live listener starts after the first completed page only,
                                // and never for a limit of one.
                                if(!mListenForRealTime){
                                    mListenForRealTime = true;
                                    if(limit > 1){
                                        startListeningForChanges(sharingOption, ref, callback);
                                    }
                                }

                            }

                        }
                    });

                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                // A cancelled read reports an error and leaves mLoading unchanged.
                callback.errorFetchingData();
            }
        };

        // A single-value read returns the page once and does not stay subscribed.
        query.addListenerForSingleValueEvent(valueListener);

        // Recorded against ref so removeAllListeners can detach it later.
        addListenerRef(ref,valueListener);



    }

    /**
     * Subscribes with limitToLast(1), which first reports the current last child and then each
     * child added after it; keys already in mGlobalList are skipped, so the already loaded last
     * entry is not duplicated.
     */
    private  void startListeningForChanges(final int sharingOption, final DatabaseReference ref, @NonNull final IPaginatedDataCallback callback){

        ChildEventListener listenerChild = new ChildEventListener() {
            @Override
            public void onChildAdded(final DataSnapshot snapshot, String previousChildName) {

                // Events are ignored until a first-page load has enabled live mode.
                if(!mListenForRealTime){
                    return;
                }

                final String objectId = snapshot.getKey();

                // The key is appended to mGlobalList before its fetch, so a repeated add event for
                // the same key is ignored.
                if (mGlobalList.indexOf(objectId) == -1 ) {

                    mGlobalList.add(objectId);

                    mRepository.getSafeById(objectId, mRequestId, sharingOption, new ISafeSingleObjectCallback() {
                        @Override
                        public void objectFetched(Object obj, long requestId) {



                            if(requestId != mRequestId || mRequestId == -1){
                                return;
                            }
                            if(obj == null){

                                // A null answer removes an object only if it was loaded; an
                                // unknown key needs no work.
                                T retObj = modelNames.get(objectId);

                                if(retObj == null){

                                }else{

                                    // The key leaves mGlobalList first; if it is already gone,
                                    // another answer has handled the removal.
                                    int index = mGlobalList.indexOf(objectId);

                                    if(index != -1){
                                        mGlobalList.remove(index);
                                    }else{
                                        return;
                                    }

                                    // Posts are removed only when they belong to the current user
                                    // or the selected box; other loaded posts stay in mData even
                                    // though their key left mGlobalList.
                                    if(retObj instanceof IPostObject){
                                        if(((IPostObject)retObj).getAuthor().getmId().equals(ManagerUserProfile.getInstance().getUserProfile().getmUid()) ||
                                                ((IPostObject)retObj).getAuthor().getmId().equals(ManagerBoxes.getInstance().getmUserSelectedBox().getmId())){

                                            mData.remove(retObj);
                                            modelNames.remove(objectId);
                                            callback.dataFetched(mData);

                                        }
                                    }else{

                                        mData.remove(retObj);
                                        modelNames.remove(objectId);
                                        callback.dataFetched(mData);
                                    }

                                }

                            }else{

                                //obj retrieved
                                int index = mGlobalList.indexOf(objectId);
                                T retObj = modelNames.get(objectId);

                                if(retObj == null){

                                    // A key missing from mGlobalList was removed in the meantime,
                                    // so its object is not added.
                                    if (index == -1) {
                                        return;
                                    }
                                    if(obj instanceof IPostObject){
                                        // A new post is shown only if the current user or the
                                        // selected box wrote it, or its type is 7; other posts are
                                        // not inserted.
                                        if(((IPostObject)obj).getAuthor().getmId().equals(ManagerUserProfile.getInstance().getUserProfile().getmUid()) || ((IPostObject)obj).getType() == 7 ||
                                                ((IPostObject)obj).getAuthor().getmId().equals(ManagerBoxes.getInstance().getmUserSelectedBox().getmId() )){

                                            // New keys sit at the end of mGlobalList, so their
                                            // index is usually at or beyond mData's size. Example:
                                            // ten keys and ten items give index 10, and the post
                                            // goes to the top at 0.
                                            if (index >= mData.size()) {
                                                //Ensure its in an appropriate position
                                                mData.add(0, (T)obj);
                                            } else {
                                                mData.add(index, (T)obj);
                                            }

                                            modelNames.put(objectId, (T)obj);
                                            callback.dataFetched(mData);
                                        }
                                    }else{

                                        if (index >= mData.size()) {
                                            //Ensure its in an appropriate position
                                            mData.add(0, (T)obj);
                                        } else {
                                            mData.add(index, (T)obj);
                                        }

                                        modelNames.put(objectId, (T)obj);
                                        callback.dataFetched(mData);
                                    }

                                }else{

                                    // A known object is replaced in place, or removed as in the
                                    // page loader, but here without checking mDeleteOnUpdated.
                                    int indexToUpdate =  mData.indexOf(retObj);



                                    if(indexToUpdate != -1){

                                        if(obj instanceof IPostObject){

                                            if( ((IPostObject)obj).getSharingOption() < sharingOption && ((IPostObject)obj).getAuthor().getmId().equals(ManagerUserProfile.getInstance().getUserProfile().getmUid())){
                                                modelNames.remove(objectId);
                                                mData.remove(retObj);

                                            }else{
                                                modelNames.put(objectId,(T) obj);
                                                mData.set(indexToUpdate, (T)obj);
                                            }

                                        }else{

                                            modelNames.put(objectId,(T) obj);
                                            mData.set(indexToUpdate, (T)obj);
                                        }

                                        callback.dataFetched(mData);

                                    }else{
                                        return;
                                        //Index is behind objectsData we have loaded so ignore it
                                    }

                                }

                            }

                        }
                    });


                }
            }

            // Only additions are handled; changes, removals, moves and cancellation leave the list
            // as it is.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {


            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {

            }
        };

        // addChildEventListener returns the listener it was given, so this.listener and
        // listenerChild are the same object.
        this.listener = ref.limitToLast(1).addChildEventListener(listenerChild);

        // Both records hold that same listener against ref, so removeAllListeners detaches it
        // twice.
        addListenerRef(ref, listenerChild);
        addListenerRef(ref, listener);
    }


    /**
     * Detaches only the live child listener, from the given ref; the recorded lists are left
     * unchanged.
     */
    public void removeListenerAtRef(DatabaseReference ref){

        if(listener != null){
            ref.removeEventListener(listener);
        }
    }

    /**
     * Removes the child node under mFirebaseRef without waiting for or checking the result; does
     * nothing while mFirebaseRef is null.
     */
    public void deletePost(String postId){

        if (mFirebaseRef != null){
            mFirebaseRef.child(postId).removeValue();
        }


    }


    /**
     * Records a child listener for removeAllListeners; duplicate pairs are not checked.
     */
    public void addListenerRef(DatabaseReference ref, ChildEventListener listener){

        if(mChildEventListeners == null){
            mChildEventListeners = new ArrayList<ChildListenerReference>();
        }

        ChildListenerReference ref1 = new ChildListenerReference(ref, listener);
        mChildEventListeners.add(ref1);
    }


    /**
     * Records a value listener for removeAllListeners; the list is created on first use.
     */
    public void addListenerRef(DatabaseReference ref, ValueEventListener listener){

        if(mValueEventListeners == null){
            mValueEventListeners = new ArrayList<ValueListenerReference>();
        }

        ValueListenerReference ref1 = new ValueListenerReference(ref, listener);
        mValueEventListeners.add(ref1);
    }

    /**
     * Detaches the live listener from mFirebaseRef and every recorded pair, then empties both
     * lists; the listener field keeps its value.
     */
    public void removeAllListeners(){

        if(mFirebaseRef != null && listener != null){

            // remove previous listeners at root
            mFirebaseRef.removeEventListener(listener);
        }
        if(mChildEventListeners != null){
            for (ChildListenerReference objChild : mChildEventListeners) {
                objChild.getmRef().removeEventListener(objChild.getmListener());
            }
            mChildEventListeners.clear();
        }

        if(mValueEventListeners != null){
            for (ValueListenerReference objChild : mValueEventListeners) {
                objChild.getmRef().removeEventListener(objChild.getmListener());
            }

            mValueEventListeners.clear();
        }

    }

    /**
     * Empties the loaded data and cleans the repository; mGlobalList and any registered listeners
     * stay until the next call with a null id.
     */
    public void clearData(){


        if(mData != null){
            mData.clear();
        }

        if(mOrder != null){
            mOrder.clear();
        }

        if(modelNames != null){
            modelNames.clear();
        }

        // -1 makes every pending snapshot and repository answer return without changing the data.
        mRequestId = -1;
        mLoading = false;

        if(mRepository != null){
            mRepository.cleanRepository();
        }
    }

}
