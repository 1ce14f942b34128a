/*
 * Reads the single legacy user profile from the "user_profile" table through
 * OldUserProfileGateway, keeping the database open only for that read.
 */
package com.Solrovik.crossfitfeeds.dbHelpers;

import android.content.Context;

import com.Solrovik.crossfitfeeds.dbObjects.DBAdapter;
import com.Solrovik.crossfitfeeds.dbObjects.OldUserProfileGateway;
import com.Solrovik.crossfitfeeds.oldModel.OldUserProfile;

public class OldUserProfileHelper {
    private Context context;

    private DBAdapter dbAdapter;

    public OldUserProfileHelper(Context context) {
        this.context = context;

        // Construction only creates the adapter; no database access happens until getUserProfile
        // is called.
        this.dbAdapter = new DBAdapter(this.context);
    }

    public OldUserProfile getUserProfile(){
        dbAdapter.open();

        OldUserProfileGateway oldUserProfileGateway = new OldUserProfileGateway(dbAdapter.getDataBaseReference(),"user_profile",this.context);

        // Whatever the gateway returns is passed through unchanged, including a null result.
        OldUserProfile profile = oldUserProfileGateway.getUserProfile();

        dbAdapter.close();

        return profile;
    }
}
