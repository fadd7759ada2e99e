/*
 * Parses one game's descriptive strings and numeric priority, then builds its store list. The
 * whole JSON text is passed to GameDownloadList, which reads the appStores array from the same
 * object.
 */
package net.zalvovan.m.community.data.gamemaster;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMaster extends IDarMsg {
	
	public String gameCode = null;
	public String gameName = null;
	public String genre = null;
	public String thumbUrl = null;
	public String titleImgUrl = null;
	public long priority = 0;
	public GameDownloadList gameDownloadList;
	
	
	@Override
	public String GetMessageName() { return "GameMaster"; }

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		boolean isOk = true;
		
		try {
			JSONObject json = new JSONObject(strJsonFormat);
			if(json.has("gameCode")) {
				this.gameCode = new String(json.getString("gameCode"));
			}
			if(json.has("gameName")) {
				this.gameName = new String(json.getString("gameName"));
			}
			if(json.has("genre")) {
				this.genre = new String(json.getString("genre"));
			}
			if(json.has("thumbUrl")) {
				this.thumbUrl = new String(json.getString("thumbUrl"));
			}
			if(json.has("titleImgUrl")) {
				this.titleImgUrl = new String(json.getString("titleImgUrl"));
			}
			if(json.has("priority")) {
				// priority must be numeric. Otherwise parsing stops here with the earlier strings
				// already set, gameDownloadList not replaced, and a false result.
				this.priority = json.getLong("priority");
			}
			
			// The list is replaced on every pass that reaches this line, so without appStores it
			// is empty rather than null. It stays null only when the first load failed before this
			// point.
			this.gameDownloadList = new GameDownloadList();
			if(json.has("appStores")) {
				this.gameDownloadList.LoadJSON(strJsonFormat);
			}
		}
		catch(JSONException e) {
			isOk = false;
			e.printStackTrace();
		}
		
		return isOk;
	}

}
