/*
 * Reads every row of a user workout table from an SQLite database into OldJsonWod objects. The
 * table name is given at construction. getYourWods queries through fetchYourWods and passes the
 * cursor to a private mapper, which reads it once and closes it.
 */
package com.Solrovik.crossfitfeeds.dbObjects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Solrovik.crossfitfeeds.oldModel.OldJsonWod;

import java.util.ArrayList;

public class OldYourWodsGateway {
	
	private static final String KEY_ROWID = "_id";
	private static final String KEY_WOD_NAME = "wod_name";
	private static final String KEY_WOD_DESCRIPTION = "wod_description";
	private static final String KEY_WOD_ID = "wod_id";
	private static final String KEY_TYPE = "wod_type";

	private SQLiteDatabase mDb;
	private String tableName;

	public OldYourWodsGateway(SQLiteDatabase db, String tableName, Context context) {
		mDb = db;
		this.tableName = tableName;
	}

	/**
	 * Returns all rows with the five listed columns, unfiltered and unordered. A caller using this
	 * cursor directly must close it.
	 */
	public Cursor fetchYourWods() {
		return mDb.query(tableName, new String[] {KEY_ROWID, KEY_WOD_NAME, KEY_WOD_DESCRIPTION, KEY_WOD_ID, KEY_TYPE}, null, null, null,
				null, null);
	}

	public ArrayList<OldJsonWod> getYourWods(){
		return getWodsFromCursor(fetchYourWods());
	}

	/**
	 * Each row becomes an OldJsonWod built from name, description, wod_id and type, in that
	 * constructor order. A null cursor or an empty table gives an empty list.
	 */
	private ArrayList<OldJsonWod> getWodsFromCursor(Cursor cursor){
		ArrayList<OldJsonWod> resultArray = new ArrayList<OldJsonWod>();
		if (cursor != null){
			final int titleColumn = cursor.getColumnIndex(KEY_WOD_NAME);
			final int descriptionColumn = cursor.getColumnIndex(KEY_WOD_DESCRIPTION);
			final int idColumn = cursor.getColumnIndex(KEY_WOD_ID);
			final int typeColumn = cursor.getColumnIndex(KEY_TYPE);
			cursor.moveToFirst();
			String titleReturn;
			String descriptionReturn;
			int idReturn;
			int typeReturn;

			while (!cursor.isAfterLast()) {
				titleReturn = cursor.getString(titleColumn);
				descriptionReturn = cursor.getString(descriptionColumn);
				idReturn = cursor.getInt(idColumn);
				typeReturn = cursor.getInt(typeColumn);

				OldJsonWod wod = new OldJsonWod(titleReturn, descriptionReturn, idReturn, typeReturn);
				resultArray.add(wod);

				cursor.moveToNext();
			}
			cursor.close();
		}
		return resultArray;

	}


}
