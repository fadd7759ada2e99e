/*
 * Receives a result code and whether the group invite succeeded.
 */
package net.zalvovan.m.community.callback;

public interface OnInviteGroupCallback {
	void onReceive(int code, boolean result);
}
