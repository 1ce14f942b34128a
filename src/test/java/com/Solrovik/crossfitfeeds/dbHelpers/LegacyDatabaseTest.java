/*
 * Checks that the old app's SQLite helpers read back rows written in the old schema. The first
 * test inserts rows through DBAdapter, closes it, and reads them back through OldYourWodsHelper
 * and OldRecordsHelper. The second test hand-builds a WODBOOKDB at version 16 with a records table
 * that has no unit column, then reads its single record through OldRecordsHelper.
 */
package com.Solrovik.crossfitfeeds.dbHelpers;

import android.database.sqlite.SQLiteDatabase;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.dbObjects.DBAdapter;
import com.Solrovik.crossfitfeeds.oldModel.OldJsonWod;
import com.Solrovik.crossfitfeeds.oldModel.OldRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LegacyDatabaseTest {

    @Test
    public void oldHelpersReadBackWhatTheOldAppStored() {
        ApplicationWODFire app = ApplicationWODFire.getInstance();
        // DBAdapter opens the database with its tables in place; it is closed before the old
        // helpers open the same file themselves.
        DBAdapter adapter = new DBAdapter(app).open();
        SQLiteDatabase db = adapter.getDataBaseReference();
        // Per the asserts on Fran, the third argument of oldAppWod is the WOD id (8) and the
        // fourth is its type (1).
        db.insert("your_wods", null, Screens.oldAppWod("Cindy", "20 min AMRAP", 7, 3));
        db.insert("your_wods", null, Screens.oldAppWod("Fran", "21-15-9 thrusters and pull-ups", 8, 1));
        db.insert("records", null, Screens.oldAppRecord("2015-03-01"));
        adapter.close();

        // Rows come back in insertion order, so index 1 is Fran.
        ArrayList<OldJsonWod> wods = new OldYourWodsHelper(app).getAllWods();
        assertEquals(2, wods.size());
        assertEquals("Fran", wods.get(1).getmTitle());
        assertEquals("21-15-9 thrusters and pull-ups", wods.get(1).getmDescription());
        assertEquals(8, wods.get(1).getmId());
        assertEquals(1, wods.get(1).getmWodType());

        ArrayList<OldRecord> records = new OldRecordsHelper(app).getAllRecords();
        assertEquals(1, records.size());
        // Only the date is passed in; the exercise, value 140.5, unit Kgs and id 12 are the
        // defaults that Screens.oldAppRecord fills in.
        assertEquals("Back squat", records.get(0).getmExerciseName());
        assertEquals(140.5f, records.get(0).getmRecordValue(), 0.001f);
        assertEquals("Kgs", records.get(0).getmUnit());
        assertEquals(12, records.get(0).getmRecordId());
    }

    @Test
    public void aDatabaseLeftAtVersion16OpensAndItsRecordsReadBack() {
        ApplicationWODFire app = ApplicationWODFire.getInstance();
        SQLiteDatabase db = app.openOrCreateDatabase("WODBOOKDB", 0, null);
        // Raw version-16 tables; records has no unit or record id columns, unlike the rows that
        // oldAppRecord writes.
        db.execSQL("create table wod (_id integer primary key autoincrement, compound_id long not null, title text, original_compound_id long)");
        db.execSQL("create table your_wods (_id integer primary key autoincrement, wod_name text, wod_description text, wod_id integer)");
        db.execSQL("create table records (_id integer primary key autoincrement, exercise_name text not null, record_date text not null, record_value float not null)");
        // The integer 180 goes into a float column and is read back as 180f.
        db.execSQL("insert into records (exercise_name, record_date, record_value) values ('Deadlift', '2014-06-01', 180)");
        // OldRecordsHelper therefore opens a database at version 16 rather than one created at its
        // own version, and it must still return the row.
        db.setVersion(16);
        db.close();

        ArrayList<OldRecord> records = new OldRecordsHelper(app).getAllRecords();
        assertEquals(1, records.size());
        assertEquals("Deadlift", records.get(0).getmExerciseName());
        assertEquals(180f, records.get(0).getmRecordValue(), 0.001f);
    }
}
