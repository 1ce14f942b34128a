/*
 * Adds, fetches and deletes comments through FirebaseCommentsGateway. getSafeById loads a comment
 * and then its author via PostHelpers. It attaches the author to the comment and returns the
 * comment itself, not a wrapper, with the caller's request id. cleanRepository clears the shared
 * gateway's data and listeners.
 */
package com.Solrovik.crossfitfeeds.repositories.master;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseCommentsGateway;
import com.Solrovik.crossfitfeeds.helpers.PostHelpers;
import com.Solrovik.crossfitfeeds.interfaces.ISafeSingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IRepositoryDataGetSafe;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.Comment;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

public class RepositoryComment extends RepositoryBase implements IRepositoryDataGetSafe {

    // VARIABLES
    private FirebaseCommentsGateway mFirebaseGateway;

    // CONSTRUCTOR
    public RepositoryComment() {
        mFirebaseGateway = new FirebaseCommentsGateway();
    }

    // METHODS
    public String postComment(Comment comment) {
        // Uses a new gateway instance rather than mFirebaseGateway, so cleanRepository on the
        // shared gateway does not involve this write.
        return new FirebaseCommentsGateway().addComment(comment);
    }

    public void getById(String commentId) {
        mFirebaseGateway.getCommentById(commentId, new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {

            }
        });
    }

    public void deleteById(String commentId) {
        mFirebaseGateway.deleteComment(commentId);
    }

    // REPOSITORY METHODS
    @Override
    public void getSafeById(final String commentId, final long requestId, final int activitySource, final ISafeSingleObjectCallback callback) {
        // We need to get the comment object
        mFirebaseGateway.getCommentById(commentId, new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {

                final Comment comment = (Comment)object;

                // A missing comment stops here with a null result, and no author lookup is made.
                if (comment == null) {
                    if (callback != null) {
                        callback.objectFetched(null, requestId);
                    }
                } else {
                    // We got the comment object.
                    // HERE WE LOAD THE AUTHOR USER.
                    PostHelpers helper = new PostHelpers();
                    // The author lookup is given the fixed value 3 as its activity source.
                    helper.getAuthorUser(comment.getmAuthorId(), 3, new ISingleObjectCallback() {
                        @Override
                        public void objectFetched(Object object) {
                            // Whatever the author lookup returns, including null, is stored on the
                            // comment, so delivery waits for that lookup to answer.
                            comment.setmAuthorData((AuthorUser) object);
                            if (callback != null) {
                                callback.objectFetched(comment, requestId);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void cleanRepository() {
        if (mFirebaseGateway != null) {
            mFirebaseGateway.clearData();
            mFirebaseGateway.removeAllListeners();
        }
    }
}
