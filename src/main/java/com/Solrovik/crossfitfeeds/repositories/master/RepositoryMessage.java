/*
 * Reads, creates, updates and deletes messages through one Firebase gateway. getSafeById adds more
 * to a fetched message: it looks up the author's box, wraps the message, a built Post and an
 * AuthorBox into a WrapperMessage, and returns it with the caller's requestId so that out-of-order
 * replies can be matched.
 */
package com.Solrovik.crossfitfeeds.repositories.master;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseMasterMessageGateway;
import com.Solrovik.crossfitfeeds.helpers.PostHelpers;
import com.Solrovik.crossfitfeeds.interfaces.IBoxCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISafeSingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IMasterRepository;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IRepositoryDataGetSafe;
import com.Solrovik.crossfitfeeds.model.AuthorBox;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.Message;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperMessage;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

public class RepositoryMessage extends RepositoryBase implements IMasterRepository, IRepositoryDataGetSafe {
	private FirebaseMasterMessageGateway mFirebaseGatway;

	public RepositoryMessage() {
		mFirebaseGatway = new FirebaseMasterMessageGateway();
	}

	@Override
	public void getSafeById(final String id, final long requestId, int extra, final ISafeSingleObjectCallback callback) {
		mFirebaseGatway.getMessageById(id, new ISingleObjectCallback() {
			@Override
			public void objectFetched(Object object) {
				final Message message = (Message) object;

				// A missing message is answered with null right away, with no box lookup, so the
				// callback fires in both cases.
				if (message != null) {
					PostHelpers helper = new PostHelpers();
					helper.getBoxAuthor(message.getmAuthorId(), new IBoxCallback() {
						@Override
						public void boxInfoFetched(Box box) {
							AuthorBox authorUser = new AuthorBox(box);
							// The message id fills both id positions of the Post; -1L and 8 are
							// the same for every wrapper.
							Post post = new Post(message.getmId(), -1L, 8, "", message.getmId());
							WrapperMessage wrapper = new WrapperMessage(post, message, authorUser);
							callback.objectFetched(wrapper, requestId);
						}
					});
				} else {
					callback.objectFetched(null, requestId);
				}
			}
		}, false);
	}

	@Override
	public void getById(String id, ISingleObjectCallback callback, boolean refresh) {
		mFirebaseGatway.getMessageById(id, callback, refresh);
	}

	public String createMessage(Message message) {
		return mFirebaseGatway.postMessage(message);
	}

	public void updateMessage(Message message) {
		mFirebaseGatway.updateMessage(message);
	}

	public void deleteMessageById(String id) {
		mFirebaseGatway.deleteMessage(id);
	}

	@Override
	public void cleanRepository() {
		// Here the listeners are removed before the data is cleared, the reverse of the order in
		// the other repositories.
		if (mFirebaseGatway != null) {
			mFirebaseGatway.removeAllListeners();
			mFirebaseGatway.clearData();
		}
	}
}
