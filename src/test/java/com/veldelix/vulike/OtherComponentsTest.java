/*
 * Covers components that only the manifest reaches: the ten-question quiz activity, two more
 * activities and a broadcast receiver. The quiz test drives one Next button through all the
 * questions and reads the static answer list it fills. The second test checks that each component
 * resolves in the package manager and starts.
 */
package com.veldelix.vulike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

/** Job 15: the registered components nothing else opens. */
public class OtherComponentsTest extends AppTest {

	@Test
	public void questionsQuizRunsTenQuestionsToSubmit() {
		Questions quiz = Robolectric.setupActivity(Questions.class);
		TextView question = (TextView) quiz.findViewById(R.id.tvQuestion1), number = (TextView) quiz.findViewById(R.id.numberOfQuestion);
		Button next = (Button) quiz.findViewById(R.id.btn1);
		// Next with no option chosen is refused with a toast, and the quiz stays on question 1 of
		// 10.
		next.performClick();
		assertEquals("select answer", ShadowToast.getTextOfLatestToast());
		assertEquals("1. Rate your self-confidence.", question.getText().toString());
		assertEquals("1/10", number.getText().toString());

		((RadioButton) quiz.findViewById(R.id.radioButton2)).setChecked(true);
		next.performClick();
		// The chosen option's text comes back as a toast and becomes answer 1.
		assertEquals("Higher then average", ShadowToast.getTextOfLatestToast());
		assertEquals("2. Do you Like horror movie.", question.getText().toString());
		assertEquals("2/10", number.getText().toString());
		// Question 2 shows no third option.
		assertEquals(View.INVISIBLE, quiz.findViewById(R.id.radioButton3).getVisibility());
		// Eight more clicks move from question 2 to 10, where the button reads Submit, and one
		// more click ends the quiz with ten answers kept.
		for (int i = 0; i < 8; i++)
			next.performClick();
		assertEquals("10. Which of these is likely to make you more nervous", question.getText().toString());
		assertEquals("10/10", number.getText().toString());
		assertEquals("Submit", next.getText().toString());
		next.performClick();
		assertEquals("successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(10, Questions.answer.size());
		assertEquals("Higher then average", Questions.answer.get(0));
		assertEquals("A promising first date", Questions.answer.get(9));
	}

	@Test
	public void matchesScreenOldLoginAndNewClassAreRegisteredAndStart() {
		Context app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		for (Class<?> type : new Class<?>[] { MatchesFragment.class, com.veldelix.adapters.LoginActivity.class })
			assertNotNull(type.getName(), pm.resolveActivity(new Intent(app, type), 0));
		assertNotNull(Robolectric.setupActivity(MatchesFragment.class).findViewById(R.id.menu_frame));
		Activity empty = Robolectric.setupActivity(com.veldelix.adapters.LoginActivity.class);
		// This LoginActivity from the adapters package puts no view into the content frame.
		assertEquals(0, ((android.view.ViewGroup) empty.findViewById(android.R.id.content)).getChildCount());

		Intent intent = new Intent(app, NewClass.class).putExtra("message", "{}");
		assertEquals(NewClass.class.getName(), pm.queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);
		// The receiver is called directly with an empty JSON message, and the test passes if the
		// call does not throw.
		new NewClass().onReceive(app, intent);
	}
}
