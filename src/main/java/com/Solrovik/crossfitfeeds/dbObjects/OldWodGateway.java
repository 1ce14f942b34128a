/*
 * Converts every row of a stored-workout table in an SQLite database into OldFeedItem objects. The
 * table name is given at construction. getAllWodEntries takes the 22-column cursor from
 * fetchAllWodEntries and passes it to a private mapper. For each row the mapper turns flag columns
 * into booleans, builds an item through the long constructor, fills notes and ids through setters,
 * and then closes the cursor once all rows are read.
 */
package com.Solrovik.crossfitfeeds.dbObjects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Solrovik.crossfitfeeds.oldModel.OldFeedItem;

import java.util.ArrayList;
import java.util.Date;

public class OldWodGateway {
	
	private static final String KEY_ROWID = "_id";
	private static final String KEY_COMPUND_ID = "compound_id";
	private static final String KEY_TITLE = "title";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_CONTENT = "content";
	private static final String KEY_IMAGE_URL = "image_url";
	private static final String KEY_VIDEO_URL = "video_url";
	private static final String KEY_NOTES_REPS = "notes_reps";
	private static final String KEY_NOTES_TIME = "notes_time";
	private static final String KEY_NOTES_FREE = "notes_free";
	private static final String KEY_IS_FAVORITE = "is_favorite";
	private static final String KEY_IS_BENCHMARK = "is_benchmark";
	private static final String KEY_BENCHMARK_ID = "benchmark_id";
	private static final String KEY_ORIGINAL_COMPOUND_ID = "original_compound_id";
	private static final String KEY_BOX_ID ="box_id";
	private static final String KEY_BOX_IMAGE = "box_image";
	private static final String KEY_UNIQUE_ID = "uid";
	private static final String KEY_TYPE = "wod_type";
	private static final String KEY_RX = "rx";
	private static final String KEY_NOTES_ROUNDS = "notes_rounds";
	private static final String KEY_IS_DAILY = "is_daily";
	private static final String KEY_NOTES_WEIGHT = "notes_weight";

	private SQLiteDatabase mDb;
	private String tableName;

	public OldWodGateway(SQLiteDatabase db, String tableName, Context context) {
		mDb = db;
		this.tableName = tableName;
	}
	
	/**
	 * Selects the 22 listed columns of every row, unfiltered and unordered. The caller owns the
	 * returned cursor and must close it.
	 */
	public Cursor fetchAllWodEntries() {
		return mDb.query(tableName, new String[] {KEY_ROWID, KEY_COMPUND_ID, KEY_TITLE, KEY_DESCRIPTION,
				KEY_CONTENT, KEY_IMAGE_URL, KEY_VIDEO_URL, KEY_NOTES_REPS, KEY_NOTES_TIME, KEY_NOTES_FREE,
				KEY_IS_FAVORITE, KEY_IS_BENCHMARK, KEY_BENCHMARK_ID, KEY_ORIGINAL_COMPOUND_ID, KEY_BOX_ID,
				KEY_BOX_IMAGE, KEY_UNIQUE_ID, KEY_TYPE, KEY_RX, KEY_NOTES_ROUNDS, KEY_IS_DAILY, KEY_NOTES_WEIGHT}, null, null, null,
				null, null);
	}
	
	public ArrayList<OldFeedItem> getAllWodEntries(){
		return getWodFromCursor(fetchAllWodEntries());
	}
	

	
	
	/**
	 * Returns an empty list for a null cursor or an empty table. Otherwise it returns one item per
	 * row, in cursor order.
	 */
	private ArrayList<OldFeedItem> getWodFromCursor(Cursor cursor){
		ArrayList<OldFeedItem> resultArray = new ArrayList<OldFeedItem>();
		if (cursor != null){
			// Column indexes are looked up once by name before the loop, so their order in the
			// query's column list does not matter.
			int compoundIdColumn = cursor.getColumnIndex(KEY_COMPUND_ID);
			int titleColumn = cursor.getColumnIndex(KEY_TITLE);
			int descriptionColumn = cursor.getColumnIndex(KEY_DESCRIPTION);
			int contentColumn = cursor.getColumnIndex(KEY_CONTENT);
			int imageUrlColumn = cursor.getColumnIndex(KEY_IMAGE_URL);
			int videoUrlColumn = cursor.getColumnIndex(KEY_VIDEO_URL);
			int notesRepsColumn = cursor.getColumnIndex(KEY_NOTES_REPS);
			int notesTimeColumn = cursor.getColumnIndex(KEY_NOTES_TIME);
			int notesFreeColumn = cursor.getColumnIndex(KEY_NOTES_FREE);
			int notesRoundsColumn = cursor.getColumnIndex(KEY_NOTES_ROUNDS);
			int notesWeightColumn = cursor.getColumnIndex(KEY_NOTES_WEIGHT);
			int isFavoriteColumn = cursor.getColumnIndex(KEY_IS_FAVORITE);
			int isBenchmarkColumn = cursor.getColumnIndex(KEY_IS_BENCHMARK);
			int benchmarkIdColumn = cursor.getColumnIndex(KEY_BENCHMARK_ID);
			int originalCompoundIdColumn = cursor.getColumnIndex(KEY_ORIGINAL_COMPOUND_ID);
			int boxIdColumn = cursor.getColumnIndex(KEY_BOX_ID);
			int uidColumn = cursor.getColumnIndex(KEY_UNIQUE_ID);
			int typeColumn = cursor.getColumnIndex(KEY_TYPE);
			int rxColumn = cursor.getColumnIndex(KEY_RX);
			int isDailyColumn = cursor.getColumnIndex(KEY_IS_DAILY);
			// On an empty result isAfterLast is already true after this call, so the loop body
			// never runs.
			cursor.moveToFirst();
			long compoundIdReturn;
			long originalCompoundIdReturn;
			String titleReturn;
			String descriptionReturn;
			String contentReturn;
			String imageUrlReturn;
			String videoUrlReturn;
			String notesRepsReturn;
			String notesTimeReturn;
			String notesRoundsReturn;
			String notesWeightReturn;
			String notesFreeReturn;
			String isFavoriteReturn;
			String isBenchmarkReturn;
			int benchmarkIdReturn;
			int boxIdReturn;
			long uidReturn;
			int typeReturn;
			int rxReturn;
			int isDailyReturn;
			boolean isDaily;
			
			 while (!cursor.isAfterLast()) {
				 // Both compound ids are read as long and stored later as decimal strings through
				 // String.valueOf; for example, a stored 20130415 becomes "20130415".
				 compoundIdReturn = cursor.getLong(compoundIdColumn);
				 originalCompoundIdReturn = cursor.getLong(originalCompoundIdColumn);
				 titleReturn = cursor.getString(titleColumn);
				 descriptionReturn = cursor.getString(descriptionColumn);
				 contentReturn = cursor.getString(contentColumn);
				 imageUrlReturn = cursor.getString(imageUrlColumn);
				 videoUrlReturn = cursor.getString(videoUrlColumn);
				 notesRepsReturn = cursor.getString(notesRepsColumn);
				 notesTimeReturn = cursor.getString(notesTimeColumn);
				 notesRoundsReturn = cursor.getString(notesRoundsColumn);
				 notesWeightReturn = cursor.getString(notesWeightColumn);
				 notesFreeReturn = cursor.getString(notesFreeColumn);
				 isFavoriteReturn = cursor.getString(isFavoriteColumn);
				 isBenchmarkReturn = cursor.getString(isBenchmarkColumn);
				 benchmarkIdReturn = cursor.getInt(benchmarkIdColumn);
				 boxIdReturn = cursor.getInt(boxIdColumn);
				 uidReturn = cursor.getLong(uidColumn);
				 typeReturn = cursor.getInt(typeColumn);
				 rxReturn = cursor.getInt(rxColumn);
				 isDailyReturn = cursor.getInt(isDailyColumn);
				 // is_daily and rx are integer flags where only 1 means true, so 0, 2 or -1 all
				 // give false.
				 if(isDailyReturn==1){
					 isDaily = true;
				 }else{
					 isDaily = false;
				 }
				 
				 
				 boolean rx;
				 if (rxReturn == 1){
					 rx = true;
				 }else{
					 rx = false;
				 }
				 
				 boolean isFavorite;
				 // is_favorite and is_benchmark are read as text and compared with "1". Here "2"
				 // gives false, while the calendar mapper treats anything but "0" as true. The
				 // cell must be non-null, since equals is called on it.
				 if (isFavoriteReturn.equals("1")){
					 isFavorite = true;
				 } else{
					 isFavorite = false;
				 }
				 
				 boolean isBenchmark;
				 if (isBenchmarkReturn.equals("1")){
					 isBenchmark = true;
				 }else{
					 isBenchmark = false;
				 }
				 
				 
				 // The Date argument is the current time at mapping, not a value from the row. Two
				 // boolean arguments are the constant true whatever the row holds. Box id, type
				 // and rx come from the row.
				 OldFeedItem oldFeedItem = new OldFeedItem(titleReturn, new Date(), descriptionReturn, contentReturn, imageUrlReturn,
						 videoUrlReturn, true, isFavorite, isBenchmark, benchmarkIdReturn, true,
						 boxIdReturn, typeReturn, rx);
				 
				 // Notes, ids, uid and the daily flag are set after construction. The box id is
				 // passed both to the constructor and again to setmBoxId.
				 oldFeedItem.setmCompoundId(String.valueOf(compoundIdReturn));
				 oldFeedItem.setmNotesFree(notesFreeReturn);
				 oldFeedItem.setmNotesReps(notesRepsReturn);
				 oldFeedItem.setmNotesTime(notesTimeReturn);
				 oldFeedItem.setmNotesRounds(notesRoundsReturn);
				 oldFeedItem.setmNotesWeight(notesWeightReturn);
				 oldFeedItem.setmOriginalCompoundId(String.valueOf(originalCompoundIdReturn));
				 oldFeedItem.setUid(uidReturn);
				 oldFeedItem.setDaily(isDaily);
				 oldFeedItem.setmBoxId(boxIdReturn);
				 
				 
				 resultArray.add(oldFeedItem);			
				 
				 cursor.moveToNext();
			  }
			  cursor.close();
		}
		return resultArray;
		
	}

}
