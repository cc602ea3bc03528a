/*
 * Tests the Your Answers screen: the ten questions listed with the user's answers, changing one in
 * its dialog, saving, and that Quick matches then report a full match with another account. Both
 * accounts get the same nine answers from ANSWERS through answer and differ only in the tenth, so
 * the change makes the two sets equal. Latches on SERIAL_EXECUTOR hold back the screen's
 * background work to test when the list rows change.
 */
package com.veldelix.vulike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import models.getset.classes.GetSetMatches;

public class QuestionsDetailsTest extends AppTest {

	/**
	 * Field and value in turn for nine of the ten questions, with the tenth, nervous, given for
	 * each account.
	 */
	static final String[] ANSWERS = { "self_confidence", "Average", "horror_movie", "No", "open_feelings", "Rarely",
			"first_date", "No", "relationship_length", "Several years", "interest_now", "Love", "alcohol", "Never",
			"happy_life", "Yes", "promises", "Always" };

	@Test
	public void yourAnswers() throws Exception {
		String otherId = account("Quentin Answersjob", "quentin.answersjob@test.example");
		answer(otherId, "nervous", "An important interview");
		String meId = account("Me Answersjob", "me.answersjob@test.example");
		answer(meId, "nervous", "A promising first date");
		// the questions with the current answers, from the menu
		MainActivity main = logIn("me.answersjob@test.example", "pw");
		ListView menu = (ListView) main.findViewById(android.R.id.list);
		// the answers come once the screen is laid out, as over a real network
		CountDownLatch network = new CountDownLatch(1);
		// The serial executor runs one task at a time, so this blocked runnable delays the
		// screen's request until the latch opens after the click and a short idle.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				network.await();
			} catch (InterruptedException e) {
			}
		});
		// Menu row 4 opens Your Answers.
		menu.performItemClick(null, 4, 0);
		idle(100);
		network.countDown();
		View screen = main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
		ListView questions = (ListView) screen.findViewById(R.id.listViewEditQuestions);
		// the list's rows change only on the UI thread, when the task ends: none while it has
		// read them and the UI thread has not run
		CountDownLatch read = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
		read.await();
		assertEquals(0, questions.getAdapter().getCount());
		waitFor(() -> questions.getAdapter().getCount() == 10);
		// Only visible rows exist as children, so the last row is brought into view and found by
		// subtracting the first visible position.
		questions.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		View row = questions.getChildAt(9 - questions.getFirstVisiblePosition());
		assertEquals("Which of these is likely to make you more nervous", text(row, R.id.tvQuestions));
		assertEquals("A promising first date", text(row, R.id.tvAnswers));
		assertEquals("Do you Like horror movie.", QuestionsDetails.Questions.get(1));
		assertEquals("No", QuestionsDetails.answer.get(1));

		// an answer changed in its dialog (none chosen: refused), then saved
		row.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The tenth question shows no third option, and saving with none checked gives a toast.
		assertEquals(View.GONE, dialog.findViewById(R.id.radioButton3).getVisibility());
		dialog.findViewById(R.id.btn1).performClick();
		assertEquals("select your answer", toast());
		((RadioButton) dialog.findViewById(R.id.radioButton2)).setChecked(true);
		// The second option sets the row to "An important interview", the other account's tenth
		// answer, so all ten answers now agree.
		dialog.findViewById(R.id.btn1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("An important interview", text(questions.getChildAt(9 - questions.getFirstVisiblePosition()), R.id.tvAnswers));
		// A changed answer makes the save bar visible.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.linearLayout).getVisibility());
		screen.findViewById(R.id.btnSaveAnswers).performClick();
		waitFor(() -> "succesfully updated".equals(toast()));

		// Quick matches follow the new answers: all ten alike now
		menu.performItemClick(null, 3, 0);
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> QuickMatchesFragment.quickList != null && !QuickMatchesFragment.quickList.isEmpty());
		String matched = null;
		for (GetSetMatches match : QuickMatchesFragment.quickList)
			if (match.getUserId().equals(otherId))
				matched = match.getPercentage_matched();
		// Menu row 3 opens Quick matches, which must show the other account at "100" once the
		// saved answers match.
		assertEquals("100", matched);
	}

	/** The nine common answers and the given one for the tenth question. */
	private static void answer(String id, String field, String value) throws Exception {
		// Two slots for uid, two for each of the nine ANSWERS pairs and two for the tenth
		// question: 2 + 18 + 2 = 22. At i = 0 the loop fills pairs[2] with "val[self_confidence]"
		// and pairs[3] with "Average", and at i = 16 it fills 18 and 19, leaving 20 and 21.
		String[] pairs = new String[ANSWERS.length + 4];
		pairs[0] = "uid";
		pairs[1] = id;
		for (int i = 0; i < ANSWERS.length; i += 2) {
			pairs[i + 2] = "val[" + ANSWERS[i] + "]";
			pairs[i + 3] = ANSWERS[i + 1];
		}
		pairs[pairs.length - 2] = "val[" + field + "]";
		pairs[pairs.length - 1] = value;
		post(UtilsClass.updateAnswers, pairs);
	}
}
