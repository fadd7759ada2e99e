/*
 * Marker interface that adds no members to ChannelUser and only narrows the type.
 */
package net.zalvovan.m.platform.api.model;

public interface ChannelBuddy extends ChannelUser {

}
