/*
 * Runs one conversation screen. onCreate loads the stored chat for the sender id in the launching
 * intent, turns its saved JSON history into MessageDetail rows for ChatAdapter, and registers a
 * receiver for incoming push messages. Sending adds the message to the list at once as unsent and
 * posts it on a background task. When the server answers with status "true", that row is marked
 * sent and saved through ChatController. Incoming messages from this sender are appended to the
 * list, and those from other senders become notifications.
 */
package com.veldelix.vulike;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelix.adapters.ChatAdapter;
import com.veldelix.databases.ChatController;
import com.veldelix.javabeans.ChatDetail;
import com.veldelix.javabeans.MessageDetail;
import com.veldelix.utils.UserUtilitySingleTon;
import com.veldelix.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

public class ChatActivity extends ActionBarActivity {

    private final static String TAG = "ChatActivity";

    private TextView tvSend;
    private ListView listView;
    private UtilsClass utilsClass;
    private EditText etMessage;
    private ChatDetail mChatDetail;

    private String userId;
    /**
     * The id of the other person in this chat, taken from the intent; incoming messages are
     * matched against it and sends are addressed to it.
     */
    private String senderId;
    private boolean paused;

    private ChatAdapter adapter;
    private ArrayList<MessageDetail> listMessages = new ArrayList<>();

    private ChatController chatController;
    public static final String BASE_URL_CHATS = UtilsClass.server("http://dev.chat-backend.example/datingapps/");

    WakefulBroadcastReceiver receiver = new WakefulBroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(ChatActivity.TAG, "Reciever Called !!!");
            if (intent != null) {

                // The push payload arrives as a JSON string under gcm_message. A payload that is
                // not valid JSON, or that lacks sender_id or msg, is only logged.
                String message = intent.getStringExtra("gcm_message");

                try {
                    JSONObject json = new JSONObject(message);
                    // This local senderId shadows the field, so the comparison below names
                    // ChatActivity.this.senderId explicitly.
                    String senderId = json.getString("sender_id");

                    // messages from other chats only raise a notification
                    if (!senderId.equals(ChatActivity.this.senderId)) {
                        ChatNotification.getInstance(ChatActivity.this).showNotification(json);

                    } else {

                        // A second check against the stored chat's own sender id, ignoring case.
                        // Only when it also matches is the text appended as a received row stamped
                        // with the current time.
                        if (senderId.equalsIgnoreCase(mChatDetail.getSenderId())) {
                            String chatMessage = json.getString("msg");
                            updateListView(false, chatMessage, Utility.getTime(new Date()));
                            // paused on top (screen off): the push service left the notification to this screen
                            if (paused)
                                ChatNotification.getInstance(ChatActivity.this).showNotification(json);
                        }
                    }

                } catch (JSONException j) {
                    j.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.setActionBar(getSupportActionBar(), ChatActivity.this);

        utilsClass = new UtilsClass(ChatActivity.this);

        listView = (ListView) findViewById(R.id.listView);
        etMessage = (EditText) findViewById(R.id.et_message);
        tvSend = (TextView) findViewById(R.id.tv_send);

        senderId = getIntent().getStringExtra("sender_id");

        chatController = ChatController.getInstance(ChatActivity.this);

        // registered once for the screen's life, paused or not; onDestroy unregisters it
        IntentFilter filter = new IntentFilter("com.veldelix.vulike.ChatActivity");
        registerReceiver(receiver, filter);

        if (senderId != null) {
            Log.i(ChatActivity.TAG, "Sender id " + senderId);
            mChatDetail = chatController.getChat(senderId, getLoggedInUserId());
        }

        // no sender, or no stored chat with it: nothing to show
        if (mChatDetail == null) {
            finish();
            return;
        }

        getSupportActionBar().setTitle(mChatDetail.getName());

        if (mChatDetail != null) {
            try {
                // History is a JSON array of objects with msg, isSender and time. A malformed
                // entry stops the loop at that point and keeps the rows parsed so far.
                JSONArray messages = new JSONArray(mChatDetail.getChat());

                for (int i = 0; i < messages.length(); i++) {

                    JSONObject obj = messages.getJSONObject(i);

                    MessageDetail message = new MessageDetail();
                    message.setMessage(obj.getString("msg"));
                    message.setSender(obj.getBoolean("isSender"));
                    message.setTime(obj.getLong("time"));

                    // Stored rows written by this user show the indicator and count as sent;
                    // received rows hide the indicator.
                    if (message.isSender()) {
                        message.setShowIndicator(true);
                        message.setSent(true);
                    } else
                        message.setShowIndicator(false);

                    listMessages.add(message);
                }

                Log.i(TAG, "Total chats " + listMessages.size());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        adapter = new ChatAdapter(ChatActivity.this, mChatDetail.getSenderId(), listMessages);

        listView.setAdapter(adapter);
        scrollListViewToBottom();

        listView.setDivider(null);
        listView.setDividerHeight(0);

        tvSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Empty text is ignored. When offline the text also stays in the field, since the
                // field is cleared only after sendMessage is called.
                if (!TextUtils.isEmpty(etMessage.getText().toString())) {

                    if (NetworkUtils.isOnline(ChatActivity.this)) {

                        sendMessage(UtilsClass.messageurl, UserUtilitySingleTon.getInstance(ChatActivity.this).getUserId(), senderId, etMessage.getText().toString());
                        etMessage.setText("");
                    }
                }
            }
        });
    }

    /**
     * Reads the logged-in id on the first call and caches it in userId for later calls.
     */
    private String getLoggedInUserId() {
        if (userId == null)
            userId = UserUtilitySingleTon.getInstance(ChatActivity.this).getUserId();

        return userId;
    }

    public void sendMessage(final String baseUrl, String userId, String senderId, String message) {

        RestAdapter rest = new RestAdapter.Builder().setEndpoint(BASE_URL_CHATS).build();
        SendMessageService service = rest.create(SendMessageService.class);

        // listMessages.size() is read before onPreExecute appends the new row, so position is that
        // row's index. For example, with 5 messages already shown the task gets 5, and the message
        // lands at index 5.
        new SendMessageBgTask(listMessages.size(), message).execute(baseUrl);
    }

    class SendMessageBgTask extends AsyncTask<String, Void, String> {

        private int position;
        private String message;
        private MessageDetail messageDetail = null;

        public SendMessageBgTask(int position, String message) {
            this.position = position;
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            updateListView(true, message, Utility.getTime(new Date()));
        }

        @Override
        protected String doInBackground(String... params) {

            // A new client is made for each send, and the finally block shuts its connection
            // manager down whether the post succeeded or threw.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(params[0]);

            Log.i(TAG, "Url \n " + params[0] + " & userid=" + userId + "&senderId=" + senderId);

            // Form fields: the logged-in user's id as uid, the other person as val[to] and the
            // text as val[message].
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("uid", getLoggedInUserId()));
            nameValuePairs.add(new BasicNameValuePair("val[to]", senderId));
            nameValuePairs.add(new BasicNameValuePair("val[message]", message));

            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();

                // The raw response body is returned. Any I/O failure falls through to return null,
                // which onPostExecute reports as a network failure.
                return EntityUtils.toString(entity);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } finally {
                httpclient.getConnectionManager().shutdown();
            }

            return null;
        }

        @Override

        protected void onPostExecute(String result) {

            if (result != null) {

                Log.i(TAG, "Response : \n" + result);

                try {
                    JSONObject json = new JSONObject(result);
                    // Only status "true" marks the row sent and stores it. Any other status leaves
                    // the row shown as unsent and tells the user nothing.
                    if (json.getString("status").equals("true")) {

                        Log.i(TAG, json.getString("msg"));
                        listMessages.get(position).setSent(true);

                        adapter.notifyDataSetChanged();
                        // The saved copy is stamped with the time of the reply, not the time shown
                        // when the row was added.
                        updateChatIntoDatabase(true, mChatDetail.getSenderId(), message, Utility.getTime(new Date()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else
                utilsClass.showToast("Network failed");
        }
    }

    /**
     * Appends one row and redraws the list. Every new row starts unsent, whether it is outgoing or
     * received, and the list then jumps to the bottom if the last row is not already in view.
     */
    public void updateListView(boolean isSender, String message, long time) {
        Log.i(TAG, "List View updated !!!");
        MessageDetail detail = new MessageDetail();
        detail.setSender(isSender);
        detail.setMessage(message);
        detail.setTime(time);
        detail.setSent(false);
        listMessages.add(detail);
        adapter.notifyDataSetChanged();
        scrollListViewToBottom();
    }

    /**
     * Saves one message into the stored chat through ChatController, keyed by the other user's id
     * and the logged-in user's id.
     */
    protected void updateChatIntoDatabase(boolean isSender, String senderId, String message, long time) throws JSONException {
        chatController.updateChat(senderId, isSender, message, time, getLoggedInUserId());
    }

    /**
     * Jumps to the last row only when it is not already the last visible one.
     */
    protected void scrollListViewToBottom() {
        if (listView.getLastVisiblePosition() != adapter.getCount() - 1)
            listView.setSelection(adapter.getCount() - 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver is registered before the early finish in onCreate, so this unregister
        // always has a matching registration, even when the screen closes at once.
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * A Retrofit description of the same send as a GET with query parameters, answered
     * asynchronously through a callback typed to MessageController.
     */
    interface SendMessageService {
        @GET("/index.php?do=/mobile/iphone/sendMessage")
        void getResponse(@Query("uid") String userId, @Query("val[to]") String senderId, @Query("val[message]") String message, retrofit.Callback<MessageController> callback);
    }

    /**
     * Holds the two fields of the send reply, status and msg, in the shape a JSON converter maps
     * them into.
     */
    class MessageController {

        String msg;
        String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

}
