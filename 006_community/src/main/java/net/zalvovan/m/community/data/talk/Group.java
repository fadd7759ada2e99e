/*
 * Parses one talk group entry: sequence, sender cn, content, creation date, unread count, flags,
 * name and members. Scalar fields change only when their key is present. The two member lists are
 * cleared on every load and refilled in step from the "users" array, so after a successful load
 * index i of joinNicknames and joinCnList is the same member. A JSONException ends the load with
 * false and leaves whatever was set before it.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Group extends IDarMsg {
    // Variables
    public long groupSeq = 0;
    public String senderCn = null;
    public String content = null;
    public String creationDate = null;
    public int noReadCount = 0;
    public String groupPushFlag = "Y";

    public int joinCount = 0;
    /**
     * Filled in the same order as joinCnList.
     */
    public List<String> joinNicknames = new ArrayList<String>();
    public List<String> joinCnList = new ArrayList<String>();

    public String groupName = null;
    public String fixedGroupFlag = "N";
    public long talkSeq = 0;
    public String buddyProfileImage = null;

    @Override
    public String GetMessageName()
    {
        return "Group";
    }

    @Override
    public boolean LoadJSON( String strJsonFormat )
    {
        try
        {
            // Cleared even when the new text has no users key, so a reused Group never keeps
            // members from an earlier message.
            joinNicknames.clear();
            joinCnList.clear();

            JSONObject json = new JSONObject( strJsonFormat );
            if( json.has("groupSeq") ) {
                groupSeq = json.getLong("groupSeq");
            }

            if( json.has("senderCn") ) {
                // senderCn holds the result of Base62.fromBase62String, whereas member cn values
                // below are stored as sent.
                senderCn = Base62.fromBase62String(json.getString("senderCn"));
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

            if( json.has("groupPushFlag") ) {
                groupPushFlag = json.getString("groupPushFlag");
            }

            if( json.has("joinCount") ) {
                // Taken from its own key and not recomputed from the users array.
                joinCount = json.getInt("joinCount");
            }

            if( json.has("users") ) {
                JSONArray users = json.getJSONArray("users");
                for(int i=0;i<users.length(); i++ )
                {
                    // Each users element must be an object with nickname and cn keys; otherwise
                    // getJSONObject or getString throws and false is returned.
                    JSONObject joinBuddy = users.getJSONObject(i);
                    joinNicknames.add(joinBuddy.getString("nickname"));
                    // If cn is missing, this entry's nickname is already added: users
                    // [{"nickname":"a","cn":"x"},{"nickname":"b"}] leaves nicknames [a, b] but cns
                    // [x] when false is returned.
                    joinCnList.add(joinBuddy.getString("cn"));
                }
            }

            if( json.has("groupName") ) {
                groupName = json.getString("groupName");
            }

            if( json.has("fixedGroupFlag") ) {
                fixedGroupFlag = json.getString("fixedGroupFlag");
            }

            if( json.has("talkSeq") ) {
                talkSeq = json.getLong("talkSeq");
            }

            if( json.has("buddyProfileImage") ) {
                buddyProfileImage = json.getString("buddyProfileImage");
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
