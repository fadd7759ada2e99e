/*
 * Callback handed a code, a boolean result and a description string for a profile update.
 */
package net.zalvovan.m.community.callback;

public interface OnUpdateProfileCallback {
	void onReceive(int code, boolean result, String description);
}
