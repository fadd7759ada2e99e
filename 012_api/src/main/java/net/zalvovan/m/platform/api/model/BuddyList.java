/*
 * JSON-convertable container that keeps Buddy objects in two separate lists, a played list and an
 * unplayed list, each with its own getter and setter.
 */
package net.zalvovan.m.platform.api.model;

import java.util.List;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

public interface BuddyList extends JSONConvertable {
    public List<Buddy> getPlayedList();
    public void setPlayedList(List<Buddy> playedList);
    public List<Buddy> getUnplayedList();
    public void setUnplayedList(List<Buddy> unplayedList);
}
