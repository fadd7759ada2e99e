/*
 * Receives the Result of either Push.sendPush overload.
 */
package net.zalvovan.m.push.listener;

import net.zalvovan.m.common.Result;

public interface SendPushListener {
	void onSend(Result result);
}
