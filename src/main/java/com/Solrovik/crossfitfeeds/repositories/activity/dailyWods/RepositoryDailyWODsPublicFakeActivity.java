/*
 * Serves a daily WOD feed with no data: each fetch answers at once with an empty list, and every
 * other operation does nothing.
 */
package com.Solrovik.crossfitfeeds.repositories.activity.dailyWods;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

/**
 * It returns always an empty list.
 */

public class RepositoryDailyWODsPublicFakeActivity extends RepositoryBase implements IActivityRepository {

    //==============================================================================================
    // Overridden methods
    //==============================================================================================

    @Override
    public void getActivity(boolean cache, final String lastPostFetchedId, int postsToGet,
                            IActivityCallback callback) {
        // Runs synchronously on the caller's thread and ignores cache, cursor and page size, so
        // every page, the first included, is empty; the callback must be non-null.
        callback.activityFetched(new ArrayList());
    }

    @Override
    public void addActivity(String activityId, String boxId) {
        // empty
    }

    @Override
    public void deleteActivity(String activityId) {
        // empty
    }

    /**
     * Nothing is registered or scheduled here, so there is nothing to release.
     */
    @Override
    public void cleanRepository() {
        // empty
    }

    @Override
    public String getEmptyMessage() {
        // Message the caller can show for the empty list this repository always returns.
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_fake_daily_wods);
    }

}
