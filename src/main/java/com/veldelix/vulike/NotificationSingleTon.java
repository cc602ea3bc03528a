/*
 * Posts one status-bar notification for a chat payload, but only when the payload parses as a JSON
 * object. Otherwise it returns without showing anything. Tapping the notification opens
 * MainActivity, and the notification clears itself and plays the default sound and vibration.
 */
package com.veldelix.vulike;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class NotificationSingleTon {

	private static NotificationSingleTon singleTon = null;
	private Context mContext;
	private Notification notification;
	private static final String TAG = "NotificationSingleTon";

	public void showNotification(Context mContext, String unreadChatResponse) {
		int icon = R.drawable.ic_action_bad;
		String messageNotification = " " + "sends a message!";
		String imageNotification = " " + "sends a Image!";
		String message = null, senderName = null;
		this.mContext = mContext;
		long when = System.currentTimeMillis();
		try {
			// The parsed object is never read. Parsing only decides whether a notification is
			// posted, since a malformed string throws and returns early.
			new JSONObject(unreadChatResponse);

			senderName = "jordan";
			message ="Sends a message";

		} catch (Exception e) {
			// not a chat payload: nothing to notify
			e.printStackTrace();
			return;
		}

		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (!message.equals("")) {
			notification = new Notification(icon, senderName
					+ messageNotification, when);
		} else {
			notification = new Notification(icon, senderName
					+ imageNotification, when);
		}

		Intent notificationIntent = new Intent(mContext, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a MainActivity that is already running instead of
		// stacking a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, 0);
		if (!message.equals("")) {
			notification.setLatestEventInfo(mContext, senderName, message,
					pendingIntent);
		} else {
			notification.setLatestEventInfo(mContext, senderName, "image",
					pendingIntent);
		}
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// The id is always 0, so each notification replaces the previous one instead of adding
		// another.
		notificationManager.notify(0, notification);

	}

}
