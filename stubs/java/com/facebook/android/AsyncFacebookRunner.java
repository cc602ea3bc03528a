/*
 * Stand-in for the Facebook Android SDK's AsyncFacebookRunner (the SDK is not served by any
 * registry); written from the app's calls. A "me" request answers, on a background thread, the
 * signed-in account's Graph JSON (the vulike.facebook property, see Facebook); without a valid
 * session or an account it reports a FacebookError.
 */
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	public interface RequestListener {
		public void onComplete(String response, Object state);

		public void onIOException(IOException e, Object state);

		public void onFileNotFoundException(FileNotFoundException e, Object state);

		public void onMalformedURLException(MalformedURLException e, Object state);

		public void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook mFacebook;

	public AsyncFacebookRunner(Facebook facebook) {
		mFacebook = facebook;
	}

	public void request(final String graphPath, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				String account = Facebook.getAccount();
				if (account == null || !mFacebook.isSessionValid())
					listener.onFacebookError(new FacebookError("Not signed in to Facebook"), null);
				else if (!"me".equals(graphPath))
					listener.onFacebookError(new FacebookError("Only \"me\" is served"), null);
				else
					listener.onComplete(account, null);
			}
		}.start();
	}
}
