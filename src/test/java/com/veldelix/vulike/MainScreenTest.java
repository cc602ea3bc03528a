/*
 * Covers the main screen after log-in: the Browse Matches header and paged grid, the sliding menu
 * with its screen switches and log-out, keeping the chosen screen through stop and recreation, and
 * the delayed user search with its paging. The tests read fragment state directly (browse list,
 * page counters, search list) alongside the views, and use waitFor or pause wherever a server
 * answer must arrive. shown lists the fragments in the main frame, so a test can check that a
 * recreated screen holds exactly one.
 */
package com.veldelix.vulike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelix.databases.UserDatabase;
import com.veldelix.fragment.ChatFragment;
import com.veldelix.utils.UserUtilitySingleTon;

import likes.dating.app.LikesClass;
import login.signup.UserProfileNew;
import messages.dating.app.MessageClass;

public class MainScreenTest extends AppTest {

	@Test
	public void mainScreenShowsHeaderAndGridAndPagesWhileMoreRemain() throws Exception {
		// Twelve accounts give more than one page of ten, so the grid starts with ten cells and at
		// least two pages.
		for (int i = 0; i < 12; i++)
			register("Browse" + i, "browse" + i + "@main.test", "pw", "1", "1", "1/1/1990", "Oslo", "NO");
		MainActivity main = logIn("browse0@main.test", "pw");
		idle(300);
		View header = main.findViewById(R.id.header_container);
		assertEquals("Browse Matches", text(header, R.id.title));
		assertEquals(R.drawable.menu_home, shadowOf(((ImageView) header.findViewById(R.id.back_button_image))
				.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.search_home, shadowOf(((ImageView) header.findViewById(R.id.navigate_image))
				.getDrawable()).getCreatedFromResId());
		BrowseMatchesFragment browse = (BrowseMatchesFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.frame_container);
		waitFor(() -> BrowseMatchesFragment.browseList.size() > 0);
		GridView grid = browse.gridViewBrowseMatch;
		assertEquals(10, grid.getCount());
		assertTrue(browse.totalPages >= 2);
		View cell = grid.getChildAt(0);
		assertEquals(BrowseMatchesFragment.browseList.get(0).getFullName(), text(cell, R.id.tvNameMatches));
		assertEquals("0%", text(cell, R.id.tvPercentagGrid));
		// a match is shown with at most two decimals, none for "null"
		assertEquals("33.33", browse.getValueOnDemandForMaches("33.3333"));
		Locale locale = Locale.getDefault();
		// Under this locale the value must still come back with a point, "33.33" and not "33,33",
		// and the finally restores the default for later tests.
		Locale.setDefault(Locale.GERMANY); // a language that writes a decimal comma
		try {
			assertEquals("33.33", browse.getValueOnDemandForMaches("33.3333"));
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals("12.5", browse.getValueOnDemandForMaches("12.5"));
		assertEquals("", browse.getValueOnDemandForMaches("null"));
		// every page follows from scrolling to the end, and none past the last
		while (grid.getCount() <= (browse.totalPages - 1) * 10)
			scrollForMore(grid);
		// With totalPages 2, the loop scrolls while the count is at most (2 − 1) × 10 = 10, so it
		// stops once page two is in, and the count may not exceed 2 × 10.
		int all = grid.getCount();
		assertTrue(all <= browse.totalPages * 10);
		// One more scroll to the end must request nothing: page equals totalPages, the count stays
		// the same, and the last account registered is last in the list.
		scrollToEnd(grid);
		idle(1000);
		assertEquals(browse.totalPages, browse.page);
		assertEquals(all, grid.getCount());
		assertEquals("Browse11", BrowseMatchesFragment.browseList.get(all - 1).getFullName());
	}

	@Test
	public void menuShowsUserAndSwitchesScreensAndLogsOut() throws Exception {
		register("Menu Owner", "owner@menu.test", "pw", "2", "1", "5/6/1991", "Rome", "IT");
		MainActivity main = logIn("owner@menu.test", "pw");
		idle(300);
		View header = main.findViewById(R.id.header_container);
		header.findViewById(R.id.back_button).performClick();
		// The header button toggles the menu: the first click opens it and the second closes it.
		assertTrue(main.getSlidingMenu().isMenuShowing());
		header.findViewById(R.id.back_button).performClick();
		assertFalse(main.getSlidingMenu().isMenuShowing());

		ListView menu = main.mFrag.getListView();
		assertEquals("Menu Owner", text(menu, R.id.tv_user_name));
		waitFor(() -> SampleListFragment.ivUserProfileImage.getDrawable() instanceof BitmapDrawable);
		Bitmap avatar = ((BitmapDrawable) SampleListFragment.ivUserProfileImage.getDrawable()).getBitmap();
		// The avatar's description must contain the hash of this user's stored image string with
		// "%s" replaced by "_200".
		assertTrue(shadowOf(avatar).getDescription().contains("/img" + UserDatabase.getInstance(main)
				.getUserImageString(UserUtilitySingleTon.getInstance(main).getUserId()).replace("%s", "_200").hashCode()));
		assertEquals("fast99.ttf", shadowOf(((TextView) menu.findViewById(R.id.tv_user_name)).getTypeface())
				.getFontDescription().getFamilyName());

		Class<?>[] screens = { BrowseMatchesFragment.class, LocalsFragment.class, QuickMatchesFragment.class,
				QuestionsDetails.class, FamousClass.class, FavrouiteClass.class, VisitorsClass.class,
				ChatFragment.class, LikesClass.class, MessageClass.class, UserProfileNew.class };
		String[] titles = { "Browse", "Locals", "Quick", "Your Answers", "Famous", "Favrouite", "Visitors",
				"Chats", "Likes", "Messages", "User Prifile" };
		for (int i = 0; i < screens.length; i++) {
			header.findViewById(R.id.back_button).performClick();
			// Menu rows 1 to 10 open screens[0] to screens[9], and the eleventh screen, the
			// profile, is row 0 because (10 + 1) % 11 = 0. Row 11 is the log-out used below.
			int position = (i + 1) % 11;
			menu.performItemClick(null, position, 0);
			pause(800);
			assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
			assertEquals(titles[i], text(header, R.id.title));
			assertFalse(main.getSlidingMenu().isMenuShowing());
		}

		String id = UserUtilitySingleTon.getInstance(main).getUserId();
		menu.performItemClick(null, 11, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel closes the dialog and keeps the session: the activity stays open and the user id
		// is unchanged.
		dialog.findViewById(R.id.tvCancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		assertEquals(id, UserUtilitySingleTon.getInstance(main).getUserId());

		menu.performItemClick(null, 11, 0);
		// Confirming sets the stored id to "logOut", deletes the user's row, stops the location
		// service, finishes the screen and opens the login screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
		assertEquals("logOut", UserUtilitySingleTon.getInstance(main).getUserId());
		assertNull(UserDatabase.getInstance(main).getUser(id));
		assertEquals(ServiceLatLong.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
		assertTrue(main.isFinishing());
		next(main, LoginActivity.class);
	}

	@Test
	public void mainScreenKeepsOneScreenThroughLeavingAndRecreationAndLeavesOtherKeys() throws Exception {
		register("Stayer", "stayer@main.test", "pw", "2", "1", "1/1/1990", "Oslo", "NO");
		logIn("stayer@main.test", "pw");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		idle(300);
		// keys other than back are left to the system, as the volume keys
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// the own profile is chosen, and the user leaves the app before it comes in
		main.mFrag.getListView().performItemClick(null, 0, 0);
		// The activity pauses, saves its state and stops right after the menu click, before the
		// looper is idled, and the profile must still be the screen shown once it starts again.
		controller.pause().saveInstanceState(new Bundle()).stop();
		idle(400);
		controller.start().resume();
		idle(300);
		assertEquals(UserProfileNew.class, shown(main).get(0).getClass());
		// a rotation brings that screen back alone
		main = controller.recreate().get();
		idle(300);
		// After recreate the frame holds exactly one fragment, and it is still the profile.
		assertEquals(1, shown(main).size());
		assertEquals(UserProfileNew.class, shown(main).get(0).getClass());
	}

	@Test
	public void searchListsUsersByNameAfterThePause() throws Exception {
		register("Quillon Amber", "amber@search.test", "pw", "2", "1", "1/2/1992", "Lima", "PE");
		register("Quillon Birch", "birch@search.test", "pw", "1", "2", "1/2/1988", "Lyon", "FR");
		register("Seeker", "seeker@search.test", "pw", "1", "2", "1/2/1988", "Lyon", "FR");
		MainActivity main = logIn("seeker@search.test", "pw");
		idle(300);
		main.findViewById(R.id.header_container).findViewById(R.id.navigate_button).performClick();
		FindUserActivity find = next(main, FindUserActivity.class);
		EditText box = (EditText) find.findViewById(R.id.etSearch);
		ListView list = (ListView) find.findViewById(R.id.listViewSearch);

		box.setText("quil");
		box.setText("quillon");
		// the search goes out 800 ms after the last change
		idle(700);
		// At 700 ms, 100 ms short of the delay, no answer can be shown, and the replaced "quil" is
		// never searched at all.
		assertEquals(0, list.getCount());
		waitFor(() -> list.getCount() == 2);
		assertEquals("Quillon Amber", text(list.getChildAt(0), R.id.tvNameSearch));
		// The second line joins the city with the full country name for the code PE.
		assertEquals("Lima, Peru", text(list.getChildAt(0), R.id.tvVisitedProfile));
		assertEquals("Quillon Birch", text(list.getChildAt(1), R.id.tvNameSearch));

		// A name with no match gives a toast and empties the list.
		box.setText("nobody by this name");
		waitFor(() -> "No users are found!".equals(toast()));
		assertEquals(0, list.getCount());

		box.setText("birch");
		waitFor(() -> list.getCount() == 1);

		// a search still on its way when two more are typed: only the last one answers
		CountDownLatch slow = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time, so this runnable blocked on the latch holds
		// back every task queued after it until countDown.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				slow.await();
			} catch (InterruptedException e) {
			}
		});
		// Each name is left 800 ms while the queue is held. Once the queue is released, only
		// "quillon" may answer: two rows, and no "No users are found!" toast from the middle name.
		for (String name : new String[] { "quil", "nobody by this name", "quillon" }) {
			box.setText(name);
			idle(800);
		}
		// Clearing the toast history means a toast from an earlier search cannot fail the null
		// check.
		ShadowToast.reset();
		slow.countDown();
		waitFor(() -> list.getCount() == 2);
		assertNull(toast());

		// more than a page of matches: the end of the list asks for the next page of that name
		for (int i = 0; i < 11; i++)
			register("Pagename " + i, "pagename" + i + "@search.test", "pw", "1", "2", "1/2/1988", "Lyon", "FR");
		// Eleven names share this prefix and a page holds ten, so one scroll brings the eleventh
		// and moves page to 2.
		box.setText("pagename");
		waitFor(() -> list.getCount() == 10);
		scrollForMore(list);
		assertEquals(11, list.getCount());
		for (int i = 0; i < 11; i++)
			assertEquals("Pagename " + i, FindUserActivity.searchList.get(i).getFullName());
		// all rows are held: the end of the list asks for no further page
		scrollToEnd(list);
		idle(1000);
		assertEquals(2, find.page);
		assertEquals(11, list.getCount());
		// Leaving the screen clears the static search list, so a later search starts empty.
		find.onBackPressed();
		assertTrue(find.isFinishing());
		assertTrue(FindUserActivity.searchList.isEmpty());
	}

	/** the screens in the main frame */
	private static List<Fragment> shown(MainActivity main) {
		// Skips null entries and fragments that are not added or sit in another container.
		List<Fragment> shown = new ArrayList<Fragment>();
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f != null && f.isAdded() && f.getId() == R.id.frame_container)
				shown.add(f);
		return shown;
	}

	/** lets the screen's requests finish, as a user looking at it would */
	private static void pause(long millis) {
		// The end is fixed before waiting and compared on every waitFor round, so the wait lasts
		// at least millis.
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
