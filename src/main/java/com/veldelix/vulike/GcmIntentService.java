package com.veldelix.vulike;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.veldelix.databases.ChatController;
import com.veldelix.javabeans.ChatDetail;
import com.veldelix.utils.UserUtilitySingleTon;
import com.veldelix.utils.Utility;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one chat push, handed over by MGcmReceiver together with its wake lock, which is
 * released when done. The push has one extra, "message": a JSON string with "sender_id",
 * "sender_name", "msg" and "user_image" (the sender's absolute picture url with the "%s" size
 * placeholder), the keys ChatActivity, ChatNotification and the avatar download read.
 *
 * The message is appended to the sender's stored conversation, or starts a new one whose avatar
 * DownloadImageService then fetches, as the first sent message does in BasicInfoOtherUser.
 * When ChatActivity is the top activity (read from getRunningTasks, as ProfileOtherUser does), it
 * gets the com.veldelix.vulike.ChatActivity broadcast: it shows the message when it is its own
 * sender's and raises the notification otherwise. On any other screen the notification is raised
 * here, so one push never gives two notifications.
 */
public class GcmIntentService extends IntentService {

	private static final String TAG = "GcmIntentService";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String message = intent.getStringExtra("message");
		Log.i(TAG, "Push received : " + message);
		if (message != null) {
			try {
				JSONObject json = new JSONObject(message);
				storeMessage(json);
				if (isChatActivityOnTop()) {
					Intent chatIntent = new Intent("com.veldelix.vulike.ChatActivity");
					chatIntent.setPackage(getPackageName());
					chatIntent.putExtra("gcm_message", message);
					sendBroadcast(chatIntent);
				} else {
					ChatNotification.getInstance(getApplicationContext())
							.showNotification(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		MGcmReceiver.completeWakefulIntent(intent);
	}

	private void storeMessage(JSONObject json) throws JSONException {
		String senderId = json.getString("sender_id");
		String msg = json.getString("msg");
		long time = Utility.getTime(new Date());
		String userId = UserUtilitySingleTon.getInstance(getApplicationContext())
				.getUserId();
		ChatController controller = ChatController
				.getInstance(getApplicationContext());

		if (controller.isExists(senderId, userId)) {
			controller.updateChat(senderId, false, msg, time, userId);
		} else {
			ChatDetail chat = new ChatDetail();
			chat.setSenderId(senderId);
			chat.setName(json.getString("sender_name"));
			JSONArray arr = new JSONArray();
			arr.put(getMessageDetailInJSON(false, msg, time));
			chat.setChat(arr.toString());
			chat.setUserId(userId);
			controller.insertChat(chat);

			String userImage = json.optString("user_image");
			if (userImage.contains("%s")) {
				Intent intent = new Intent(this, DownloadImageService.class);
				intent.putExtra("sender_id", senderId);
				intent.putExtra("user_image", userImage.replace("%s", "_100"));
				intent.putExtra("string_image", userImage);
				intent.putExtra("user_type", DownloadImageService.CHAT_USER);
				startService(intent);
			}
		}
	}

	private boolean isChatActivityOnTop() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager
				.getRunningTasks(1);
		return !taskInfo.isEmpty()
				&& taskInfo.get(0).topActivity.getClassName().equals(
						ChatActivity.class.getName());
	}

	/**
	 * One history entry with the keys isSender, time (seconds) and msg, as ChatController builds it.
	 */
	public static JSONObject getMessageDetailInJSON(boolean isMe, String message,
			long time) throws JSONException {
		return ChatController.getMessageDetailInJSON(isMe, message, time);
	}
}
