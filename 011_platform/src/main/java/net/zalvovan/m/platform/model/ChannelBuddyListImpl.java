/*
 * Keeps played and unplayed lists of ChannelBuddy objects and maps them to and from a JSON object
 * with a "playedList" array and an "unplayedList" array. Each element is parsed by a new
 * ChannelBuddy from ModelFactory and written by that buddy's toJSONObject. Every element therefore
 * needs the "cn", "channelUserKey" and "profile" keys that ChannelBuddyImpl requires. The setters
 * and getters hand over the lists themselves, and parsing refills them in place.
 */
package net.zalvovan.m.platform.model;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.model.ChannelBuddy;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelBuddyListImpl implements ChannelBuddyList {
    public final static String PLAYED_LIST = "playedList";
    public final static String UNPLAYED_LIST = "unplayedList";

    private List<ChannelBuddy> playedList;
    private List<ChannelBuddy> unplayedList;

    /**
     * Each list is created only if null and is then cleared, so a list supplied through
     * setPlayedList or setUnplayedList is emptied and refilled rather than replaced. A key that is
     * absent or JSON null leaves its list empty.
     */
    public void fromJSONObject(JSONObject jsonObj) throws JSONException {
        if (playedList == null)
            playedList = new ArrayList<ChannelBuddy>();
        if (unplayedList == null)
            unplayedList = new ArrayList<ChannelBuddy>();

        playedList.clear();
        unplayedList.clear();

        if (!jsonObj.isNull(PLAYED_LIST)) {
            JSONArray playedListJSONArray = jsonObj.getJSONArray(PLAYED_LIST);
            // An element that throws ends parsing, with the earlier elements kept in playedList
            // and unplayedList still empty.
            for (int i=0; i < playedListJSONArray.length(); i++) {
                ChannelBuddy buddy = ModelFactory.createChannelBuddy();
                buddy.fromJSONObject(playedListJSONArray.getJSONObject(i));
                playedList.add(buddy);
            }
        }

        if (!jsonObj.isNull(UNPLAYED_LIST)) {
            JSONArray unplayedListJSONArray = jsonObj.getJSONArray(UNPLAYED_LIST);
            for (int i=0; i < unplayedListJSONArray.length(); i++) {
                ChannelBuddy buddy = ModelFactory.createChannelBuddy();
                buddy.fromJSONObject(unplayedListJSONArray.getJSONObject(i));
                unplayedList.add(buddy);
            }
        }
    }

    /**
     * Null lists become empty arrays, so the output always carries both keys.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONArray playedListJSONArray = new JSONArray();
        if (playedList != null) {
            for (ChannelBuddy buddy : playedList)
                playedListJSONArray.put(buddy.toJSONObject());
        }

        JSONArray unplayedListJSONArray = new JSONArray();
        if (unplayedList != null) {
            for (ChannelBuddy buddy : unplayedList)
                unplayedListJSONArray.put(buddy.toJSONObject());
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put(PLAYED_LIST, playedListJSONArray);
        jsonObject.put(UNPLAYED_LIST, unplayedListJSONArray);

        return jsonObject;
    }

    @Override
    public List<ChannelBuddy> getPlayedList() {
        return playedList;
    }

    @Override
    public List<ChannelBuddy> getUnplayedList() {
        return unplayedList;
    }

    @Override
    public void setPlayedList(List<ChannelBuddy> playedList) {
        this.playedList = playedList;
    }

    @Override
    public void setUnplayedList(List<ChannelBuddy> unplayedList) {
        this.unplayedList = unplayedList;
    }
}
