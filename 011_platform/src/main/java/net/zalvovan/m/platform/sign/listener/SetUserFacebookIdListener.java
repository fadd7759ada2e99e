/*
 * Callback handed only the Result when this sign request completes.
 */
package net.zalvovan.m.platform.sign.listener;

import net.zalvovan.m.platform.api.Result;

public interface SetUserFacebookIdListener {
	void onCompleted(Result result);
}
