package com.veldelix.vulike;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.AbsListView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelix.databases.ChatController;
import com.veldelix.databases.UserDatabase;
import com.veldelix.server.BackendServer;
import com.veldelix.utils.UserUtilitySingleTon;

import models.getset.classes.VolleySingleTon;

/**
 * Base of the job tests: one stand-in backend for the whole run, with the app pointed at it, and
 * the app's singletons dropped before each test, since each test gets a new application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static BackendServer server;

	@Before
	public void startApp() throws Exception {
		if (server == null) {
			server = BackendServer.start();
			System.setProperty("vulike.server", server.url());
		}
		// the serial AsyncTask queue is shared: tasks left by the test before finish first
		CountDownLatch queued = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
		queued.await(20, TimeUnit.SECONDS);
		clear(UserDatabase.class, "controller");
		clear(ChatController.class, "controller");
		clear(UserUtilitySingleTon.class, "user");
		clear(VolleySingleTon.class, "volleySingleTon");
		clear(ChatNotification.class, "notificationSingleTon");
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper, with the background threads going on for real, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Flings the list to its end, as a user would. */
	public static void scrollToEnd(AbsListView list) {
		list.fling(100000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}

	/** Scrolls to the end until the next rows have come, again while the last page is still loading, as a user would. */
	public static void scrollForMore(AbsListView list) {
		int size = list.getCount();
		waitFor(() -> {
			scrollToEnd(list);
			return list.getCount() > size;
		});
	}

	/** Text of the newest toast, also for the app's custom toast view. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null)
			return null;
		if (toast.getView() != null)
			return ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the activity that the given one started last, as the device would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs in through the login screen and opens the main screen. */
	public static MainActivity logIn(String email, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.edit_username)).setText(email);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.go).performClick();
		waitFor(() -> login.isFinishing());
		return next(login, MainActivity.class);
	}

	/** Posts a form to a server route as the app does, through its own UtilsClass; returns the answer. */
	public static JSONObject post(String url, String... pairs) {
		ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		for (int i = 0; i < pairs.length; i += 2)
			form.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		try {
			return new JSONObject(UtilsClass.getPostResponse(form, url));
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** Registers an account (password "pw") and signs it in on the server; returns its user id. */
	public static String account(String name, String email) throws Exception {
		register(name, email, "pw", "2", "straight", "1/1/1990", "Lyon", "FR");
		return post(UtilsClass.LOGIN_URL, "email", email, "password", "pw").getJSONObject("data").getString("user_id");
	}

	public static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Lets the main looper's clock run on. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Registers an account on the server as the Facebook completion form does; returns its e-mail. */
	public static String register(String name, String email, String password, String gender, String type,
			String birthday, String city, String countryIso) throws Exception {
		JSONObject answer = post(UtilsClass.REGISTER_URL, "user_name", name, "email", email, "country_iso", countryIso,
				"brithday", birthday, "gender", gender, "type", type, "password", password, "city", city);
		if (!answer.getString("status").equals("true"))
			fail("register " + email + ": " + answer);
		return email;
	}
}
