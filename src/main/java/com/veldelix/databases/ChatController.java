/*
 * Keeps chat rows keyed by sender id and user id in a local SQLite table, with each conversation
 * held as JSON array text in the chats column. getInstance lazily builds one shared controller
 * that opens the database and precompiles the insert, and all later calls use that handle. A
 * caller inserts a row with insertChat and then appends messages with updateChat, which reads the
 * row back, adds an entry from getMessageDetailInJSON and writes the whole array again. isExists
 * lets the caller choose between the two.
 */
package com.veldelix.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.veldelix.javabeans.ChatDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatController {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "chat_database.db";
	private static ChatController controller = null;
	private static SQLiteDatabase db;
	private static final String TABLE_NAME = "chats";
	private static final String TAG = "ChatController";
	private static Context mContext;
	private SQLiteStatement insertStmt;

	public static enum ChatType {
		ALL_CHAT_DATA, SINGLE_USER_CHAT
	}

	/**
	 * Each index is a position in the query projections below, not in the table, whose first
	 * column is id. getChats and getChat list columns in this same order, so getIndex addresses
	 * the cursor correctly.
	 */
	enum Column {
		SENDER_ID(0, "sender_id"), SENDER_NAME(1, "sender_name"), IMAGE(2,
				"user_image"), CHATS(3, "chats"), USER_ID(4,"user_id");

		private int index;
		private String name;

		private Column(int index, String name) {
			this.index = index;
			this.name = name;
		}

		public String getName() {
			return (name);
		}

		public int getIndex() {
			return (index);
		}
	}

	/**
	 * The five placeholders are bound by position 1 to 5 in insertChat, in Column order, and id is
	 * left for SQLite to assign.
	 */
	private static final String INSERT = "insert into "
			+ TABLE_NAME
			+ " ( "
			+ Column.SENDER_ID.getName()
			+ ", "
			+ Column.SENDER_NAME.getName()
			+ ", "
			+ Column.IMAGE.getName()
			+ ", "
			+ Column.CHATS.getName()
			+ ", "
			+ Column.USER_ID.getName() + ") values (?,?,?,?,?)";

	/**
	 * Opening the writable database runs OpenHeloper.onCreate the first time the file is created,
	 * so the table exists before the insert statement is compiled against it.
	 */
	private ChatController(Context context) {
		OpenHeloper openHeloper = new OpenHeloper(context);
		db = openHeloper.getWritableDatabase();
		insertStmt = db.compileStatement(INSERT);
	}

	/**
	 * Only the first call's context opens the database; later calls just replace mContext and get
	 * the same instance back.
	 */
	public static ChatController getInstance(Context context) {
		mContext = context;
		if (controller == null) {
			controller = new ChatController(context);
		}
		return controller;
	}

	/**
	 * A null sender id, name or user id is stored as an empty string. Returns the new row id, or
	 * -1 when the insert fails.
	 */
	public long insertChat(ChatDetail chat) {
		insertStmt.bindString(1,
				chat.getSenderId() != null ? chat.getSenderId() : "");
		insertStmt.bindString(2,
				chat.getName() != null ? chat.getName() : "");
		if (chat.getImage() != null) {
			insertStmt.bindBlob(3, chat.getImage());
		} else {
			// the statement is reused, so clear any image left from a previous insert
			insertStmt.bindNull(3);
		}
		insertStmt.bindString(4, chat.getChat());
		insertStmt.bindString(5,
				chat.getUserId() != null ? chat.getUserId() : "");
		Log.i(TAG, "Chat Record inserted!!!");
		return insertStmt.executeInsert();
	}

	/**
	 * ALL_CHAT_DATA reads sender id, name and image for every row of the user without the chat
	 * text, while SINGLE_USER_CHAT also reads the chats column. The list is empty when nothing
	 * matches.
	 */
	public ArrayList<ChatDetail> getChats(ChatType type, String userId) {
		Cursor cursor = null;
		switch (type) {
		case ALL_CHAT_DATA:
			cursor = db.query(TABLE_NAME, new String[] {
					Column.SENDER_ID.getName(), Column.SENDER_NAME.getName(),
					Column.IMAGE.getName() }, Column.USER_ID.getName()+" = ?",
					new String[]{userId}, null, null, null);
			break;
		case SINGLE_USER_CHAT:
			cursor = db.query(TABLE_NAME, new String[] {
					Column.SENDER_ID.getName(), Column.SENDER_NAME.getName(),
					Column.IMAGE.getName(), Column.CHATS.getName() }, Column.USER_ID.getName()+" = ?",
					new String[]{userId}, null, null, null);
			break;

		}
		ArrayList<ChatDetail> chats = new ArrayList<ChatDetail>();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ChatDetail chat = new ChatDetail();
				chat.setSenderId(cursor.getString(Column.SENDER_ID.getIndex()));
				chat.setName(cursor.getString(Column.SENDER_NAME.getIndex()));
				chat.setImage(cursor.getBlob(Column.IMAGE.getIndex()));
				// The chats column is read only for SINGLE_USER_CHAT, because the other projection
				// has three columns and index 3 would be out of range.
				switch (type) {
				case SINGLE_USER_CHAT:
					chat.setChat(cursor.getString(Column.CHATS.getIndex()));
				}
				chats.add(chat);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return chats;
	}

	/**
	 * Returns the first row matching both ids, or null when there is none.
	 */
	public ChatDetail getChat(String senderId,String userId) {
		ChatDetail chat = null;
		Cursor cursor = db.query(TABLE_NAME, new String[] {
				Column.SENDER_ID.getName(), Column.SENDER_NAME.getName(),
				Column.IMAGE.getName(), Column.CHATS.getName() }, new StringBuilder(Column.SENDER_ID.getName()).append(" = ? AND ").append(Column.USER_ID.getName()).append(" = ?").toString(),
				new String[] { senderId,userId }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			chat = new ChatDetail();
			chat.setSenderId(cursor.getString(Column.SENDER_ID.getIndex()));
			chat.setName(cursor.getString(Column.SENDER_NAME.getIndex()));
			chat.setImage(cursor.getBlob(Column.IMAGE.getIndex()));
			chat.setChat(cursor.getString(Column.CHATS.getIndex()));
		} else {
			Log.i(TAG, "No record is found for this id = " + senderId);
		}
		if (cursor != null) {
			cursor.close();
		}
		return chat;
	}

	/**
	 * Only whether any row matches counts; the projected columns are never read.
	 */
	public boolean isExists(String senderId,String userId) {
		Cursor cursor = db.query(TABLE_NAME, new String[] {
				Column.SENDER_NAME.getName(), Column.CHATS.getName(), },
				new StringBuilder(Column.SENDER_ID.getName()).append(" = ? AND ").append(Column.USER_ID.getName()).append(" = ?").toString(),
						new String[] { senderId,userId }, null, null, null);
		boolean exists = cursor != null && cursor.moveToFirst();
		if (cursor != null) {
			cursor.close();
		}
		return exists;
	}

	/**
	 * Reads the stored array, appends one message and overwrites the chats column on every row
	 * with this sender and user. The row must already exist, since the fetched chat is
	 * dereferenced. If the stored text is not a JSON array, the exception is printed and nothing
	 * is written.
	 */
	public void updateChat(String senderId, boolean isMe, String message,
			long time,String userId) {
		ChatDetail chat = getChat(senderId,userId);
		try {
			JSONArray jArray = new JSONArray(chat.getChat());
			jArray.put(getMessageDetailInJSON(isMe, message, time));
			ContentValues values = new ContentValues();
			values.put(Column.CHATS.getName(), jArray.toString());
			db.update(TABLE_NAME, values, new StringBuilder(Column.SENDER_ID.getName()).append(" = ? AND ").append(Column.USER_ID.getName()).append(" = ?").toString(),
					new String[] { senderId,userId });
			Log.i(TAG, "Chat updated where senderid is :" + senderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one entry such as {"isSender":true,"time":1000,"msg":"hi"}, which updateChat appends
	 * to the stored array.
	 */
	public static JSONObject getMessageDetailInJSON(boolean isMe, String message,
			long time) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("isSender", isMe);
		json.put("time", time);
		json.put("msg", message);
		return json;
	}

	/**
	 * Replaces the image blob on every row matching both ids; the other columns are untouched.
	 */
	public void updateImage(byte[] imageByte, String senderId,String userId) {
		ContentValues values = new ContentValues();
		values.put(Column.IMAGE.getName(), imageByte);
		db.update(TABLE_NAME, values, new StringBuilder(Column.SENDER_ID.getName()).append(" = ? AND ").append(Column.USER_ID.getName()).append(" = ?").toString(), new String[] { senderId,userId });
		Log.i(TAG, "Update image where id is " + senderId);
	}

	class OpenHeloper extends SQLiteOpenHelper {

		public OpenHeloper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created. Because id is an INTEGER PRIMARY
			// KEY, SQLite fills it on each insert.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
					+ " ( id INTEGER PRIMARY KEY, " + Column.SENDER_ID.getName()
					+ " TEXT ," + " " + Column.SENDER_NAME.getName()
					+ " TEXT, " + Column.IMAGE.getName() + " BLOB, "
					+ Column.CHATS.getName() +" TEXT, "
					+ Column.USER_ID.getName()+" )");
			Log.i(TAG, DATABASE_NAME + " IS CREATED");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
