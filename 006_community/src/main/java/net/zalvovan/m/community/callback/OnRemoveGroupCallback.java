/*
 * Callback handed a result code and a boolean result for removing a group.
 */
package net.zalvovan.m.community.callback;

public interface OnRemoveGroupCallback {
	void onReceive(int code, boolean result);
}
