/*
 * Two overloads of onReceiveChannelUser let the same listener receive a channel user either as the
 * ChannelUser model or as a raw JSONObject.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.ChannelUser;

import org.json.JSONObject;

/**
 * Callback of the platform's channelUser call.
 */
public interface ChannelUserListener {
    public void onReceiveChannelUser(Result result, ChannelUser channelUser);
    public void onReceiveChannelUser(Result result, JSONObject channelUser);
}
