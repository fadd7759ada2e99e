/*
 * Keeps a list of ChannelUser objects and maps it to and from a JSON object whose "users" key
 * holds an array with one ChannelUserImpl-format object per user. Parsing refills the current list
 * in place, and writing turns a null list into an empty array.
 */
package net.zalvovan.m.platform.model;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.ChannelUserList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUserListImpl implements ChannelUserList {
    public List<ChannelUser> channelUserList;

    public static final String USERS = "users";

    /**
     * The list is created if null and then cleared, so a list given to setChannelUserList is
     * emptied and refilled. A missing or JSON-null "users" key leaves the list empty, and an
     * element that throws leaves only the users parsed before it.
     */
    public void fromJSONObject(JSONObject jsonObj) throws JSONException {
        if (channelUserList == null) {
            channelUserList = new ArrayList<ChannelUser>();
        }
        channelUserList.clear();

        if (!jsonObj.isNull(USERS)) {
            JSONArray userListJSONArray = jsonObj.getJSONArray(USERS);
            for (int i=0; i < userListJSONArray.length(); i++) {
                ChannelUser channelUser = ModelFactory.createChannelUser();
                channelUser.fromJSONObject(userListJSONArray.getJSONObject(i));
                channelUserList.add(channelUser);
            }
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONArray userListJSONArray = new JSONArray();
        if (channelUserList != null) {
            for (ChannelUser channelUser : channelUserList)
                userListJSONArray.put(channelUser.toJSONObject());
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(USERS, userListJSONArray);

        return jsonObject;
    }

    public List<ChannelUser> getChannelUserList() {
        return channelUserList;
    }

    @Override
    public void setChannelUserList(List<ChannelUser> channelUserList) {
        this.channelUserList = channelUserList;
    }
}
