package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's setUser call.
 */
public interface SetUserListener {
    public void onCompleted(Result result);
}
