/*
 * Reads every entry of the legacy "your_wods" table as OldJsonWod objects through
 * OldYourWodsGateway, opening the database only for the read.
 */
package com.Solrovik.crossfitfeeds.dbHelpers;

import android.content.Context;

import com.Solrovik.crossfitfeeds.dbObjects.DBAdapter;
import com.Solrovik.crossfitfeeds.dbObjects.OldYourWodsGateway;
import com.Solrovik.crossfitfeeds.oldModel.OldJsonWod;

import java.util.ArrayList;

public class OldYourWodsHelper {
    private Context context;

    private DBAdapter dbAdapter;

    public OldYourWodsHelper(Context context) {
        this.context = context;

        // Creating the adapter here does not open it; getAllWods opens and closes it on every
        // call.
        this.dbAdapter = new DBAdapter(this.context);
    }

    public ArrayList<OldJsonWod> getAllWods(){
        dbAdapter.open();

        // The gateway needs the live reference from the open adapter, so it is created after
        // open() and used before close().
        OldYourWodsGateway oldYourWodsGateway = new OldYourWodsGateway(dbAdapter.getDataBaseReference(),"your_wods",context);

        ArrayList<OldJsonWod> oldWods = oldYourWodsGateway.getYourWods();

        dbAdapter.close();

        return oldWods;
    }

}
