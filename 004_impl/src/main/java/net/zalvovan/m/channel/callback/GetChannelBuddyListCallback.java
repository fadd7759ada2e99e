/*
 * Receives a result and the buddies split into played and unplayed.
 */
package net.zalvovan.m.channel.callback;

import net.zalvovan.m.channel.model.ChannelBuddyList;
import net.zalvovan.m.common.Result;

public interface GetChannelBuddyListCallback {
    void onReceive(Result result, ChannelBuddyList buddyList);
}
