/*
 * Records when a game was last accessed, holding its gameCode and lastLoginDate. The date is kept
 * exactly as the JSON string, without parsing.
 */
package net.zalvovan.m.community.data.gamemaster;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePlayHistory extends IDarMsg {
	
	public String gameCode = null;
	public String lastLoginDate = null;
	
	
	@Override
	public String GetMessageName() { return "GamePlayHistory"; }

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		boolean isOk = true;
		
		try {
			JSONObject json = new JSONObject(strJsonFormat);
			if(json.has("gameCode")) {
				this.gameCode = new String(json.getString("gameCode"));
			}
			if(json.has("lastLoginDate")) {
				this.lastLoginDate = new String(json.getString("lastLoginDate"));
			}
		}
		catch(JSONException e) {
			isOk = false;
			e.printStackTrace();
		}
		
		return isOk;
	}

}
