/*
 * Turns the "activations" array of a JSON object into Activation rows held in infos. LoadJSON
 * replaces the list and addJSON appends to it. Both skip the array when the key is missing or null
 * and still return true, and both print the trace and return false on a JSONException.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationList extends IDarMsg {
    // Variables
    public List<Activation> infos = new ArrayList<Activation>();

    @Override
    public String GetMessageName()
    {
        return "ActivationList";
    }

    @Override
    public boolean LoadJSON( String strJsonFormat )
    {
        try
        {
            // Because of this clear, a failed parse leaves only the rows read before the
            // exception.
            infos.clear();

            JSONObject jsonTotal = new JSONObject(strJsonFormat);
            if (jsonTotal.has("activations") && !jsonTotal.isNull("activations")) {
                JSONArray activations = jsonTotal.getJSONArray("activations");
                for (int i = 0; i < activations.length(); i++) {
                    Activation row = new Activation();
                    // The element text goes through Activation.LoadJSON, whose result is not
                    // checked, so a row is added even when that parse fails and its cn stays null.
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
     * Infos is not cleared, so calls accumulate: a list of 4 plus a message with 3 activations
     * gives 7 rows.
     */
    public boolean addJSON( String strJsonFormat )
    {
        try
        {
            JSONObject jsonTotal = new JSONObject(strJsonFormat);
            if (jsonTotal.has("activations") && !jsonTotal.isNull("activations")) {
                JSONArray activations = jsonTotal.getJSONArray("activations");
                for (int i = 0; i < activations.length(); i++) {
                    Activation row = new Activation();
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
