package com.Solrovik.crossfitfeeds.dbHelpers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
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
        DBAdapter adapter = new DBAdapter(app).open();
        SQLiteDatabase db = adapter.getDataBaseReference();
        db.insert("your_wods", null, wod("Cindy", "20 min AMRAP", 7, 3));
        db.insert("your_wods", null, wod("Fran", "21-15-9 thrusters and pull-ups", 8, 1));
        ContentValues record = new ContentValues();
        record.put("exercise_name", "Back squat");
        record.put("record_date", "2015-03-01");
        record.put("record_value", 140.5f);
        record.put("record_unit", "Kgs");
        record.put("rx", 1);
        record.put("record_id", 12);
        db.insert("records", null, record);
        adapter.close();

        ArrayList<OldJsonWod> wods = new OldYourWodsHelper(app).getAllWods();
        assertEquals(2, wods.size());
        assertEquals("Fran", wods.get(1).getmTitle());
        assertEquals("21-15-9 thrusters and pull-ups", wods.get(1).getmDescription());
        assertEquals(8, wods.get(1).getmId());
        assertEquals(1, wods.get(1).getmWodType());

        ArrayList<OldRecord> records = new OldRecordsHelper(app).getAllRecords();
        assertEquals(1, records.size());
        assertEquals("Back squat", records.get(0).getmExerciseName());
        assertEquals(140.5f, records.get(0).getmRecordValue(), 0.001f);
        assertEquals("Kgs", records.get(0).getmUnit());
        assertEquals(12, records.get(0).getmRecordId());
    }

    private static ContentValues wod(String title, String description, int id, int type) {
        ContentValues values = new ContentValues();
        values.put("wod_name", title);
        values.put("wod_description", description);
        values.put("wod_id", id);
        values.put("wod_type", type);
        return values;
    }
}
