/*
 * Declares two overloads with the same callback name, so one listener can receive the channel
 * buddy list either as the ChannelBuddyList model or as a raw JSONObject.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;

import org.json.JSONObject;

/**
 * Callback of the platform's channelBuddyList call.
 */
public interface ChannelBuddyListListener {
    public void onReceiveChannelBuddyList(Result result, ChannelBuddyList channelBuddyList);
    public void onReceiveChannelBuddyList(Result result, JSONObject channelBuddyList);
}
