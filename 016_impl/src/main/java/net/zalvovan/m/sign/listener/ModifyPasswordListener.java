/*
 * Single-method callback that is handed a common Result through onModified.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface ModifyPasswordListener {
	void onModified(Result result);
}
