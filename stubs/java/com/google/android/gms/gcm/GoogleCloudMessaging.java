/*
 * Stand-in for Google Play services' GoogleCloudMessaging (a push service; Play services are not
 * served by any registry). Registering yields a new generated registration id. Pushes reach the
 * app as a device gets them: a com.google.android.c2dm.intent.RECEIVE broadcast.
 */
package com.google.android.gms.gcm;

import java.io.IOException;
import java.util.UUID;

import android.content.Context;

public class GoogleCloudMessaging {

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		// Ignores the sender ids and never fails, unlike GCM, which throws IOException, for one
		// when offline.
		return UUID.randomUUID().toString();
	}
}
