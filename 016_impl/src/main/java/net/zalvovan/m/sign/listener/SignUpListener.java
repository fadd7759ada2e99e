/*
 * Single-method callback that is handed a common Result through onSignUp.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface SignUpListener {
	void onSignUp(Result result);
}
