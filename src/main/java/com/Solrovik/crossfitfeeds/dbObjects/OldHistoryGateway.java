/*
 * Reads every row of a record-history table in an SQLite database into OldRecordHistory objects.
 * The table name is given at construction. getAllHistoryData queries through fetchHistory and
 * hands the cursor to a private mapper, which walks it once and then closes it.
 */
package com.Solrovik.crossfitfeeds.dbObjects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Solrovik.crossfitfeeds.oldModel.OldRecordHistory;

import java.util.ArrayList;

public class OldHistoryGateway {
	
	private static final String KEY_ROWID = "_id";
	private static final String KEY_RECORD_ID = "record_id";
	private static final String KEY_RECORD_DATE = "record_date";
	private static final String KEY_RECORD_VALUE = "record_value";
	
	private SQLiteDatabase mDb;
	private String tableName;

	public OldHistoryGateway(SQLiteDatabase db, String tableName, Context context) {
		mDb = db;
		this.tableName = tableName;
	}
	
	/**
	 * Returns all rows with the four listed columns, unfiltered and unordered. A caller using this
	 * cursor directly must close it.
	 */
	public Cursor fetchHistory() {
		return mDb.query(tableName, new String[] {KEY_ROWID, KEY_RECORD_ID, KEY_RECORD_DATE, KEY_RECORD_VALUE}, null, null, null,
				null, null);
	}
	
	public ArrayList<OldRecordHistory> getAllHistoryData(){
		return getHistoryFromCursor(fetchHistory());
	}
	

	/**
	 * Each item gets record_id, the date as text and the value as a float, in cursor order. A null
	 * cursor or an empty table gives an empty list.
	 */
	private ArrayList<OldRecordHistory>getHistoryFromCursor(Cursor cursor){
		ArrayList<OldRecordHistory> resultArray = new ArrayList<OldRecordHistory>();
		if (cursor != null){
			int idColumn = cursor.getColumnIndex(KEY_RECORD_ID);
			int dateColumn = cursor.getColumnIndex(KEY_RECORD_DATE);
			int valueColumn = cursor.getColumnIndex(KEY_RECORD_VALUE);
			cursor.moveToFirst();
			int idReturn;
			String recordDateReturn;
			float valueReturn;
			
			 while (!cursor.isAfterLast()) {
				 idReturn = cursor.getInt(idColumn);
				 recordDateReturn = cursor.getString(dateColumn);
				 valueReturn = cursor.getFloat(valueColumn);
				
				 OldRecordHistory oldHistoryItem = new OldRecordHistory();
				 oldHistoryItem.setRecordId(idReturn);
				 oldHistoryItem.setmRecordDate(recordDateReturn);
				 oldHistoryItem.setmRecordValue(valueReturn);
				 resultArray.add(oldHistoryItem);			
				 
				 cursor.moveToNext();
			  }
			  cursor.close();
		}
		return resultArray;
		
	}

}
