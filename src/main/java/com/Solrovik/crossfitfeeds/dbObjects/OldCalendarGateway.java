/*
 * Reads and deletes rows of a calendar table in an SQLite database, turning each row into an
 * OldCalendarDay. The database handle and table name come from the constructor, and the Context
 * argument is not kept. getAllCalendarEntries runs the unfiltered query from
 * fetchAllCalendarEntries and passes the cursor to a private mapper, which reads it once and
 * closes it.
 */
package com.Solrovik.crossfitfeeds.dbObjects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Solrovik.crossfitfeeds.oldModel.OldCalendarDay;

import java.util.ArrayList;

public class OldCalendarGateway {
	
	private static final String KEY_ROWID = "_id";
	private static final String KEY_COMPUND_ID = "compound_id";
	private static final String KEY_DAY = "day";
	private static final String KEY_MONTH = "month";
	private static final String KEY_YEAR = "year";
	private static final String KEY_FAVORITE = "is_favorite";
	private static final String KEY_IS_BENCHMARK = "is_benchmark";

	private SQLiteDatabase mDb;
	private String tableName;

	public OldCalendarGateway(SQLiteDatabase db, String tableName, Context context) {
		mDb = db;
		this.tableName = tableName;
	}

	/**
	 * Matches rows on compound_id, not _id, and binds the id as a ? argument. Returns true when at
	 * least one row was removed; for example, two rows that share a compound id give a count of 2
	 * and true.
	 */
	public boolean deleteCalendarEntry(String rowId) {
		// a null id matches no row
		if (rowId == null) {
			return false;
		}
		return mDb.delete(tableName, KEY_COMPUND_ID + "=?", new String[] {rowId}) > 0;

	}
	
	/**
	 * Selects the seven listed columns of every row with no filter or order. A caller that uses
	 * this directly must close the returned cursor.
	 */
	public Cursor fetchAllCalendarEntries() {
		return mDb.query(tableName, new String[] {KEY_ROWID, KEY_COMPUND_ID,
				KEY_DAY, KEY_MONTH, KEY_YEAR, KEY_FAVORITE, KEY_IS_BENCHMARK}, null, null, null,
				null, null);
	}
	
	public ArrayList<OldCalendarDay> getAllCalendarEntries(){
		return getCalendarDaysFromCursor(fetchAllCalendarEntries());
	}
	
	
	/**
	 * A null cursor gives an empty list. Otherwise the cursor is closed here after the last row,
	 * so it cannot be read again.
	 */
	private ArrayList<OldCalendarDay> getCalendarDaysFromCursor(Cursor cursor){
		ArrayList<OldCalendarDay> resultArray = new ArrayList<OldCalendarDay>();
		if (cursor != null){
			int rowIdColumn = cursor.getColumnIndex(KEY_ROWID);
			int compoundIdColumn = cursor.getColumnIndex(KEY_COMPUND_ID);
			int dayColumn = cursor.getColumnIndex(KEY_DAY);
			int monthColumn = cursor.getColumnIndex(KEY_MONTH);
			int yearColumn = cursor.getColumnIndex(KEY_YEAR);
			int favoriteColumn = cursor.getColumnIndex(KEY_FAVORITE);
			int benchmarkColumn = cursor.getColumnIndex(KEY_IS_BENCHMARK);
			// On an empty result isAfterLast is already true after this call, so the loop is
			// skipped.
			cursor.moveToFirst();
			long idReturn;
			long compoundIdReturn;
			int dayReturn;
			int monthReturn;
			int yearReturn;
			boolean isFavorite;
			boolean isBenchmark;
			
			 while (!cursor.isAfterLast()) {
				 idReturn = cursor.getLong(rowIdColumn);
				 compoundIdReturn = cursor.getLong(compoundIdColumn);
				 dayReturn = cursor.getInt(dayColumn);
				 monthReturn = cursor.getInt(monthColumn);
				 yearReturn = cursor.getInt(yearColumn);
				 // Flags are read as text, and any value other than "0" counts as true, so "1" and
				 // "2" both give true. The cell must be non-null, since equals is called on the
				 // returned string.
				 isFavorite = !(cursor.getString(favoriteColumn).equals("0"));
				 isBenchmark = !(cursor.getString(benchmarkColumn).equals("0"));
				 
				 OldCalendarDay calendarDay = new OldCalendarDay(idReturn, compoundIdReturn, dayReturn, monthReturn, yearReturn);
				 calendarDay.setFavorite(isFavorite);
				 calendarDay.setBenchmark(isBenchmark);
				 resultArray.add(calendarDay);
				 
				 cursor.moveToNext();
			  }
			  cursor.close();
		}
			
		return resultArray;
		
	}
	
	
}
