/*
 * Keeps a flag under ".needsToUpdate" that says whether user data must be updated, persisted
 * through the application object's boolean storage.
 */
package com.Solrovik.crossfitfeeds.model.managers;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;

public class ManagerUpdater {

    private static ManagerUpdater INSTANCE = null;

    private ManagerUpdater(){}

    public static ManagerUpdater getInstance(){
        if(INSTANCE == null){
            INSTANCE = new ManagerUpdater();
        }
        return INSTANCE;
    }

    /**
     * Reads storage on every call and overwrites the field, so storage, not the field, holds the
     * current value.
     */
    public boolean needsToUpdateUserData() {
        mUpdateUserData = ApplicationWODFire.getInstance().retrieveBoolean(".needsToUpdate");
        return mUpdateUserData;
    }

    public void setNeedsToUpdateUserData(boolean needToUpdate) {
        this.mUpdateUserData = needToUpdate;
        ApplicationWODFire.getInstance().persistBoolean(".needsToUpdate", mUpdateUserData);
    }

    private boolean mUpdateUserData = false;


}
