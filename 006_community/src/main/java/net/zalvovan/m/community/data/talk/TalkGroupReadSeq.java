/*
 * Parses a member cn and talk sequence from JSON object text with opt getters, so a missing or
 * malformed talkSeq falls back to 0 instead of failing the load.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkGroupReadSeq extends IDarMsg
{
    // Variables
    public long talkSeq = 0;
    public String cn = null;

    @Override
    public String GetMessageName()
    {
        return "TalkGroupReadSeq";
    }

    @Override
    public boolean LoadJSON( String strJsonFormat )
    {
        try {
            JSONObject json = new JSONObject(strJsonFormat);

            if (json.has("cn")) {
                // optString is only reached when the cn key exists, and its value then goes
                // through Base62.fromBase62String.
                cn = Base62.fromBase62String(json.optString("cn"));
            }

            // Set on every call, unlike has-guarded fields: a missing key or non-numeric value
            // resets talkSeq to 0, e.g. {"talkSeq":"x"} gives 0.
            talkSeq = json.optLong("talkSeq", 0);

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
