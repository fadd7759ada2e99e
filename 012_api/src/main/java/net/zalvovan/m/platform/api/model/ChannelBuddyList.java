/*
 * Channel counterpart of BuddyList: a JSON-convertable holder that keeps ChannelBuddy objects in
 * separate played and unplayed lists, each read and replaced through its own getter and setter.
 */
package net.zalvovan.m.platform.api.model;

import java.util.List;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

public interface ChannelBuddyList extends JSONConvertable {
    public List<ChannelBuddy> getPlayedList();
    public void setPlayedList(List<ChannelBuddy> playedList);
    public List<ChannelBuddy> getUnplayedList();
    public void setUnplayedList(List<ChannelBuddy> unplayedList);
}
