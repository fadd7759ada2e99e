/*
 * Parses one fixed group's sequence number, name, creation date and join count from JSON object
 * text. Numeric keys are read with getLong and getInt, so a value that cannot be made a number
 * raises JSONException and LoadJSON returns false, keeping any fields already set.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class FixedGroup extends IDarMsg {
    // Variables
    public long groupSeq = 0;
    public String groupName = null;
    public String creationDate = null;

    /**
     * Stays 0 when joinCount is absent.
     */
    public int joinCount = 0;

    @Override
    public String GetMessageName()
    {
        return "FixedGroup";
    }

    @Override
    public boolean LoadJSON( String strJsonFormat )
    {
        try
        {
            JSONObject json = new JSONObject( strJsonFormat );

            if( json.has("groupSeq") ) {
                groupSeq = json.getLong("groupSeq");
            }

            if( json.has("groupName") ) {
                groupName = json.getString("groupName");
            }

            if( json.has("creationDate") ) {
                creationDate = new String( json.getString("creationDate") );
            }

            if( json.has("joinCount") ) {
                joinCount = json.getInt("joinCount");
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
