/*
 * Stand-in for the Facebook SDK 3.x Settings.
 */
package com.facebook;

public final class Settings {
	public static String getSdkVersion() {
		return "3.x stand-in";
	}
}
