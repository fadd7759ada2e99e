/*
 * Single-method callback that is handed a common Result through onSignIn.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface SignInListener {
	void onSignIn(Result result);
}
