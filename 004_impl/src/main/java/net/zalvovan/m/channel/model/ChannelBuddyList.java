package net.zalvovan.m.channel.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's buddies on the channel, split into those who play the game and those who don't.
 */
public class ChannelBuddyList {
    public List<ChannelBuddy> playedList = new ArrayList<ChannelBuddy>();
    public List<ChannelBuddy> unplayedList = new ArrayList<ChannelBuddy>();
}
