/*
 * Stores user profile records in a local SQLite table and reads them back by sender id.
 * getInstance creates one shared instance whose constructor opens a writable database through the
 * nested helper, which creates the table on first open, and precompiles the insert statement.
 * insertUser binds each Column value into that reused statement; the lookup methods select rows
 * whose sender_id matches, copy the columns into a UserDetail and close the cursor; the update and
 * delete methods change rows by sender_id. Column supplies each SQL column name and the position
 * used for binding and reading. The database handle is a static field set only by the constructor,
 * so getInstance must run before any other method.
 */
package com.veldelix.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.veldelix.javabeans.UserDetail;

public class UserDatabase {

	/**
	 * File name under the app's database directory that SQLiteOpenHelper opens or creates.
	 */
	private static final String DATABASE_NAME = "user_database.db";
	/**
	 * Schema version handed to SQLiteOpenHelper, which compares it with the version stored in the
	 * file to choose between onCreate and onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "user";

	/**
	 * Lazily created shared instance; once set it is returned by every later getInstance call.
	 */
	private static UserDatabase controller = null;
	private static Context mContext;

	/**
	 * Shared handle set by the constructor and read by every query, update and delete method here.
	 */
	private static SQLiteDatabase db;

	private static final String TAG = "ChatController";

	public enum ChatType {
		ALL_CHAT_DATA, SINGLE_USER_CHAT
	}

	/**
	 * Column order here must follow the enum indices, since insertUser binds each value at its
	 * index + 1.
	 */
	private static final String INSERT = "insert into " + TABLE_NAME + " ( "
			+ Column.SENDER_ID.getName() + ", " + Column.SENDER_NAME.getName()
			+ ", " + Column.IMAGE.getName() + ", "
			+ Column.USER_NAME.getName() + ", " + Column.EMAIL.getName() + ", "
			+ Column.BIRTHDAY.getName() + ", "
			+ Column.IMAGE_STRING.getName() + ", " + Column.LATITUDE.getName()
			+ ", " + Column.LONGITUDE.getName() + ", " + Column.ABOUT_ME.getName()
			+ ", " + Column.TYPE.getName() + ", "
			+ Column.HEIGHT.getName() + ", " + Column.BODY_TYPE.getName()
			+ ", " + Column.LOOKING_FOR.getName() + ", "+ Column.SMOKER.getName() + ", "
			+ Column.DRINKER.getName() + ", "+ Column.INTREST.getName() + ", "
			+ Column.ETHNICITY.getName() + ", "+ Column.RELATIONSHIP.getName() + ", "
			+ Column.CITY.getName()+ ", "+ Column.COUNTRY.getName()
			+ ") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Compiled once and reused for every insert; bindings persist between executions, so
	 * insertUser rebinds all 21 positions on each call.
	 */
	private SQLiteStatement insertStmt;

	/**
	 * getWritableDatabase runs onCreate on first use, so the table exists before compileStatement
	 * parses INSERT, which would fail against a missing table.
	 */
	private UserDatabase(Context context) {
		OpenHeloper openHelper = new OpenHeloper(context);
		db = openHelper.getWritableDatabase();
		insertStmt = db.compileStatement(INSERT);
	}

	/**
	 * The context only matters on the first call, when the database is opened; later calls store
	 * it in mContext but return the existing instance.
	 */
	public static UserDatabase getInstance(Context context) {
		mContext=context;
		if (controller == null) {
			controller = new UserDatabase(context);
		}
		return controller;
	}

	/**
	 * Null string fields are stored as empty strings, so reads return "" rather than null for
	 * them; only the image column can come back NULL.
	 */
	public long insertUser(UserDetail user) {

		// Bind positions are one-based, so each column binds at its index + 1
		insertStmt.bindString(Column.SENDER_ID.getIndex() + 1,
				user.getId() != null ? user.getId() : "");
		insertStmt.bindString(Column.SENDER_NAME.getIndex() + 1,
				user.getName() != null ? user.getName() : "");
		// The statement is reused, so a null image binds NULL rather than keeping the blob of a
		// previous insert.
		if (user.getImage() != null) {
			insertStmt.bindBlob(Column.IMAGE.getIndex() + 1, user.getImage());
		} else {
			insertStmt.bindNull(Column.IMAGE.getIndex() + 1);
		}
		insertStmt.bindString(Column.USER_NAME.getIndex() + 1, user.getUserName() != null ? user.getUserName() : "");
		insertStmt.bindString(Column.EMAIL.getIndex() + 1, user.getEmail() != null ? user.getEmail() : "");
		insertStmt.bindString(Column.BIRTHDAY.getIndex() + 1, user.getBirthDay() != null ? user.getBirthDay() : "");
		insertStmt.bindString(Column.IMAGE_STRING.getIndex() + 1, user.getUserImageString() != null ? user.getUserImageString() : "");
		insertStmt.bindString(Column.LATITUDE.getIndex() + 1, user.getLatitude() != null ? user.getLatitude() : "");
		insertStmt.bindString(Column.LONGITUDE.getIndex() + 1, user.getLongitude() != null ? user.getLongitude() : "");
		insertStmt.bindString(Column.ABOUT_ME.getIndex() + 1, user.getAboutMe() != null ? user.getAboutMe() : "");
		insertStmt.bindString(Column.TYPE.getIndex() + 1, user.getType() != null ? user.getType() : "");
		insertStmt.bindString(Column.HEIGHT.getIndex() + 1, user.getHeight() != null ? user.getHeight() : "");
		insertStmt.bindString(Column.BODY_TYPE.getIndex() + 1, user.getBodyType() != null ? user.getBodyType() : "");
		insertStmt.bindString(Column.LOOKING_FOR.getIndex() + 1, user.getLookingfor() != null ? user.getLookingfor() : "");
		insertStmt.bindString(Column.SMOKER.getIndex() + 1, user.getSmoker() != null ? user.getSmoker() : "");
		insertStmt.bindString(Column.DRINKER.getIndex() + 1, user.getDrinker() != null ? user.getDrinker() : "");
		insertStmt.bindString(Column.INTREST.getIndex() + 1, user.getInterst() != null ? user.getInterst() : "");
		insertStmt.bindString(Column.ETHNICITY.getIndex() + 1, user.getEthnicity() != null ? user.getEthnicity() : "");
		insertStmt.bindString(Column.RELATIONSHIP.getIndex() + 1, user.getRelationShip() != null ? user.getRelationShip() : "");
		insertStmt.bindString(Column.CITY.getIndex() + 1, user.getCity() != null ? user.getCity() : "");
		insertStmt.bindString(Column.COUNTRY.getIndex() + 1, user.getCountry() != null ? user.getCountry() : "");
		
		Log.i(TAG, "Chat Record inserted!!!");
		// executeInsert returns the new row's id from the id INTEGER PRIMARY KEY column, or -1 if
		// the insert fails.
		return insertStmt.executeInsert();
	}

	/**
	 * Each index has two uses: insertUser binds at index + 1, and getUser reads cursor positions
	 * by index, which works only because its projection lists SENDER_ID, SENDER_NAME and IMAGE at
	 * positions 0, 1 and 2.
	 */
	enum Column {

		/**
		 * The strings are the literal SQL column names used by the create, insert, query and
		 * update statements, so a rename changes all of them together.
		 */
		SENDER_ID(0, "sender_id"), SENDER_NAME(1, "sender_name"), IMAGE(2,
				"user_image"), USER_NAME(3, "user_name"), EMAIL(4, "email"), BIRTHDAY(
				5, "birth_day"), IMAGE_STRING(6, "image_string"), LATITUDE(7, "latitude"), LONGITUDE(
				8, "longitude"), ABOUT_ME(9, "about_me"), TYPE(10, "type"), HEIGHT(
				11, "height"), BODY_TYPE(12, "body_type"), LOOKING_FOR(13, "looking_for"), SMOKER(
				14, "smoker"), DRINKER(15, "drinker"), INTREST(16, "intrest"), ETHNICITY(
				17, "ehnicity"), RELATIONSHIP(18, "relationship"), CITY(19, "city"), COUNTRY(
				20, "country");
		
		private String name;
		private int index;
		

		Column(int index, String name) {
			this.index = index;
			this.name = name;
		}

		public String getName() {
			return this.name;
		}

		public int getIndex() {
			return this.index;
		}
	}
	

	/**
	 * Creates the schema when the database file has none; the table starts with an extra id
	 * column, so table positions are one ahead of Column indexes and positional reads depend on
	 * the query projection, not the table layout.
	 */
	class OpenHeloper extends SQLiteOpenHelper {

		public OpenHeloper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Column order in this statement is the table layout; inserts and reads name their
			// columns, so they do not depend on it.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ TABLE_NAME
					+ " ( id INTEGER PRIMARY KEY, " + Column.SENDER_ID.getName()
					+ " TEXT , " + Column.SENDER_NAME.getName() + " TEXT, "
					+ Column.IMAGE.getName() + " BLOB, "
					+ Column.USER_NAME.getName() + " TEXT, "
					+ Column.EMAIL.getName() + " TEXT, "
					+ Column.BIRTHDAY.getName() + " TEXT, "
					+ Column.IMAGE_STRING.getName() + " TEXT, "
					+ Column.LATITUDE.getName() + " TEXT, "
					+ Column.LONGITUDE.getName() + " TEXT, "
					+ Column.ABOUT_ME.getName() + " TEXT, "
					+ Column.TYPE.getName()+ " TEXT, "+ Column.HEIGHT.getName()+ " TEXT, "+ Column.BODY_TYPE.getName() + " TEXT, "+ Column.LOOKING_FOR.getName()+ " TEXT, "+ Column.SMOKER.getName() + " TEXT, "
					+ Column.DRINKER.getName() + " TEXT, "+ Column.INTREST.getName()+ " TEXT, "+ Column.ETHNICITY.getName()+ " TEXT, "+ Column.RELATIONSHIP.getName() + " TEXT, "
					+ Column.CITY.getName()+ " TEXT, "+ Column.COUNTRY.getName()+ " TEXT)");
			Log.i(TAG, DATABASE_NAME + " IS CREATED");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	/**
	 * Returns only id, name and image; every other field of the returned UserDetail stays unset,
	 * and the result is null when no row matches.
	 */
	public UserDetail getUser(String id) {
		UserDetail user = null;
		Cursor cursor = db.query(TABLE_NAME, new String[] {
				Column.SENDER_ID.getName(), Column.SENDER_NAME.getName(),
				Column.IMAGE.getName() }, Column.SENDER_ID.getName() + " = ?",
				new String[] { id }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			user = new UserDetail();
			// Positions 0, 1 and 2 here are projection positions; for example IMAGE has index 2
			// and is the third column requested above.
			user.setId((cursor.getString(Column.SENDER_ID.getIndex())));
			user.setName((cursor.getString(Column.SENDER_NAME.getIndex())));
			user.setImage(cursor.getBlob(Column.IMAGE.getIndex()));

		} else
			Log.i(TAG, "No record is found for this id = " + id);
		if (cursor != null)
			cursor.close();
		return user;
	}
	
	
	/**
	 * Returns the stored image string for the first matching row, or null when no row matches.
	 */
	public String getUserImageString(String id) {
		String image=null;
		Cursor cursor = db.query(TABLE_NAME, new String[] {
				 Column.IMAGE_STRING.getName() }, Column.SENDER_ID.getName() + " = ?",
				new String[] { id }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			// Looks the column up by name, so the position in the projection does not matter here.
			image=(cursor.getString(cursor.getColumnIndex(Column.IMAGE_STRING.getName())));
		} else
			Log.i(TAG, "No record is found for this id = " + id);
		if (cursor != null)
			cursor.close();
		return image;
	}
	
	/**
	 * Fills every field from the first matching row; each column is found by name, so reordering
	 * the projection is harmless, and the result is null when no row matches.
	 */
	public UserDetail getUserFullDetail(String id) {
		UserDetail user = null;
		Cursor cursor = db.query(TABLE_NAME, new String[] {
		Column.SENDER_ID.getName(), Column.SENDER_NAME.getName(),
		Column.IMAGE.getName(),	
		Column.USER_NAME.getName(),
		Column.EMAIL.getName(),
		Column.BIRTHDAY.getName(),
		Column.IMAGE_STRING.getName(),
		Column.LATITUDE.getName(),
		Column.LONGITUDE.getName(),
		Column.ABOUT_ME.getName(),
		Column.TYPE.getName(),
		Column.HEIGHT.getName(),
		Column.BODY_TYPE.getName(),
		Column.LOOKING_FOR.getName(),
		Column.SMOKER.getName(),
		Column.DRINKER.getName(),
		Column.INTREST.getName(),
		Column.ETHNICITY.getName(),
		Column.RELATIONSHIP.getName(),
		Column.CITY.getName(),
		Column.COUNTRY.getName()
				}, Column.SENDER_ID.getName() + " = ?",
				new String[] { id }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			user = new UserDetail();
			user.setId((cursor.getString(cursor.getColumnIndex(Column.SENDER_ID.getName()))));
			user.setName((cursor.getString(cursor.getColumnIndex(Column.SENDER_NAME.getName()))));
			user.setImage(cursor.getBlob(cursor.getColumnIndex(Column.IMAGE.getName())));
			user.setUserName(cursor.getString(cursor.getColumnIndex(Column.USER_NAME.getName())));
			user.setEmail(cursor.getString(cursor.getColumnIndex(Column.EMAIL.getName())));
			user.setBirthDay(cursor.getString(cursor.getColumnIndex(Column.BIRTHDAY.getName())));
			user.setUserImageString(cursor.getString((cursor.getColumnIndex(Column.IMAGE_STRING.getName()))));
			user.setLatitude(cursor.getString(cursor.getColumnIndex(Column.LATITUDE.getName())));
			user.setLongitude(cursor.getString(cursor.getColumnIndex(Column.LONGITUDE.getName())));
			user.setAboutMe(cursor.getString(cursor.getColumnIndex(Column.ABOUT_ME.getName())));
			user.setType((cursor.getString(cursor.getColumnIndex(Column.TYPE.getName()))));
			user.setHeight((cursor.getString(cursor.getColumnIndex(Column.HEIGHT.getName()))));
			user.setBodyType((cursor.getString(cursor.getColumnIndex(Column.BODY_TYPE.getName()))));
			user.setLookingfor((cursor.getString(cursor.getColumnIndex(Column.LOOKING_FOR.getName()))));
			user.setSmoker((cursor.getString(cursor.getColumnIndex(Column.SMOKER.getName()))));
			user.setDrinker((cursor.getString(cursor.getColumnIndex(Column.DRINKER.getName()))));
			user.setInterst((cursor.getString(cursor.getColumnIndex(Column.INTREST.getName()))));
			user.setEthnicity((cursor.getString(cursor.getColumnIndex(Column.ETHNICITY.getName()))));
			user.setRelationShip((cursor.getString(cursor.getColumnIndex(Column.RELATIONSHIP.getName()))));
			user.setCity((cursor.getString(cursor.getColumnIndex(Column.CITY.getName()))));
			user.setCountry((cursor.getString(cursor.getColumnIndex(Column.COUNTRY.getName()))));
		} else
			Log.i(TAG, "No record is found for this id = " + id);
		if (cursor != null)
			cursor.close();
		return user;
	}

	/**
	 * Projects one column only to test for a row; moveToFirst returns false when the query yields
	 * zero rows.
	 */
	public boolean isExists(String id) {
		Cursor cursor = db.query(TABLE_NAME,
				new String[] { Column.SENDER_NAME.getName() },
				Column.SENDER_ID.getName() + " = ?", new String[] { id }, null,
				null, null);
		boolean exists = cursor != null && cursor.moveToFirst();
		if (cursor != null)
			cursor.close();
		return exists;
	}

	/**
	 * Changes the image blob of every row whose sender_id matches; with no match the update
	 * touches zero rows and nothing else happens.
	 */
	public void updateImage(byte[] imageBytes, String senderId) {
		ContentValues values = new ContentValues();
		values.put(Column.IMAGE.getName(), imageBytes);
		db.update(TABLE_NAME, values, Column.SENDER_ID.getName() + " = ? ",
				new String[] { senderId });
		Log.i(TAG, "Update image where id is " + senderId);
	}
	/**
	 * Same pattern as updateImage, for the image string column.
	 */
	public void updateImageString(String imageString, String senderId) {
		ContentValues values = new ContentValues();
		values.put(Column.IMAGE_STRING.getName(), imageString);
		db.update(TABLE_NAME, values, Column.SENDER_ID.getName() + " = ? ",
				new String[] { senderId });
		Log.i(TAG, "Update image where id is " + senderId);
	}

	/**
	 * Removes the matching rows only; the database file and other senders' rows stay.
	 */
	public void deleteDatabase(String senderId) {
		db.delete(TABLE_NAME, Column.SENDER_ID.getName() + " = ? ",
				new String[] { senderId });
	}
	
	/**
	 * Values bind to the placeholders in the order of the SET list, not the table order; for
	 * example rltion fills relationship before intrst fills intrest, so the array must keep that
	 * order.
	 */
	public void updateUserDetails(String abtMe, String uName,String ethnCity, String tpe, String hght, 
			String bdType ,String lkngFor, String smkr, String drnkr, String rltion, 
			String intrst, String cty, String cntry, String senderId){

		db.execSQL("UPDATE user SET " +
				Column.ABOUT_ME.getName() +"=?," +
				Column.USER_NAME.getName() +"=?, " +
				Column.ETHNICITY.getName() +"=?, "+
				Column.TYPE.getName() +"=?, " +
				Column.HEIGHT.getName() +"=?, " +
				Column.BODY_TYPE.getName() +"=?, " +
				Column.LOOKING_FOR.getName() +"=?, " +
				Column.SMOKER.getName() +"=?, " +
				Column.DRINKER.getName() +"=?, " +
				Column.RELATIONSHIP.getName() +"=?, " +
				Column.INTREST.getName() +"=?, "+
				Column.CITY.getName() +"=?, "+
				Column.COUNTRY.getName() +"=?" +
				" where " + Column.SENDER_ID.getName() +" = ?",
				new Object[] { abtMe, uName, ethnCity, tpe, hght, bdType, lkngFor,
						smkr, drnkr, rltion, intrst, cty, cntry, senderId });

	}
	
	
	public void updateLocation(String lat, String longi, String senderId) {

		// Builds a literal SQL string only for the log; the statement actually executed below
		// binds the values as parameters.
		Log.i("Query",
				"Omar"+"UPDATE user SET " +
				Column.LATITUDE.getName()+"='"+ lat + "'," +
				Column.LONGITUDE.getName()+"='"+ longi + "'" +
				" where " + Column.SENDER_ID.getName() +" = " +senderId
				);
		db.execSQL("UPDATE user SET " +
			Column.LATITUDE.getName()+"=?," +
			Column.LONGITUDE.getName()+"=?" +
			" where " + Column.SENDER_ID.getName() +" = ?",
			new Object[] { lat, longi, senderId }
			);
	}
	
	
	/**
	 * Same effect as deleteDatabase, through raw SQL with a bound sender id.
	 */
	public void deleteUserRecord(String senderId) {
		db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + Column.SENDER_ID.getName() + "=?",
				new Object[] { senderId });
	
	}
	 /**
	  * Has no WHERE clause, so it sets latitude and longitude on every row in the table.
	  */
	 public void updateLocation(String lat, String longi) {
		db.execSQL("UPDATE user SET " +
			Column.LATITUDE.getName()+"=?," +
			Column.LONGITUDE.getName()+"=? ",
			new Object[] { lat, longi });
 }

}
