/*
 * Receives the Result of Push.initialize, which takes this listener type.
 */
package net.zalvovan.m.push.listener;

import net.zalvovan.m.common.Result;

public interface InitializeListener {
	void onInitialized(Result result);
}
