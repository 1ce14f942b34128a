/*
 * Fronts FirebaseBoxMasterGateway for box data: single-box lookups, box list queries, box creation
 * and updates, follower counts, and coach and admin membership. The list methods share one flow.
 * They optionally deliver cached boxes from SPBoxesCache on the main thread, arm a TIME_OUT error
 * on the inherited handler, then query the gateway. They cache the fresh result in the background
 * and cancel the timeout on success or error. getAllBoxes, getTopBoxes and getOfficialBoxes also
 * stamp the shared requestId, so only the latest of those calls forwards its results. getById
 * keeps ManagerBoxes' selected box current, and the follower methods read the signed-in uid from
 * ManagerUserProfile.
 */
package com.Solrovik.crossfitfeeds.repositories.master;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseBoxMasterGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseDashboardGateway;
import com.Solrovik.crossfitfeeds.cache.SPBoxesCache;
import com.Solrovik.crossfitfeeds.interfaces.IBoxCallback;
import com.Solrovik.crossfitfeeds.interfaces.IBoxesCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IAdminsCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ICoachesCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IFollowersCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.BoxToCreate;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

public class RepositoryBox extends RepositoryBase {

    // REPOSITORY VARIABLES
    private FirebaseBoxMasterGateway mFirebaseGateway;
    /**
     * Timestamp of the latest getAllBoxes, getTopBoxes or getOfficialBoxes call. All three share
     * it, so a newer call of any of these kinds supersedes older ones. Example: getAllBoxes stamps
     * 1000 and getTopBoxes then stamps 1005. When the all-boxes answer arrives, its captured 1000
     * no longer matches, so it is cached but not delivered.
     */
    private long requestId;

    // CONSTRUCTOR
    public RepositoryBox() {
        mFirebaseGateway = new FirebaseBoxMasterGateway();
    }

    // METHODS
    public void getById(String boxId, final IBoxCallback callback) {
        // Every answer, including null, is forwarded to the caller after the selected-box refresh
        // below.
        mFirebaseGateway.getBoxInfoById(boxId, new IBoxCallback() {
            @Override
            public void boxInfoFetched(Box box) {
                // The singleton's selected box is replaced only when the fetched box has the same
                // id, so later readers of ManagerBoxes get the fresh copy. A null box, or no
                // selection, skips the refresh.
                if (box != null && ManagerBoxes.getInstance().getmUserSelectedBox() != null && ManagerBoxes.getInstance().getmUserSelectedBox().getmId().equals(box.getmId())) {
                    ManagerBoxes.getInstance().setmUserSelectedBox(box);
                }
                if (callback != null) {
                    callback.boxInfoFetched(box);
                }
            }
        });
    }

    /**
     * query and page go to the gateway unchanged; unlike the three methods below, this one does
     * not stamp requestId.
     */
    public void getBoxes(final boolean useCache, String query, int page, final IBoxesCallback callback) {
        if (useCache) {
            // GET BOXES FROM CACHE
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<Box> cachedData = new SPBoxesCache().getCachedBoxes();
                    if (cachedData != null && cachedData.size() > 0) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.boxesFetched(cachedData);
                            }
                        });
                    }
                }
            });
        }
        // Cancels any timeout still pending from an earlier list request, because all list methods
        // share one handler. The new Handler() binds to the calling thread's Looper.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        // If the gateway has sent neither success nor error within TIME_OUT, the caller gets
        // errorFetchingBoxes. Either gateway answer removes this pending runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.errorFetchingBoxes();
                }
            }
        }, TIME_OUT);

        // Without a requestId check, every answer this query receives is forwarded, even if a
        // newer request has started since.
        mFirebaseGateway.getBoxes(query, page, new IBoxesCallback() {
            @Override
            public void boxesFetched(final ArrayList<Box> boxes) {

                // CACHE BOXES
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        new SPBoxesCache().cacheBoxes(boxes);
                    }
                });

                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (callback != null) {
                    callback.boxesFetched(boxes);
                }
            }

            @Override
            public void errorFetchingBoxes() {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (callback != null) {
                    callback.errorFetchingBoxes();
                }
            }

            @Override
            public void showLoader() {
                if (callback != null) {
                    callback.showLoader();
                }
            }
        });
    }

    /**
     * Loads the full box list; see requestId for how overlapping calls are resolved.
     */
    public void getAllBoxes(final boolean useCache, final IBoxesCallback callback) {

        // UPDATE REQUEST ID
        requestId = System.currentTimeMillis();
        // The stamp is copied into a final local so the callback can compare it with the field
        // when the answer arrives.
        final long queryRequestId = requestId;

        if (useCache) {
            // GET BOXES FROM CACHE
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<Box> cachedData = new SPBoxesCache().getCachedBoxes();
                    // Unlike getBoxes, an empty cached list triggers showLoader on the main
                    // thread; a null cache posts nothing.
                    if (cachedData != null) {
                        if (cachedData.size() > 0) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.boxesFetched(cachedData);
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.showLoader();
                                }
                            });
                        }
                    }
                }
            });
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.errorFetchingBoxes();
                }
            }
        }, TIME_OUT);

        mFirebaseGateway.getAllBoxes(new IBoxesCallback() {
            @Override
            public void boxesFetched(final ArrayList<Box> boxes) {

                // CACHE BOXES
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        new SPBoxesCache().cacheBoxes(boxes);
                    }
                });

                // Results from a superseded request are still cached above but not delivered, and
                // the newer request's timeout is left running.
                if (queryRequestId == requestId) {
                    // THE RESULTS ARE FOR THE VERY LAST QUERY
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    if (callback != null) {
                        callback.boxesFetched(boxes);
                    }
                }
            }

            @Override
            public void errorFetchingBoxes() {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (callback != null) {
                    callback.errorFetchingBoxes();
                }
            }

            @Override
            public void showLoader() {
                if (callback != null) {
                    callback.showLoader();
                }
            }
        });
    }

    /**
     * Same flow as getAllBoxes, with the top-box query and its own cache list.
     */
    public void getTopBoxes(final boolean useCache, final IBoxesCallback callback) {

        // UPDATE REQUEST ID
        requestId = System.currentTimeMillis();
        final long queryRequestId = requestId;

        if (useCache) {
            // GET BOXES FROM CACHE
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Top boxes are read and written through getCachedTopBoxes and cacheTopBoxes,
                    // kept apart from the general box list.
                    final ArrayList<Box> cachedData = new SPBoxesCache().getCachedTopBoxes();
                    if (cachedData != null) {
                        if (cachedData.size() > 0) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.boxesFetched(cachedData);
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.showLoader();
                                }
                            });
                        }
                    }
                }
            });
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.errorFetchingBoxes();
                }
            }
        }, TIME_OUT);

        mFirebaseGateway.getTopBoxes(new IBoxesCallback() {
            @Override
            public void boxesFetched(final ArrayList<Box> boxes) {

                // CACHE BOXES
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        new SPBoxesCache().cacheTopBoxes(boxes);
                    }
                });

                if (queryRequestId == requestId) {
                    // THE RESULTS ARE FOR THE VERY LAST QUERY
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    if (callback != null) {
                        callback.boxesFetched(boxes);
                    }
                }
            }

            @Override
            public void errorFetchingBoxes() {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (callback != null) {
                    callback.errorFetchingBoxes();
                }
            }

            @Override
            public void showLoader() {
                if (callback != null) {
                    callback.showLoader();
                }
            }
        });
    }

    /**
     * Same flow as getAllBoxes, with the official-box query and its own cache list, read by
     * getCachedOfficialBoxes and written by cacheOfficialBoxes.
     */
    public void getOfficialBoxes(final boolean useCache, final IBoxesCallback callback) {

        // UPDATE REQUEST ID
        requestId = System.currentTimeMillis();
        final long queryRequestId = requestId;

        if (useCache) {
            // GET BOXES FROM CACHE
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<Box> cachedData = new SPBoxesCache().getCachedOfficialBoxes();
                    if (cachedData != null) {
                        if (cachedData.size() > 0) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.boxesFetched(cachedData);
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.showLoader();
                                }
                            });
                        }
                    }
                }
            });
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.errorFetchingBoxes();
                }
            }
        }, TIME_OUT);

        mFirebaseGateway.getOfficialBoxes(new IBoxesCallback() {
            @Override
            public void boxesFetched(final ArrayList<Box> boxes) {

                // CACHE BOXES
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        new SPBoxesCache().cacheOfficialBoxes(boxes);
                    }
                });

                if (queryRequestId == requestId) {
                    // THE RESULTS ARE FOR THE VERY LAST QUERY
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    if (callback != null) {
                        callback.boxesFetched(boxes);
                    }
                }
            }

            @Override
            public void errorFetchingBoxes() {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (callback != null) {
                    callback.errorFetchingBoxes();
                }
            }

            @Override
            public void showLoader() {
                if (callback != null) {
                    callback.showLoader();
                }
            }
        });
    }

    public void getBoxByName(String boxName, final IBoxCallback callback) {
        // No cache, timeout or request stamp is involved; the gateway answers the caller's
        // callback directly.
        mFirebaseGateway.getBoxByName(boxName, callback);
    }

    public void getBoxByURL(String boxURL, final IBoxCallback callback) {
        mFirebaseGateway.getBoxByUrl(boxURL, callback);
    }

    public String createBox(Box box) {
        // The dashboard box counter is incremented before the box is written, whatever createBox
        // then returns.
        new FirebaseDashboardGateway().incrementNumBoxes();
        return mFirebaseGateway.createBox(box);
    }

    /**
     * Stores a BoxToCreate request rather than a Box. The owner and affiliate variants differ only
     * in which gateway method they call.
     */
    public String boxToCreateAsOwner(final BoxToCreate boxToCreate) {
        return mFirebaseGateway.addBoxToCreateAsOwner(boxToCreate);
    }

    public String boxToCreateAsAffiliate(final BoxToCreate boxToCreate) {
        return mFirebaseGateway.addBoxToCreateAsAffiliate(boxToCreate);
    }

    public void updateBox(Box box) {
        mFirebaseGateway.updateBox(box);
    }

    public void incrementFollowers(String boxId, FirebaseBoxMasterGateway.FollowersActionCallback callback) {
        // Two separate gateway writes: the counter change reports through callback, while adding
        // the current user's uid to the follower list has no callback. ManagerUserProfile must
        // hold a profile, because its uid is read without a check.
        mFirebaseGateway.incrementBoxFollowers(boxId, callback);
        mFirebaseGateway.addFollowerToBoxId(boxId, ManagerUserProfile.getInstance().getUserProfile().getmUid());
    }

    public void decrementFollowers(String boxId, FirebaseBoxMasterGateway.FollowersActionCallback callback) {
        // Mirror of incrementFollowers: the counter is decremented with the callback, and the uid
        // is removed without one.
        mFirebaseGateway.decrementBoxFollowers(boxId, callback);
        mFirebaseGateway.removeFollowerFromBoxId(boxId, ManagerUserProfile.getInstance().getUserProfile().getmUid());

    }

    public void getFollowers(String boxId, String startAt, int numberOfItems, final IFollowersCallback callback) {
        // Adapts the gateway's paginated callback to IFollowersCallback, reading numberOfItems
        // entries from startAt. showLoader is ignored, and callback must be non-null because it is
        // called without a check.
        mFirebaseGateway.getBoxFollowers(boxId, startAt, numberOfItems, new IPaginatedDataCallback() {
            @Override
            public void dataFetched(ArrayList dataFetched) {
                callback.followersFetched(dataFetched);
            }

            @Override
            public void errorFetchingData() {
                callback.errorFetchingFollowers();
            }

            @Override
            public void showLoader() {

            }
        });
    }

    public void getCoaches(String boxId, int numberOfItems, final ICoachesCallback callback) {
        // Same adaptation as getFollowers, for coaches and without a start key; callback must be
        // non-null.
        mFirebaseGateway.getBoxCoaches(boxId, numberOfItems, new IPaginatedDataCallback() {
            @Override
            public void dataFetched(ArrayList dataFetched) {
                callback.coachesFetched(dataFetched);
            }

            @Override
            public void errorFetchingData() {
                callback.errorFetchingCoaches();
            }

            @Override
            public void showLoader() {

            }
        });
    }

    public void getAdmins(String boxId, int numberOfItems, final IAdminsCallback callback) {
        // Same adaptation as getCoaches, for admins; callback must be non-null.
        mFirebaseGateway.getBoxAdmins(boxId, numberOfItems, new IPaginatedDataCallback() {
            @Override
            public void dataFetched(ArrayList dataFetched) {
                callback.adminsFetched(dataFetched);
            }

            @Override
            public void errorFetchingData() {
                callback.errorFetchingAdmins();
            }

            @Override
            public void showLoader() {

            }
        });
    }

    /**
     * Membership edits get no callback, so the caller learns nothing of their outcome here.
     */
    public void removeAdmin(String boxId, String adminId) {
        mFirebaseGateway.removeAdminFromBoxId(boxId, adminId);
    }

    public void removeCoach(String boxId, String coachId) {
        mFirebaseGateway.removeCoachFromBoxId(boxId, coachId);
    }

    public void addAdmin(String boxId, String adminId) {
        mFirebaseGateway.addAdminToBoxId(boxId, adminId);
    }

    public void addCoach(String boxId, String coachId) {
        mFirebaseGateway.addCoachToBoxId(boxId, coachId);
    }

    public void checkUserIsCoach(String boxId, String userId, INumberCallback callback) {
        mFirebaseGateway.checkUserIsCoach(boxId, userId, callback);
    }

    public void checkUserIsAdmin(String boxId, String userId, INumberCallback callback) {
        mFirebaseGateway.checkUserIdAdmin(boxId, userId, callback);
    }

    // THESE TWO METHODS DO NOTHING.
    public void checkUserAdmin(String userId, INumberCallback callback) {

    }

    public void checkUserCoach(String userId, INumberCallback callback) {

    }

    // REPOSITORY METHODS
    @Override
    public void cleanRepository() {
        // Cancels any pending list timeout first, so a cleaned repository cannot report
        // errorFetchingBoxes afterwards. It then clears the gateway's data before removing its
        // listeners.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mFirebaseGateway != null) {
            mFirebaseGateway.clearData();
            mFirebaseGateway.removeAllListeners();
        }
    }
}
