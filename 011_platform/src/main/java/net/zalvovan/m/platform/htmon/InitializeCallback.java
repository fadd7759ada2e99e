/*
 * Receives HTMon.initialize's outcome: the GMC2 result, or a secure-URL error.
 */
package net.zalvovan.m.platform.htmon;

import net.zalvovan.m.common.Result;

public interface InitializeCallback {
	void onInitialized(Result result);
}
