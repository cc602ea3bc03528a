/*
 * Exercises the logged-in user's own profile screen. It reads the registered details, edits each
 * field through its dialog and submits to the server. It also changes and adds pictures through
 * the gallery, camera and crop round trips, and browses the photos pager. Edits stay on screen
 * until submit, and a second login shows what the server kept. ProfileOtherUserTest uses open and
 * upload to reach a profile and put a picture on it. upload treats the full-screen loader
 * appearing and then hiding as the start and end of an upload.
 */
package login.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelix.databases.UserDatabase;
import com.veldelix.javabeans.UserDetail;
import com.veldelix.utils.UserUtilitySingleTon;
import com.veldelix.vulike.AppTest;
import com.veldelix.vulike.LoginActivity;
import com.veldelix.vulike.MainActivity;
import com.veldelix.vulike.R;
import com.veldelix.vulike.SampleListFragment;
import com.veldelix.vulike.SignUpTest;
import com.veldelix.vulike.UtilsClass;

import veldelix.profile.images.FullScreenImages;

public class UserProfileTest extends AppTest {

	/**
	 * A gallery answer naming a fixed media address; the crop step is what supplies the actual
	 * picture bytes.
	 */
	static final Intent PICKED = new Intent().setData(Uri.parse("content://media/external/images/media/7"));

	@Test
	public void ownProfile() throws Exception {
		// register gives back the email, which then serves as the login.
		String email = register("Paula Ownprofile", "paula.ownprofile@test.example", "pw", "2", "straight", "1/1/1990", "Lyon", "FR");
		MainActivity main = logIn(email, "pw");
		View profile = open(main);
		assertEquals("Paula Ownprofile", text(profile, R.id.tvUserFullName));
		assertEquals("Lyon", text(profile, R.id.tvCity));
		assertEquals("France", text(profile, R.id.tvCountry));
		assertEquals("straight", text(profile, R.id.tvType));
		assertEquals("single", text(profile, R.id.tvRelationShip));
		assertEquals("not mention", text(profile, R.id.tvSummary));
		ImageView picture = (ImageView) profile.findViewById(R.id.choosephotu);
		waitFor(() -> picture.getDrawable() != null);
		// The profile loads the registered picture 200 pixels wide, so the later 100-pixel checks
		// can tell the new picture from it.
		assertEquals(200, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

		// a cancelled edit goes from the screen and from the next save
		pick(profile, R.id.llType, "gay");
		profile.findViewById(R.id.btnCancel).performClick();
		assertEquals("straight", text(profile, R.id.tvType));

		// each field in its dialog: free text (empty refused), list items, the country list
		profile.findViewById(R.id.llSummary).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// OK on an empty text is refused with a toast and nothing is changed.
		dialog.findViewById(R.id.tvOk).performClick();
		assertEquals("please write", toast());
		((EditText) dialog.findViewById(R.id.etMessage)).setText("Loves hiking");
		dialog.findViewById(R.id.tvOk).performClick();
		pick(profile, R.id.llEthnicity, "White");
		// The height row labelled 5'8 is stored as 5and8, as the check of the stored detail below
		// confirms.
		pick(profile, R.id.llHeitht, "5'8");
		// Married then shows in lower case and is stored as 4.
		pick(profile, R.id.llRelationShip, "Married");
		profile.findViewById(R.id.llCity).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etMessage)).setText("Berlin");
		dialog.findViewById(R.id.tvOk).performClick();
		pick(profile, R.id.llCountry, "Germany");
		assertEquals("married", text(profile, R.id.tvRelationShip));
		assertEquals("Germany", text(profile, R.id.tvCountry));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.llay).getVisibility());
		profile.findViewById(R.id.btnSubmit).performClick();
		// The update reply is asynchronous, so the test waits for its toast before reading the
		// local database.
		waitFor(() -> "successfully updated".equals(toast()));
		String id = UserUtilitySingleTon.getInstance(main).getUserId();
		UserDetail stored = UserDatabase.getInstance(main).getUserFullDetail(id);
		// The stored detail is read back after submit, so it reflects what the app saved, not just
		// what the screen shows.
		assertEquals(Arrays.asList("Loves hiking", "White", "5and8", "4", "Berlin", "DE"), Arrays.asList(stored.getAboutMe(),
				stored.getEthnicity(), stored.getHeight(), stored.getRelationShip(), stored.getCity(), stored.getCountry()));

		// change picture: gallery, crop, upload; the new picture on the profile and in the menu
		upload(main, profile, R.id.rrEditImage, 100);
		waitFor(() -> picture.getDrawable() != null && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 100);
		// The menu's picture is a static field of SampleListFragment, so it is read directly and
		// polled until it holds the new bitmap.
		ImageView menuPicture = SampleListFragment.ivUserProfileImage;
		waitFor(() -> menuPicture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) menuPicture.getDrawable()).getBitmap().getWidth() == 100);
		// The stored path is built from the user id and p1, with a %s placeholder where the size
		// suffix goes.
		assertTrue(UserDatabase.getInstance(main).getUserImageString(id).endsWith("/datingapps/file/pic/user/u" + id + "p1%s.jpg"));
		// add a photo from the camera
		upload(main, profile, R.id.rrAddImage, 150, true);
		waitFor(() -> "image uploaded succesfully".equals(toast()));
		// the photos row: the pager of the own pictures
		profile.findViewById(R.id.rrPhotos).performClick();
		// The pager activity starts only after the photo list has loaded, so the test waits for a
		// started activity before taking it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		FullScreenImages photos = next(main, FullScreenImages.class);
		ViewPager pager = (ViewPager) photos.findViewById(R.id.view_pager);
		// Two pages: the 100-pixel picture and the 150-pixel camera photo.
		assertEquals(2, pager.getAdapter().getCount());
		// Pages load their bitmaps asynchronously; widths stays at 0 for a page until its bitmap
		// arrives.
		waitFor(() -> Arrays.asList(100, 150).equals(widths(pager)));
		assertEquals("Paula Ownprofile", ((TextView) photos.findViewById(R.id.tvName)).getText().toString());
		profile.findViewById(R.id.rrPhotos).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// A second tap starts the pager again, with the photo count in the size extra.
		assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("size", 0));

		// the changes are on the server: they show at the next login
		ListView menu = (ListView) main.findViewById(android.R.id.list);
		// Menu row 11 followed by tvOk in its dialog logs out, back to the login screen.
		menu.performItemClick(null, 11, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
		next(main, LoginActivity.class);
		profile = open(logIn(email, "pw"));
		assertEquals("Loves hiking", text(profile, R.id.tvSummary));
		assertEquals("white", text(profile, R.id.tvEthnicity));
		assertEquals("5'8", text(profile, R.id.tvHeight));
		// Type is still straight because the cancelled edit was never part of the submit.
		assertEquals("straight", text(profile, R.id.tvType));
		assertEquals("married", text(profile, R.id.tvRelationShip));
		assertEquals("Berlin", text(profile, R.id.tvCity));
		assertEquals("Germany", text(profile, R.id.tvCountry));
	}

	/** The own profile from the menu's header row. */
	public static View open(MainActivity main) {
		// back_button opens the side menu, whose row 0 is the header leading to the own profile.
		main.findViewById(R.id.back_button).performClick();
		ListView menu = (ListView) main.findViewById(android.R.id.list);
		menu.performItemClick(null, 0, 0);
		// Advances the main looper by 400 ms, running the posts and delayed steps queued by the
		// menu click before the fragment is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// The profile is whatever fragment now occupies frame_container.
		return main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
	}

	/** Picks the named item in the field's list dialog. */
	private static void pick(View profile, int field, String item) {
		profile.findViewById(field).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog holds one of two list ids, and whichever this one has is used.
		ListView list = (ListView) dialog.findViewById(dialog.findViewById(R.id.list) != null ? R.id.list : R.id.listViewProfile);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Rows are either Employee objects, matched on get_lastName, or plain values matched
			// by equals on the row itself.
			if (item.equals(row instanceof Employee ? ((Employee) row).get_lastName() : row)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// No matching row fails the test, naming the missing item.
		throw new AssertionError("no " + item);
	}

	@Test
	public void noRelationshipAndCancelledPickOrCropThatWroteNothingUploadNothing() throws Exception {
		String id = account("Carla Cancelpick", "carla.cancelpick@test.example");
		// Clearing the relation on the server makes the profile show not mention.
		post(UtilsClass.updateProfile, "uid", id, "val[relation]", "");
		MainActivity main = logIn("carla.cancelpick@test.example", "pw");
		View profile = open(main);
		assertEquals("not mention", text(profile, R.id.tvRelationShip));
		// A cancelled gallery pick stops at once with a toast and starts no crop.
		shadowOf(main).receiveResult(gallery(main, profile, R.id.rrAddImage).intent, Activity.RESULT_CANCELED, null);
		assertEquals("cancel gallery image", toast());
		shadowOf(main).receiveResult(gallery(main, profile, R.id.rrAddImage).intent, Activity.RESULT_OK, PICKED);
		// The gallery answers but the crop is cancelled.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		shadowOf(main).receiveResult(gallery(main, profile, R.id.rrAddImage).intent, Activity.RESULT_OK, PICKED);
		// The crop reports success but wrote no file and sent no preview.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		// The loader never showed, so none of the three attempts started an upload.
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.relativeLayoutLoaderFullScreen).getVisibility());
		profile.findViewById(R.id.rrPhotos).performClick();
		// With nothing uploaded, the photos row reports no images instead of opening the pager.
		waitFor(() -> "no images".equals(toast()));
	}

	/** Taps the picture button and chooses the gallery; returns the gallery's request. */
	private static IntentForResult gallery(MainActivity main, View profile, int button) {
		profile.findViewById(button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the chooser's button posted, so the gallery request is already
		// recorded.
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		return gallery;
	}

	/** Picks a square picture of the given size in the gallery and crops it, as those apps would. */
	public static void upload(MainActivity main, View profile, int button, int size) throws Exception {
		upload(main, profile, button, size, false);
	}

	/**
	 * The same from the gallery or the camera; the camera writes where it is asked to and returns
	 * no intent, and the crop then returns no preview.
	 */
	static void upload(MainActivity main, View profile, int button, int size, boolean camera) throws Exception {
		// The camera branch mirrors SignUpTest.choosePicture: the camera writes to the requested
		// output and answers with no intent.
		if (camera) {
			SignUpTest.mediaStore();
			profile.findViewById(button).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			IntentForResult shot = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
			// A null result intent is what the camera sends; the app must rely on the output
			// address it chose itself.
			shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
			// The crop request, peeked so it stays queued for the step below, must name the
			// camera's output file as its data.
			assertEquals(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
					shadowOf(main).peekNextStartedActivityForResult().intent.getData());
		} else
			shadowOf(main).receiveResult(gallery(main, profile, button).intent, Activity.RESULT_OK, PICKED);
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		// Writes a size by size JPEG, all black since a new BufferedImage starts zeroed, where the
		// crop request asked for it.
		try (FileOutputStream out = new FileOutputStream(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", out);
		}
		// Only the gallery's crop carries a preview bitmap under "data".
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, camera ? new Intent()
				: new Intent().putExtra("data", Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)));
		// The loader appears as soon as the crop result arrives, which shows an upload started.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.relativeLayoutLoaderFullScreen).getVisibility());
		// The loader hiding again marks the end of the upload.
		waitFor(() -> profile.findViewById(R.id.relativeLayoutLoaderFullScreen).getVisibility() == View.INVISIBLE);
		// Clearing the started activities leaves later peeks to see only new starts.
		shadowOf(main).clearNextStartedActivities();
	}

	/** Widths of the pictures on the pager's pages, 0 while a page has none. */
	private static List<Integer> widths(ViewPager pager) {
		List<Integer> widths = new ArrayList<Integer>();
		// The pager's children are the pages it currently holds.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.imgDisplay);
			widths.add(image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0);
		}
		// Sorted, so the comparison does not depend on the order of the pager's children.
		Collections.sort(widths);
		return widths;
	}
}
