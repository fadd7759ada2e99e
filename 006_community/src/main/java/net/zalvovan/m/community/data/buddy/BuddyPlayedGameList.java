/*
 * Builds a list of BuddyPlayedGame entries from the JSON array under buddies. Each element's text
 * is handed to BuddyPlayedGame.LoadJSON for its cn and games.
 */
package net.zalvovan.m.community.data.buddy;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyPlayedGameList extends IDarMsg {

	public List<BuddyPlayedGame> infos = new ArrayList<BuddyPlayedGame>();

	@Override
	public String GetMessageName() { return "BuddyPlayedGameList"; }

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		boolean isOk = true;
		
		try {
			// The list is cleared before parsing, so a missing or null buddies key, or malformed
			// text, leaves it empty.
			infos.clear();
			
			JSONObject json = new JSONObject(strJsonFormat);
	    	if(json.has("buddies") && !json.isNull("buddies")) {
	    		JSONArray array = json.getJSONArray("buddies");
	    		
	    		for(int i = 0; i < array.length(); i++) {
	    			BuddyPlayedGame playedGame = new BuddyPlayedGame();
	    			// The element's result is ignored, so an element that fails to parse is still
	    			// added, holding a null cn and no games.
	    			playedGame.LoadJSON(array.getString(i));
	    			infos.add(playedGame);
	    		}
	    	}
		}
		catch(JSONException e) {
			isOk = false;
			e.printStackTrace();
		}
		
		return isOk;
	}

}
