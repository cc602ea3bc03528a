/*
 * Stand-in for Google Play services' ConnectionResult (a push service; Play services are not
 * served by any registry): the result code the app compares with.
 */
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
