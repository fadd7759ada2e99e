/*
 * Parses one group's new-talk entry: a talk sequence, a group sequence and a count. Each key is
 * optional, but a present value that getLong or getInt cannot convert makes LoadJSON return false.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTalkNum extends IDarMsg
{
    // Variables
    public long talkSeq = 0;
    public long groupSeq = 0;
    /**
     * Stays 0 when talkNum is absent.
     */
    public int talkNum = 0;

    @Override
    public String GetMessageName()
    {
        return "NewTalkNum";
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

            if( json.has("groupSeq") ) {
                groupSeq = json.getLong("groupSeq");
            }

            if( json.has("talkNum") ) {
                talkNum = json.getInt("talkNum");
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
