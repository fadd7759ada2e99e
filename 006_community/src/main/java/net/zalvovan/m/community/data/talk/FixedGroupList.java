/*
 * Builds a list of FixedGroup rows from the "fixedGroups" array of a JSON object. Only the
 * replacing LoadJSON exists; a missing or null array leaves the list empty and returns true.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixedGroupList extends IDarMsg {
    // Variables
    public List<FixedGroup> infos = new ArrayList<FixedGroup>();

    @Override
    public String GetMessageName()
    {
        return "FixedGroupList";
    }

    @Override
    public boolean LoadJSON( String strJsonFormat )
    {
        try
        {
            // Cleared before parsing so rows from an earlier message never remain.
            infos.clear();
            JSONObject jsonTotal = new JSONObject(strJsonFormat);
            if (jsonTotal.has("fixedGroups") && !jsonTotal.isNull("fixedGroups")) {
                JSONArray fixedGroups = jsonTotal.getJSONArray("fixedGroups");
                for (int i = 0; i < fixedGroups.length(); i++) {
                    FixedGroup row = new FixedGroup();
                    // Each element's text is parsed by FixedGroup.LoadJSON, and the row is added
                    // whatever that call returns.
                    row.LoadJSON(fixedGroups.getString(i));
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
