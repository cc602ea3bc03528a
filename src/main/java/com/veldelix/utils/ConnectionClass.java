/*
 * Stores notification texts in a local SQLite database with two single-column tables, one for
 * visitors and one for messages. The table is chosen by comparing a code against
 * UtilsClass.Visitors_Code or Message_Code. Callers build it with a Context, call open to get a
 * writable database, use createEntry, deleteRaw or select, and then close it. Those three methods
 * all work on the database that open obtained. select only reports how many rows the chosen table
 * holds. A code matching neither constant makes createEntry and deleteRaw do nothing.
 */
package com.veldelix.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veldelix.vulike.UtilsClass;

import java.util.ArrayList;

public class ConnectionClass
{
	/*
	 * Database Constants.
	 */
	private static final String DATABASE_NAME = "RoughDatabase";
	private static final String DATABASE_TABLE_VISITORS = "Visitors";
	private static final String DATABASE_TABLE_MESSAGES = "Messages";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on a database already created at a lower
	 * version.
	 */
	private static final int DATABASE_VERSION = 1;
	public static final String KEY_NAME = "notification";
	/*
	 * Application Specific variables.
	 */
	private final Context ourContext; 
	private SQLiteDatabase ourDatabase;
	private DbHelper ourHelper;

	public ConnectionClass(Context c)
	{
		ourContext = c;
	}

	/* This method helps to establish database connection */
	public ConnectionClass open() throws SQLException
	{
		// Errors here are only printed, and the same instance is returned either way, so the
		// caller cannot tell that open failed.
		try{
			ourHelper = new DbHelper(ourContext);
			ourDatabase = ourHelper.getWritableDatabase();
		}catch(Exception e){
			e.printStackTrace();
		}
		return this;
	}

	/* This method helps to remove database connection */
	public void close() 
	{   
		try{
			ourHelper.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/* This method helps to insert notifications into database tables accordingly */
	public void createEntry(String notificationMessage, String code) 
	{
		ContentValues cv = new ContentValues();
		try {
			cv.put(KEY_NAME, notificationMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(code.equals(UtilsClass.Visitors_Code)){
			ourDatabase.insert(DATABASE_TABLE_VISITORS, null, cv);
		}
		if(code.equals(UtilsClass.Message_Code)){
			ourDatabase.insert(DATABASE_TABLE_MESSAGES,null,cv);
		}
	}

	/* This method helps to delete database contents */
	public void deleteRaw(String code) 
	{   
		if(code.equals(UtilsClass.Visitors_Code)){
			ourDatabase.execSQL("DELETE FROM "+DATABASE_TABLE_VISITORS);
		}
		if(code.equals(UtilsClass.Message_Code)){
			ourDatabase.execSQL("DELETE FROM "+DATABASE_TABLE_MESSAGES);
		}
	}

	/* This method helps in fetching database table records accordingly */
	public int select(String code)
	{
		// The texts are read into a list only to be counted. With a code matching neither table, c
		// stays null, the resulting exception is caught and 0 is returned.
		ArrayList<String> newList = new ArrayList<String>();
		try 
		{
			String[] column = {KEY_NAME};
			Cursor c = null;
			if(code.equals(UtilsClass.Visitors_Code)){
				c = ourDatabase.query(DATABASE_TABLE_VISITORS, column, null, null, null, null, null);
			}
			if(code.equals(UtilsClass.Message_Code)){
				c = ourDatabase.query(DATABASE_TABLE_MESSAGES, column, null, null, null, null, null);
			}
			int iName = c.getColumnIndex(KEY_NAME);
			while (c.moveToNext()){
				newList.add(c.getString(iName));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newList.size();
	}

	/**
	 * This Class Creates and updates database tables accordingly
	 *
	 */
	private static class DbHelper extends SQLiteOpenHelper
	{
		public DbHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/*
		 * This Method creates database tables
		 */
		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			try {
				db.execSQL("CREATE TABLE IF NOT EXISTS "+DATABASE_TABLE_VISITORS+"("+KEY_NAME+" TEXT)");
				db.execSQL("CREATE TABLE IF NOT EXISTS "+DATABASE_TABLE_MESSAGES+"("+KEY_NAME+" TEXT)");	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/*
		 * This Method upgrades database tables
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			try {
				// A version change drops both tables, losing every stored notification, and
				// recreates them empty.
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_VISITORS);
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MESSAGES);
				onCreate(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	} 
}
