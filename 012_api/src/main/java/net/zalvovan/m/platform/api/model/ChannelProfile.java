/*
 * JSON-convertable profile for a channel user, holding nickname, profile image URL and phone
 * number as strings, a subset of the fields Profile exposes.
 */
package net.zalvovan.m.platform.api.model;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

public interface ChannelProfile extends JSONConvertable {
    public String getNickname();
    public String getProfileImageUrl();
    public String getPhoneNumber();

    public void setNickname(String nickname);
    public void setProfileImageUrl(String profileImageUrl);
    public void setPhoneNumber(String phoneNumber);
}
