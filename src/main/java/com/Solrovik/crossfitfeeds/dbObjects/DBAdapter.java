/*
 * Owns the app's local SQLite database. The nested SQLiteOpenHelper subclass builds seven tables
 * on a fresh install. When the stored schema is older, it runs per-version ALTER and CREATE
 * statements to bring it up to DATABASE_VERSION. Callers construct the adapter with a Context,
 * call open() to get a writable handle that getDataBaseReference() then returns, and call close()
 * when finished. Each listed upgrade case also sets the update flag on the ManagerUpdater
 * singleton, so the app knows to refresh user data after the schema changes.
 */
package com.Solrovik.crossfitfeeds.dbObjects;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Solrovik.crossfitfeeds.model.managers.ManagerUpdater;

public class DBAdapter
{
	/**
	 * One row per stored history value, linked to a record through record_id. It is created only
	 * by onCreate; no upgrade case touches it.
	 */
	public static final String DATABASE_CREATE_HISTORY_TABLE = 	" create table records_history ( _id integer primary key autoincrement, "
																				+ "record_id integer not null, "
																				+ "record_date text not null, "
																				+ "record_value float not null);";
	
	/**
	 * On a fresh install record_unit has no default and rx has none either. Databases upgraded
	 * through the ALTER statements below instead fill existing rows with the defaults given there,
	 * Lbs for the unit and 1 for rx.
	 */
	public static final String DATABASE_CREATE_RECORD_TABLE = 	" create table records ( _id integer primary key autoincrement, "
																				+ "exercise_name text not null, "
																				+ " record_date text not null, "
																				+ "record_value float not null, "
																				+ "record_unit text, "
																				+ "rx integer not null, "
																				+ "record_id integer);";
	
	/**
	 * Fresh installs get every wod column here. Upgraded databases gain the later columns through
	 * the ALTER_TABLE_WOD_* statements, so existing rows hold those statements' defaults, for
	 * example uid -1 and rx 0.
	 */
	private static final String DATABASE_CREATE_WOD_TABLE = "create table wod ( _id integer primary key autoincrement,"
																			+ "compound_id long not null, "
																			+ "uid long not null, "
																			+ "title text,"
																			+ "description text, "
																			+ "content text, "
																			+ "image_url text, "
																			+ "video_url text,"
																			+ "notes_weight text, "
																			+ "notes_rounds text, "
																			+ "notes_reps text, "
																			+ "notes_time text, "
																			+ "notes_free text, "
																			+ "is_favorite text, "
																			+ "is_benchmark text, "
																			+ "benchmark_id integer, "
																			+ "original_compound_id long,"
																			+ "box_id integer, "
																			+ "box_image integer, "
																			+ "wod_type integer default 0, "
																			+ "rx integer, "
																			+ "is_daily integer default 0 );";
	
	/**
	 * Created only in onCreate; no upgrade case alters or recreates it.
	 */
	private static final String DATABASE_CREATE_CALENDAR_TABLE = "create table calendar ( _id integer primary key autoincrement,"
																					+ "compound_id long not null, "
																					+ "day int not null, "
																					+ "month int not null, "
																					+ "year int not null, "
																					+ "is_favorite text, "
																					+ "is_benchmark text);";

	
	/**
	 * This already includes share_name with default 1. Upgrade cases 12 to 16 create the table
	 * from this string, so they need no separate share_name ALTER; cases 17 to 22 add that column
	 * to an existing table instead.
	 */
	public static final String DATABASE_CREATE_TABLE_USER_PROFILE = "create table user_profile ( _id integer primary key autoincrement, "
																					+ "user_name text, "
																					+ "selected_box_id integer, "
																					+ "facebook_logged integer, "
																					+ "share_records integer, "
																					+ "share_activity integer, "
																					+ "use_imperial integer, "
																					+ "share_name integer default 1);";
	
	public static final String DATABASE_CREATE_TABLE_YOUR_WODS = "create table your_wods ( _id integer primary key autoincrement, "
																				+ "wod_name text, "
																				+ "wod_description text, "
																				+ "wod_id integer, "
																				+ "wod_type integer default 0);";
	
	
	/**
	 * Created by onCreate and, among the upgrade cases, only by case 12.
	 */
	public static final String DATABASE_CREATE_TABLE_PALEO_CHALLENGE = "create table paleo_challenge ( _id integer primary key autoincrement, "
																				+ "benchmark_wod_id text, "
																				+ "init_wod_compund_id text, "
																				+ "final_wod_compound_id text, "
																				+ "points integer, "
																				+ "start_date text, "
																				+ "end_date text, "
																				+ "is_active integer, "
																				+ "initial_weight float, "
																				+ "final_weight float );";
	
	/**
	 * Each ALTER adds one column to an existing table. SQLite rejects adding a column that already
	 * exists, so an upgrade case may only list columns its old version lacks.
	 */
	private static final String ALTER_TABLE_USER_PROFILE_SHARE_NAME = "ALTER TABLE user_profile ADD COLUMN share_name integer default 1";
	private static final String ALTER_TABLE_YOUR_WODS_TYPE = "ALTER TABLE your_wods ADD COLUMN wod_type INTEGER DEFAULT 0";
	private static final String ALTER_TABLE_RECORDS_UNITS = "ALTER TABLE records ADD COLUMN record_unit TEXT DEFAULT Lbs";
	private static final String ALTER_TABLE_RECORDS_ID = "ALTER TABLE records ADD COLUMN record_id INTEGER DEFAULT 0";

	private static final String ALTER_TABLE_RECORDS_RX = "ALTER TABLE records ADD COLUMN rx INTEGER DEFAULT 1";
	private static final String ALTER_TABLE_WOD_RX = "ALTER TABLE wod ADD COLUMN rx INTEGER DEFAULT 0";
	private static final String ALTER_TABLE_WOD_TYPE = "ALTER TABLE wod ADD COLUMN wod_type INTEGER DEFAULT 0";

	private static final String ALTER_TABLE_WOD_IS_DAILY = "ALTER TABLE wod ADD COLUMN is_daily integer default 0";
	/**
	 * box_id and box_image use the same integer default, which every pre-existing wod row receives
	 * when the column is added.
	 */
	private static final String ALTER_TABLE_WOD_BOX_ID_DATA = "ALTER TABLE wod ADD COLUMN box_id INTEGER DEFAULT 2131165340";
	private static final String ALTER_TABLE_WOD_BOX_IMAGE_DATA = "ALTER TABLE wod ADD COLUMN box_image INTEGER DEFAULT 2131165340";
	private static final String ALTER_TABLE_WOD_UID = "ALTER TABLE wod ADD COLUMN uid INTEGER DEFAULT -1";
	private static final String ALTER_TABLE_WOD_ROUNDS = "ALTER TABLE wod ADD COLUMN notes_rounds text DEFAULT 00";
	private static final String ALTER_TABLE_WOD_WEIGHT = "ALTER TABLE wod ADD COLUMN notes_weight text DEFAULT 000";
	private static final String ALTER_TABLE_WOD = "ALTER TABLE wod ADD COLUMN original_compound_id LONG DEFAULT 0";
	/**
	 * Name of the database file SQLiteOpenHelper opens. A different name would open a separate
	 * empty file and run onCreate.
	 */
	private static final String DATABASE_NAME = "WODBOOKDB";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on installed copies with a lower stored
	 * version. For example, moving to 25 would pass oldVersion 24, which matches no case below, so
	 * nothing would run unless a case is added.
	 */
	private static final int DATABASE_VERSION = 24;
	
	/**
	 * Public schema version numbers; VERSION_NEW_DATA_MODEL equals DATABASE_VERSION.
	 */
	public static final int VERSION_DELIVER_15 = 12;
	public static final int VERSION_ORIGINAL_COMPOUND = 15;
	public static final int VERSION_PALEO = 13;
	public static final int VERSION_WOD_TYPE_AND_RX = 23;
	public static final int VERSION_USER_PROFILE = 17;
	public static final int VERSION_DUMMY_EDIT_WODS = 22;
	public static final int VERSION_DUMMY_SORT = 21;
	public static final int VERSION_NEW_DATA_MODEL = 24;
	public static final int VERSION_WOD_UID = 20;
	public static final int VERSION_RECORD_ID = 19;
	public static final int VERSION_RECORD_UNIT = 18;
	
	/**
	 * Kept from the constructor so open() can build the helper later.
	 */
	private Context context = null;
	
	/**
	 * Null until open() succeeds.
	 */
	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;
	
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		
		/**
		 * The null cursor factory makes the database use default cursors.
		 */
		public DatabaseHelper(Context context) 
		{
			super(context, 
					DBAdapter.DATABASE_NAME,
					null, 
					DBAdapter.DATABASE_VERSION);
		}

		/**
		 * SQLiteOpenHelper calls this only when no database file exists yet. It builds all seven
		 * tables at the current schema, so a fresh install never goes through onUpgrade.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			db.execSQL(DBAdapter.DATABASE_CREATE_CALENDAR_TABLE);
			db.execSQL(DBAdapter.DATABASE_CREATE_WOD_TABLE);
			db.execSQL(DBAdapter.DATABASE_CREATE_RECORD_TABLE);
			db.execSQL(DBAdapter.DATABASE_CREATE_HISTORY_TABLE);
			db.execSQL(DBAdapter.DATABASE_CREATE_TABLE_YOUR_WODS);
			db.execSQL(DBAdapter.DATABASE_CREATE_TABLE_PALEO_CHALLENGE);
			db.execSQL(DBAdapter.DATABASE_CREATE_TABLE_USER_PROFILE);
		}

		/**
		 * SQLiteOpenHelper runs this inside a transaction when the stored version is below
		 * DATABASE_VERSION. If any execSQL throws, the changes roll back, the stored version stays
		 * old, and the upgrade is attempted again on the next open. An oldVersion outside 12 to 23
		 * matches no case, and no statements run.
		 */
		@Override
		public void onUpgrade(	SQLiteDatabase db, 
									int oldVersion, 
									int newVersion) 
		{

			// Each case migrates directly from the given old version to the current schema
			switch (oldVersion)
			{
			// Same as case 12 except that paleo_challenge is not created, so a version 13 database
			// is expected to already have that table.
			case 13:

					ManagerUpdater.getInstance().setNeedsToUpdateUserData(true);
				
					db.execSQL(ALTER_TABLE_WOD_IS_DAILY);
					db.execSQL(ALTER_TABLE_YOUR_WODS_TYPE);
					db.execSQL(ALTER_TABLE_RECORDS_UNITS);
					db.execSQL(ALTER_TABLE_RECORDS_RX);
					db.execSQL(ALTER_TABLE_RECORDS_ID);
					
					db.execSQL(DBAdapter.DATABASE_CREATE_TABLE_USER_PROFILE);
	
					db.execSQL(ALTER_TABLE_WOD);
					db.execSQL(ALTER_TABLE_WOD_BOX_ID_DATA);
					db.execSQL(ALTER_TABLE_WOD_BOX_IMAGE_DATA);
					db.execSQL(ALTER_TABLE_WOD_UID);
					db.execSQL(ALTER_TABLE_WOD_ROUNDS);
					db.execSQL(ALTER_TABLE_WOD_WEIGHT);
					db.execSQL(ALTER_TABLE_WOD_TYPE);
					db.execSQL(ALTER_TABLE_WOD_RX);
					break;
					
				// Unlike every other case, this one also creates paleo_challenge.
				case 12:
				
					ManagerUpdater.getInstance().setNeedsToUpdateUserData(true);
					
					db.execSQL(ALTER_TABLE_WOD_IS_DAILY);
					db.execSQL(ALTER_TABLE_YOUR_WODS_TYPE);
					db.execSQL(ALTER_TABLE_RECORDS_UNITS);
					db.execSQL(ALTER_TABLE_RECORDS_RX);
					db.execSQL(ALTER_TABLE_RECORDS_ID);
					
					db.execSQL(DBAdapter.DATABASE_CREATE_TABLE_USER_PROFILE);
					db.execSQL(DBAdapter.DATABASE_CREATE_TABLE_PALEO_CHALLENGE);
	
					db.execSQL(ALTER_TABLE_WOD);
					db.execSQL(ALTER_TABLE_WOD_BOX_ID_DATA);
					db.execSQL(ALTER_TABLE_WOD_BOX_IMAGE_DATA);
					db.execSQL(ALTER_TABLE_WOD_UID);
					db.execSQL(ALTER_TABLE_WOD_ROUNDS);
					db.execSQL(ALTER_TABLE_WOD_WEIGHT);
					db.execSQL(ALTER_TABLE_WOD_TYPE);
					db.execSQL(ALTER_TABLE_WOD_RX);
					break;
					
				// Runs exactly the same statements as case 13.
				case 14:
					
					ManagerUpdater.getInstance().setNeedsToUpdateUserData(true);
					
					db.execSQL(ALTER_TABLE_WOD_IS_DAILY);
					db.execSQL(ALTER_TABLE_YOUR_WODS_TYPE);
					db.execSQL(ALTER_TABLE_RECORDS_UNITS);
					db.execSQL(ALTER_TABLE_RECORDS_RX);
					db.execSQL(ALTER_TABLE_RECORDS_ID);
					
					db.execSQL(DBAdapter.DATABASE_CREATE_TABLE_USER_PROFILE);
					
					db.execSQL(ALTER_TABLE_WOD);
					db.execSQL(ALTER_TABLE_WOD_BOX_ID_DATA);
					db.execSQL(ALTER_TABLE_WOD_BOX_IMAGE_DATA);
					db.execSQL(ALTER_TABLE_WOD_UID);
					db.execSQL(ALTER_TABLE_WOD_ROUNDS);
					db.execSQL(ALTER_TABLE_WOD_WEIGHT);
					db.execSQL(ALTER_TABLE_WOD_TYPE);
					db.execSQL(ALTER_TABLE_WOD_RX);
					
					break;
					
				// Same as case 14 but without ALTER_TABLE_WOD, so original_compound_id must
				// already exist in wod at version 15.
				case 15:
					
					ManagerUpdater.getInstance().setNeedsToUpdateUserData(true);
					
					db.execSQL(ALTER_TABLE_WOD_IS_DAILY);
					db.execSQL(ALTER_TABLE_YOUR_WODS_TYPE);
					db.execSQL(ALTER_TABLE_RECORDS_UNITS);
					db.execSQL(ALTER_TABLE_RECORDS_RX);
					db.execSQL(ALTER_TABLE_RECORDS_ID);
					
					db.execSQL(DBAdapter.DATABASE_CREATE_TABLE_USER_PROFILE);
					
					db.execSQL(ALTER_TABLE_WOD_BOX_ID_DATA);
					db.execSQL(ALTER_TABLE_WOD_BOX_IMAGE_DATA);
					db.execSQL(ALTER_TABLE_WOD_UID);
					db.execSQL(ALTER_TABLE_WOD_ROUNDS);
					db.execSQL(ALTER_TABLE_WOD_WEIGHT);
					db.execSQL(ALTER_TABLE_WOD_TYPE);
					db.execSQL(ALTER_TABLE_WOD_RX);
					
					break;
					
					// Version 16 lacks user_profile, so it is created here with all its columns.
					case 16:
					
					ManagerUpdater.getInstance().setNeedsToUpdateUserData(true);
					
					db.execSQL(ALTER_TABLE_WOD_IS_DAILY);
					db.execSQL(DBAdapter.DATABASE_CREATE_TABLE_USER_PROFILE);
					db.execSQL(ALTER_TABLE_YOUR_WODS_TYPE);
					db.execSQL(ALTER_TABLE_RECORDS_UNITS);
					db.execSQL(ALTER_TABLE_RECORDS_RX);
					db.execSQL(ALTER_TABLE_RECORDS_ID);
					
					db.execSQL(ALTER_TABLE_WOD_BOX_ID_DATA);
					db.execSQL(ALTER_TABLE_WOD_BOX_IMAGE_DATA);
					db.execSQL(ALTER_TABLE_WOD_UID);
					db.execSQL(ALTER_TABLE_WOD_ROUNDS);
					db.execSQL(ALTER_TABLE_WOD_WEIGHT);
					db.execSQL(ALTER_TABLE_WOD_TYPE);
					db.execSQL(ALTER_TABLE_WOD_RX);
					break;
					
				// user_profile already exists here, so only share_name is added to it. The wod
				// box_id and box_image columns are not added, so they must already be present.
				case 17:
					
					ManagerUpdater.getInstance().setNeedsToUpdateUserData(true);
					
					db.execSQL(ALTER_TABLE_WOD_IS_DAILY);
					db.execSQL(ALTER_TABLE_USER_PROFILE_SHARE_NAME);
					db.execSQL(ALTER_TABLE_YOUR_WODS_TYPE);
					db.execSQL(ALTER_TABLE_RECORDS_UNITS);
					db.execSQL(ALTER_TABLE_RECORDS_RX);
					db.execSQL(ALTER_TABLE_RECORDS_ID);

					db.execSQL(ALTER_TABLE_WOD_UID);
					db.execSQL(ALTER_TABLE_WOD_ROUNDS);
					db.execSQL(ALTER_TABLE_WOD_WEIGHT);
					db.execSQL(ALTER_TABLE_WOD_TYPE);
					db.execSQL(ALTER_TABLE_WOD_RX);
					break;
					
				// Compared with case 17, the records unit and rx columns are left out, so they
				// must already exist at version 18.
				case 18:
					
					ManagerUpdater.getInstance().setNeedsToUpdateUserData(true);
					
					db.execSQL(ALTER_TABLE_WOD_IS_DAILY);
					db.execSQL(ALTER_TABLE_USER_PROFILE_SHARE_NAME);
					db.execSQL(ALTER_TABLE_YOUR_WODS_TYPE);
					db.execSQL(ALTER_TABLE_RECORDS_ID);

					db.execSQL(ALTER_TABLE_WOD_UID);
					db.execSQL(ALTER_TABLE_WOD_ROUNDS);
					db.execSQL(ALTER_TABLE_WOD_WEIGHT);
					db.execSQL(ALTER_TABLE_WOD_TYPE);
					db.execSQL(ALTER_TABLE_WOD_RX);
					break;
					
				// Drops the records id column from case 18's list. The wod statements run in a
				// different order, which is harmless because each ALTER adds an unrelated column.
				case 19:
					
					ManagerUpdater.getInstance().setNeedsToUpdateUserData(true);
					
					db.execSQL(ALTER_TABLE_WOD_IS_DAILY);
					db.execSQL(ALTER_TABLE_USER_PROFILE_SHARE_NAME);
					db.execSQL(ALTER_TABLE_YOUR_WODS_TYPE);

					db.execSQL(ALTER_TABLE_WOD_ROUNDS);
					db.execSQL(ALTER_TABLE_WOD_WEIGHT);
					db.execSQL(ALTER_TABLE_WOD_UID);
					db.execSQL(ALTER_TABLE_WOD_TYPE);
					db.execSQL(ALTER_TABLE_WOD_RX);
					break;
					
				// Drops the wod uid column from case 19's list. Cases 20, 21 and 22 run identical
				// statements.
				case 20:
					
					ManagerUpdater.getInstance().setNeedsToUpdateUserData(true);
					
					db.execSQL(ALTER_TABLE_WOD_IS_DAILY);
					db.execSQL(ALTER_TABLE_USER_PROFILE_SHARE_NAME);
					db.execSQL(ALTER_TABLE_YOUR_WODS_TYPE);

					db.execSQL(ALTER_TABLE_WOD_ROUNDS);
					db.execSQL(ALTER_TABLE_WOD_WEIGHT);
					db.execSQL(ALTER_TABLE_WOD_TYPE);
					db.execSQL(ALTER_TABLE_WOD_RX);
					break;
					
				case 21:
					
					ManagerUpdater.getInstance().setNeedsToUpdateUserData(true);
					
					db.execSQL(ALTER_TABLE_WOD_IS_DAILY);
					db.execSQL(ALTER_TABLE_USER_PROFILE_SHARE_NAME);
					db.execSQL(ALTER_TABLE_YOUR_WODS_TYPE);

					db.execSQL(ALTER_TABLE_WOD_ROUNDS);
					db.execSQL(ALTER_TABLE_WOD_WEIGHT);
					db.execSQL(ALTER_TABLE_WOD_TYPE);
					db.execSQL(ALTER_TABLE_WOD_RX);
					break;
					
				case 22:
					ManagerUpdater.getInstance().setNeedsToUpdateUserData(true);
					
					db.execSQL(ALTER_TABLE_WOD_IS_DAILY);
					db.execSQL(ALTER_TABLE_USER_PROFILE_SHARE_NAME);
					db.execSQL(ALTER_TABLE_YOUR_WODS_TYPE);

					db.execSQL(ALTER_TABLE_WOD_ROUNDS);
					db.execSQL(ALTER_TABLE_WOD_WEIGHT);
					db.execSQL(ALTER_TABLE_WOD_TYPE);
					db.execSQL(ALTER_TABLE_WOD_RX);
					break;
					
				// No schema change at this step; the user-data flag is still raised so the refresh
				// happens after the version bump.
				case 23 :
					ManagerUpdater.getInstance().setNeedsToUpdateUserData(true);
					break;
				}
		}		
	}
	
	/**
	 * Only stores the context; no database work happens until open().
	 */
	public DBAdapter(Context _context)
	{
		this.context = _context;
	}
	
	/**
	 * Builds a new helper on each call. getWritableDatabase may run onCreate or onUpgrade
	 * synchronously, so the first open after install or update does the migration work and can
	 * throw from it. Returns this so construction and open can be chained.
	 */
	public DBAdapter open() throws SQLException 
	{
		mDbHelper = new DatabaseHelper(context);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	/**
	 * Returns null if open() has not been called yet.
	 */
	public SQLiteDatabase getDataBaseReference()
	{
		return mDb; 
	}
	
	/**
	 * Requires a prior open(); otherwise mDbHelper is null and this throws NullPointerException.
	 * After closing, the handle from getDataBaseReference must not be used.
	 */
	public void close() 
	{
		mDbHelper.close();
	}
	
	/**
	 * Returns the compiled schema version, not the version stored in the file on disk.
	 */
	public static int getDatabaseVersion()
	{
		return DBAdapter.DATABASE_VERSION;
	}
}
