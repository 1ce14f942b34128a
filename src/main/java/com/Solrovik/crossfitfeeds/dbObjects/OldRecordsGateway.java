/*
 * Loads every row of a records table from an SQLite database into OldRecord objects. The table
 * name is given at construction. getAllRecordEntries runs the unfiltered query in
 * fetchAllRecordEntries and hands the cursor to a private mapper, which copies seven columns
 * through setters and closes the cursor.
 */
package com.Solrovik.crossfitfeeds.dbObjects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Solrovik.crossfitfeeds.oldModel.OldRecord;

import java.util.ArrayList;

public class OldRecordsGateway {
	
	private static final String KEY_EXERCISE_NAME = "exercise_name";
	private static final String KEY_RECORD_VALUE = "record_value";
	private static final String KEY_RECORD_DATE = "record_date";
	private static final String KEY_RECORD_UNIT = "record_unit";
	private static final String KEY_RECORD_RX = "rx";
	private static final String KEY_ROWID = "_id";
	/**
	 * record_id is a separate integer column from the _id row key. The mapper stores the two in
	 * different fields, mRecordId and mId.
	 */
	private static final String KEY_RECORD_ID = "record_id";

	private SQLiteDatabase mDb;
	private String tableName;

	public OldRecordsGateway(SQLiteDatabase db, String tableName, Context context) {
		mDb = db;
		this.tableName = tableName;
	}

	
	/**
	 * Selects seven columns of all rows with no filter or order. The caller owns the returned
	 * cursor and must close it.
	 */
	public Cursor fetchAllRecordEntries() {
		return mDb.query(tableName, new String[] {KEY_ROWID, 
				KEY_EXERCISE_NAME, KEY_RECORD_DATE, KEY_RECORD_VALUE, KEY_RECORD_UNIT, KEY_RECORD_RX, KEY_RECORD_ID}, null, null, null,
				null, null);
	}
	
	public ArrayList<OldRecord> getAllRecordEntries(){
		return getRecordsFromCursor(fetchAllRecordEntries());
	}

	/**
	 * Builds one OldRecord per row in cursor order. A null cursor returns an empty list, and the
	 * cursor is closed once all rows are read.
	 */
	private ArrayList<OldRecord> getRecordsFromCursor(Cursor cursor){
		ArrayList<OldRecord> resultArray = new ArrayList<OldRecord>();
		if (cursor != null){
			int rowIdColumn = cursor.getColumnIndex(KEY_ROWID);
			int exerciseNameColumn = cursor.getColumnIndex(KEY_EXERCISE_NAME);
			int recordDateColumn = cursor.getColumnIndex(KEY_RECORD_DATE);
			int recordValueColumn = cursor.getColumnIndex(KEY_RECORD_VALUE);
			int recordUnitColumn = cursor.getColumnIndex(KEY_RECORD_UNIT);
			int recordRxColumn = cursor.getColumnIndex(KEY_RECORD_RX);
			int recordIdColumn = cursor.getColumnIndex(KEY_RECORD_ID);
			// On an empty table isAfterLast is already true after this call, so no record is
			// built.
			cursor.moveToFirst();
			long idReturn;
			String exerciseNameReturn;
			String recordDateReturn;
			float recordValueReturn;
			String recordUnitReturn;
			int rxReturn;
			int idReturnInt;
			
			 while (!cursor.isAfterLast()) {
				 idReturn = cursor.getLong(rowIdColumn);
				 exerciseNameReturn = cursor.getString(exerciseNameColumn);
				 recordDateReturn = cursor.getString(recordDateColumn);
				 recordValueReturn = cursor.getFloat(recordValueColumn);
				 recordUnitReturn = cursor.getString(recordUnitColumn);
				 // rx is kept as the raw int rather than turned into a boolean, unlike the flag
				 // columns read in the other gateways.
				 rxReturn = cursor.getInt(recordRxColumn);
				 idReturnInt = cursor.getInt(recordIdColumn);
				
				 
				 OldRecord oldRecord = new OldRecord();
				 oldRecord.setmId(idReturn);
				 oldRecord.setmExerciseName(exerciseNameReturn);
				 oldRecord.setmRecordDate(recordDateReturn);
				 oldRecord.setmRecordValue(recordValueReturn);
				 oldRecord.setmUnit(recordUnitReturn);
				 oldRecord.setmRx(rxReturn);
				 oldRecord.setmRecordId(idReturnInt);
				 
				 resultArray.add(oldRecord);			
				 
				 cursor.moveToNext();
			  }
			  cursor.close();
		}
		return resultArray;
		
	}
}
