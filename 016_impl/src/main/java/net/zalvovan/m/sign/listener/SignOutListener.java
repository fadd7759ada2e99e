/*
 * Single-method callback that is handed a common Result through onSignOut.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface SignOutListener {
	void onSignOut(Result result);
}
