/*
 * Holds a user as a user key and a nested Profile, and converts it to and from a JSON object with
 * "userKey" and "profile" keys, in the same format BuddyImpl uses. Writing leaves out null fields.
 */
package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.Profile;
import net.zalvovan.m.platform.api.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserImpl implements User {
    public final static String USER_KEY = "userKey";
    public final static String PROFILE = "profile";

    private String userKey;
    private Profile profile;

    /**
     * Both keys are required, and JSONException is thrown for a missing one. A missing profile
     * leaves the new userKey set and a fresh, empty Profile in place.
     */
    @Override
    public void fromJSONObject(JSONObject jsonObj) throws JSONException {
        userKey = jsonObj.getString(USER_KEY);
        profile = ModelFactory.createProfile();
        profile.fromJSONObject(jsonObj.getJSONObject(PROFILE));
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        if (userKey != null) jsonObject.put(USER_KEY, userKey);
        if (profile != null) jsonObject.put(PROFILE, profile.toJSONObject());

        return jsonObject;
    }

    @Override
    public String getUserKey() {
        return userKey;
    }

    @Override
    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    @Override
    public Profile getProfile() {
        return profile;
    }

    @Override
    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
