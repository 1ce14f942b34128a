/*
 * Loads, stores, updates and deletes benchmark WODs through one FirebaseBenchmarkWODsGateway,
 * which the constructor creates and most methods call directly. getSafeById chains up to three
 * asynchronous lookups: the benchmark, then its author user, then its linked post. It hands the
 * caller a single WrapperBenchmarkWod tagged with the request id the caller passed in. When the
 * author or the post is absent, a locally built default is used in its place. cleanRepository
 * detaches the gateway's listeners and clears its data.
 */
package com.Solrovik.crossfitfeeds.repositories.master;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseBenchmarkWODsGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebasePostsMasterGateway;
import com.Solrovik.crossfitfeeds.helpers.PostHelpers;
import com.Solrovik.crossfitfeeds.interfaces.ISafeSingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IMasterRepository;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IRepositoryDataGetSafe;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperBenchmarkWod;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

public class RepositoryBenchmark extends RepositoryBase implements IMasterRepository, IRepositoryDataGetSafe {

    // VARIABLES
    private FirebaseBenchmarkWODsGateway mFirebaseGateway;


    // CONSTRUCTOR
    public RepositoryBenchmark() {
        mFirebaseGateway = new FirebaseBenchmarkWODsGateway();
    }

    // METHODS
    public String addBenchmarkWod(BenchmarkWOD benchmarkWOD) {
        return mFirebaseGateway.addBenchmarkWOD(benchmarkWOD);
    }

    @Override
    public void getById(String benchmarkId, final ISingleObjectCallback callback, boolean useCache) {
        // The callback gets the gateway's raw result, not the WrapperBenchmarkWod that getSafeById
        // builds, and useCache is forwarded unchanged.
        mFirebaseGateway.getFullBenchmarkById(benchmarkId, callback, useCache);
    }

    @Override
    public void getSafeById(final String benchmarkId, final long requestId, final int activitySource, final ISafeSingleObjectCallback callback) {
        // Always fetches with useCache false, so this path does not rely on the gateway's cache.
        // requestId is passed back unchanged with every answer so the caller can match each answer
        // to its request.
        mFirebaseGateway.getFullBenchmarkById(benchmarkId, new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {

                final BenchmarkWOD benchmarkWOD = (BenchmarkWOD)object;

                // A missing benchmark ends the chain at once with a null result, and no author or
                // post lookup is made.
                if (benchmarkWOD == null) {
                    if (callback != null) {
                        callback.objectFetched(null, requestId);
                    }
                } else {
                    // We got the benchmark object.
                    // HERE WE MIGHT HAVE AN AUTHOR USER.
                    if (benchmarkWOD.getmAuthorId() != null) {
                        PostHelpers helper = new PostHelpers();
                        // activitySource reaches only this author lookup. The fetched author is
                        // then reused whether or not a post turns up.
                        helper.getAuthorUser(benchmarkWOD.getmAuthorId(), activitySource, new ISingleObjectCallback() {
                            @Override
                            public void objectFetched(Object object) {

                                final AuthorUser author = (AuthorUser)object;

                                // HERE WE MIGHT FIND A POST OBJECT.
                                if (benchmarkWOD.getmPostId() != null) {
                                    FirebasePostsMasterGateway gateway = new FirebasePostsMasterGateway();
                                    gateway.getPostById(benchmarkWOD.getmPostId(), new ISingleObjectCallback() {

                                        @Override
                                        public void objectFetched(Object object) {
                                            Post post = (Post)object;
                                            // If the linked post cannot be loaded, the same
                                            // locally built Post as in the no-post branch is used,
                                            // so the wrapper is always given a non-null post.
                                            if (post == null) {
                                                post = new Post(benchmarkWOD.getmId(), 0l, 6, "", benchmarkId);
                                            }
                                            WrapperBenchmarkWod wod = new WrapperBenchmarkWod(post, benchmarkWOD, author);
                                            if (callback != null) {
                                                callback.objectFetched(wod, requestId);
                                            }
                                        }
                                    });
                                } else {
                                    Post post = new Post(benchmarkWOD.getmId(), 0l, 6, "", benchmarkId);
                                    WrapperBenchmarkWod wod = new WrapperBenchmarkWod(post, benchmarkWOD, author);
                                    if (callback != null) {
                                        callback.objectFetched(wod, requestId);
                                    }
                                }
                            }
                        });
                    } else {
                        // PLACEHOLDER AUTHOR DATA.
                        Post post = new Post(benchmarkWOD.getmId(), 0l, 6, "", benchmarkId);
                        // With no author id, no lookup is made; a default AuthorUser with fixed
                        // text fields and an empty Box is built locally.
                        AuthorUser author = new AuthorUser("", "name", "imageurl", new Box(), false);
                        WrapperBenchmarkWod wod = new WrapperBenchmarkWod(post, benchmarkWOD, author);
                        if (callback != null) {
                            callback.objectFetched(wod, requestId);
                        }
                    }
                }
            }
        }, false);
    }

    public void updateBenchmarkWod(BenchmarkWOD benchmarkWOD) {
        mFirebaseGateway.updateBenchmarkWOD(benchmarkWOD);
    }

    public void updateBenchmarkWodSharingOption(BenchmarkWOD benchmarkWOD) {
        mFirebaseGateway.updateBenchmarkWODSharingOption(benchmarkWOD);
    }

    public void deleteBenchmarkWod(String benchmarkId) {
        mFirebaseGateway.deleteBenchmarWOD(benchmarkId);
    }

    @Override
    public void cleanRepository() {
        // Listeners are removed before the gateway's data is cleared.
        if (mFirebaseGateway != null) {
            mFirebaseGateway.removeAllListeners();
            mFirebaseGateway.clearData();
        }
    }
}
