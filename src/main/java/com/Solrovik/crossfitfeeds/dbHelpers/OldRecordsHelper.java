/*
 * Fetches every entry of the legacy "records" table as OldRecord objects through
 * OldRecordsGateway, opening and closing the shared adapter around each read.
 */
package com.Solrovik.crossfitfeeds.dbHelpers;

import android.content.Context;

import com.Solrovik.crossfitfeeds.dbObjects.DBAdapter;
import com.Solrovik.crossfitfeeds.dbObjects.OldRecordsGateway;
import com.Solrovik.crossfitfeeds.oldModel.OldRecord;

import java.util.ArrayList;

public class OldRecordsHelper {
    private Context context;

    private DBAdapter dbAdapter;

    public OldRecordsHelper(Context context) {
        this.context = context;

        this.dbAdapter = new DBAdapter(this.context);
    }

    public ArrayList<OldRecord> getAllRecords(){
        dbAdapter.open();

        // The gateway must be created after open(), because it takes the live database reference
        // from the adapter.
        OldRecordsGateway oldRecordsGateway = new OldRecordsGateway(dbAdapter.getDataBaseReference(),"records",this.context);

        ArrayList<OldRecord> records = oldRecordsGateway.getAllRecordEntries();

        // Closing happens after the list is fully built, so the returned records no longer depend
        // on the database being open.
        dbAdapter.close();

        return records;
    }
}
