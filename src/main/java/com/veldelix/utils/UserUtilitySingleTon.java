/*
 * Holds one process-wide instance that reads the GCM registration id and the user's id and name
 * from two private SharedPreferences files. The file names and keys are built from the class's
 * full name, so they change if the class is renamed or moved. getInstance keeps the Context from
 * its first call only and ignores the argument on every later call.
 */
package com.veldelix.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserUtilitySingleTon {

	private static final String CLASS_NAME = UserUtilitySingleTon.class.getName();
	private static final String GCM_PREFS = CLASS_NAME + ".gcm_prefs";
	public static final String GCM_REG_ID = GCM_PREFS + ".gcm_reg_id"; 											
	private static final String USER_PREFS = CLASS_NAME + ".user_prefs";
	public static final String USER_ID = USER_PREFS + ".user_id";
	public static final String USER_NAME = USER_PREFS + ".user_name";
	public static final String USER_EMAIL = USER_PREFS + ".user_email";

	/**
	 * Used by every lookup below; it is the Context passed to the first getInstance call.
	 */
	public static Context mContext;
	private static UserUtilitySingleTon user = null;

	private UserUtilitySingleTon(Context context){
		mContext = context;
	}

	public static UserUtilitySingleTon getInstance(Context context){

		if(user == null){
			user = new UserUtilitySingleTon(context);
		}else{
			return user;
		}
		return user;
	}

	public SharedPreferences getGcmPreferences() {
		return mContext.getSharedPreferences(GCM_PREFS, Context.MODE_PRIVATE);
	}

	public String getGcmRegistrationId(){
		SharedPreferences prefs = mContext.getSharedPreferences(GCM_PREFS,
				Context.MODE_PRIVATE);
		return prefs.getString(GCM_REG_ID, null);
	}

	public SharedPreferences getUserPrefs(){
		return mContext.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
	}

	public String getUserId(){
		SharedPreferences prefs = mContext.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
		// Returns null when no id has been stored.
		return prefs.getString(USER_ID, null);
	}

	public String getUserName(){
		SharedPreferences prefs = mContext.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
		return prefs.getString(USER_NAME, null);
	}
}
