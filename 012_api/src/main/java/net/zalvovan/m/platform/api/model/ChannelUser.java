/*
 * JSON-convertable channel user carrying two independent string keys, a user key and a channel
 * user key, plus a ChannelProfile for display data.
 */
package net.zalvovan.m.platform.api.model;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

public interface ChannelUser extends JSONConvertable {
    public String getUserKey();
    public void setUserKey(String userKey);
    public String getChannelUserKey();
    public void setChannelUserKey(String channelUserKey);
    public ChannelProfile getProfile();
    public void setProfile(ChannelProfile profile);
}
