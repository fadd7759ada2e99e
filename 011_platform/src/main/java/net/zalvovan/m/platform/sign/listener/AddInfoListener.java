/*
 * Callback handed the Result once an add-info sign request completes.
 */
package net.zalvovan.m.platform.sign.listener;

import net.zalvovan.m.platform.api.Result;

public interface AddInfoListener {
	void onCompleted(Result result);
}
