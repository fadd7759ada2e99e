/*
 * Single-method callback handed the Result and the ChannelUserList model; unlike
 * ChannelUserListener, it has no JSONObject overload.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.ChannelUserList;

/**
 * Callback of the platform's channelUserList call.
 */
public interface ChannelUserListListener {
    public void onReceiveChannelUserList(Result result, ChannelUserList channelUserList);
}
