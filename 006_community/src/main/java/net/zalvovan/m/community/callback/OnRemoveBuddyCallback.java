/*
 * Callback handed a result code and a boolean result after a buddy removal.
 */
package net.zalvovan.m.community.callback;

public interface OnRemoveBuddyCallback {
	void onReceive(int code, boolean result);
}
