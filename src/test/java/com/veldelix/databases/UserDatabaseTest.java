package com.veldelix.databases;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.veldelix.javabeans.UserDetail;

@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {

	@Test
	public void locationUpdateTouchesOnlyThatUser() {
		UserDatabase db = UserDatabase.getInstance(RuntimeEnvironment.getApplication());
		for (String id : new String[] { "7", "8" }) {
			UserDetail u = new UserDetail();
			u.setId(id);
			u.setLatitude("1");
			u.setLongitude("2");
			db.insertChat(u);
		}
		db.updateLocation("48.85", "2.35", "7");
		assertEquals("48.85", db.getUserFullDetail("7").getLatitude());
		assertEquals("1", db.getUserFullDetail("8").getLatitude());
	}
}
