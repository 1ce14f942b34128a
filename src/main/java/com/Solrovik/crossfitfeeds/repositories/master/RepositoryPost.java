/*
 * Loads a post through the Firebase posts gateway, then uses the post's numeric type to fetch the
 * detail it references from one of five sub-repositories. It then resolves the author and hands
 * back a wrapper that joins post, detail and author. Types 0, 1 and 5 read from the WOD
 * repository, 2 from records, 6 from benchmarks, 7 from daily WODs and 8 from messages; any other
 * type yields null. WOD, record and benchmark details get a user author from
 * PostHelpers.getAuthorUser, while daily WODs and messages get a box author built from a Box.
 * Every reply carries the caller's requestId, and cleanRepository cascades to each sub-repository
 * before releasing the gateway.
 */
package com.Solrovik.crossfitfeeds.repositories.master;

import com.Solrovik.crossfitfeeds.Firebase.FirebasePostsMasterGateway;
import com.Solrovik.crossfitfeeds.helpers.PostHelpers;
import com.Solrovik.crossfitfeeds.interfaces.IBoxCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISafeSingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IRepositoryDataGetSafe;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.AuthorBox;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.DailyWOD;
import com.Solrovik.crossfitfeeds.model.Message;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperAppWod;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperBenchmarkWod;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperDailyWod;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperMessage;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperRecord;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

/*
 * Wraps Posts fetched from the DB with their details (a post of type WOD is an AppWOD fetched from the WOD Repository)
 */

public class RepositoryPost extends RepositoryBase implements IRepositoryDataGetSafe {

    public RepositoryPost(){}

    /**
     * Each RepositoryPost builds its own sub-repositories and gateway when it is constructed, and
     * cleanRepository releases them all together, so instances never share this state.
     */
    private RepositoryRecords mRecordsRepository = new RepositoryRecords();
    private RepositoryWOD mWODsRepository = new RepositoryWOD();
    private RepositoryBenchmark mBenchmarksRepository = new RepositoryBenchmark();
    private RepositoryDailyWOD mDailyWODsRepository = new RepositoryDailyWOD();
    private FirebasePostsMasterGateway mFirebaseGateway = new FirebasePostsMasterGateway();
    private RepositoryMessage mMessageRepository = new RepositoryMessage();

    /**
     * Hands back the raw Post exactly as the gateway produces it: no detail lookup, no author
     * resolution and no id assignment, unlike getSafeById.
     */
    public void getById(String id, ISingleObjectCallback iSingleObjectCallback){
        mFirebaseGateway.getPostById(id, iSingleObjectCallback);
    }

    /**
     * Resolves a post in up to three asynchronous hops: post, then detail, then author. A missing
     * post, missing detail, unknown type or missing box is reported as null with the same
     * requestId. A null callback means results are discarded. source is used only for the
     * user-author lookups.
     */
    @Override
    public void getSafeById(final String postId, final long requestId, int source, final ISafeSingleObjectCallback callback) {
        mFirebaseGateway.getPostById(postId, new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {
                final Post post = (Post)object;
                // A null post ends the chain here; without the return the switch below would
                // dereference it.
                if(post == null){
                    if(callback != null){
                        callback.objectFetched(null, requestId);
                    }
                    return;
                }
                // Copies the key used for the fetch onto the post, so the wrapper handed back
                // carries the post's id.
                post.setmId(postId);
                //The post type decides which repository holds the details
                switch (post.getmPostType()){
                    // Types 0, 1 and 5 follow the same path: AppWOD from the WOD repository, user
                    // author, WrapperAppWod. Every sub-repository getById call in this switch
                    // passes false as its last argument.
                    case 0:{
                        mWODsRepository.getById(post.getmDetailRef(), new ISingleObjectCallback() {
                            @Override
                            public void objectFetched(Object object) {
                                AppWOD wod = (AppWOD)object;
                                final AppWOD appWOD = wod;
                                if(wod != null){
                                    // Sets the detail's id from the post's detailRef, the key it
                                    // was fetched under.
                                    wod.setmId(post.getmDetailRef());
                                    //Create authors and return wrapped objects
                                    PostHelpers ph = new PostHelpers();
                                    // The wrapper is built only once the author lookup answers; a
                                    // null au is placed in the wrapper as it is, without a check.
                                    ph.getAuthorUser(wod.getmAuthorId(), source, new ISingleObjectCallback() {
                                        @Override
                                        public void objectFetched(Object object) {
                                            AuthorUser au = (AuthorUser)object;
                                            WrapperAppWod wrapperAppWod = new WrapperAppWod(post, appWOD, au);
                                            if(callback!= null){
                                                callback.objectFetched(wrapperAppWod, requestId);
                                            }
                                        }
                                    });
                                }
                                else{
                                    // A missing WOD detail is reported as null rather than as a
                                    // post without its detail.
                                    if(callback != null){
                                        callback.objectFetched(null, requestId);
                                    }
                                }
                            }
                        }, false);
                        break;
                    }
                    // Same path as type 0: WOD detail, user author, WrapperAppWod.
                    case 1:{
                        mWODsRepository.getById(post.getmDetailRef(), new ISingleObjectCallback() {
                            @Override
                            public void objectFetched(Object object) {
                                AppWOD wod = (AppWOD)object;
                                final AppWOD appWOD = wod;
                                if(wod != null){
                                    wod.setmId(post.getmDetailRef());
                                    //Create authors and return wrapped objects
                                    PostHelpers ph = new PostHelpers();
                                    ph.getAuthorUser(wod.getmAuthorId(), source, new ISingleObjectCallback() {
                                        @Override
                                        public void objectFetched(Object object) {
                                            AuthorUser au = (AuthorUser)object;
                                            WrapperAppWod wrapperAppWod = new WrapperAppWod(post, appWOD, au);
                                            if(callback!= null){
                                                callback.objectFetched(wrapperAppWod, requestId);
                                            }
                                        }
                                    });
                                }
                                else{
                                    if(callback != null){
                                        callback.objectFetched(null, requestId);
                                    }
                                }
                            }
                        }, false);
                        break;
                    }
                    // Record detail with a user author; unlike the WOD branches, no id is set on
                    // the record here.
                    case 2:{
                        mRecordsRepository.getById(post.getmDetailRef(), new ISingleObjectCallback() {
                            @Override
                            public void objectFetched(Object object) {
                                PersonalRecord record = (PersonalRecord)object;
                                if(record != null){
                                    //Create authors and return wrapped objects
                                    final PersonalRecord rec = record;
                                    PostHelpers ph = new PostHelpers();
                                    ph.getAuthorUser(record.getmAuthorId(), source, new ISingleObjectCallback() {
                                        @Override
                                        public void objectFetched(Object object) {
                                            AuthorUser au = (AuthorUser)object;
                                            // The record, the post and the possibly null author go
                                            // into a WrapperRecord.
                                            WrapperRecord wrapperRecord = new WrapperRecord(post, rec, au);
                                            if(callback!= null){
                                                callback.objectFetched(wrapperRecord, requestId);
                                            }
                                        }
                                    });
                                }
                                else{
                                    if(callback != null){
                                        callback.objectFetched(null, requestId);
                                    }
                                }
                            }
                        }, false);
                        break;
                    }
                    // Same path as type 0: WOD detail, user author, WrapperAppWod.
                    case 5:{
                        mWODsRepository.getById(post.getmDetailRef(), new ISingleObjectCallback() {
                            @Override
                            public void objectFetched(Object object) {
                                AppWOD wod = (AppWOD)object;
                                final AppWOD appWOD = wod;
                                if(wod != null){
                                    wod.setmId(post.getmDetailRef());
                                    //Create authors and return wrapped objects
                                    PostHelpers ph = new PostHelpers();
                                    ph.getAuthorUser(wod.getmAuthorId(), source, new ISingleObjectCallback() {
                                        @Override
                                        public void objectFetched(Object object) {
                                            AuthorUser au = (AuthorUser)object;
                                            WrapperAppWod wrapperAppWod = new WrapperAppWod(post, appWOD, au);
                                            if(callback!= null){
                                                callback.objectFetched(wrapperAppWod, requestId);
                                            }
                                        }
                                    });
                                }
                                else{
                                    if(callback != null){
                                        callback.objectFetched(null, requestId);
                                    }
                                }
                            }
                        }, false);
                        break;
                    }
                    // Benchmark detail with a user author, wrapped in WrapperBenchmarkWod; no id
                    // is set on the benchmark.
                    case 6:{
                        mBenchmarksRepository.getById(post.getmDetailRef(), new ISingleObjectCallback() {
                            @Override
                            public void objectFetched(Object object) {
                                final BenchmarkWOD benchmarkWOD = (BenchmarkWOD)object;
                                if(benchmarkWOD != null){
                                    //Create authors and return wrapped objects
                                    PostHelpers ph = new PostHelpers();
                                    ph.getAuthorUser(benchmarkWOD.getmAuthorId(), source, new ISingleObjectCallback() {
                                        @Override
                                        public void objectFetched(Object object) {
                                            AuthorUser au = (AuthorUser)object;
                                            WrapperBenchmarkWod wrapperBenchmarkWod = new WrapperBenchmarkWod(post, benchmarkWOD, au);
                                            if(callback!= null){
                                                callback.objectFetched(wrapperBenchmarkWod, requestId);
                                            }
                                        }
                                    });
                                }
                                else{
                                    if(callback != null){
                                        callback.objectFetched(null, requestId);
                                    }
                                }
                            }
                        }, false);
                        break;
                    }
                    // Daily WOD detail whose author is a box rather than a user, so the author
                    // lookup goes through getBoxAuthor.
                    case 7:{
                        //Return wrapped object here
                        mDailyWODsRepository.getById(post.getmDetailRef(), new ISingleObjectCallback() {
                            @Override
                            public void objectFetched(Object object) {
                                final DailyWOD dailyWOD = (DailyWOD)object;
                                if(dailyWOD == null){
                                    if(callback != null){
                                        callback.objectFetched(null, requestId);
                                    }
                                }
                                else{
                                    //Get author box
                                    PostHelpers ph = new PostHelpers();
                                    // The daily WOD's author id is used to look up a box; the
                                    // reply decides whether the post is kept.
                                    ph.getBoxAuthor(dailyWOD.getmAuthorId(), new IBoxCallback() {
                                        @Override
                                        public void boxInfoFetched(Box box) {
                                            if(box != null){
                                                // The AuthorBox is copied field by field from the
                                                // fetched Box.
                                                AuthorBox ab = new AuthorBox(box.getmId(), box.getmBoxName(), box.getmImageUrl(), box.getmFollowersNum(),
                                                                                box.ismOfficial(), box.getmAuthorId());
                                                WrapperDailyWod wrapperDailyWod = new WrapperDailyWod(post, dailyWOD, ab);
                                                if(callback != null){
                                                    callback.objectFetched(wrapperDailyWod, requestId);
                                                }
                                            }
                                            else{
                                                //If there was no box for that Id, delete post
                                                if(callback != null){
                                                    // When no box exists for the author id, the caller
                                                    // first gets null, and then the post itself is
                                                    // removed through delete(postId).
                                                    callback.objectFetched(null, requestId);
                                                }
                                                delete(postId);
                                            }
                                        }
                                    });
                                }
                            }
                        }, false);
                        break;
                    }
                    // Message detail with a box author; same box handling as type 7, including
                    // deleting the post when no box is found.
                    case 8:{
                        //Return post of type message using author box
                        mMessageRepository.getById(post.getmDetailRef(), new ISingleObjectCallback() {
                            @Override
                            public void objectFetched(Object object) {
                                final Message message = (Message)object;
                                if(message == null){
                                    if(callback != null){
                                        callback.objectFetched(null, requestId);
                                    }
                                }
                                else{
                                    //Get author box
                                    PostHelpers ph = new PostHelpers();
                                    ph.getBoxAuthor(message.getmAuthorId(), new IBoxCallback() {
                                        @Override
                                        public void boxInfoFetched(Box box) {
                                            if(box != null){
                                                AuthorBox ab = new AuthorBox(box.getmId(), box.getmBoxName(), box.getmImageUrl(), box.getmFollowersNum(),
                                                        box.ismOfficial(), box.getmAuthorId());
                                                // Post, message and box author go together into a
                                                // WrapperMessage.
                                                WrapperMessage wrapperMessage = new WrapperMessage(post, message, ab);
                                                if(callback != null){
                                                    callback.objectFetched(wrapperMessage, requestId);
                                                }
                                            }
                                            else{
                                                //If the box was not found, delete post
                                                if(callback != null){
                                                    callback.objectFetched(null, requestId);
                                                }
                                                // Removes the post whose message author has no box,
                                                // after the caller has already received null.
                                                delete(postId);
                                            }
                                        }
                                    });
                                }

                            }
                        }, false);
                        break;
                    }
                    // Types 3 and 4 and every value not listed above end here with a null reply.
                    default:{
                        if(callback != null){
                            callback.objectFetched(null, requestId);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the string the gateway's addPost produces, unchanged.
     */
    public String add(Post post){
        return mFirebaseGateway.addPost(post);
    }

    /**
     * Also called from the box-missing branches of getSafeById to remove the post being fetched.
     */
    public void delete(String id){
        mFirebaseGateway.deletePost(id);
    }

    /**
     * Sub-repositories are cleaned first and the own gateway last; listeners are removed before
     * cached data is cleared.
     */
    @Override
    public void cleanRepository() {
        mRecordsRepository.cleanRepository();
        mWODsRepository.cleanRepository();
        mDailyWODsRepository.cleanRepository();
        mBenchmarksRepository.cleanRepository();
        mMessageRepository.cleanRepository();
        if(mFirebaseGateway != null){
            mFirebaseGateway.removeAllListeners();
            mFirebaseGateway.clearData();
        }
    }
}
