/*
 * Receives a result code and whether unblocking the buddy succeeded.
 */
package net.zalvovan.m.community.callback;

public interface OnRemoveBlockBuddyCallback {
	void onReceive(int code, boolean result);
}
