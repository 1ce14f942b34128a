/*
 * Builds the add-comment dialog and decides where a posted comment gets linked. createDialog wires
 * the dialog so that submitting shows a snackbar, stores the comment through RepositoryComment and
 * passes the new id to a private callback. The two public openCommentDialog overloads supply that
 * callback. The post-based one finds the comment list from the post type and notifies the post's
 * author, and the repository-based one just links the id. Both overloads skip linking when the id
 * is "-1".
 */
package com.Solrovik.crossfitfeeds.helpers;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.ViewGroup;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ICommentsRepository;
import com.Solrovik.crossfitfeeds.model.Author;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.Comment;
import com.Solrovik.crossfitfeeds.model.Notification;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.model.factories.FactoryCommentRepository;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryComment;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryNotification;
import com.Solrovik.crossfitfeeds.repositories.notifications.RepositoryUserNotifications;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogPostComment;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;

public class CommentsHelper {

    /**
     * Internal hook that lets each overload decide what happens to a stored comment's id.
     */
    private interface CommentDialogActions {
        void commentPosted(String commentId);
    }

    /**
     * Returns the dialog without showing it, so the caller is responsible for displaying it.
     */
    private DialogPostComment createDialog(final Activity activity, final ViewGroup viewGroup, final CommentDialogActions callback) {
        DialogPostComment dialog = (DialogPostComment) UtilsNavigation.getAddCommentFragment();

        dialog.setmInterface(new DialogPostComment.PostCommentInterface() {
            @Override
            public void postComment(String comment) {
                //Show snackbar
                if (viewGroup != null) {
                    Snackbar.make(viewGroup, R.string.success_comment_posted, Snackbar.LENGTH_SHORT).show();
                } else {
                    // With no view group, the snackbar attaches to the activity's view with id
                    // container, so that view must exist in the activity's layout.
                    Snackbar.make(activity.findViewById(R.id.container), R.string.success_comment_posted, Snackbar.LENGTH_SHORT).show();
                }

                //Create comment
                final Comment finalComment = new Comment(comment, ManagerUserProfile.getInstance().getUserProfile().getmUid(), System.currentTimeMillis());

                //Push comment
                RepositoryComment repo = new RepositoryComment();
                // The comment is stored in the master comment repository first; linking it to a
                // post happens in the callback, which receives this id.
                String id = repo.postComment(finalComment);

                if (callback != null) callback.commentPosted(id);
            }
        });

        return dialog;
    }

    public DialogPostComment openCommentDialog(final Activity activity, final ViewGroup viewGroup, final Post post, final Author author) {
        return createDialog(activity, viewGroup, new CommentDialogActions() {
            @Override
            public void commentPosted(String id) {
                // "-1" is treated as a failed post, and in that case nothing is linked or
                // notified.
                if (!id.equals("-1")) {
                    // A null repository means the post type has no comment list, so the comment
                    // stays stored but is not attached to any post.
                    ICommentsRepository iCommentsRepository = FactoryCommentRepository.getCommentRepositoryFromPostType(post);
                    if (iCommentsRepository != null) {
                        iCommentsRepository.addComment(id);

                        //Create comment notification (if it is not your post)
                        if (author instanceof AuthorUser) {
                            if (author != null) {
                                if (author.getmId() != null) {
                                    // Authors with an empty id, and the commenter's own posts, are
                                    // skipped so users are not notified about their own comments.
                                    if (!author.getmId().equals(ManagerUserProfile.getInstance().getUserProfile().getmUid())
                                            && !author.getmId().equals("")) {

                                        // The second argument is 3 here, where LikesHelper passes
                                        // 1 for likes.
                                        Notification like = new Notification(ManagerUserProfile.getInstance().getUserProfile().getmUid(), 3, post.getmId());
                                        RepositoryNotification repoNoti = new RepositoryNotification();

                                        // The notification is stored first, then its id is added
                                        // to the author's notification list.
                                        String notificationId = repoNoti.postNotification(like);
                                        RepositoryUserNotifications repoNotiUser = new RepositoryUserNotifications();
                                        repoNotiUser.addNotificationToUser(notificationId, author.getmId());
                                    }
                                }
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Links to the given repository directly, unless the id is "-1". There is no notification.
     */
    public DialogPostComment openCommentDialog(final Activity activity, final ViewGroup viewGroup, final ICommentsRepository repository) {
        return createDialog(activity, viewGroup, new CommentDialogActions() {
            @Override
            public void commentPosted(String id) {
                // This overload does not check for a null repository, so the caller must pass a
                // non-null one.
                if (!id.equals("-1")) repository.addComment(id);
            }
        });
    }
}
