/*
 * Parses one buddy's cn and the names of the games that buddy played, taking the names from the
 * playGames string array.
 */
package net.zalvovan.m.community.data.buddy;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyPlayedGame extends IDarMsg {
	
	public String cn = null;
	public List<String> playGames = new ArrayList<String>();
	
	
	@Override
	public String GetMessageName() { return "BuddyPlayedGame"; }

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		boolean isOk = true;
		
		try {
			JSONObject json = new JSONObject(strJsonFormat);
			
			// The list is cleared only after the text parses, so malformed input returns false and
			// keeps the previous game list.
			playGames.clear();
			
	    	if(json.has("cn")) {
				this.cn = new String(json.getString("cn"));
			}
	    	
	    	// Only has is checked here, so a null playGames value makes getJSONArray throw. The
	    	// method then returns false with playGames left empty.
	    	if(json.has("playGames")) {
	    		JSONArray array = json.getJSONArray("playGames");
	    		
	    		for(int i = 0; i < array.length(); i++) {
	    			String game = array.getString(i);
	    			playGames.add(game);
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
