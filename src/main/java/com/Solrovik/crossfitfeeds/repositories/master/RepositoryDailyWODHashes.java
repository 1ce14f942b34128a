/*
 * Scopes daily-WOD hash lookups and writes to the box id fixed at construction, sending each call
 * through one Firebase gateway; cleanRepository clears that gateway's data and then removes its
 * listeners.
 */
package com.Solrovik.crossfitfeeds.repositories.master;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseDailyWODsGateway;
import com.Solrovik.crossfitfeeds.interfaces.IBooleanCallback;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

public class RepositoryDailyWODHashes extends RepositoryBase {
	private FirebaseDailyWODsGateway mFirebaseGateway;
	private String mCurrentBoxId;

	public RepositoryDailyWODHashes(String mCurrentBoxId) {
		this.mCurrentBoxId = mCurrentBoxId;
		mFirebaseGateway = new FirebaseDailyWODsGateway();
	}

	/**
	 * The existence answer arrives later through the callback; this method returns nothing.
	 */
	public void checkHashExists(String hash, IBooleanCallback callback) {
		mFirebaseGateway.checkDailyWODExists(this.mCurrentBoxId, hash, callback);
	}

	public void addHash(String hash) {
		mFirebaseGateway.addHash(this.mCurrentBoxId, hash);
	}

	@Override
	public void cleanRepository() {
		if (mFirebaseGateway != null) {
			mFirebaseGateway.clearData();
			mFirebaseGateway.removeAllListeners();
		}
	}
}
