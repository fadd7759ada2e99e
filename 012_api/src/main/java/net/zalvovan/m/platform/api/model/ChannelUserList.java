/*
 * JSON-convertable wrapper around a single list of ChannelUser objects, read and replaced through
 * its getter and setter.
 */
package net.zalvovan.m.platform.api.model;

import java.util.List;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

public interface ChannelUserList extends JSONConvertable {
    public List<ChannelUser> getChannelUserList();
    public void setChannelUserList(List<ChannelUser> channelUserList);
}
