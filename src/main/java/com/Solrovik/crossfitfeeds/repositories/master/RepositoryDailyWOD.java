/*
 * Reads, creates and updates daily WODs through FirebaseDailyWODsGateway. getSafeById fetches the
 * WOD detail without the cache and resolves its author as a Box via PostHelpers. It delivers a
 * WrapperDailyWod that combines a locally built Post, the WOD and an AuthorBox, tagged with the
 * caller's request id. createDailyWod also bumps a dashboard counter and files the WOD under the
 * box currently selected in ManagerBoxes.
 */
package com.Solrovik.crossfitfeeds.repositories.master;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseDailyWODsGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseDashboardGateway;
import com.Solrovik.crossfitfeeds.helpers.PostHelpers;
import com.Solrovik.crossfitfeeds.interfaces.IBoxCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISafeSingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IMasterRepository;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IRepositoryDataGetSafe;
import com.Solrovik.crossfitfeeds.model.AuthorBox;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.DailyWOD;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperDailyWod;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

public class RepositoryDailyWOD extends RepositoryBase implements IMasterRepository, IRepositoryDataGetSafe {

    // VARIABLES
    private FirebaseDailyWODsGateway mFirebaseGatway;

    // CONSTRUCTOR
    public RepositoryDailyWOD() {
        mFirebaseGatway = new FirebaseDailyWODsGateway();
    }

    @Override
    public void getSafeById(final String dailyWodId, final long requestId, final int activitySource, final ISafeSingleObjectCallback callback) {
        // useCache is false here, while getById forwards the caller's choice. The callback is
        // called without a null check in both branches, so it must be non-null.
        mFirebaseGatway.getDailyWODDetail(dailyWodId, new ISingleObjectCallback() {

            @Override
            public void objectFetched(Object object) {
                final DailyWOD dailyWOD = (DailyWOD)object;
                if (dailyWOD != null) {
                    PostHelpers postHelpers = new PostHelpers();
                    // The daily WOD's author id is looked up as a box, not a user, and the Box
                    // that comes back is wrapped in an AuthorBox.
                    postHelpers.getBoxAuthor(dailyWOD.getmAuthorId(), new IBoxCallback() {
                        @Override
                        public void boxInfoFetched(Box box) {
                            AuthorBox authorBox = new AuthorBox(box);
                            // The Post is built locally from the detail id; no post is fetched.
                            Post post = new Post(dailyWOD.getmDetailId(), -1l, 7, "", dailyWOD.getmDetailId());
                            WrapperDailyWod wrapperDailyWod = new WrapperDailyWod(post, dailyWOD, authorBox);
                            callback.objectFetched(wrapperDailyWod, requestId);
                        }
                    });
                } else {
                    callback.objectFetched(null, requestId);
                }
            }
        }, false);
    }

    @Override
    public void getById(String dailyWodId, ISingleObjectCallback callback, boolean useCache) {
        mFirebaseGatway.getDailyWODDetail(dailyWodId, callback, useCache);
    }

    public String createDailyWod(DailyWOD dailyWOD) {
        // Update the dashboard daily WOD counter.
        new FirebaseDashboardGateway().incrementNumDailyWODs();

        // A box must be selected in ManagerBoxes, because its id is read without a check. The
        // counter above is incremented before this write is attempted.
        return mFirebaseGatway.postDailyWod(ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), dailyWOD);
    }

    public void updateDailyWod(DailyWOD dailyWod) {
        mFirebaseGatway.updateDailyWod(dailyWod);
    }

    // REPOSITORY METHODS
    @Override
    public void cleanRepository() {
        if (mFirebaseGatway != null) {
            // Listeners are removed before the gateway's data is cleared.
            mFirebaseGatway.removeAllListeners();
            mFirebaseGatway.clearData();
        }
    }
}
