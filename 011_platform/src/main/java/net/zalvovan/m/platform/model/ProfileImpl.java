/*
 * Holds a profile of ten optional string fields and converts it to and from a flat JSON object
 * with one key per field. Parsing reads every key with optString, so no key is required, and
 * writing emits only fields that are neither null nor empty. BuddyImpl and UserImpl each parse
 * their nested "profile" object through one of these, made by ModelFactory. Every value, including
 * messageBlocked and supportedDevice, is kept as a string.
 */
package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileImpl implements Profile {
    public final static String NICKNAME = "nickname";
    public final static String PROFILE_IMAGE_URL = "profileImageUrl";
    public final static String PROFILE_THUMBNAIL_IMAGE_URL = "profileThumbnailImageUrl";
    public final static String ABOUT_ME = "aboutMe";
    public final static String PHONE_NUMBER = "phoneNumber";
    public final static String PIN_ID = "pinId";
    public final static String HASHED_USER_KEY = "hashedUserKey";
    public final static String MESSAGE_BLOCKED = "messageBlocked";
    public final static String SUPPORTED_DEVICE = "supportedDevice";
    public final static String MESSAGE_USER_KEY = "messageUserKey";

    private String nickname;
    private String profileImageUrl;
    private String profileThumbnailImageUrl;
    private String aboutMe;
    private String phoneNumber;
    private String pinId;
    private String hashedUserKey;
    /**
     * messageBlocked is kept as text whatever form the JSON value has, and it is written back only
     * when non-empty.
     */
    private String messageBlocked;
    private String supportedDevice;
    private String messageUserKey;

    /**
     * optString gives an empty string for an absent key, so no field is null after parsing. For
     * example, {"nickname":"Ann"} sets nickname to "Ann" and the other nine fields to "". A value
     * that is not a string is stored as its string form.
     */
    @Override
    public void fromJSONObject(JSONObject jsonObj) throws JSONException {
        nickname = jsonObj.optString(NICKNAME);
        profileImageUrl = jsonObj.optString(PROFILE_IMAGE_URL);
        profileThumbnailImageUrl = jsonObj.optString(PROFILE_THUMBNAIL_IMAGE_URL);
        aboutMe = jsonObj.optString(ABOUT_ME);
        phoneNumber = jsonObj.optString(PHONE_NUMBER);
        pinId = jsonObj.optString(PIN_ID);
        hashedUserKey = jsonObj.optString(HASHED_USER_KEY);
        messageBlocked = jsonObj.optString(MESSAGE_BLOCKED);
        supportedDevice = jsonObj.optString(SUPPORTED_DEVICE);
        messageUserKey = jsonObj.optString(MESSAGE_USER_KEY);
    }

    /**
     * Null and empty are treated alike, so the parse above round-trips: the object read from
     * {"nickname":"Ann"} writes back as {"nickname":"Ann"}. A key that was present with an empty
     * string value is dropped, and so are fields set to null through setters.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        if (nickname != null && nickname.length() != 0) jsonObject.put(NICKNAME, nickname);
        if (profileImageUrl != null && profileImageUrl.length() != 0) jsonObject.put(PROFILE_IMAGE_URL, profileImageUrl);
        if (profileThumbnailImageUrl != null && profileThumbnailImageUrl.length() != 0) jsonObject.put(PROFILE_THUMBNAIL_IMAGE_URL, profileThumbnailImageUrl);
        if (aboutMe != null && aboutMe.length() != 0) jsonObject.put(ABOUT_ME, aboutMe);
        if (phoneNumber != null && phoneNumber.length() != 0) jsonObject.put(PHONE_NUMBER, phoneNumber);
        if (pinId != null && pinId.length() != 0) jsonObject.put(PIN_ID, pinId);
        if (hashedUserKey != null && hashedUserKey.length() != 0) jsonObject.put(HASHED_USER_KEY, hashedUserKey);
        if (messageBlocked != null && messageBlocked.length() != 0) jsonObject.put(MESSAGE_BLOCKED, messageBlocked);
        if (supportedDevice != null && supportedDevice.length() != 0) jsonObject.put(SUPPORTED_DEVICE, supportedDevice);
        if (messageUserKey != null && messageUserKey.length() != 0) jsonObject.put(MESSAGE_USER_KEY, messageUserKey);

        return jsonObject;
    }

    /**
     * The getters return "" for fields absent from parsed JSON, but null for fields that were
     * never parsed or set.
     */
    public String getNickname() {
        return nickname;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getProfileThumbnailImageUrl() {
        return profileThumbnailImageUrl;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    @Override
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
    public void setProfileThumbnailImageUrl(String profileThumbnailImageUrl) {
        this.profileThumbnailImageUrl = profileThumbnailImageUrl;
    }

    @Override
    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPinId() {
        return pinId;
    }

    public String getHashedUserKey() {
        return hashedUserKey;
    }

    public String getMessageBlocked() {
        return messageBlocked;
    }

    public String getSupportedDevice() {
        return supportedDevice;
    }

    public String getMessageUserKey() {
        return messageUserKey;
    }

    /**
     * Setters store values as given. Storing "" has the same effect on toJSONObject output as
     * storing null.
     */
    @Override
    public void setPinId(String pinId){
        this.pinId = pinId;
    }

    @Override
    public void setHashedUserKey(String hashedUserKey) {
        this.hashedUserKey = hashedUserKey;
    }

    @Override
    public void setMessageBlocked(String messageBlocked) {
        this.messageBlocked = messageBlocked;
    }

    @Override
    public void setSupportedDevice(String supportedDevice) {
        this.supportedDevice = supportedDevice;
    }

    @Override
    public void setMessageUserKey(String messageUserKey) {
        this.messageUserKey = messageUserKey;
    }
}
