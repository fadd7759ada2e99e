/*
 * Builds the GameDownload entries from the appStores array. GameMaster hands it the whole game
 * object text, so appStores is read beside the game's other keys.
 */
package net.zalvovan.m.community.data.gamemaster;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDownloadList extends IDarMsg  {
	
	public List<GameDownload> infos = new ArrayList<GameDownload>();
	
	
	@Override
	public String GetMessageName() { return "GameDownloadList"; }

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		boolean isOk = true;
		
		try {
			// The list is cleared before parsing, so a missing or null appStores value leaves an
			// empty list.
			infos.clear();
			
			JSONObject json = new JSONObject(strJsonFormat);
	    	if(json.has("appStores") && !json.isNull("appStores")) {
	    		JSONArray array = json.getJSONArray("appStores");
	    		
	    		for(int i = 0; i < array.length(); i++) {
	    			GameDownload info = new GameDownload();
	    			// The element's result is ignored, so a malformed element still adds an entry
	    			// with null type and URL.
	    			info.LoadJSON(array.getString(i));
	    			infos.add(info);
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
