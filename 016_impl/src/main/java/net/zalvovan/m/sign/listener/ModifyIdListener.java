/*
 * Single-method callback that is handed a common Result through onModified.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface ModifyIdListener {
	void onModified(Result result);
}
