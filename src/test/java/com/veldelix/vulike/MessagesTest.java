/*
 * Tests the Messages screen opened from menu row 10: the received and sent tabs, the reply dialog
 * opened from a row, opening the sender's profile, paging the received list across a lost
 * connection, and recreation. Messages are seeded straight through the message API between
 * accounts made with account. list waits until a tab's list exists and holds the expected rows
 * before the test reads it.
 */
package com.veldelix.vulike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import profile.other.user.ProfileOtherUser;

public class MessagesTest extends AppTest {

	/**
	 * Taken when the test instance is made, before any test changes the default.
	 */
	TimeZone zone = TimeZone.getDefault();

	@After
	public void zoneBack() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void messagesShowsReceivedAndSentMailAndRepliesFromARow() throws Exception {
		// A zone away from UTC shows whether the row time is converted from the server's epoch
		// seconds with the device zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // a device away from UTC
		String me = account("Mia Mailjob", "mia.mailjob@test.example");
		String ann = account("Ann Mailjob", "ann.mailjob@test.example");
		String bob = account("Bob Mailjob", "bob.mailjob@test.example");
		String cat = account("Cat Mailjob", "cat.mailjob@test.example");
		post(UtilsClass.messageurl, "uid", ann, "val[to]", me, "val[message]", "Hi Mia");
		post(UtilsClass.messageurl, "uid", bob, "val[to]", me, "val[message]", "Hello there");
		post(UtilsClass.messageurl, "uid", me, "val[to]", cat, "val[message]", "Hi Cat");
		MainActivity main = logIn("mia.mailjob@test.example", "pw");
		idle(300);
		main.findViewById(R.id.header_container).findViewById(R.id.back_button).performClick();
		main.mFrag.getListView().performItemClick(null, 10, 0);
		assertEquals("Messages", text(main.findViewById(R.id.header_container), R.id.title));
		// The message posted last is the top row of the received list.
		ListView received = list(main, R.id.listViewReceivedMessages, 2);
		assertEquals("Bob Mailjob", text(received.getChildAt(0), R.id.tvName));
		assertEquals("Hello there", text(received.getChildAt(0), R.id.tvMessage));
		assertTrue(text(received.getChildAt(0), R.id.tvTime).matches("\\d\\d:\\d\\d:\\d\\d"));
		// time_stamp is in seconds, so times 1000 gives the milliseconds Date takes. Formatting in
		// the zone set above gives the text the top row must show, with the first data item taken
		// as that row's message.
		long sentAt = post(UtilsClass.messagesList, "uid", me, "page", "").getJSONArray("data").getJSONObject(0).getLong("time_stamp");
		assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(sentAt * 1000)), text(received.getChildAt(0), R.id.tvTime));
		assertEquals("Ann Mailjob", text(received.getChildAt(1), R.id.tvName));
		main.findViewById(R.id.ivSentMessages).performClick();
		ListView sent = list(main, R.id.listViewSentMessages, 1);
		assertEquals("Cat Mailjob", text(sent.getChildAt(0), R.id.tvName));
		assertEquals("Hi Cat", text(sent.getChildAt(0), R.id.tvMessage));
		main.findViewById(R.id.ivRecievedMessage).performClick();
		received = list(main, R.id.listViewReceivedMessages, 2);

		// a row's dialog: an empty reply is refused, a typed one reaches the sent list
		received.performItemClick(received.getChildAt(1), 1, 0);
		// Row 1 holds the earlier sender's message, and the dialog names that sender as the
		// reply's recipient.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Ann Mailjob", text(dialog.findViewById(R.id.llCustomDialogMessage), R.id.tvDialogName));
		dialog.findViewById(R.id.imgSendMessage).performClick();
		assertEquals("please write some message", toast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.etMessage)).setText("Hi Ann");
		dialog.findViewById(R.id.imgSendMessage).performClick();
		waitFor(() -> "message sent successfully".equals(toast()));
		main.findViewById(R.id.ivSentMessages).performClick();
		// The reply is now the top row of the sent list, which holds two rows.
		sent = list(main, R.id.listViewSentMessages, 2);
		assertEquals("Ann Mailjob", text(sent.getChildAt(0), R.id.tvName));
		assertEquals("Hi Ann", text(sent.getChildAt(0), R.id.tvMessage));

		// a follow-up from a Sent row's dialog shows its own text on top, without reloading the tab
		sent.performItemClick(sent.getChildAt(1), 1, 0);
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etMessage)).setText("Thanks Cat");
		dialog.findViewById(R.id.imgSendMessage).performClick();
		// Row 1 of the sent list was the first message to the third account, so the follow-up goes
		// to that same recipient.
		sent = list(main, R.id.listViewSentMessages, 3);
		assertEquals("Cat Mailjob", text(sent.getChildAt(0), R.id.tvName));
		assertEquals("Thanks Cat", text(sent.getChildAt(0), R.id.tvMessage));

		// "View profile" opens the sender's profile
		main.findViewById(R.id.ivRecievedMessage).performClick();
		received = list(main, R.id.listViewReceivedMessages, 2);
		// Row 0 is the later sender, and View profile opens that account's profile screen.
		received.performItemClick(received.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnViewProfile).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("Bob Mailjob", next(main, ProfileOtherUser.class).getUserName());
	}

	@Test
	public void receivedPagesGoOnAfterAnOfflineScrollAndTheScreenKeepsOneList() throws Exception {
		String me = account("Rex Pagemail", "rex.pagemail@test.example");
		String ann = account("Ann Pagemail", "ann.pagemail@test.example");
		// Eleven messages are one more than the ten rows of the first page, so page two holds one
		// row.
		for (int i = 0; i < 11; i++)
			post(UtilsClass.messageurl, "uid", ann, "val[to]", me, "val[message]", "Note " + i);
		// Built under a controller from the logged-in screen's intent, so this screen can be
		// recreated below.
		ActivityController<MainActivity> screen = Robolectric
				.buildActivity(MainActivity.class, logIn("rex.pagemail@test.example", "pw").getIntent()).setup();
		MainActivity main = screen.get();
		idle(300);
		main.findViewById(R.id.header_container).findViewById(R.id.back_button).performClick();
		main.mFrag.getListView().performItemClick(null, 10, 0);
		ListView received = list(main, R.id.listViewReceivedMessages, 10);
		// While every network reports disconnected, scrolling to the end only shows the toast;
		// back online, one more scroll brings the eleventh row.
		online(main, false);
		scrollToEnd(received);
		assertEquals("no network...!", toast());
		online(main, true);
		scrollForMore(received);
		assertEquals(11, received.getCount());

		// the device recreates the screen, e.g. on rotation: one list in the frame, not two
		screen.recreate();
		list(screen.get(), R.id.listViewReceivedMessages, 10);
		// The message frame holds one child after recreation, so the restored screen did not add a
		// second list.
		assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.Container_frame_layout_message)).getChildCount());
	}

	private static void online(Context context, boolean on) {
		// Sets every NetworkInfo the ConnectivityManager lists, so whichever network the app
		// checks gives the same state.
		for (NetworkInfo info : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			shadowOf(info).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** The tab's list, once it holds the given number of rows. */
	private static ListView list(MainActivity main, int id, int rows) {
		// The view is looked up again on each round because the list may not exist yet, or may be
		// replaced after a tab switch or recreation.
		waitFor(() -> main.findViewById(id) != null && ((ListView) main.findViewById(id)).getCount() == rows);
		return (ListView) main.findViewById(id);
	}
}
