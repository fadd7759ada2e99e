/*
 * Callback handed a code and a Talk once a notification event has been written.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.Talk;

public interface OnWriteNotificationEventCallback {
	void onReceive(int code, Talk talk);
}
