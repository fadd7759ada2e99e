/*
 * Keeps two lists of Buddy objects and maps them to and from a JSON object holding a "playedList"
 * array and an "unplayedList" array. Each array element is parsed by a new Buddy from ModelFactory
 * and written back through that buddy's own toJSONObject, so elements use the format BuddyImpl
 * reads and writes. The setters and getters pass the lists themselves, not copies made here, and
 * parsing refills them in place.
 */
package net.zalvovan.m.platform.model;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyListImpl implements BuddyList {
    private List<Buddy> playedList;
    private List<Buddy> unplayedList;

    public final static String PLAYED_LIST = "playedList";
    public final static String UNPLAYED_LIST = "unplayedList";

    /**
     * A list is created only while it is still null and is then cleared, so a list passed in
     * through a setter is emptied and refilled rather than replaced. A key that is absent or JSON
     * null leaves its list empty.
     */
    public void fromJSONObject(JSONObject jsonObj) throws JSONException {
        if (playedList == null)
            playedList = new ArrayList<Buddy>();
        if (unplayedList == null)
            unplayedList = new ArrayList<Buddy>();

        playedList.clear();
        unplayedList.clear();

        if (!jsonObj.isNull(PLAYED_LIST)) {
            JSONArray playedListJSONArray = jsonObj.getJSONArray(PLAYED_LIST);
            // If an element throws, the loop stops with the buddies parsed before it still in
            // playedList, and unplayedList stays cleared.
            for (int i=0; i < playedListJSONArray.length(); i++) {
                Buddy buddy = ModelFactory.createBuddy();
                buddy.fromJSONObject(playedListJSONArray.getJSONObject(i));
                playedList.add(buddy);
            }
        }

        if (!jsonObj.isNull(UNPLAYED_LIST)) {
            JSONArray unplayedListJSONArray = jsonObj.getJSONArray(UNPLAYED_LIST);
            for (int i=0; i < unplayedListJSONArray.length(); i++) {
                Buddy buddy = ModelFactory.createBuddy();
                buddy.fromJSONObject(unplayedListJSONArray.getJSONObject(i));
                unplayedList.add(buddy);
            }
        }
    }

    /**
     * A null list is written as an empty array, so both keys are always present. Reading this
     * output back gives empty lists, not null.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONArray playedListJSONArray = new JSONArray();
        if (playedList != null) {
            for (Buddy buddy : playedList)
                playedListJSONArray.put(buddy.toJSONObject());
        }

        JSONArray unplayedListJSONArray = new JSONArray();
        if (unplayedList != null) {
            for (Buddy buddy : unplayedList)
                unplayedListJSONArray.put(buddy.toJSONObject());
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put(PLAYED_LIST, playedListJSONArray);
        jsonObject.put(UNPLAYED_LIST, unplayedListJSONArray);

        return jsonObject;
    }

    @Override
    public List<Buddy> getPlayedList() {
        return playedList;
    }

    public List<Buddy> getUnplayedList() {
        return unplayedList;
    }

    @Override
    public void setPlayedList(List<Buddy> playedList) {
        this.playedList = playedList;
    }

    @Override
    public void setUnplayedList(List<Buddy> unplayedList) {
        this.unplayedList = unplayedList;
    }
}
