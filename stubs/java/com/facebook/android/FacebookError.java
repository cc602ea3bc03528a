/*
 * Stand-in for the Facebook Android SDK's FacebookError (the SDK is not served by any registry):
 * the error reported when sign-in or a request fails.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
