/*
 * Launches the app as the launcher would and checks two things: the login screen comes up with its
 * username and password fields visible, and a push registration id ends up stored in the user
 * singleton.
 */
package com.veldelix.vulike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.veldelix.utils.UserUtilitySingleTon;

public class StartTest extends AppTest {

	@Test
	public void launcherShowsLoginFormAndStoresPushId() throws Exception {
		// Resolving the launcher intent through the package manager tests the manifest's launcher
		// entry rather than naming the activity directly.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.veldelix.vulike");
		Activity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
		assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_username).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_password).getVisibility());
		// The id arrives asynchronously, so the test waits for it before asserting.
		waitFor(() -> UserUtilitySingleTon.getInstance(activity).getGcmRegistrationId() != null);
		assertNotNull(UserUtilitySingleTon.getInstance(activity).getGcmRegistrationId());
	}
}
