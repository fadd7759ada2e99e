/*
 * Callback handed the result code and the body text of a push-activate request.
 */
package net.zalvovan.m.community.callback;

public interface OnSetPushActivateCallback {
	void onReceive(int code, String body);
}
