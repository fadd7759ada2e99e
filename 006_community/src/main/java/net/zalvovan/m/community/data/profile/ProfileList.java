/*
 * Parses the "profiles" array of a JSON object into Profile rows kept in infos. LoadJSON rebuilds
 * the list from nothing, while addJSON appends the rows of another message to the current list. A
 * missing or null "profiles" key adds no rows and still returns true.
 */
package net.zalvovan.m.community.data.profile;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileList extends IDarMsg {
    // Variables
    public List<Profile> infos = new ArrayList<Profile>();

    @Override
    public String GetMessageName()
    {
        return "ProfileList";
    }

    @Override
    public boolean LoadJSON( String strJsonFormat )
    {
        try
        {
            // Cleared first so a reload replaces the old rows; after a parse failure the list
            // holds only the rows added before it.
            infos.clear();

            JSONObject jsonTotal = new JSONObject(strJsonFormat);
            if (jsonTotal.has("profiles") && !jsonTotal.isNull("profiles")) {
                JSONArray activations = jsonTotal.getJSONArray("profiles");
                for (int i = 0; i < activations.length(); i++) {
                    Profile row = new Profile();
                    // Each element is read with getString and parsed by Profile.LoadJSON, whose
                    // result is ignored, so a row that fails to parse is still added with its
                    // defaults.
                    row.LoadJSON(activations.getString(i));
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

    /**
     * Same parsing as LoadJSON but infos is not cleared, so two calls with two and three profiles
     * leave five rows.
     */
    public boolean addJSON( String strJsonFormat )
    {
        try
        {
            JSONObject jsonTotal = new JSONObject(strJsonFormat);
            if (jsonTotal.has("profiles") && !jsonTotal.isNull("profiles")) {
                JSONArray activations = jsonTotal.getJSONArray("profiles");
                for (int i = 0; i < activations.length(); i++) {
                    Profile row = new Profile();
                    row.LoadJSON(activations.getString(i));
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
