/*
 * Parses one activation entry from JSON object text, reading only the cn key; a missing cn leaves
 * the field null.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class Activation extends IDarMsg {
    // Variables
    public String cn = null;

    @Override
    public String GetMessageName()
    {
        return "Activation";
    }

    @Override
    public boolean LoadJSON( String strJsonFormat )
    {
        try
        {
            JSONObject json = new JSONObject( strJsonFormat );
            if( json.has("cn") ) {
                // Kept exactly as sent, with no Base62 decoding, unlike Profile and User.
                cn = json.getString("cn");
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
