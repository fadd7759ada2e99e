/*
 * Receives a result and the channel user it refers to.
 */
package net.zalvovan.m.channel.callback;

import net.zalvovan.m.channel.model.ChannelUser;
import net.zalvovan.m.common.Result;

public interface GetChannelUserCallback {
    void onReceive(Result result, ChannelUser user);
}
