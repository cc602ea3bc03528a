/*
 * Exercises the chat features of the running app against the backend: the Chats list, the
 * conversation screen, sending a message and incoming chat pushes. Each test registers users and
 * signs some of them in on another device through direct posts. It then logs the device user in
 * and delivers pushes through push(), which sends the GCM broadcast and runs the started
 * GcmIntentService by hand. Started services are cleared after login, so push() and
 * runAvatarDownload() take the services the pushes start in order. Conversations are checked
 * through ChatController, whose chat string holds a JSON array of messages.
 */
package com.veldelix.vulike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelix.databases.ChatController;
import com.veldelix.fragment.ChatFragment;
import com.veldelix.javabeans.ChatDetail;
import com.veldelix.javabeans.MessageDetail;

/** Jobs 12 and 13: the stored chats and the incoming chat push. */
public class ChatJobsTest extends AppTest {

	/**
	 * Set before each test and used by every helper below to reach shadows, system services and
	 * the ChatController instance.
	 */
	Application app;

	@Before
	public void takeApp() {
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void chatsListOpensConversationAndSends() throws Exception {
		register("Ann", "ann@chatjob.test", "pw", "2", "1", "1/1/1990", "Oslo", "NO");
		register("Bob", "bob@chatjob.test", "pw", "1", "2", "1/1/1990", "Oslo", "NO");
		// Bob's own record supplies the user_id and user_image that the push below carries, as if
		// Bob had written from his device.
		JSONObject bob = elsewhere("bob@chatjob.test");
		MainActivity main = logIn("ann@chatjob.test", "pw");
		String ann = userId();
		// After this the queue of started services holds only what the pushes below start, so the
		// helpers can assert each intent's class in turn.
		shadowOf(app).clearStartedServices();

		ListView chats = openChats(main);
		// With no stored chats the list stays empty and the screen only shows this toast.
		assertEquals("Chat box is empty", toast());
		assertEquals(0, chats.getCount());

		menu(main, 1); // Browse, so that Chats opens anew
		push(bob.getString("user_id"), "Bob", "Hi Ann", bob.getString("user_image"));
		// The push started DownloadImageService, and its intent is next in the queue. It must run
		// before Chats reopens so that the row's avatar has a drawable at the assert below.
		runAvatarDownload();
		chats = openChats(main);
		assertEquals(1, chats.getCount());
		View row = chats.getAdapter().getView(0, null, chats);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		assertEquals("Hi Ann", ((TextView) row.findViewById(R.id.lastMessage)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.user_image)).getDrawable());

		// The click goes to the list's item listener for row 0, which starts ChatActivity; next()
		// returns the started screen.
		chats.performItemClick(null, 0, 0);
		ChatActivity chat = next(main, ChatActivity.class);
		assertEquals("Bob", chat.getActionBar().getTitle().toString());
		ListView bubbles = (ListView) chat.findViewById(R.id.listView);
		assertEquals(1, bubbles.getCount());
		// a bubble shows the message's day in the device's zone, here twelve hours from UTC
		long time = stored(bob.getString("user_id"), ann).getJSONObject(0).getLong("time");
		// time % 86400 is the number of seconds since UTC midnight. Before noon the zone is +12,
		// after noon it is -12, so the local date equals the UTC date either way. For example,
		// 36000 (10:00 UTC) becomes 22:00 at +12, and 50000 (13:53 UTC) becomes 01:53 at -12.
		ZoneOffset offset = ZoneOffset.ofHours(time % 86400 < 43200 ? 12 : -12);
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone(offset));
		try {
			assertEquals(Instant.ofEpochSecond(time).atOffset(offset).toLocalDate().toString(),
					((TextView) bubbles.getAdapter().getView(0, null, bubbles).findViewById(R.id.tv_time)).getText().toString());
		} finally {
			// The default zone is process-wide, so it is restored even when the assert fails;
			// otherwise later tests would format times in the shifted zone.
			TimeZone.setDefault(zone);
		}
		// Sending with an empty field adds no bubble, so the count stays at Bob's single message.
		chat.findViewById(R.id.tv_send).performClick();
		assertEquals(1, bubbles.getCount());

		((EditText) chat.findViewById(R.id.et_message)).setText("Hello Bob");
		chat.findViewById(R.id.tv_send).performClick();
		// Index 1 is the new bubble, placed after Bob's message at index 0.
		MessageDetail sent = (MessageDetail) bubbles.getAdapter().getItem(1);
		assertTrue(sent.isSender());
		assertEquals("Hello Bob", sent.getMessage());
		// The send finishes on another thread, so this waits until the bubble is marked sent
		// before reading the stored chat.
		waitFor(() -> sent.isSent());
		assertEquals("Hello Bob", stored(bob.getString("user_id"), ann).getJSONObject(1).getString("msg"));
		// Asks the server for Bob's inbox with an empty page value; its first entry's preview must
		// be the message just sent.
		JSONObject inbox = post(UtilsClass.messagesList, "uid", bob.getString("user_id"), "page", "");
		assertEquals("Hello Bob", inbox.getJSONArray("data").getJSONObject(0).getString("preview"));

		// A fresh ChatActivity builds its bubbles from the stored chat, so both messages must come
		// back with their sender flags.
		bubbles = (ListView) chatWith(bob.getString("user_id")).findViewById(R.id.listView);
		assertEquals(2, bubbles.getCount());
		MessageDetail first = (MessageDetail) bubbles.getAdapter().getItem(0), mine = (MessageDetail) bubbles.getAdapter().getItem(1);
		assertEquals("Hi Ann", first.getMessage());
		assertFalse(first.isSender());
		assertTrue(mine.isSender() && mine.isSent());
	}

	/** Pushes append {isSender, time in seconds, msg} to the stored JSON array; a message the server refuses stays unsent and unstored. */
	@Test
	public void conversationJsonAndRefusedMessage() throws Exception {
		register("Cid", "cid@chatjob.test", "pw", "1", "2", "1/1/1990", "Oslo", "NO");
		logIn("cid@chatjob.test", "pw");
		String cid = userId();
		shadowOf(app).clearStartedServices();
		// The sender id has no registered user and the image is empty; the pushes must still
		// create the stored chat.
		push("99999", "Ghost", "Boo", "");
		push("99999", "Ghost", "Still here", "");
		JSONArray json = stored("99999", cid);
		assertEquals(2, json.length());
		assertFalse(json.getJSONObject(1).getBoolean("isSender"));
		assertEquals("Still here", json.getJSONObject(1).getString("msg"));
		long time = json.getJSONObject(1).getLong("time");
		// The bounds accept epoch seconds only. A time in milliseconds is around 1.7e12, which is
		// above the upper bound of 1e10.
		assertTrue(time > 1000000000L && time < 10000000000L);

		ChatActivity chat = chatWith("99999");
		((EditText) chat.findViewById(R.id.et_message)).setText("Who are you?");
		chat.findViewById(R.id.tv_send).performClick();
		// Sending is asynchronous; a ChatActivity log line starting with "Response" is the signal
		// that the request has ended.
		waitFor(() -> ShadowLog.getLogsForTag("ChatActivity").stream().anyMatch(l -> l.msg.startsWith("Response")));
		// Index 2 is the message typed here, after the two pushed ones.
		MessageDetail unsent = (MessageDetail) ((ListView) chat.findViewById(R.id.listView)).getAdapter().getItem(2);
		assertEquals("Who are you?", unsent.getMessage());
		assertFalse(unsent.isSent());
		// The refused message leaves the stored array at the two pushed entries.
		assertEquals(2, stored("99999", cid).length());

		// no stored chat with the sender: the screen closes
		assertTrue(chatWith("88888").isFinishing());
	}

	@Test
	public void pushStoresConversationAndNotifiesOrShowsInOpenChat() throws Exception {
		register("Dee", "dee@chatjob.test", "pw", "2", "1", "1/1/1990", "Oslo", "NO");
		register("Eve", "eve@chatjob.test", "pw", "2", "1", "1/1/1990", "Oslo", "NO");
		register("Fay", "fay@chatjob.test", "pw", "2", "1", "1/1/1990", "Oslo", "NO");
		JSONObject eve = elsewhere("eve@chatjob.test"), fay = elsewhere("fay@chatjob.test");
		logIn("dee@chatjob.test", "pw");
		String dee = userId(), eveId = eve.getString("user_id");
		shadowOf(app).clearStartedServices();
		// Its shadow counts every notification posted during the test.
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		push(eveId, "Eve", "Are you there?", eve.getString("user_image"));
		assertEquals("Are you there?", stored(eveId, dee).getJSONObject(0).getString("msg"));
		// The push creates the chat under the sender's name; the image stays unset until the
		// download below.
		assertEquals("Eve", ChatController.getInstance(app).getChat(eveId, dee).getName());
		runAvatarDownload();
		assertNotNull(ChatController.getInstance(app).getChat(eveId, dee).getImage());
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		// No chat screen is on top yet, so the push posts exactly one notification, titled with
		// the sender and showing the text.
		assertEquals(1, posted.size());
		assertEquals("Eve", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Are you there?", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Opened for Eve and kept as a controller, so that it can be paused and resumed further
		// down.
		ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class,
				new Intent(app, ChatActivity.class).putExtra("sender_id", eveId)).setup();
		ChatActivity chat = opened.get();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(chat, ChatActivity.class);
		// The faked task list makes Eve's ChatActivity the top activity for anything that asks the
		// ActivityManager.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		// With Eve's chat on top, her push is shown as a bubble and stored, and the notification
		// count stays at one.
		push(eveId, "Eve", "I am here", "");
		ListView bubbles = (ListView) chat.findViewById(R.id.listView);
		assertEquals(2, bubbles.getCount());
		assertEquals("I am here", ((MessageDetail) bubbles.getAdapter().getItem(1)).getMessage());
		assertEquals(2, stored(eveId, dee).length());
		assertEquals(1, ChatController.getInstance(app).getChats(ChatController.ChatType.ALL_CHAT_DATA, dee).size());
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());

		// A push from another sender while Eve's chat is on top is not added to the bubbles; it is
		// notified and creates a second stored chat.
		push(fay.getString("user_id"), "Fay", "Me too", "");
		assertEquals(2, bubbles.getCount());
		posted = shadowOf(notifications).getAllNotifications();
		assertEquals(2, posted.size());
		assertEquals("Fay", posted.get(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(2, ChatController.getInstance(app).getChats(ChatController.ChatType.ALL_CHAT_DATA, dee).size());

		// the screen goes off (the chat paused, still on top): shown and notified; on again: shown once
		opened.pause();
		// The chat is paused but still on top: the message is shown and also notified, which makes
		// three notifications.
		push(eveId, "Eve", "Sleeping?", "");
		assertEquals(3, bubbles.getCount());
		assertEquals(3, shadowOf(notifications).getAllNotifications().size());
		opened.resume();
		// After resume the message is shown only, so the count of notifications stays at three.
		push(eveId, "Eve", "Good morning", "");
		assertEquals(4, bubbles.getCount());
		assertEquals(3, shadowOf(notifications).getAllNotifications().size());
	}

	/** Two new senders' pushes start the avatar download twice before it ends: each avatar reaches its own chat. */
	@Test
	public void avatarsOfTwoNewSendersDownloadedAtOnce() throws Exception {
		register("Gus", "gus@chatjob.test", "pw", "1", "2", "1/1/1990", "Oslo", "NO");
		register("Hil", "hil@chatjob.test", "pw", "2", "1", "1/1/1990", "Oslo", "NO");
		register("Ida", "ida@chatjob.test", "pw", "2", "1", "1/1/1990", "Oslo", "NO");
		JSONObject hil = elsewhere("hil@chatjob.test"), ida = elsewhere("ida@chatjob.test");
		logIn("gus@chatjob.test", "pw");
		String gus = userId();
		shadowOf(app).clearStartedServices();
		push(hil.getString("user_id"), "Hil", "Hi Gus", hil.getString("user_image"));
		// Takes the first download intent and holds it unrun, so that the second push starts
		// another download before the first is handled.
		Intent first = shadowOf(app).getNextStartedService();
		push(ida.getString("user_id"), "Ida", "Hey Gus", ida.getString("user_image"));
		// One service instance gets both start commands (start ids 1 and 2) before either download
		// has ended. The wait then requires each sender's chat to receive its own image.
		Robolectric.buildService(DownloadImageService.class, first).create().startCommand(0, 1)
				.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		waitFor(() -> ChatController.getInstance(app).getChat(hil.optString("user_id"), gus).getImage() != null
				&& ChatController.getInstance(app).getChat(ida.optString("user_id"), gus).getImage() != null);
	}

	/** A chat push as the device gets it: the GCM broadcast, then the service MGcmReceiver starts. */
	private void push(String senderId, String name, String text, String image) throws Exception {
		// The payload keys that GcmIntentService reads; the whole object travels as the string
		// extra "message".
		JSONObject message = new JSONObject().put("sender_id", senderId).put("sender_name", name).put("msg", text)
				.put("user_image", image);
		// The category is the app's package name, as for a real GCM delivery to this app.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", message.toString()));
		// Lets the receiver run on the main looper; it must start GcmIntentService, which is the
		// next started service.
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// handleIntent runs the service's work on the calling thread, so the chat is stored before
		// push() returns.
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent().destroy();
		// Runs anything the service posted to the main thread, such as the new bubble in an open
		// chat, before the caller checks views.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Fails unless the next started service is the avatar download. It then runs the download and
	 * waits until the image is stored on that sender's chat with the current user.
	 */
	private void runAvatarDownload() {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DownloadImageService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(DownloadImageService.class, started).create().startCommand(0, 1);
		String sender = started.getStringExtra("sender_id");
		waitFor(() -> ChatController.getInstance(app).getChat(sender, userId()).getImage() != null);
	}

	private ListView openChats(MainActivity main) {
		// Menu entry 8 opens the Chats screen; the fragment's data holder is its ListView.
		menu(main, 8);
		ChatFragment chats = (ChatFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
		return (ListView) chats.getDataHolder();
	}

	private void menu(MainActivity main, int position) {
		// Clicks a row of the menu list on MainActivity, then idles so that the fragment change
		// completes.
		main.mFrag.getListView().performItemClick(null, position, 0);
		ShadowLooper.idleMainLooper();
	}

	private ChatActivity chatWith(String senderId) {
		// setup() takes the screen through create, start and resume with the sender_id extra.
		return Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("sender_id", senderId))
				.setup().get();
	}

	/**
	 * Returns null when no chat exists with that sender. Otherwise it parses the chat string as a
	 * JSON array and rethrows any parse error unchecked.
	 */
	private JSONArray stored(String senderId, String userId) {
		ChatDetail chat = ChatController.getInstance(app).getChat(senderId, userId);
		try {
			return chat == null ? null : new JSONArray(chat.getChat());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private String userId() {
		// The id of the user logged in on the device.
		return com.veldelix.utils.UserUtilitySingleTon.getInstance(app).getUserId();
	}

	/** The other user signs in on another device; returns the own-user record. */
	private static JSONObject elsewhere(String email) throws Exception {
		return post(UtilsClass.LOGIN_URL, "email", email, "password", "pw").getJSONObject("data");
	}
}
