/*
 * Receives a result and the list of channel users it found.
 */
package net.zalvovan.m.channel.callback;

import net.zalvovan.m.channel.model.ChannelUserList;
import net.zalvovan.m.common.Result;

public interface GetChannelUserListCallback {
    void onReceive(Result result, ChannelUserList userList);
}
