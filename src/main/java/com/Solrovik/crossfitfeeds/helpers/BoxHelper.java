/*
 * Switches the signed-in user to following a different box. When the user is connected and the box
 * differs from the current one, followBox clears the four box-scoped caches and saves the new
 * selection to the profile singleton and the user repository. It then notifies the caller before
 * the server follower counts change. The counts then change in sequence: decrement the old box,
 * increment the new box, then load the new box into ManagerBoxes. Every failure case reports a
 * localized message through FollowBoxInterface.onError.
 */
package com.Solrovik.crossfitfeeds.helpers;

import android.app.Activity;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseBoxMasterGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.cache.SPBoxActivityCache;
import com.Solrovik.crossfitfeeds.cache.SPBoxBenchmarkCache;
import com.Solrovik.crossfitfeeds.cache.SPBoxDailyWodsCache;
import com.Solrovik.crossfitfeeds.cache.SPBoxRecordsCache;
import com.Solrovik.crossfitfeeds.interfaces.IBoxCallback;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUser;

public class BoxHelper {

    /**
     * Callback for followBox: followingBox fires once the profile switch is saved locally, and
     * onError carries a user-facing message.
     */
    public interface FollowBoxInterface {
        void followingBox();
        void onError(String message);
    }

    public void followBox(final String boxId, Activity activity, FollowBoxInterface fbi) {
        // The connection flag is checked first, so no local state changes while the user is
        // offline.
        if (ApplicationWODFire.USER_CONNECTED) {
            UserPublic userPublic = ManagerUserProfile.getInstance().getUserProfile();

            if (!userPublic.getmSelectedBoxId().equals(boxId)) {
                // Raising this shared flag signals to other code that the selected box has
                // changed.
                ApplicationWODFire.boxUpdated = true;

                final RepositoryBox boxRepository = new RepositoryBox();

                // The cached daily WODs, benchmarks, activity and records belong to the old box
                // and would otherwise show stale data.
                SPBoxDailyWodsCache dailyWodsCache = new SPBoxDailyWodsCache();
                dailyWodsCache.clearCache();

                SPBoxBenchmarkCache benchmarkCache = new SPBoxBenchmarkCache();
                benchmarkCache.clearCache();

                SPBoxActivityCache boxActivityCache = new SPBoxActivityCache();
                boxActivityCache.clearCache();

                SPBoxRecordsCache boxRecordsCache = new SPBoxRecordsCache();
                boxRecordsCache.clearCache();

                // The old box id is captured before it is overwritten, because the follower
                // decrement below needs it.
                final String currentBox = userPublic.getmSelectedBoxId();
                userPublic.setmSelectedBoxId(boxId);
                ManagerUserProfile.getInstance().setUserProfile(userPublic);
                RepositoryUser repo = new RepositoryUser();
                repo.updateUser(userPublic);

                // The caller is notified before the follower counts and ManagerBoxes are updated,
                // so ManagerBoxes may still hold the old box at this point.
                fbi.followingBox();

                // The nested callbacks force the order decrement, increment, fetch; if any step
                // never calls back, the later steps never run and ManagerBoxes keeps the old box.
                boxRepository.decrementFollowers(currentBox, new FirebaseBoxMasterGateway.FollowersActionCallback() {
                    @Override
                    public void onFollowersChanged() {
                        boxRepository.incrementFollowers(boxId, new FirebaseBoxMasterGateway.FollowersActionCallback() {
                            @Override
                            public void onFollowersChanged() {
                                boxRepository.getById(boxId, new IBoxCallback() {
                                    @Override
                                    public void boxInfoFetched(Box box) {
                                        ManagerBoxes.getInstance().setmUserSelectedBox(box);
                                    }
                                });
                            }
                        });
                    }
                });
            } else {
                fbi.onError(activity.getString(R.string.you_are_already_following_this_box));
            }
        } else {
            fbi.onError(activity.getString(R.string.error_user_disconnected));
        }
    }
}
