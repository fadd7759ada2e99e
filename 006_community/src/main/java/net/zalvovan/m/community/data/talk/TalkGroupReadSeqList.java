/*
 * Builds TalkGroupReadSeq rows from the "talkGroupAccounts" array of a JSON object, one row per
 * element. LoadJSON replaces the list on each call. A missing or null array leaves it empty with a
 * true result, and a JSONException prints the trace and returns false, keeping only the rows read
 * so far.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkGroupReadSeqList extends IDarMsg {
    // Variables
    public List<TalkGroupReadSeq> infos = new ArrayList<TalkGroupReadSeq>();

    @Override
    public String GetMessageName()
    {
        return "TalkGroupReadSeqList";
    }

    @Override
    public boolean LoadJSON( String strJsonFormat )
    {
        try
        {
            // Cleared before parsing so rows from an earlier message are dropped.
            infos.clear();
            JSONObject jsonTotal = new JSONObject(strJsonFormat);
            if (jsonTotal.has("talkGroupAccounts") && !jsonTotal.isNull("talkGroupAccounts")) {
                JSONArray talkGroupAccounts = jsonTotal.getJSONArray("talkGroupAccounts");
                for (int i = 0; i < talkGroupAccounts.length(); i++) {
                    TalkGroupReadSeq row = new TalkGroupReadSeq();
                    // Element text is parsed by TalkGroupReadSeq.LoadJSON, whose result is not
                    // checked, and talkSeq is 0 for any element without a usable number.
                    row.LoadJSON(talkGroupAccounts.getString(i));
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
