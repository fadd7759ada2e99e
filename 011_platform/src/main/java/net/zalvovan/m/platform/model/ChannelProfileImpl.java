/*
 * Holds a channel profile made of a nickname, a profile image URL and a phone number, and converts
 * it to and from a JSON object with one key per field. Writing skips only null fields, so an empty
 * string is still written out.
 */
package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.ChannelProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelProfileImpl implements ChannelProfile {
    public final static String NICKNAME = "nickname";
    public final static String PROFILE_IMAGE_URL = "profileImageUrl";
    public final static String PHONE_NUMBER = "phoneNumber";

    private String nickname;
    private String profileImageUrl;
    private String phoneNumber;

    /**
     * Every key is required, and the parse stops at the first absent one. For example, input
     * without "phoneNumber" throws JSONException after nickname and profileImageUrl have already
     * been overwritten. This differs from ProfileImpl, which accepts missing keys.
     */
    @Override
    public void fromJSONObject(JSONObject jsonObj) throws JSONException {
        nickname = jsonObj.getString(NICKNAME);
        profileImageUrl = jsonObj.getString(PROFILE_IMAGE_URL);
        phoneNumber = jsonObj.getString(PHONE_NUMBER);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        if (nickname != null) jsonObject.put(NICKNAME, nickname);
        if (profileImageUrl != null) jsonObject.put(PROFILE_IMAGE_URL, profileImageUrl);
        if (phoneNumber != null) jsonObject.put(PHONE_NUMBER, phoneNumber);

        return jsonObject;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
