/*
 * Collects NewTalkNum rows from the "talkGroupsNewCount" array of a JSON object. LoadJSON clears
 * the list and reparses it. With the key missing or null the list ends empty and the call still
 * returns true, while JSON errors print a trace and return false.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTalkNumList extends IDarMsg {
    // Variables
    public List<NewTalkNum> infos = new ArrayList<NewTalkNum>();

    @Override
    public String GetMessageName()
    {
        return "NewTalkNumList";
    }

    @Override
    public boolean LoadJSON( String strJsonFormat )
    {
        try
        {
            // Cleared first so counts from an earlier call never mix with the new ones.
            infos.clear();

            JSONObject jsonTotal = new JSONObject(strJsonFormat);
            if (jsonTotal.has("talkGroupsNewCount") && !jsonTotal.isNull("talkGroupsNewCount")) {
                JSONArray talkGroupsNewCount = jsonTotal.getJSONArray("talkGroupsNewCount");
                for (int i = 0; i < talkGroupsNewCount.length(); i++) {
                    NewTalkNum row = new NewTalkNum();
                    // Each element is parsed from the text getString returns, and a row is added
                    // even if its own LoadJSON returns false.
                    row.LoadJSON(talkGroupsNewCount.getString(i));
                    infos.add(row);
                }
            }

            return true;
        }
        catch( JSONException e )
        {
            e.printStackTrace();
            return false;
        }
    }
}
