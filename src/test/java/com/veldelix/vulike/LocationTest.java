/*
 * Checks that the location service started at log-in reports the device position to the server and
 * the local database only after a move of more than 1 km. Three accounts are registered. One logs
 * in over the API and acts as the viewer of the Locals list, and two log in through the app. The
 * service started by the second app log-in is then driven through three starts: no GPS fix, a 0.5
 * km move and a 5 km move. moveTo feeds each position through the shadowed LocationManager, and
 * locals reads the server's card for the moved account.
 */
package com.veldelix.vulike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.veldelix.databases.UserDatabase;
import com.veldelix.utils.UserUtilitySingleTon;

/** Job 14: after login ServiceLatLong sends and keeps the device position once it moved more than 1 km. */
public class LocationTest extends AppTest {

	/**
	 * Every account registers and logs in at this position, so the server and the database both
	 * start with this latitude.
	 */
	static final double LAT = 59.9139, LON = 10.7522;

	@Test
	public void positionSentAndKeptAfterMovingMoreThanOneKm() throws Exception {
		register("Gil", "gil@location.test", "pw", "1", "2", "1/1/1990", "Oslo", "NO");
		register("Hal", "hal@location.test", "pw", "1", "2", "1/1/1990", "Oslo", "NO");
		register("Ivy", "ivy@location.test", "pw", "2", "1", "1/1/1990", "Oslo", "NO");
		String ivy = post(UtilsClass.LOGIN_URL, "email", "ivy@location.test", "password", "pw", "latitude_value", "" + LAT,
				"longitude_value", "" + LON).getJSONObject("data").getString("user_id");
		Application app = RuntimeEnvironment.getApplication();
		moveTo(LAT, LON);
		logIn("hal@location.test", "pw");
		String hal = UserUtilitySingleTon.getInstance(app).getUserId();
		// Dropping the services started by the first app log-in means the search below finds the
		// location service of the second log-in, whose account is the one moved.
		shadowOf(app).clearStartedServices();
		logIn("gil@location.test", "pw");
		String gil = UserUtilitySingleTon.getInstance(app).getUserId();
		UserDatabase db = UserDatabase.getInstance(app);
		assertEquals("" + LAT, locals(ivy, gil).getString("latitude_value"));

		Intent started;
		do
			started = shadowOf(app).getNextStartedService();
		while (!started.getComponent().getClassName().equals(ServiceLatLong.class.getName()));
		// no fix yet: nothing is sent
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// One controller is kept for all three starts, so each later startCommand reaches the same
		// service instance.
		ServiceController<ServiceLatLong> service = Robolectric.buildService(ServiceLatLong.class, started).create()
				.startCommand(0, 1);
		// A single line under this tag shows that the service handled the start without a fix.
		waitFor(() -> ShadowLog.getLogsForTag("current longitude").size() == 1);
		// The sleep and the main-looper idle give any late request time to land, so the unchanged
		// latitude below is not merely not yet updated.
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertEquals("" + LAT, locals(ivy, gil).getString("latitude_value"));

		// 0.0045 degrees of latitude is about 0.0045 × 111 km ≈ 0.5 km, under the 1 km threshold.
		// The service logs that distance, but neither the database row nor the server card may
		// change.
		moveTo(LAT + 0.0045, LON);
		service.startCommand(0, 2);
		waitFor(() -> ShadowLog.getLogsForTag("distance@@").size() == 1);
		assertEquals(0.5, Double.parseDouble(ShadowLog.getLogsForTag("distance@@").get(0).msg), 0.01);
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertEquals("" + LAT, db.getUserFullDetail(gil).getLatitude());
		assertEquals("" + LAT, locals(ivy, gil).getString("latitude_value"));

		// 0.045 degrees is about 5 km, past the threshold, so this start must store the new
		// latitude both locally and on the server.
		moveTo(LAT + 0.045, LON);
		service.startCommand(0, 3);
		waitFor(() -> db.getUserFullDetail(gil).getLatitude().equals("" + (LAT + 0.045)));
		assertEquals("" + LON, db.getUserFullDetail(gil).getLongitude());
		assertEquals("" + (LAT + 0.045), locals(ivy, gil).getString("latitude_value"));
		// The other app account keeps the starting latitude, so only the account whose service ran
		// is updated.
		assertEquals("" + LAT, db.getUserFullDetail(hal).getLatitude());
		service.destroy();
	}

	private static void moveTo(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** The card of the given user in the Locals list of another. */
	private static JSONObject locals(String viewer, String userId) throws Exception {
		// Reads the first page of the viewer's Locals within distance 100 and scans it for the id.
		// fail throws, so null is never returned.
		JSONArray cards = post(UtilsClass.localUsersUrl, "uid", viewer, "page", "1", "distance", "100").getJSONArray("data");
		for (int i = 0; i < cards.length(); i++)
			if (cards.getJSONObject(i).getString("user_id").equals(userId))
				return cards.getJSONObject(i);
		fail(userId + " not in the Locals of " + viewer);
		return null;
	}
}
