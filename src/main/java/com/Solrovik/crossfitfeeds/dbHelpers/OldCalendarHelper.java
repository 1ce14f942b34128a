/*
 * Reads every entry of the legacy "calendar" table through OldCalendarGateway and hands them back
 * as OldCalendarDay objects.
 */
package com.Solrovik.crossfitfeeds.dbHelpers;

import android.content.Context;

import com.Solrovik.crossfitfeeds.dbObjects.DBAdapter;
import com.Solrovik.crossfitfeeds.dbObjects.OldCalendarGateway;
import com.Solrovik.crossfitfeeds.oldModel.OldCalendarDay;

import java.util.ArrayList;

public class OldCalendarHelper {
    private Context context;

    private DBAdapter dbAdapter;

    public OldCalendarHelper(Context context){
        this.context = context;

        // One adapter is created per helper and reused across reads. Each read opens it and closes
        // it again before returning.
        this.dbAdapter = new DBAdapter(this.context);
    }


    public ArrayList<OldCalendarDay> getAllCalendarData(){
        dbAdapter.open();

        // The gateway works on the database reference opened just above, so it must be built after
        // open() and used before close().
        OldCalendarGateway oldCalendarGateway = new OldCalendarGateway(dbAdapter.getDataBaseReference(),"calendar",context);

        ArrayList<OldCalendarDay> allCalendarDays = oldCalendarGateway.getAllCalendarEntries();

        dbAdapter.close();

        return allCalendarDays;
    }



}
