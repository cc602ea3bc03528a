/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.veldelix.vulike;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.veldelix.vulike.permission.C2D_MESSAGE";
	}
}
