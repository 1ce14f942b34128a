/*
 * Publishes and removes box messages across several stores. Posting writes the message, then a
 * type 8 post record that points at the message id, and then adds that post id to the box's main,
 * calendar and message activity feeds under the message's compound id. Deleting runs roughly the
 * other way: it starts a service to remove any attached image, drops the message-feed entry,
 * deletes the message's comments and finally the message itself. The shown caller in PostHelpers
 * clears the box feeds, the calendar feeds and the post record.
 */
package com.Solrovik.crossfitfeeds.helpers;

import android.content.Intent;
import android.net.Uri;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Services.ServicePostImageDeletion;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ICommentsCallback;
import com.Solrovik.crossfitfeeds.model.Comment;
import com.Solrovik.crossfitfeeds.model.Message;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.repositories.activity.calendar.RepositoryCalendarBoxActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryBoxActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.message.RepositoryMessageActivity;
import com.Solrovik.crossfitfeeds.repositories.comments.RepositoryMessageComments;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryComment;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryMessage;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryPost;

import java.util.ArrayList;

public class MessageHelper {

    public void postMessage(Message message, String boxId) {
        // The box is stored with the message, so a later delete can clear the box's entries.
        message.setmBoxId(boxId);
        // createMessage returns the new message's id, and the post must reference that id, so the
        // message has to be written before the post.
        String messageId = new RepositoryMessage().createMessage(message);

        Post post = new Post();
        // 8 is the message post type
        post.setmPostType(8);
        // Extras stay empty for messages, because the post reaches its content only through
        // mDetailRef.
        post.setmExtras("");
        post.setmTimeStamp(System.currentTimeMillis());
        post.setmDetailRef(messageId);

        String postId = new RepositoryPost().add(post);

        // The same post id goes into three feeds. deleteMessage removes only the message-feed
        // entry, and the other two are left for the caller's cleanup.
        new RepositoryBoxActivity(boxId).addActivity(postId, message.getmCompoundId());
        new RepositoryCalendarBoxActivity(boxId, message.getmCompoundId()).addActivity(postId, message.getmCompoundId());
        new RepositoryMessageActivity(boxId).addActivity(postId, message.getmCompoundId());
    }

    public void updateMessage(Message message) {
        new RepositoryMessage().updateMessage(message);
    }

    public void deleteMessage(Message message, String postId) {
        // A null URL and an empty URL both mean there is no image, so no deletion service is
        // started.
        if (message.getmImageUrl() != null && !message.getmImageUrl().equals("")) {
            Intent deletePic = new Intent(ApplicationWODFire.getInstance(), ServicePostImageDeletion.class);
            deletePic.setData(Uri.parse(message.getmImageUrl()));
            ApplicationWODFire.getInstance().startService(deletePic);
        }

        new RepositoryMessageActivity(message.getmBoxId()).deleteActivity(postId);

        final RepositoryComment commentMaster = new RepositoryComment();

        // Comments are requested with a null start and a count of 1000, and each returned comment
        // is deleted by its id through a single RepositoryComment. A fetch error leaves the
        // comments in place.
        new RepositoryMessageComments(message.getmId()).getComments(null, 1000, new ICommentsCallback() {
            @Override
            public void commentsFetched(ArrayList<Comment> comments) {
                for (Comment comment: comments) {
                    commentMaster.deleteById(comment.getmId());
                }
            }

            @Override
            public void errorFetchingComments() {

            }
        });

        // The message is deleted by id whether or not the comment callback has run yet.
        new RepositoryMessage().deleteMessageById(message.getmId());
    }
}
