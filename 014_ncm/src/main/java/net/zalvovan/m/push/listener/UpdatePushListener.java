/*
 * Receives the Result of either Push.update overload.
 */
package net.zalvovan.m.push.listener;

import net.zalvovan.m.common.Result;

public interface UpdatePushListener {
	void onUpdated(Result result);
}
