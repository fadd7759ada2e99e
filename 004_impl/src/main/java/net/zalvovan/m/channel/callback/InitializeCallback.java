/*
 * Receives the result of initializing a channel.
 */
package net.zalvovan.m.channel.callback;

import net.zalvovan.m.common.Result;

public interface InitializeCallback {
    void onInitialized(Result result);
}
