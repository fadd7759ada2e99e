/*
 * Fills infos with TalkGroupProfile rows from the "talkGroupProfiles" array of a JSON object. Each
 * LoadJSON call starts from an empty list. A missing or null array gives an empty list and true,
 * and a JSONException prints its trace and gives false.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkGroupProfileList extends IDarMsg {
    // Variables
    public List<TalkGroupProfile> infos = new ArrayList<TalkGroupProfile>();

    @Override
    public String GetMessageName()
    {
        return "TalkGroupProfileList";
    }

    @Override
    public boolean LoadJSON( String strJsonFormat )
    {
        try
        {
            // Reset first so the list reflects only the current message.
            infos.clear();
            JSONObject jsonTotal = new JSONObject(strJsonFormat);
            if (jsonTotal.has("talkGroupProfiles") && !jsonTotal.isNull("talkGroupProfiles")) {
                JSONArray talkGroupProfiles = jsonTotal.getJSONArray("talkGroupProfiles");
                for (int i = 0; i < talkGroupProfiles.length(); i++) {
                    TalkGroupProfile row = new TalkGroupProfile();
                    // The row is appended whatever its own LoadJSON returns, so a bad element
                    // still yields a row with default flags.
                    row.LoadJSON(talkGroupProfiles.getString(i));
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
