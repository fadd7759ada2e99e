/*
 * Receives only the result code of a notification event.
 */
package net.zalvovan.m.community.callback;

public interface OnNotificationEventCallback {
	void onReceive(int code);
}
