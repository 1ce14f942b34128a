/*
 * Loads all legacy WOD rows from the "wod" table as OldFeedItem objects, the type that
 * WodConverter.convertOldWod takes as input.
 */
package com.Solrovik.crossfitfeeds.dbHelpers;

import android.content.Context;

import com.Solrovik.crossfitfeeds.dbObjects.DBAdapter;
import com.Solrovik.crossfitfeeds.dbObjects.OldWodGateway;
import com.Solrovik.crossfitfeeds.oldModel.OldFeedItem;

import java.util.ArrayList;

public class OldWodsHelper {
    private Context context;

    private DBAdapter dbAdapter;

    public OldWodsHelper(Context context){
        this.context = context;

        // The adapter is kept for the helper's lifetime and opened and closed inside each read.
        this.dbAdapter = new DBAdapter(this.context);
    }

    public ArrayList<OldFeedItem> getAllWods(){
        dbAdapter.open();

        // The gateway is built on the freshly opened database reference, so it must come after
        // open().
        OldWodGateway oldWodGateway = new OldWodGateway(dbAdapter.getDataBaseReference(),"wod",context);

        ArrayList<OldFeedItem> oldFeedItems = oldWodGateway.getAllWodEntries();

        dbAdapter.close();

        return oldFeedItems;
    }


}
