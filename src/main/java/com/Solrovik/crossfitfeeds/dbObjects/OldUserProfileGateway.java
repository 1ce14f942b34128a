/*
 * Reads the user profile table of an SQLite database into OldUserProfile objects. The table name
 * is given at construction. fetchProfile queries all rows with eight columns. The private mapper
 * turns every row into a profile, converting five integer columns to booleans, and closes the
 * cursor. getUserProfile keeps only the first mapped profile, so it returns at most one even when
 * the table holds several rows.
 */
package com.Solrovik.crossfitfeeds.dbObjects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Solrovik.crossfitfeeds.oldModel.OldUserProfile;

import java.util.ArrayList;

public class OldUserProfileGateway {
	private static final String KEY_ROWID = "_id";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_SELECTED_BOX_ID = "selected_box_id";
	private static final String KEY_FACEBOOK_LOGGED = "facebook_logged";
	private static final String KEY_SHARE_RECORDS = "share_records";
	private static final String KEY_SHARE_ACTIVITY = "share_activity";
	private static final String KEY_USE_IMPERIAL = "use_imperial";
	private static final String KEY_SHARE_NAME = "share_name";
	private SQLiteDatabase mDb;
	private String tableName;

	public OldUserProfileGateway(SQLiteDatabase db, String tableName, Context context) {
		mDb = db;
		this.tableName = tableName;
	}

	/**
	 * Returns every profile row with no filter or order. A caller using this cursor directly must
	 * close it.
	 */
	public Cursor fetchProfile() {
		return mDb.query(tableName, new String[] {KEY_ROWID, 
				KEY_USER_NAME, KEY_SELECTED_BOX_ID, KEY_FACEBOOK_LOGGED, KEY_SHARE_RECORDS, KEY_SHARE_ACTIVITY
				, KEY_USE_IMPERIAL, KEY_SHARE_NAME}, null, null, null,
				null, null);
	}

	/**
	 * Returns null when the table is empty or the cursor is null. With no order clause, which row
	 * comes first among several is up to SQLite.
	 */
	public OldUserProfile getUserProfile(){
		ArrayList<OldUserProfile> resultArray = getProfileCursor(fetchProfile());
		if (resultArray.size()>0){
			return resultArray.get(0);
		}else{
			return null;
		}
	}


	/**
	 * Maps every row, not only the first, and closes the cursor after the loop. A null cursor
	 * gives an empty list.
	 */
	private ArrayList<OldUserProfile> getProfileCursor(Cursor cursor){
		ArrayList<OldUserProfile> resultArray = new ArrayList<OldUserProfile>();
		if (cursor != null){
			int rowIdColumn = cursor.getColumnIndex(KEY_ROWID);
			int nameColumn = cursor.getColumnIndex(KEY_USER_NAME);
			int boxColumn = cursor.getColumnIndex(KEY_SELECTED_BOX_ID);
			int facebookColumn = cursor.getColumnIndex(KEY_FACEBOOK_LOGGED);
			int recordColumn = cursor.getColumnIndex(KEY_SHARE_RECORDS);
			int activityColumn = cursor.getColumnIndex(KEY_SHARE_ACTIVITY);
			int imperialColumn = cursor.getColumnIndex(KEY_USE_IMPERIAL);
			int shareNameColumn = cursor.getColumnIndex(KEY_SHARE_NAME);
			// On an empty table isAfterLast is already true after this call, so the loop never
			// runs and getUserProfile returns null.
			cursor.moveToFirst();
			
			long idReturn;
			String nameReturn;
			int boxIdReturn;
			int facebookLoggedReturn;
			int shareRecordsReturn;
			int shareActivityReturn;
			int useImperialReturn;
			int shareNameReturn;
			
			while (!cursor.isAfterLast()) {
				idReturn = cursor.getLong(rowIdColumn);
				nameReturn = cursor.getString(nameColumn);
				boxIdReturn = cursor.getInt(boxColumn);
				facebookLoggedReturn = cursor.getInt(facebookColumn);
				shareRecordsReturn = cursor.getInt(recordColumn);
				shareActivityReturn = cursor.getInt(activityColumn);
				useImperialReturn = cursor.getInt(imperialColumn);
				shareNameReturn = cursor.getInt(shareNameColumn);
				
				OldUserProfile profileEntry = new OldUserProfile();
				profileEntry.setId(idReturn);
				profileEntry.setName(nameReturn);
				profileEntry.setSelectedBoxId(boxIdReturn);
				
				// Each of the five flags is true only when its column holds exactly 1. A 0, 2 or
				// any other integer gives false; for example, share_records = 2 sets shareRecords
				// to false.
				if(facebookLoggedReturn==1){
					profileEntry.setFacebookLogged(true);
				}else{
					profileEntry.setFacebookLogged(false);
				}
				
				if(shareRecordsReturn==1){
					profileEntry.setShareRecords(true);
				}else{
					profileEntry.setShareRecords(false);
				}
				
				if(shareActivityReturn==1){
					profileEntry.setShareActivity(true);
				}else{
					profileEntry.setShareActivity(false);
				}
				
				if(useImperialReturn==1){
					profileEntry.setUseImperial(true);
				}else{
					profileEntry.setUseImperial(false);
				}
				
				if(shareNameReturn==1){
					profileEntry.setShareName(true);
				}else{
					profileEntry.setShareName(false);
				}
				
				resultArray.add(profileEntry);			
				cursor.moveToNext();
			}
			cursor.close();

		}
		return resultArray;
	}
}
