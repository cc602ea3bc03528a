/*
 * Stand-in for the Facebook Android SDK's Facebook class (a sign-in service; the SDK is not
 * served by any registry); written from the app's calls. It signs in the account given by the
 * JVM system property vulike.facebook, which holds that account's Graph "me" JSON. No dialog is
 * shown: authorize completes at once with a new token, or reports a FacebookError when no
 * account is set.
 */
package com.facebook.android;

import java.util.UUID;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	public interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}

	private static final long EXPIRES_IN = 60L * 24 * 60 * 60; // seconds a token stays valid

	private String mAccessToken;
	private long mAccessExpires;

	/**
	 * The app id is ignored, even null, unlike the SDK, whose constructor throws on a null app id.
	 */
	public Facebook(String appId) {
	}

	/** The signed-in account's Graph "me" JSON, or null when none is set. */
	static String getAccount() {
		return System.getProperty("vulike.facebook");
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		if (getAccount() == null) {
			listener.onFacebookError(new FacebookError("No Facebook account is set (vulike.facebook)"));
			return;
		}
		mAccessToken = UUID.randomUUID().toString();
		mAccessExpires = System.currentTimeMillis() + EXPIRES_IN * 1000;
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		listener.onComplete(values);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		// authorize completes without starting an activity, so no result comes back here
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	public boolean isSessionValid() {
		return mAccessToken != null
				&& (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}
}
