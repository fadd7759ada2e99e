/*
 * Callback handed a result code and a boolean result for removing a fixed group.
 */
package net.zalvovan.m.community.callback;

public interface OnRemoveFixedGroupCallback {
	void onReceive(int code, boolean result);
}
