package com.veldelix.vulike;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * Only logs each broadcast. It starts no service, so no wake lock is taken or released here.
 */
public class MGcmReceiver extends WakefulBroadcastReceiver{
	
	private static final String TAG = "MGcmReceiver";
	
	@Override
	public void onReceive(Context mContext , Intent intent ){
		Log.i(TAG,"reCEIVER CALLED");
	}

	
	
}
