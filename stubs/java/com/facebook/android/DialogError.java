/*
 * Stand-in for the Facebook Android SDK's DialogError (the SDK is not served by any registry):
 * the error of a sign-in dialog. The stand-in shows no dialog, so it is never raised.
 */
package com.facebook.android;

public class DialogError extends Throwable {
}
