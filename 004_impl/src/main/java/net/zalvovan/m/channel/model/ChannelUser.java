package net.zalvovan.m.channel.model;

/**
 * A channel's user: its key on the channel, its platform user (cn) and its profile.
 */
public class ChannelUser {
    public String channelUserKey;
    public String cn;
    public String nickname;
    public String profileImageUrl;
    public String mobileNumber;
}
