/*
 * A buddy carries exactly the fields of a channel user.
 */
package net.zalvovan.m.channel.model;

public class ChannelBuddy extends ChannelUser {
}
