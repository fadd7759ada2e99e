/*
 * Builds a list of GameMaster entries from the JSON array under games. Each element's text is
 * parsed into a GameMaster together with its store list.
 */
package net.zalvovan.m.community.data.gamemaster;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameMasterList extends IDarMsg {
	
	public List<GameMaster> infos = new ArrayList<GameMaster>();
	
	@Override
	public String GetMessageName() { return "GameMasterList"; }

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		boolean isOk = true;
		
		try {
			// The list is cleared first, so repeated loads replace entries, and a missing or null
			// games key yields an empty list.
			infos.clear();
			
			JSONObject json = new JSONObject(strJsonFormat);
	    	if(json.has("games") && !json.isNull("games")) {
	    		JSONArray array = json.getJSONArray("games");
	    		
	    		for(int i = 0; i < array.length(); i++) {
	    			GameMaster master = new GameMaster();
	    			// The element's result is ignored, so an element with a non-numeric priority
	    			// is still added with only the fields read before it.
	    			master.LoadJSON(array.getString(i));
	    			infos.add(master);
	    		}
	    	}
		}
		catch (JSONException e) {
			isOk = false;
			e.printStackTrace();
		}
		
		return isOk;
	}
	
}
