package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's addBuddyFromChannel call.
 */
public interface AddBuddyFromChannelListener {
    public void onReceive(Result result);
}
