package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.BuddyList;

/**
 * Callback of the platform's buddyList call.
 */
public interface BuddyListListener {
    public void onReceiveBuddyList(Result result, BuddyList buddyList);
}
