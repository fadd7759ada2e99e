/*
 * Holds this package's version string, which getVersion returns unchanged.
 */
package net.zalvovan.m.common;

public class Common {
	public static final String VERSION = "1.2.0_r1";

	public static String getVersion() {
		return VERSION;
	}
}
