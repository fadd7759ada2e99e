/*
 * Single-method callback that is handed a common Result through onInitialized.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface InitializeListener {
	void onInitialized(Result result);
}
