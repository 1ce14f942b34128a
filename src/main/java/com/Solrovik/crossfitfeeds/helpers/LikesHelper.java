/*
 * Toggles the current user's like on a post, then updates the UI, leaderboards and notifications
 * from the result. The first overload picks a likes repository from the post type and delegates to
 * the second. The second guards with a static flag so that only one toggle is in flight at a time
 * across all instances. When the repository reports 0 (unliked) or another value (liked), it shows
 * a snackbar, forwards 0 or 1 to the caller, and adjusts benchmark or daily WOD leaderboard likes.
 * A result of exactly 1 also notifies the post's author.
 */
package com.Solrovik.crossfitfeeds.helpers;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.ViewGroup;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseLeaderBoardsBenchmarkWodsGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseLeaderBoardsDailyWodsGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ILikesRepository;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.Author;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.Notification;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.model.factories.FactoryLikesRepository;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryNotification;
import com.Solrovik.crossfitfeeds.repositories.notifications.RepositoryUserNotifications;

public class LikesHelper {
    /**
     * Static, so it is shared by all LikesHelper instances; it is reset only in the repository
     * callback, so if that callback never fires, every later toggle is ignored.
     */
    private static boolean mCanLike = true;

    public void toggleLike(final Activity activity, final ViewGroup viewGroup, final Post post, final Author author, final INumberCallback callback) {
        // The repository is used without a null check, so the post type must map to a likes
        // repository.
        ILikesRepository iLikesRepository = FactoryLikesRepository.getLikeRepositoryFromPostType(post);
        toggleLike(activity, viewGroup, iLikesRepository, post, author, callback);
    }

    public void toggleLike(final Activity activity, final ViewGroup viewGroup, final ILikesRepository repo, final Post post, final Author author, final INumberCallback callback) {
        // A toggle requested while another is pending is dropped without any callback or message.
        if (mCanLike) {
            mCanLike = false;

            repo.toggleLike(ManagerUserProfile.getInstance().getUserProfile().getmUid(), new INumberCallback() {
                @Override
                public void numFetched(int i) {
                    mCanLike = true;

                    int resourceId;
                    // Only 0 counts as unliked; any other value is reported to the caller as 1 and
                    // counted as a like.
                    if (i == 0) {
                        //Disliked
                        resourceId = R.string.post_disliked;

                        if (callback != null) {
                            callback.numFetched(0);
                        }
                    } else {
                        //Liked
                        resourceId = R.string.post_liked;

                        if (callback != null) {
                            callback.numFetched(1);
                        }
                    }

                    // With no view group, the snackbar attaches to the activity's view with id
                    // container.
                    if (viewGroup != null) {
                        Snackbar.make(viewGroup, resourceId, Snackbar.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(activity.findViewById(R.id.container), resourceId, Snackbar.LENGTH_SHORT).show();
                    }

                    //Count the like of a benchmark (6) or daily (7) WOD on its leaderboards, or take it back
                    String boxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
                    // The leaderboard change is +1 on like and -1 on unlike, keyed by the user's
                    // selected box and the post's detail reference, which is the WOD id.
                    if (post.getmPostType() == 6) new FirebaseLeaderBoardsBenchmarkWodsGateway().addLikeToWod(boxId, post.getmDetailRef(), i == 0 ? -1 : 1);
                    if (post.getmPostType() == 7) new FirebaseLeaderBoardsDailyWodsGateway().addLikeToWod(boxId, post.getmDetailRef(), i == 0 ? -1 : 1);

                    // Unlike the branch above, this requires exactly 1, so other non-zero results
                    // count as likes but send no notification.
                    if (i == 1) {
                        //Create like notification (if it is not your post)
                        if (author instanceof AuthorUser) {
                            // instanceof has already excluded null, so this check always passes;
                            // the next checks skip missing or empty author ids and the user's own
                            // posts.
                            if (author != null) {
                                if (author.getmId() != null) {
                                    if (!author.getmId().equals(ManagerUserProfile.getInstance().getUserProfile().getmUid())
                                            && !author.getmId().equals("")) {

                                        Notification like = new Notification(ManagerUserProfile.getInstance().getUserProfile().getmUid(), 1, post.getmId());
                                        RepositoryNotification repoNoti = new RepositoryNotification();

                                        // The notification is stored first, and its returned id is
                                        // then added to the author's notification list.
                                        String id = repoNoti.postNotification(like);
                                        RepositoryUserNotifications repoNotiUser = new RepositoryUserNotifications();
                                        repoNotiUser.addNotificationToUser(id, author.getmId());
                                    }
                                }
                            }

                        }
                    }
                }
            });
        }
    }

}
