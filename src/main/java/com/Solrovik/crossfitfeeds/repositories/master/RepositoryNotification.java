/*
 * Fetches a notification by id and attaches its author's user data before returning it with the
 * caller's request id. Posting uses a new gateway each time, while reads go through the
 * repository's own gateway, which cleanRepository clears and detaches.
 */
package com.Solrovik.crossfitfeeds.repositories.master;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseNotificationsGateway;
import com.Solrovik.crossfitfeeds.helpers.PostHelpers;
import com.Solrovik.crossfitfeeds.interfaces.ISafeSingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IRepositoryDataGetSafe;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.Notification;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

public class RepositoryNotification extends RepositoryBase implements IRepositoryDataGetSafe {
	private FirebaseNotificationsGateway mFirebaseGateway;

	public RepositoryNotification() {
		mFirebaseGateway = new FirebaseNotificationsGateway();
	}

	public String postNotification(Notification notification) {
		// This separate instance is not the one cleanRepository clears.
		FirebaseNotificationsGateway firebaseNotificationsGateway = new FirebaseNotificationsGateway();
		return firebaseNotificationsGateway.addNotification(notification);
	}

	@Override
	public void getSafeById(final String id, final long requestId, int extra, final ISafeSingleObjectCallback callback) {
		mFirebaseGateway.getNotificationById(id, new ISingleObjectCallback() {
			@Override
			public void objectFetched(Object object) {
				final Notification notification = (Notification) object;

				// A missing notification is answered with null right away; both branches check the
				// callback for null.
				if (notification == null) {
					if (callback != null) {
						callback.objectFetched(null, requestId);
					}
				} else {
					PostHelpers helper = new PostHelpers();
					// The notification is delivered only after the author lookup completes, so the
					// caller always receives it with author data set.
					helper.getAuthorUser(notification.getmAuthorId(), 3, new ISingleObjectCallback() {
						@Override
						public void objectFetched(Object object) {
							AuthorUser authorUser = (AuthorUser) object;
							notification.setmAuthorData(authorUser);

							if (callback != null) {
								callback.objectFetched(notification, requestId);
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
