/*
 * Holds a channel buddy as a "cn" string, a "channelUserKey" string and a nested ChannelProfile,
 * and converts them to and from a JSON object. Parsing needs all three keys, and writing skips
 * null fields.
 */
package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.ChannelBuddy;
import net.zalvovan.m.platform.api.model.ChannelProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelBuddyImpl implements ChannelBuddy {
    public final static String CN = "cn";
    public final static String CHANNEL_USER_KEY = "channelUserKey";
    public final static String PROFILE = "profile";

    private String cn;
    private String channelUserKey;
    private ChannelProfile profile;

    /**
     * getString and getJSONObject throw JSONException for an absent key. Fields are assigned in
     * order, so a failure keeps the values read before it, and a missing profile leaves a fresh,
     * empty ChannelProfile.
     */
    @Override
    public void fromJSONObject(JSONObject jsonObj) throws JSONException {
        cn = jsonObj.getString(CN);
        channelUserKey = jsonObj.getString(CHANNEL_USER_KEY);
        profile = ModelFactory.createChannelProfile();
        profile.fromJSONObject(jsonObj.getJSONObject(PROFILE));
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        if (cn != null) jsonObject.put(CN, cn);
        if (channelUserKey != null) jsonObject.put(CHANNEL_USER_KEY, channelUserKey);
        if (profile != null) jsonObject.put(PROFILE, profile.toJSONObject());

        return jsonObject;
    }

    /**
     * The user key read and written here is the cn field. channelUserKey is separate and has its
     * own accessors.
     */
    @Override
    public String getUserKey() {
        return cn;
    }

    @Override
    public void setUserKey(String cn) {
        this.cn = cn;
    }

    @Override
    public String getChannelUserKey() {
        return channelUserKey;
    }

    @Override
    public void setChannelUserKey(String channelUserKey) {
        this.channelUserKey = channelUserKey;
    }

    @Override
    public ChannelProfile getProfile() {
        return profile;
    }

    @Override
    public void setProfile(ChannelProfile profile) {
        this.profile = profile;
    }
}
