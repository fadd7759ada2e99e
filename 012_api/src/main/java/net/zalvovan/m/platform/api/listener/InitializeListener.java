package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's initialize call.
 */
public interface InitializeListener {
    public void onInitialized(Result result);
}
