package com.veldelix.vulike;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * Hands each push to GcmIntentService with its extras, holding a wake lock that the service
 * releases when done.
 */
public class MGcmReceiver extends WakefulBroadcastReceiver{
	
	private static final String TAG = "MGcmReceiver";
	
	@Override
	public void onReceive(Context mContext , Intent intent ){
		Log.i(TAG,"reCEIVER CALLED");
		startWakefulService(mContext, new Intent(mContext, GcmIntentService.class).putExtras(intent));
	}

	
	
}
