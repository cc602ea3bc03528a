/*
 * Drives the sign-up form end to end under Robolectric. It opens the form from the login screen
 * and fills each field through its own widget or dialog. It answers the gallery, camera and crop
 * requests the form starts, as those apps would, and then submits. One test checks a full
 * registration by logging in with the new account and comparing the stored name, country code and
 * uploaded picture bytes. Another walks the validation messages in the order the form checks them,
 * and a third calls the age and email helpers directly. UserProfileTest reuses the media-store
 * provider registered here.
 */
package com.veldelix.vulike;

import static com.veldelix.vulike.LoginJobsTest.text;
import static com.veldelix.vulike.LoginJobsTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.Period;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelix.databases.UserDatabase;
import com.veldelix.utils.UserUtilitySingleTon;

import login.signup.signup;

public class SignUpTest extends AppTest {

	@Test
	public void signUpRegistersWithPictureAndNewAccountLogsIn() throws Exception {
		signup form = openForm();
		// Month 2 is March because the date picker counts months from 0. The birth field therefore
		// has to read 5/3/1990, day first.
		fill(form, "Sam Signup", "sam.signup@example.org", "secret5", "secret5", 1990, 2, 5);
		// Takes the gallery path with a written crop; the returned JPEG bytes are what the server
		// must later serve back.
		byte[] picture = choosePicture(form, false, true);
		assertEquals("5/3/1990", text(form, R.id.edit_birth));
		// The list shows the country's name while the account stores its code, which is checked as
		// GB after login.
		assertEquals("United Kingdom", text(form, R.id.edit_counry));
		form.findViewById(R.id.go).performClick();
		// The form finishes only after registration went through, so waiting on isFinishing waits
		// out the server round trip.
		waitFor(() -> form.isFinishing());
		assertEquals("Registration successful",
				shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		// Logging in with the new credentials proves the account exists on the server, not just in
		// the form.
		MainActivity main = logIn("sam.signup@example.org", "secret5");
		String id = UserUtilitySingleTon.getInstance(main).getUserId();
		assertEquals("Sam Signup", UserDatabase.getInstance(main).getUserFullDetail(id).getName());
		assertEquals("GB", UserDatabase.getInstance(main).getUserFullDetail(id).getCountry());
		String image = UserDatabase.getInstance(main).getUserImageString(id);
		// The stored image string holds a %s placeholder. Replacing it with _200 fetches that size
		// variant, which must match the uploaded JPEG byte for byte.
		try (InputStream in = new URL(image.replace("%s", "_200")).openStream()) {
			assertArrayEquals(picture, in.readAllBytes());
		}
	}

	@Test
	public void signUpChecksEachFieldInTurn() throws Exception {
		// Registers this address first. The last submit, with every form check passed, is then
		// refused and the form stays open.
		register("Dora Dup", "dora.dup@example.org", "secret6", "2", "gay", "3/4/1988", "Bath", "GB");
		signup form = openForm();
		// An empty form fails the first check before anything else is looked at.
		form.findViewById(R.id.go).performClick();
		assertEquals("all fields are nessessary to fill", toast());
		// Eighteen years ago tomorrow gives an age of 17, one day short of what the age check
		// needs.
		LocalDate minor = LocalDate.now().minusYears(18).plusDays(1);
		// Two faults go in at once: an email whose domain has no dot, and a confirmation that
		// differs. Each later step clears only the fault just reported, which fixes the order of
		// checks: email, password, picture, age.
		fill(form, "Dora Dup", "dora.dup@example", "secret6", "secret7", minor.getYear(), minor.getMonthValue() - 1,
				minor.getDayOfMonth());
		form.findViewById(R.id.go).performClick();
		assertEquals("invalid email", toast());
		type(form, R.id.edit_email, "dora.dup@example.org");
		form.findViewById(R.id.go).performClick();
		assertEquals("password mismatch", toast());
		type(form, R.id.edit_confpassword, "secret6");
		form.findViewById(R.id.go).performClick();
		assertEquals("Please select image", toast());
		// a crop that writes no picture leaves none chosen
		choosePicture(form, false, false);
		form.findViewById(R.id.go).performClick();
		assertEquals("Please select image", toast());
		// Takes the camera path. Its crop returns no preview, so the form must read the picture
		// from the written file.
		choosePicture(form, true, true);
		// 500 is the side of the written crop file, not of the 100-pixel gallery preview, so this
		// shows the file was loaded.
		assertEquals(500, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.chooseimage)).getDrawable()).getBitmap().getWidth());
		form.findViewById(R.id.go).performClick();
		assertEquals("your age should be greater than 18", toast());
		// One day earlier is exactly eighteen years ago, which counts as 18 and passes.
		LocalDate adult = minor.minusDays(1);
		pickDate(form, adult.getYear(), adult.getMonthValue() - 1, adult.getDayOfMonth());
		form.findViewById(R.id.go).performClick();
		// The refusal comes back asynchronously, so the test polls for the toast instead of
		// reading it once.
		waitFor(() -> "registration Unsuccessfully".equals(toast()));
		assertFalse(form.isFinishing());
	}

	@Test
	public void ageFromBirthDateInEachFormAndEmailCheck() {
		LocalDate today = LocalDate.now();
		// Covers one- and two-digit day and month. Each result is compared with java.time's
		// whole-year difference for the same date.
		for (String dob : new String[] { "5/3/1990", "15/3/1990", "5/11/1990", "15/11/1990" }) {
			String[] d = dob.split("/");
			LocalDate birth = LocalDate.of(Integer.parseInt(d[2]), Integer.parseInt(d[1]), Integer.parseInt(d[0]));
			assertEquals(dob, Period.between(birth, today).getYears(), UtilsClass.getAgeFromDOB(dob));
		}
		LocalDate eighteen = today.minusYears(18);
		// A birthday falling today completes the year; the same date a day later still gives 17.
		assertEquals(18, UtilsClass.getAgeFromDOB(dmy(eighteen)));
		assertEquals(17, UtilsClass.getAgeFromDOB(dmy(eighteen.plusDays(1))));
		// A null birth date yields -1 rather than an exception.
		assertEquals(-1, UtilsClass.getAgeFromDOB(null));

		assertTrue(UtilsClass.isEmailValid("ann.lee-2@mail.example.org"));
		// These cases fail in turn for being empty, having no @, having a dotless domain, a domain
		// starting with a dot, a space, and a one-letter top-level part.
		for (String bad : new String[] { "", "ann", "ann@example", "ann@.org", "ann lee@example.org", "ann@example.o" })
			assertFalse(bad, UtilsClass.isEmailValid(bad));
	}

	private static String dmy(LocalDate date) {
		// Builds day/month/year without zero padding, the same form the birth field shows, e.g.
		// 5/3/1990.
		return date.getDayOfMonth() + "/" + date.getMonthValue() + "/" + date.getYear();
	}

	/** Opens the sign-up form from the login screen. */
	private static signup openForm() {
		// setupActivity creates, starts and resumes the login screen so its button can be clicked.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.btnSignUp).performClick();
		return next(login, signup.class);
	}

	/** Fills the fields, United Kingdom from the country list, the birth date, female and straight. */
	private static void fill(signup form, String name, String email, String password, String confirm, int year,
			int month, int day) {
		type(form, R.id.edit_name, name);
		type(form, R.id.edit_email, email);
		type(form, R.id.edit_password, password);
		type(form, R.id.edit_confpassword, confirm);
		type(form, R.id.etCity, "Leeds");
		form.findViewById(R.id.llCountry).performClick();
		// The country chooser is a dialog holding a list. Rows are matched on their text because
		// no fixed position is assumed, and the matching row is clicked.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++)
			if (((TextView) list.getAdapter().getView(i, null, list)).getText().toString().equals("United Kingdom"))
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		// The date is picked after the other fields so its dialog is the latest one when pickDate
		// reads it.
		pickDate(form, year, month, day);
		form.findViewById(R.id.llfemale).performClick();
		form.findViewById(R.id.llstraight).performClick();
	}

	private static void pickDate(signup form, int year, int month, int day) {
		form.findViewById(R.id.edit_birth).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so callers pass getMonthValue() - 1.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the OK click posted, so the birth field is filled
		// before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Picks a picture as the device's other apps would: the gallery returns its address, or the
	 * camera writes where it was asked to and returns no intent; the crop app writes the square
	 * JPEG where it was asked to (unless it writes nothing) and returns the preview (none after the
	 * camera). Gives the JPEG.
	 */
	private static byte[] choosePicture(signup form, boolean camera, boolean cropped) throws Exception {
		// The provider has to be registered before the camera branch asks the media store about
		// its output file.
		mediaStore();
		form.findViewById(R.id.choosephotu).performClick();
		// In the form's chooser alert, the negative button means camera and the positive button
		// means gallery.
		ShadowAlertDialog.getLatestAlertDialog()
				.getButton(camera ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// From the camera, the picture's address is the output extra the form put on its own
		// request. From the gallery, it is a fixed media address.
		Uri picked = camera ? (Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
				: Uri.parse("content://media/external/images/media/7");
		// The camera answers with no intent, since it only writes the file. The gallery answers
		// with the address as data.
		shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(picked));
		IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop request must name exactly the picture that was picked.
		assertEquals(picked, crop.intent.getData());
		// A 500 by 500 square in one colour, so any decoded size can be told apart from the
		// 100-pixel preview.
		Bitmap square = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
		square.eraseColor(0xff3366cc);
		File output = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// When cropped is false nothing is written, and the form is left with no picture.
		if (cropped)
			try (FileOutputStream out = new FileOutputStream(output)) {
				square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		// The gallery's crop adds a 100-pixel preview under "data", while the camera's crop
		// returns an empty intent.
		shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, camera ? new Intent()
				: new Intent().putExtra("data", Bitmap.createScaledBitmap(square, 100, 100, true)));
		// Returns whatever sits at the crop's output path, the file the form uploads.
		return java.nio.file.Files.readAllBytes(output.toPath());
	}

	/**
	 * The device's media store, which the platform asks to index the file given to a camera as its
	 * output; it keeps that file's Uri.
	 */
	public static void mediaStore() {
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		ContentProvider store = new ContentProvider() {
			// Answers any call with a file Uri for the path it was given, under EXTRA_STREAM; the
			// other methods answer empty.
			public Bundle call(String method, String path, Bundle extras) {
				Bundle scanned = new Bundle();
				scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				return scanned;
			}

			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return null;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
		// attachInfo binds the media-store authority. registerProviderInternal then makes
		// Robolectric's content resolver route that authority to this provider.
		store.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
	}
}
