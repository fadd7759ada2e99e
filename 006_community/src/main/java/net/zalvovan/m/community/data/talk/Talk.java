/*
 * Parses one talk message from two JSON layouts that fill the same fields. LoadJSON reads talkSeq
 * and a Base62-decoded senderCn, while LoadJSONNotification reads lastTalkNo into talkSeq and
 * stores owner in senderCn as sent. Both read the other four keys the same way. Each method
 * changes only fields whose key is present, so calling both on one Talk merges the two messages,
 * with the later call winning.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class Talk extends IDarMsg {
    // Variables
    public long talkSeq = 0;
    public String senderCn = null;
    public String content = null;
    public String creationDate = null;
    public int noReadCount = 0;
    public String contentType = null;

    @Override
    public String GetMessageName()
    {
        return "Talk";
    }

    @Override
    public boolean LoadJSON( String strJsonFormat )
    {
        try
        {
            JSONObject json = new JSONObject( strJsonFormat );

            if( json.has("talkSeq") ) {
                talkSeq = json.getLong("talkSeq");
            }

            if( json.has("senderCn") ) {
                // senderCn here is the result of Base62.fromBase62String, unlike in
                // LoadJSONNotification.
                senderCn = Base62.fromBase62String(json.getString("senderCn"));
            }

            if( json.has("content") ) {
                content = new String( json.getString("content") );
            }

            if( json.has("creationDate") ) {
                creationDate = new String( json.getString("creationDate") );
            }

            if( json.has("noReadCount") ) {
                // Keeps its previous value, 0 on a new Talk, when the key is absent.
                noReadCount = json.getInt("noReadCount");
            }

            if( json.has("contentType") ) {
                contentType = new String( json.getString("contentType") );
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
     * Parser for the notification layout; it prints the trace and returns false when the text is
     * not a JSON object or a value fails its getter.
     */
    public boolean LoadJSONNotification( String strJsonFormat )
    {
        try
        {
            JSONObject json = new JSONObject( strJsonFormat );

            if( json.has("lastTalkNo") ) {
                // lastTalkNo fills talkSeq: {"lastTalkNo":42} sets talkSeq to 42.
                talkSeq = json.getLong("lastTalkNo");
            }

            if( json.has("owner") ) {
                // owner is stored without Base62 decoding, so senderCn keeps the exact text sent.
                senderCn = json.getString("owner");
            }

            if( json.has("content") ) {
                content = new String( json.getString("content") );
            }

            if( json.has("creationDate") ) {
                creationDate = new String( json.getString("creationDate") );
            }

            if( json.has("noReadCount") ) {
                noReadCount = json.getInt("noReadCount");
            }

            if( json.has("contentType") ) {
                contentType = new String( json.getString("contentType") );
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
