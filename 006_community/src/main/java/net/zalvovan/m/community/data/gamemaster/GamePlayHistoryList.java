/*
 * Builds a list of GamePlayHistory entries from the JSON array under gameAccessInfos. Each
 * element's text is handed to GamePlayHistory.LoadJSON.
 */
package net.zalvovan.m.community.data.gamemaster;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePlayHistoryList extends IDarMsg {
	
	public List<GamePlayHistory> infos = new ArrayList<GamePlayHistory>();
	
	@Override
	public String GetMessageName() { return "GamePlayHistoryList"; }

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		boolean isOk = true;
		
		try {
			// The list is cleared before parsing, so a missing or null gameAccessInfos value, or
			// malformed text, leaves it empty.
			infos.clear();
			
			JSONObject json = new JSONObject(strJsonFormat);
	    	if(json.has("gameAccessInfos") && !json.isNull("gameAccessInfos")) {
	    		JSONArray array = json.getJSONArray("gameAccessInfos");
	    		
	    		for(int i = 0; i < array.length(); i++) {
	    			GamePlayHistory info = new GamePlayHistory();
	    			// The element's result is ignored, so an element that fails to parse is still
	    			// added with a null gameCode and date.
	    			info.LoadJSON(array.getString(i));
	    			infos.add(info);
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
