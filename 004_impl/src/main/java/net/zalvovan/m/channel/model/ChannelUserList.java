package net.zalvovan.m.channel.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUserList {
    public List<ChannelUser> infos = new ArrayList<ChannelUser>();

    /**
     * Appends the users of a profile server reply, {"users":[{"channelUserKey":..,"cn":..}]}.
     * False, with nothing added, when the reply is not of that form.
     */
    public boolean addJSON(String json) {
        List<ChannelUser> added = new ArrayList<ChannelUser>();
        try {
            JSONArray users = new JSONObject(json).getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                ChannelUser info = new ChannelUser();
                info.channelUserKey = user.getString("channelUserKey");
                info.cn = user.optString("cn", null);
                added.add(info);
            }
        } catch (JSONException e) {
            return false;
        }
        infos.addAll(added);
        return true;
    }
}
