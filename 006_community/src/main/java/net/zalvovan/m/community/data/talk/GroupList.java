/*
 * Parses the "groups" array of a JSON object into Group rows, replacing earlier rows on each
 * LoadJSON call; a missing or null array gives an empty list and true.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupList extends IDarMsg {
    // Variables
    public List<Group> infos = new ArrayList<Group>();

    @Override
    public String GetMessageName()
    {
        return "GroupList";
    }

    @Override
    public boolean LoadJSON( String strJsonFormat )
    {
        try
        {
            // Emptied first, so after a JSONException the list holds only the groups parsed before
            // it.
            infos.clear();

            JSONObject jsonTotal = new JSONObject(strJsonFormat);
            if (jsonTotal.has("groups") && !jsonTotal.isNull("groups")) {
                JSONArray groups = jsonTotal.getJSONArray("groups");
                for (int i = 0; i < groups.length(); i++) {
                    Group row = new Group();
                    // Group.LoadJSON's result is ignored, so a group whose text fails part way is
                    // still added with the fields it set.
                    row.LoadJSON(groups.getString(i));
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
