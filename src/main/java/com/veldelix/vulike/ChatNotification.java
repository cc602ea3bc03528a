/*
 * Turns a chat push payload into a system notification through one shared instance, using
 * sender_name as the title and msg as the text.
 */
package com.veldelix.vulike;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatNotification {

    /**
     * Incremented on each notify, so every notification gets a new id and none replaces an earlier
     * one.
     */
    private int noficationId = 0;
    private Context mContext;
    private NotificationManager notificatonManager;
    private Notification notification;

    /**
     * Created on the first getInstance call and kept for the process, so the Context passed that
     * first time is used for every later notification.
     */
    private static ChatNotification notificationSingleTon = null;
    private static final String TAG = "NotificationSingleTon";

    public ChatNotification(Context context) {
        mContext = context;
        notificatonManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static ChatNotification getInstance(Context context) {

        if (notificationSingleTon == null)
            notificationSingleTon = new ChatNotification(context);
        return notificationSingleTon;
    }

    public void showNotification(JSONObject json) {

        String title = null;
        String message = null;

        if (json != null) {

            Log.i(TAG, "Notification is not null !!!");

            // If sender_name is missing, both strings stay null; if only msg is missing, the title
            // is kept. The notification is built either way.
            try {
                title = json.getString("sender_name");
                message = json.getString("msg");

            } catch (JSONException j) {
                j.printStackTrace();
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            builder.setContentTitle(title).setContentText(message).setSmallIcon(R.drawable.heart_two);
            notification = builder.build();

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            notificatonManager.notify(noficationId++, notification);

        }

    }
}
