/*
 * Checks another user's profile as a logged-in user sees it. The owner's data is prepared on the
 * server with direct posts, and the profile is then opened through the search screen. Covered are
 * the header details, like, favourite, share, rating, the photos pager, the details drawer, the
 * visit record, and the first message with its local chat and avatar download. Server state is
 * read back through card and direct posts. Whether a visit is recorded depends on which activity
 * the ActivityManager reports on top, so each test sets the running tasks itself.
 */
package profile.other.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veldelix.databases.ChatController;
import com.veldelix.vulike.AppTest;
import com.veldelix.vulike.ChatActivity;
import com.veldelix.vulike.DownloadImageService;
import com.veldelix.vulike.FindUserActivity;
import com.veldelix.vulike.MainActivity;
import com.veldelix.vulike.R;
import com.veldelix.vulike.UtilsClass;

import login.signup.UserProfileTest;
import veldelix.profile.images.FullScreenImages;

public class ProfileOtherUserTest extends AppTest {

	@Test
	public void profileOfAnotherUser() throws Exception {
		String owner = "Olga Profilejob";
		String ownerId = account(owner, "olga.profilejob@test.example");
		post(UtilsClass.updateProfile, "uid", ownerId, "val[about_me]", "I like hiking", "val[ethnicity]", "Asian");
		String raterId = account("Rater Profilejob", "rater.profilejob@test.example");
		// A rating from a third account, so the owner's rating bar has a value before this user
		// rates.
		post(UtilsClass.ratingUrl, "uid", raterId, "rating[item_id]", ownerId, "rating[type]", "user", "rating[star]", "8.0|10");
		String meId = account("Me Profilejob", "me.profilejob@test.example");
		// Both accounts give the same horror_movie answer and different happy_life answers; with
		// these answers the match reads 10%.
		post(UtilsClass.updateAnswers, "uid", ownerId, "val[horror_movie]", "Yes", "val[happy_life]", "No");
		post(UtilsClass.updateAnswers, "uid", meId, "val[horror_movie]", "Yes", "val[happy_life]", "Yes");

		ProfileOtherUser profile = open("me.profilejob@test.example", owner);
		// Reports this profile as the top task, so the later visit check finds the screen still
		// showing.
		ActivityManager manager = (ActivityManager) profile.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(profile, ProfileOtherUser.class);
		shadowOf(manager).setTasks(Arrays.asList(top));
		assertEquals(owner, text(profile, R.id.tvProfileName));
		// The age shown is the whole years since 1 January 1990, computed here with java.time.
		assertEquals("" + Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears(), text(profile, R.id.tvAge));
		assertEquals("Lyon, France", text(profile, R.id.tvCityCountry));
		assertEquals("10%", text(profile, R.id.tvMatch));
		assertEquals("I like hiking", text(profile, R.id.aboutMe));
		assertEquals(4f, ((RatingBar) profile.findViewById(R.id.rating)).getRating(), 0f);
		ImageView picture = (ImageView) profile.findViewById(R.id.ivOtherUserProfileImage);
		waitFor(() -> picture.getDrawable() != null);

		// like and unlike
		View like = profile.findViewById(R.id.llLike);
		TextView likes = (TextView) like.findViewById(R.id.tvLike);
		assertEquals("0", likes.getText().toString());
		like.performClick();
		waitFor(() -> likes.getText().toString().equals("1"));
		// card shows the server's view of the owner as this user sees it, so the like is stored,
		// not only displayed.
		assertEquals("1", card(meId, ownerId).getString("total_likes"));
		like.performClick();
		waitFor(() -> likes.getText().toString().equals("0"));
		// favourite and unfavourite
		View star = profile.findViewById(R.id.ivFavrouite);
		profile.findViewById(R.id.rFav).performClick();
		// The favourite state shows as the star's background resource, star_white when set and
		// star when cleared.
		waitFor(() -> shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.star_white);
		assertEquals("true", card(meId, ownerId).getString("is_favorated"));
		profile.findViewById(R.id.rFav).performClick();
		waitFor(() -> shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.star);
		// share
		profile.findViewById(R.id.rShare).performClick();
		Intent share = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text is the owner's picture address on the server named by the vulike.server
		// property, here the default picture.
		assertEquals(System.getProperty("vulike.server") + "/datingapps/file/pic/user/default.jpg",
				share.getStringExtra(Intent.EXTRA_TEXT));
		// rate: no star picked is refused, then three stars
		profile.findViewById(R.id.btnRate).performClick();
		// Submitting with no star picked is refused with a toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmitDialog).performClick();
		assertEquals("select stars", toast());
		profile.findViewById(R.id.btnRate).performClick();
		Dialog rate = ShadowDialog.getLatestDialog();
		((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(3);
		rate.findViewById(R.id.btnSubmitDialog).performClick();
		// After one rating the rate button is hidden.
		waitFor(() -> profile.findViewById(R.id.btnRate).getVisibility() == View.GONE);
		assertEquals("7.0", card(meId, ownerId).getString("average_rating"));
		// photos: none yet
		profile.findViewById(R.id.btnPhotos).performClick();
		waitFor(() -> "no images".equals(toast()));
		// the right drawer: Details, then Basic info
		profile.findViewById(R.id.navigate_button).performClick();
		assertTrue(profile.getSlidingMenu().isMenuShowing());
		ListView drawer = (ListView) profile.findViewById(R.id.layout_container).findViewById(android.R.id.list);
		// Drawer row 1 loads the Details view and closes the menu.
		drawer.performItemClick(null, 1, 0);
		waitFor(() -> profile.findViewById(R.id.ethnicity) != null);
		assertFalse(profile.getSlidingMenu().isMenuShowing());
		assertEquals("Details", text(profile, R.id.title));
		assertEquals("straight", text(profile, R.id.type));
		assertEquals("Asian", text(profile, R.id.ethnicity));
		assertEquals("NM", text(profile, R.id.smoking));
		// Row 0 goes back to the basic view, whose name field reappears.
		drawer.performItemClick(null, 0, 0);
		waitFor(() -> profile.findViewById(R.id.tvProfileName) != null);

		// the visit, recorded after six seconds on the screen
		waitFor(() -> post(UtilsClass.visitorsList, "uid", ownerId, "pUid", ownerId).toString().contains("\"user_id\":\"" + meId + "\""));

		// the first message: empty text refused, then sent; the chat exists locally with the avatar
		profile.findViewById(R.id.btnSendMsg).performClick();
		Dialog message = ShadowDialog.getLatestDialog();
		// Sending empty text is refused and the dialog stays open.
		message.findViewById(R.id.imgSendMessage).performClick();
		assertEquals("please write some message", toast());
		assertTrue(message.isShowing());
		((EditText) message.findViewById(R.id.etMessage)).setText("Hello Olga");
		message.findViewById(R.id.imgSendMessage).performClick();
		ChatController chats = ChatController.getInstance(profile.getApplicationContext());
		// The first message creates a local chat row between the two users.
		waitFor(() -> chats.isExists(ownerId, meId));
		Intent download = null;
		// Drains every started service, keeping the last one, which is then handed to
		// DownloadImageService.
		for (Intent started; (started = shadowOf(profile.getApplication()).getNextStartedService()) != null;)
			download = started;
		// Robolectric does not run started services on its own, so the service is built and given
		// one start command directly.
		Robolectric.buildService(DownloadImageService.class, download).create().startCommand(0, 1);
		waitFor(() -> chats.getChat(ownerId, meId).getImage() != null);
		assertTrue(chats.getChat(ownerId, meId).getChat().contains("Hello Olga"));
		// The message also reached the server, in the owner's message list.
		assertTrue(post(UtilsClass.messagesList, "uid", ownerId, "page", "").toString().contains("Hello Olga"));
		// With a chat now existing, the same button opens ChatActivity instead of the message
		// dialog.
		profile.findViewById(R.id.btnSendMsg).performClick();
		Intent chat = shadowOf(profile).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(ownerId, chat.getStringExtra("sender_id"));
	}

	@Test
	public void photosOfAnotherUserAndNoVisitFromBehindThePager() throws Exception {
		String ownerId = account("Petra Photosjob", "petra.photosjob@test.example");
		MainActivity owners = logIn("petra.photosjob@test.example", "pw");
		// The owner uploads one 150-pixel photo through their own profile.
		UserProfileTest.upload(owners, UserProfileTest.open(owners), R.id.rrAddImage, 150);
		account("Me Photosjob", "me.photosjob@test.example");
		ProfileOtherUser profile = open("me.photosjob@test.example", "Petra Photosjob");
		// Opening time, used below to wait past the visit delay measured from this point.
		long opened = System.currentTimeMillis();
		profile.findViewById(R.id.btnPhotos).performClick();
		waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
		FullScreenImages photos = next(profile, FullScreenImages.class);
		// The static list on BasicInfoOtherUser holds the photo addresses the pager was opened
		// with.
		assertEquals(Arrays.asList(System.getProperty("vulike.server") + "/datingapps/file/pic/photo/u" + ownerId + "p1.jpg"),
				BasicInfoOtherUser.imagesUrlsList);
		assertEquals("Petra Photosjob", text(photos, R.id.tvName));
		ViewPager pager = (ViewPager) photos.findViewById(R.id.view_pager);
		assertEquals(1, pager.getAdapter().getCount());
		waitFor(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.imgDisplay)).getDrawable() != null);

		// the device reports the pager on top when the six seconds are over: no visit
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(photos, FullScreenImages.class);
		// Now the pager is reported on top, so the profile should not count the visit.
		shadowOf((ActivityManager) profile.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		// Sleeps until 8 s after opening, e.g. 5000 ms if 3000 have passed; Math.max keeps the
		// sleep at zero when more time has passed.
		Thread.sleep(Math.max(0, opened + 8000 - System.currentTimeMillis()));
		// Runs the delayed visit check that came due during the sleep.
		shadowOf(Looper.getMainLooper()).idle();
		// A false status means the owner has no visitors.
		assertEquals("false", post(UtilsClass.visitorsList, "uid", ownerId, "pUid", ownerId).getString("status"));
	}

	private static JSONObject card(String uid, String id) throws Exception {
		// A Browsing post filtered by sUId returns that one user's card first in data.
		return post(UtilsClass.Browsing, "uid", uid, "sUId", id).getJSONArray("data").getJSONObject(0);
	}

	/** Logs in and opens the named user's profile from the search screen of the main header. */
	private static ProfileOtherUser open(String email, String name) {
		MainActivity main = logIn(email, "pw");
		// In the main header, navigate_button opens the search screen.
		main.findViewById(R.id.navigate_button).performClick();
		FindUserActivity find = next(main, FindUserActivity.class);
		((EditText) find.findViewById(R.id.etSearch)).setText(name);
		ListView list = (ListView) find.findViewById(R.id.listViewSearch);
		// The search runs asynchronously; waiting for exactly one row makes sure the typed name
		// has narrowed the results.
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return next(find, ProfileOtherUser.class);
	}
}
