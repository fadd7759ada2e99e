/*
 * Builds a list of Buddy entries from the JSON array under buddies. Each element's text is parsed
 * by Buddy.LoadJSON into its seq and Profile.
 */
package net.zalvovan.m.community.data.buddy;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyList extends IDarMsg {
	
	public List<Buddy> infos = new ArrayList<Buddy>();
	
	@Override
	public String GetMessageName() { return "BuddyList"; }

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		boolean isOk = true;
		
		try {
			// The list is cleared first, so a missing or null buddies key yields an empty list
			// rather than stale entries.
			infos.clear();
			
			JSONObject json = new JSONObject(strJsonFormat);
	    	if(json.has("buddies") && !json.isNull("buddies")) {
	    		JSONArray array = json.getJSONArray("buddies");
	    		
	    		for(int i = 0; i < array.length(); i++) {
	    			Buddy buddy = new Buddy();
	    			// The element's result is ignored, so an element that fails to parse still
	    			// adds a Buddy with seq 0 and an empty Profile.
	    			buddy.LoadJSON(array.getString(i));
	    			infos.add(buddy);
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
