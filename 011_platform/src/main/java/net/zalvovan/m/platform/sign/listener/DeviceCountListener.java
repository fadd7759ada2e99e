/*
 * Callback handed the Result and a device count when the request completes.
 */
package net.zalvovan.m.platform.sign.listener;

import net.zalvovan.m.platform.api.Result;

public interface DeviceCountListener {
	void onCompleted(Result result, int count);
}
