/*
 * Parses a user's cn, user ID and mobile number from JSON object text. Each field changes only
 * when its key is present, and a JSONException makes LoadJSON print the trace and return false.
 */
package net.zalvovan.m.community.data.profile;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends IDarMsg {
    // Variables
    public String cn = null;
    public String userId = null;
    public String mobileNumber = null;

    @Override
    public String GetMessageName()
    {
        return "User";
    }

    @Override
    public boolean LoadJSON( String strJsonFormat )
    {
        try
        {
            JSONObject json = new JSONObject(strJsonFormat);

            if( json.has("cn") ) {
                // Stored after Base62.fromBase62String, while userId and mobileNumber are kept as
                // sent.
                cn = Base62.fromBase62String(json.getString("cn"));
            }

            if( json.has("userId") ) {
                userId = new String( json.getString("userId") );
            }

            if( json.has("mobileNumber") ) {
                mobileNumber = new String( json.getString("mobileNumber") );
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
