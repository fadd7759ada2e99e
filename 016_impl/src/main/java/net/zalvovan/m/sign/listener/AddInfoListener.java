/*
 * Single-method callback that is handed a common Result through onAdded.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface AddInfoListener {
	void onAdded(Result result);
}
