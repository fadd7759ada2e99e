/*
 * Builds a list of BlockBuddy entries from the JSON array under buddies. The text of each array
 * element is handed to BlockBuddy.LoadJSON.
 */
package net.zalvovan.m.community.data.buddy;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockBuddyList extends IDarMsg {

	public List<BlockBuddy> infos = new ArrayList<BlockBuddy>();
	
	@Override
	public String GetMessageName() { return "BlockBuddyList"; }

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		boolean isOk = true;
		
		try {
			// The list is cleared before parsing, so repeated loads replace entries instead of
			// appending. A missing, null or unparsable buddies value leaves the list empty.
			infos.clear();
			
			JSONObject json = new JSONObject(strJsonFormat);
	    	if(json.has("buddies") && !json.isNull("buddies")) {
	    		JSONArray array = json.getJSONArray("buddies");
	    		
	    		for(int i = 0; i < array.length(); i++) {
	    			BlockBuddy buddy = new BlockBuddy();
	    			// The element's result is not checked, so an element that fails to parse is
	    			// still added with default fields.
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
