package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's addBuddyFromContact call.
 */
public interface AddBuddyFromContactListener {
    public void onReceive(Result result);
}
