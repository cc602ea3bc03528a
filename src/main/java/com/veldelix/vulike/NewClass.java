/*
 * A broadcast receiver whose onReceive looks up each intent's "message" string extra.
 */
package com.veldelix.vulike;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NewClass extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		intent.getStringExtra("message");
		
		
	}

}
