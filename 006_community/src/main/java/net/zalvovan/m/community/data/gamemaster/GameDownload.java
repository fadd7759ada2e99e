/*
 * Holds one store entry for a game, its appStoreType code and its URL. Both keys are optional, and
 * a missing key keeps the field's earlier value.
 */
package net.zalvovan.m.community.data.gamemaster;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDownload extends IDarMsg  {
	
	public String appStoreType = null;
	public String appStoreUrl = null;
	
	
	@Override
	public String GetMessageName() { return "GameDownload"; }

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		boolean isOk = true;
		
		try {
			JSONObject json = new JSONObject(strJsonFormat);
			if(json.has("appStoreType")) {
				this.appStoreType = new String(json.getString("appStoreType"));
			}
			if(json.has("appStoreUrl")) {
				this.appStoreUrl = new String(json.getString("appStoreUrl"));
			}
		}
		catch(JSONException e) {
			isOk =false;
			e.printStackTrace();
		}
		
		return isOk;
	}

}
