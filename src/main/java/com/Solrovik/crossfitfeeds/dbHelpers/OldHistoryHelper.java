/*
 * Loads all rows of the legacy "records_history" table as OldRecordHistory objects, opening the
 * database only for the length of the read.
 */
package com.Solrovik.crossfitfeeds.dbHelpers;

import android.content.Context;

import com.Solrovik.crossfitfeeds.dbObjects.DBAdapter;
import com.Solrovik.crossfitfeeds.dbObjects.OldHistoryGateway;
import com.Solrovik.crossfitfeeds.oldModel.OldRecordHistory;

import java.util.ArrayList;

public class OldHistoryHelper {
    private Context context;

    private DBAdapter dbAdapter;

    public OldHistoryHelper(Context context){
        this.context = context;

        // The adapter lives as long as the helper; getAllHistory opens and closes it around every
        // read.
        this.dbAdapter = new DBAdapter(this.context);
    }


    public ArrayList<OldRecordHistory> getAllHistory(){
        dbAdapter.open();

        // The gateway is tied to the reference from the open adapter and is discarded when the
        // method returns.
        OldHistoryGateway oldHistoryGateway = new OldHistoryGateway(dbAdapter.getDataBaseReference(),"records_history",this.context);

        ArrayList<OldRecordHistory> history = oldHistoryGateway.getAllHistoryData();

        dbAdapter.close();

        return history;
    }

}
