package com.Solrovik.crossfitfeeds.repositories.admin;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseAdminValuesGateway;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

/**
 * This class allows to query values that we can change
 * quickly from the admin side
 */

public class RepositoryAdminValues extends RepositoryBase {

    FirebaseAdminValuesGateway mGateway;

    public RepositoryAdminValues() {
        this.mGateway = new FirebaseAdminValuesGateway();
    }

    /**
     * Nothing is returned here. Whatever the value is, it is handled inside the gateway.
     */
    public void getIntersitialProbability() {
        mGateway.getIntersitialProbability();
    }

    /**
     * This class starts no timeout, so there is nothing to cancel.
     */
    @Override
    public void cleanRepository() {

    }
}
