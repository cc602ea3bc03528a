/*
 * Exercises the list screens opened from the main menu: Locals, Quick matches, Famous, Favourites,
 * the two Likes tabs and Visitors. Users, answers, ratings, likes and visits are set up by posting
 * straight to the server through ok(), which fails the test unless the status is "true". The
 * device user then logs in with a faked last known GPS position. open() picks a menu entry and
 * waits until that fragment's list is visible. Many checks read the rows from the fragments'
 * static lists. offline() stops the server and brings it back on the same address to reach the
 * error paths.
 */
package com.veldelix.vulike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veldelix.fragment.BaseFragment;

import likes.dating.app.PeopleLikeYou;
import likes.dating.app.YourLikes;
import models.getset.classes.GetSetMatches;
import profile.other.user.ProfileOtherUser;

public class ListsTest extends AppTest {

	@Test
	public void localsShowsNearbyUsersWithDistanceAndPagesByCount() throws Exception {
		String[] ids = new String[11];
		for (int i = 0; i < 11; i++)
			ids[i] = user("Local" + i, "local" + i + "@lists.test", 61.5 + i * 0.05, -140.3);
		// Faraway sits 2 degrees (about 222 km) north, outside the locals. Its rating of 2 out of
		// 10 on Local1 shows as 1 star below.
		rate(user("Faraway", "faraway@lists.test", 63.5, -140.3), ids[1], 2);
		user("Localme", "localme@lists.test", 61.5, -140.3);
		MainActivity main = logIn("localme@lists.test", 61.5, -140.3);
		AbsListView list = open(main, 2);
		// The first page holds 10 of the 11 nearby users.
		assertEquals(10, list.getCount());
		assertEquals("Local0", text(list.getChildAt(0), R.id.tvNameMatches));
		assertEquals("0.0 km", text(list.getChildAt(0), R.id.tvDistanceLocals));
		assertEquals("Local1", text(list.getChildAt(1), R.id.tvNameMatches));
		String km = text(list.getChildAt(1), R.id.tvDistanceLocals);
		assertTrue(km, km.matches("5\\.5\\d? km"));
		// a row recycled for an unrated user shows no stars
		View recycled = list.getAdapter().getView(1, null, list);
		assertEquals(1f, stars(recycled), 0.01f);
		assertEquals(0f, stars(list.getAdapter().getView(0, recycled, list)), 0.01f);
		// Loads the second page, which adds the eleventh user.
		scrollForMore(list);
		assertEquals(11, list.getCount());
		LocalsFragment locals = (LocalsFragment) screen(main);
		// Scrolling to the end again leaves the page at 2 and the count at 11, so the finished
		// list gains no rows.
		scrollToEnd(list);
		idle(1000);
		assertEquals(2, locals.page);
		assertEquals(11, list.getCount());
		for (int i = 0; i < 11; i++)
			assertFalse(LocalsFragment.localsList.get(i).getFullName().equals("Faraway"));

		// a row opens that user's profile; its result updates the same row
		list.setSelection(0);
		idle(100);
		list.performItemClick(list.getChildAt(1), 1, 0);
		ProfileOtherUser profile = next(main, ProfileOtherUser.class);
		assertEquals("Local1", profile.getUserName());
		profile.findViewById(R.id.llLike).performClick();
		// The like is sent in the background; the counter reads "1" once it has been accepted.
		waitFor(() -> text(profile.findViewById(R.id.llLike), R.id.tvLike).equals("1"));
		back(main, profile);
		// The profile's result marks row 1 liked and leaves row 0 as it was.
		assertEquals("true", LocalsFragment.localsList.get(1).getIsUserLiked());
		assertEquals("false", LocalsFragment.localsList.get(0).getIsUserLiked());
	}

	@Test
	public void quickMatchesRankBySharedAnswersAndFamousByRating() throws Exception {
		String me = user("Quickme", "quickme@lists.test", 0, 0);
		String best = user("Quickbest", "quickbest@lists.test", 0, 0);
		String some = user("Quicksome", "quicksome@lists.test", 0, 0);
		// The device user answers Yes, No, Yes. Quickbest shares all three answers, Quicksome
		// shares one and Quicknone shares two.
		answer(me, "Yes", "No", "Yes");
		answer(best, "Yes", "No", "Yes");
		answer(some, "No", "No", "No");
		answer(user("Quicknone", "quicknone@lists.test", 0, 0), "Yes", "No", "No");
		for (int i = 0; i < 2; i++) {
			String rater = user("Rater" + i, "rater" + i + "@lists.test", 0, 0);
			// Rater0 gives 8 and 4, Rater1 gives 10 and 2. The averages are 9 and 3 out of 10,
			// which Famous shows as 4.5 and 1.5 stars.
			rate(rater, best, 8 + 2 * i);
			rate(rater, some, 4 - 2 * i);
		}
		MainActivity main = logIn("quickme@lists.test", 0, 0);
		AbsListView quick = open(main, 3);
		int bestRow = row(QuickMatchesFragment.quickList, "Quickbest"), someRow = row(QuickMatchesFragment.quickList, "Quicksome");
		assertTrue(bestRow >= 0 && bestRow < someRow);
		// Three shared answers show as 30% and one as 10%.
		assertEquals("30%", text(rowView(quick, bestRow), R.id.tvDistanceLocals));
		assertEquals("10%", text(rowView(quick, someRow), R.id.tvDistanceLocals));
		// here too a recycled row shows no stars for an unrated user
		View recycled = quick.getAdapter().getView(bestRow, null, quick);
		// Quicknone has no rating, so a row recycled from Quickbest's 0 stars view must be reset
		// to 0.
		assertEquals(0f, stars(quick.getAdapter().getView(row(QuickMatchesFragment.quickList, "Quicknone"), recycled, quick)), 0.01f);

		AbsListView famous = open(main, 5);
		bestRow = row(FamousClass.famousList, "Quickbest");
		someRow = row(FamousClass.famousList, "Quicksome");
		assertTrue(bestRow >= 0 && bestRow < someRow);
		assertEquals(4.5f, ((RatingBar) rowView(famous, bestRow).findViewById(R.id.rating)).getRating(), 0.01f);
		assertEquals(1.5f, ((RatingBar) rowView(famous, someRow).findViewById(R.id.rating)).getRating(), 0.01f);
		// Every user here is registered born 1/1/1990, so the age is the whole years from then to
		// today.
		assertEquals(Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears() + " yrs",
				text(rowView(famous, bestRow), R.id.tvFamAge));
	}

	@Test
	public void favouritesAndLikesTabsDropARowUnmarkedOnTheProfile() throws Exception {
		String me = user("Fanme", "fanme@lists.test", 0, 0);
		String a = user("Favone", "favone@lists.test", 0, 0);
		String b = user("Favtwo", "favtwo@lists.test", 0, 0);
		String admirer = user("Admirer", "admirer@lists.test", 0, 0);
		// The device user favourites both Favone and Favtwo and likes Favtwo; the Admirer likes
		// the device user.
		like(me, a, "userfav");
		like(me, b, "userfav");
		like(me, b, "user");
		like(admirer, me, "user");
		// Kept as a controller so the screen can be recreated at the end of the test.
		ActivityController<MainActivity> screen = Robolectric
				.buildActivity(MainActivity.class, logIn("fanme@lists.test", 0, 0).getIntent()).setup();
		MainActivity main = screen.get();
		AbsListView favourites = open(main, 6);
		assertEquals(2, favourites.getCount());
		// Favtwo, favourited second, is row 0.
		assertEquals("Favtwo", text(favourites.getChildAt(0), R.id.tvFavUserName));
		assertEquals("Favone", text(favourites.getChildAt(1), R.id.tvFavUserName));
		assertEquals("Oslo", text(favourites.getChildAt(1), R.id.tvAddress));
		favourites.performItemClick(favourites.getChildAt(1), 1, 0);
		ProfileOtherUser profile = next(main, ProfileOtherUser.class);
		assertEquals("Favone", profile.getUserName());
		profile.findViewById(R.id.rFav).performClick();
		// Tapping the favourite mark on the profile clears it in the background; the wait ends
		// when row 1's flag is "false".
		waitFor(() -> FavrouiteClass.favrouiteList.get(1).getIsUserFavrouited().equals("false"));
		back(main, profile);
		// After the result comes back, the unmarked row has been dropped.
		assertEquals(1, favourites.getCount());
		assertEquals("Favtwo", text(favourites.getChildAt(0), R.id.tvFavUserName));

		open(main, 9);
		// The Likes screen has two tabs: users the device user likes, and users who like the
		// device user.
		AbsListView yours = list(main, YourLikes.class), theirs = list(main, PeopleLikeYou.class);
		assertEquals(1, yours.getCount());
		assertEquals("Favtwo", text(yours.getChildAt(0), R.id.tvLikesUserName));
		assertEquals(1, theirs.getCount());
		assertEquals("Admirer", text(theirs.getChildAt(0), R.id.tvLikesUserName));
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		// The right indicator moves the pager to page 1, shows its own mark and hides the left
		// one.
		main.findViewById(R.id.right_indicator).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, main.findViewById(R.id.right_indicator).findViewById(R.id.indicator).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.left_indicator).findViewById(R.id.indicator).getVisibility());
		theirs.performItemClick(theirs.getChildAt(0), 0, 0);
		assertEquals("Admirer", next(main, ProfileOtherUser.class).getUserName());
		main.findViewById(R.id.left_indicator).performClick();
		assertEquals(0, pager.getCurrentItem());
		yours.performItemClick(yours.getChildAt(0), 0, 0);
		ProfileOtherUser liked = next(main, ProfileOtherUser.class);
		liked.findViewById(R.id.llLike).performClick();
		// Unliking on the profile clears the flag of row 0 in YourLikes, and going back removes
		// that row.
		waitFor(() -> YourLikes.likeList.get(0).getIsUserLiked().equals("false"));
		back(main, liked);
		assertEquals(0, yours.getCount());

		// shown again after another screen, then recreated by the device: the two tabs' pages only
		open(main, 6);
		open(main, 9);
		screen.recreate();
		idle(500);
		// After recreation the pager holds only the two tab pages.
		assertEquals(2, ((ViewPager) screen.get().findViewById(R.id.view_pager)).getChildCount());
	}

	@Test
	public void visitorsListsWhoVisitedAndOpensTheirProfile() throws Exception {
		String me = user("Visitedme", "visitedme@lists.test", 0, 0);
		String visitor = user("Visitor", "visitor@lists.test", 0, 0);
		// Records a visit by the Visitor to the device user's profile.
		ok(UtilsClass.visitprofile, "pUid", me, "uid", visitor);
		MainActivity main = logIn("visitedme@lists.test", 0, 0);
		AbsListView visitors = open(main, 7);
		assertEquals(1, visitors.getCount());
		assertEquals("Visitor", text(visitors.getChildAt(0), R.id.tvNameSearch));
		String when = text(visitors.getChildAt(0), R.id.tvVisitedProfile);
		// The visit date is shown as year-month-day.
		assertTrue(when, when.matches("visited your profile on \\d{4}-\\d{2}-\\d{2}"));
		visitors.performItemClick(visitors.getChildAt(0), 0, 0);
		// The profile opens only after background work, so this waits until an activity has been
		// started.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("Visitor", next(main, ProfileOtherUser.class).getUserName());

		// a row tapped just before the user leaves the screen opens nothing
		CountDownLatch slow = new CountDownLatch(1);
		// The first task on AsyncTask's serial executor blocks on the latch, so the row tap's
		// background task queues behind it until the latch opens.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				slow.await();
			} catch (InterruptedException e) {
			}
		});
		visitors.performItemClick(visitors.getChildAt(0), 0, 0);
		// Entry 1 (Browse) is chosen while the tap is still waiting.
		main.mFrag.getListView().performItemClick(null, 1, 0);
		idle(100);
		slow.countDown();
		View browse = ((BaseFragment) screen(main)).getDataHolder();
		// The Browse list becoming visible shows that the switch has finished; the late tap has
		// then started no activity.
		waitFor(() -> browse.getVisibility() == View.VISIBLE);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aFailedPageSaysSoAndIsAskedForAgain() throws Exception {
		String me = user("Pagerme", "pagerme@lists.test", -33.9, 18.4);
		answer(me, "No", "Yes", "No");
		String rater = user("Pagerrater", "pagerrater@lists.test", 0, 0);
		// Eleven users share the device user's position and answers, and each is rated and
		// favourited. Every one of the five lists therefore has exactly one page of 10 rows plus
		// one more.
		for (int i = 0; i < 11; i++) {
			String id = user("Pager" + i, "pager" + i + "@lists.test", -33.9, 18.4);
			answer(id, "No", "Yes", "No");
			rate(rater, id, 2);
			like(me, id, "userfav");
		}
		MainActivity main = logIn("pagerme@lists.test", -33.9, 18.4);
		// Browse, Locals, Quick matches, Famous and Favourites, each with its route
		int[] entries = { 1, 2, 3, 5, 6 };
		String[][] routes = { { UtilsClass.Browsing }, { UtilsClass.localUsersUrl, "distance", "100" },
				{ UtilsClass.quickMatchUrl }, { UtilsClass.famousUrl }, { UtilsClass.favrouiteListUrl, "like_type", "userfav" } };
		for (int i = 0; i < entries.length; i++) {
			AbsListView list = open(main, entries[i]);
			assertEquals(10, list.getCount());
			ShadowToast.reset();
			// Asking for the next page with the server down shows the error toast and leaves the
			// list at 10 rows.
			offline(() -> {
				scrollToEnd(list);
				waitFor(() -> "there is server problem.....!".equals(toast()));
			});
			assertEquals(10, list.getCount());
			// Once the server is back, the same page is asked for again.
			scrollForMore(list);
			// the rows after the first page are the second page's
			List<String> ask = new ArrayList<String>(List.of("uid", me, "page", "2"));
			ask.addAll(List.of(routes[i]).subList(1, routes[i].length));
			String second = post(routes[i][0], ask.toArray(new String[0])).getJSONArray("data").getJSONObject(0).getString("user_id");
			// Each public static ArrayList on the screen's fragment class must hold, at index 10,
			// the first user of the second page.
			for (Field rows : screen(main).getClass().getFields())
				if (rows.getType() == ArrayList.class)
					assertEquals(second, ((List<GetSetMatches>) rows.get(null)).get(10).getUserId());
		}
		ShadowToast.reset();
		// Opening Visitors with the server down shows the same error toast.
		offline(() -> open(main, 7));
		assertEquals("there is server problem.....!", toast());
	}

	@Test
	public void emptyListsShowTheirMessages() throws Exception {
		user("Loner", "loner@lists.test", 0, 0);
		// The position is far from every position used in this class, so Locals finds nobody.
		MainActivity main = logIn("loner@lists.test", -48.8767, -123.3933);
		open(main, 2);
		assertEquals("No Record found!", toast());
		open(main, 3);
		assertEquals("no record found", toast());
		open(main, 6);
		assertEquals("No record is found!", toast());
		ShadowToast.reset();
		open(main, 7);
		assertEquals("No record is found!", toast());
		ShadowToast.reset();
		open(main, 9);
		assertEquals(0, list(main, YourLikes.class).getCount());
		assertEquals(0, list(main, PeopleLikeYou.class).getCount());
		// Both empty Likes tabs show a toast, which makes two toasts since the reset.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("No record is found!", toast());
	}

	/** Registers a user and logs in as the app does, sending a position; returns the user's id. */
	private static String user(String name, String email, double latitude, double longitude) throws Exception {
		// Every user shares the password "pw", the birthday 1/1/1990 and the city Oslo.
		register(name, email, "pw", "1", "1", "1/1/1990", "Oslo", "NO");
		// The login carries an empty device id and the position as strings; the id comes from the
		// answer's "data".
		return ok(UtilsClass.LOGIN_URL, "email", email, "password", "pw", "deviceRegId", "",
				"latitude_value", "" + latitude, "longitude_value", "" + longitude).getJSONObject("data").getString("user_id");
	}

	private static void answer(String id, String... answers) throws Exception {
		// Needs at least three answers, which go in the order horror_movie, first_date,
		// happy_life.
		ok(UtilsClass.updateAnswers, "uid", id, "val[horror_movie]", answers[0], "val[first_date]", answers[1],
				"val[happy_life]", answers[2]);
	}

	private static void rate(String rater, String id, int stars) throws Exception {
		// The star value is sent as a float out of 10; for example, 2 becomes "2.0|10".
		ok(UtilsClass.ratingUrl, "uid", rater, "rating[item_id]", id, "rating[type]", "user", "rating[star]",
				(float) stars + "|10");
	}

	private static void like(String from, String to, String type) throws Exception {
		// The tests use "userfav" to favourite and "user" to like.
		ok(UtilsClass.likeFavrouiteUrl, "item_id", to, "type_id", type, "uid", from);
	}

	private static JSONObject ok(String url, String... pairs) throws Exception {
		JSONObject answer = post(url, pairs);
		// On failure, the assertion message is the server's whole answer.
		assertEquals(answer.toString(), "true", answer.getString("status"));
		return answer;
	}

	/** Runs the step with the network down: the server stops, and is back on its address after. */
	private static void offline(Runnable step) throws Exception {
		// The port is whatever follows the last colon of the server url; for example, a url ending
		// in ":8080" gives 8080.
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", Integer.parseInt(server.url().replaceAll(".*:", "")));
		server.stop();
		try {
			step.run();
		} finally {
			// The restart runs in finally, so later steps have the server again even if the step
			// fails.
			server.restart(address);
		}
	}

	/** Logs in on a device whose last known position is the given one. */
	private static MainActivity logIn(String email, double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		// Sets the GPS provider's last known position, which the app can read at login.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		return logIn(email, "pw");
	}

	/** Opens a screen from the menu and waits for its list. */
	private static AbsListView open(MainActivity main, int entry) {
		// The header's back button is tapped before the menu entry is clicked; idling lets the
		// fragment transaction finish.
		main.findViewById(R.id.header_container).findViewById(R.id.back_button).performClick();
		main.mFrag.getListView().performItemClick(null, entry, 0);
		idle(100);
		Fragment screen = screen(main);
		// A screen that is not a BaseFragment has no data holder to wait on, so null is returned.
		if (!(screen instanceof BaseFragment))
			return null;
		View list = ((BaseFragment) screen).getDataHolder();
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		// The extra idle after the list shows lets its rows be laid out before callers read
		// children.
		idle(500);
		return (AbsListView) list;
	}

	/** The list of a tab of the Likes screen, once loaded. */
	private static AbsListView list(MainActivity main, Class<? extends BaseFragment> tab) {
		// Looks among the screen's child fragments for the tab of the given class, and fails if
		// none is found.
		for (Fragment f : screen(main).getChildFragmentManager().getFragments())
			if (tab.isInstance(f)) {
				View list = ((BaseFragment) f).getDataHolder();
				waitFor(() -> list.getVisibility() == View.VISIBLE);
				idle(500);
				return (AbsListView) list;
			}
		throw new AssertionError(tab + " not shown");
	}

	private static Fragment screen(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** Leaves the profile with back and hands its result to the main screen, as the device would. */
	private static void back(MainActivity main, ProfileOtherUser profile) {
		profile.onBackPressed();
		assertTrue(profile.isFinishing());
		// Hands the code and intent the profile set to the main screen's onActivityResult, then
		// idles so the screen can update its rows.
		shadowOf(main).receiveResult(profile.getIntent(), shadowOf(profile).getResultCode(),
				shadowOf(profile).getResultIntent());
		idle(200);
	}

	/**
	 * Returns the index of the first row with that full name, or -1 if there is none.
	 */
	private static int row(java.util.List<models.getset.classes.GetSetMatches> list, String name) {
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).getFullName().equals(name))
				return i;
		return -1;
	}

	private static float stars(View row) {
		return ((RatingBar) row.findViewById(R.id.rating)).getRating();
	}

	/** The row's view, scrolled into sight. */
	private static View rowView(AbsListView list, int index) {
		list.setSelection(index);
		idle(100);
		// Children are numbered from the first visible row. For example, row 12 with first visible
		// row 5 is child 7.
		return list.getChildAt(index - list.getFirstVisiblePosition());
	}
}
