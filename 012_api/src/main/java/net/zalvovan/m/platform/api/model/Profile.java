/*
 * JSON-convertable user profile exposing ten string properties, each through a getter and a
 * matching setter, covering display text, image URLs, a phone number, keys, a blocked flag and
 * device support.
 */
package net.zalvovan.m.platform.api.model;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

public interface Profile extends JSONConvertable {
    public String getNickname();
    public String getProfileImageUrl();
    public String getProfileThumbnailImageUrl();
    public String getAboutMe();
    public String getPhoneNumber();
    public String getPinId();
    /**
     * The hashed user key and the message user key are separate properties, each with its own
     * setter.
     */
    public String getHashedUserKey();
    /**
     * The blocked state is typed as a String rather than a boolean, so callers compare its text.
     */
    public String getMessageBlocked();
    public String getSupportedDevice();
    public String getMessageUserKey();

    public void setNickname(String nickname);
    public void setProfileImageUrl(String profileImageUrl);
    public void setProfileThumbnailImageUrl(String profileThumbnailImageUrl);
    public void setAboutMe(String aboutMe);
    public void setPhoneNumber(String phoneNumber);
    public void setPinId(String pinId);
    public void setHashedUserKey(String hashedUserKey);
    public void setMessageBlocked(String messageBlocked);
    public void setSupportedDevice(String supportedDevice);
    public void setMessageUserKey(String messageUserKey);

}
