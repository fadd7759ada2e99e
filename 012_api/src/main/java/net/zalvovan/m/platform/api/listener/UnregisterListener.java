package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's unregister call.
 */
public interface UnregisterListener {
    public void onUnregister(Result result);
}
