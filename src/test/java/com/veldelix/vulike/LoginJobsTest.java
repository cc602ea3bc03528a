/*
 * Exercises the login screen: password log-in with its error toasts, the forgotten-password
 * dialog, and the Facebook sign-in for a known and a new account. After a password log-in it
 * checks the user kept in the preferences singleton and in the database. It then runs the image
 * download service started at log-in and compares the stored avatar with a direct download of the
 * same URL. signIntoFacebook sets the Facebook profile through a system property, and the @After
 * method clears it so no other test sees a signed-in profile.
 */
package com.veldelix.vulike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.veldelix.databases.UserDatabase;
import com.veldelix.javabeans.UserDetail;
import com.veldelix.utils.UserUtilitySingleTon;

public class LoginJobsTest extends AppTest {

	@After
	public void signOutOfFacebook() {
		System.clearProperty("vulike.facebook");
	}

	@Test
	public void logInKeepsUserFetchesAvatarAndOpensMainScreen() throws Exception {
		String email = register("Lena Login", "lena.login@example.org", "secret1", "2", "straight", "4/5/1991",
				"Leeds", "GB");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// With both fields empty the click is refused at once, so the toast is read without
		// waiting, while the wrong password needs the server's answer.
		login.findViewById(R.id.go).performClick();
		assertEquals("enter userName and password", toast());
		type(login, R.id.edit_username, email);
		type(login, R.id.edit_password, "wrong");
		login.findViewById(R.id.go).performClick();
		waitFor(() -> "invalid username or password".equals(toast()));

		type(login, R.id.edit_password, "secret1");
		login.findViewById(R.id.go).performClick();
		waitFor(() -> login.isFinishing());
		UserUtilitySingleTon user = UserUtilitySingleTon.getInstance(login);
		assertEquals("Lena Login", user.getUserName());
		assertEquals(email, user.getUserPrefs().getString(UserUtilitySingleTon.USER_EMAIL, null));
		UserDetail row = UserDatabase.getInstance(login).getUserFullDetail(user.getUserId());
		assertEquals(email, row.getEmail());
		assertEquals("Leeds", row.getCity());
		assertEquals("GB", row.getCountry());

		// The successful log-in starts both services, but only the download one is run here, and
		// the avatar column stays null until it has run.
		Intent download = startedService(DownloadImageService.class);
		assertNotNull(startedService(ServiceLatLong.class));
		assertNull(UserDatabase.getInstance(login).getUser(user.getUserId()).getImage());
		Robolectric.buildService(DownloadImageService.class, download).create().startCommand(0, 1);
		waitFor(() -> UserDatabase.getInstance(login).getUser(user.getUserId()).getImage() != null);
		// The stored image must equal, byte for byte, what the URL handed to the service returns.
		assertArrayEquals(fetch(download.getStringExtra("user_image")),
				UserDatabase.getInstance(login).getUser(user.getUserId()).getImage());
		next(login, MainActivity.class);
	}

	@Test
	public void forgottenPasswordAnswersInDialog() throws Exception {
		String email = register("Fred Forget", "fred.forget@example.org", "secret2", "1", "gay", "12/11/1985",
				"York", "GB");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// This address gets a toast instead of a request, so no dialog is expected yet.
		type(login, R.id.edit_username, "fred.forget@example");
		login.findViewById(R.id.forgetpassword).performClick();
		assertEquals("please enter a valid email", toast());

		type(login, R.id.edit_username, email);
		login.findViewById(R.id.forgetpassword).performClick();
		waitFor(() -> "Please check your email".equals(dialogMessage()));
		ShadowDialog.getLatestDialog().findViewById(R.id.imgSendMessage).performClick();

		// An address with no account gets a different answer shown in the same dialog.
		type(login, R.id.edit_username, "nobody.forget@example.org");
		login.findViewById(R.id.forgetpassword).performClick();
		waitFor(() -> "Please provide a valid email id".equals(dialogMessage()));
	}

	@Test
	public void facebookSignsInKnownUserAndRegistersNewOne() throws Exception {
		register("Kim Known", "kim.known@example.org", "secret3", "2", "straight", "1/1/1990", "Hull", "GB");
		signIntoFacebook("kim.known@example.org", "Kim Known");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.btnLogingWithFacebook).performClick();
		waitFor(() -> login.isFinishing());
		next(login, MainActivity.class);
		assertEquals("kim.known@example.org", UserUtilitySingleTon.getInstance(login).getUserPrefs()
				.getString(UserUtilitySingleTon.USER_EMAIL, null));

		signIntoFacebook("nia.new@example.org", "Nia New");
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		again.findViewById(R.id.btnLogingWithFacebook).performClick();
		// An unknown email does not finish the login screen. It opens the registration form,
		// prefilled with the email, the name and the city part of the hometown "Leeds, United
		// Kingdom".
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		Facebookregister form = next(again, Facebookregister.class);
		assertEquals("nia.new@example.org", text(form, R.id.email));
		assertEquals("Nia New", text(form, R.id.userName));
		assertEquals("Leeds", text(form, R.id.etCity));
		form.findViewById(R.id.llDob).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from zero, so month 6 is July and the field shows
		// day/month/year "9/7/1992".
		picker.updateDate(1992, 6, 9);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("9/7/1992", text(form, R.id.tvDob));
		type(form, R.id.password, "secret4");
		form.findViewById(R.id.bt_join).performClick();
		waitFor(() -> form.isFinishing());
		assertEquals("registration successfully", toast());

		// After registering, the form returns to the login screen and the same profile now signs
		// straight in. The new row holds the name, country GB and the picked date, and the chosen
		// password also works for a plain log-in.
		LoginActivity back = next(form, LoginActivity.class);
		back.findViewById(R.id.btnLogingWithFacebook).performClick();
		waitFor(() -> back.isFinishing());
		next(back, MainActivity.class);
		UserDetail nia = UserDatabase.getInstance(back).getUserFullDetail(UserUtilitySingleTon.getInstance(back).getUserId());
		assertEquals("Nia New", nia.getName());
		assertEquals("GB", nia.getCountry());
		assertEquals("9/7/1992", nia.getBirthDay());
		logIn("nia.new@example.org", "secret4");
	}

	private static void signIntoFacebook(String email, String name) {
		// The JSON is built by joining strings, so the email and name must not contain quotes.
		System.setProperty("vulike.facebook", "{\"email\":\"" + email + "\",\"name\":\"" + name
				+ "\",\"gender\":\"female\",\"locale\":\"en_GB\",\"hometown\":{\"name\":\"Leeds, United Kingdom\"}}");
	}

	private static Intent startedService(Class<?> type) {
		// Returns the first started intent whose component is the given class, or null; unlike
		// getNextStartedService it does not take intents off the list.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices())
			if (intent.getComponent().getClassName().equals(type.getName()))
				return intent;
		return null;
	}

	private static byte[] fetch(String url) throws Exception {
		// Reads the whole body, and try-with-resources closes the stream even when the read
		// throws.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no dialog was shown or the latest one is closed, so a waitFor on the text
		// cannot match an old message.
		TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.etMessage);
		return message == null ? null : message.getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
