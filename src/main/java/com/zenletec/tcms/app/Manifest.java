/*
 * Defines the name string of the app's JPush message permission.
 */
package com.zenletec.tcms.app;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.zenletec.tcms.app.permission.JPUSH_MESSAGE";
	}
}
