/*
 * Fills one buddy record from JSON text. Every key is optional, and a missing key leaves its field
 * at the value from construction or an earlier load. Returns false instead of throwing when the
 * text cannot be parsed.
 */
package net.zalvovan.m.community.data.buddy;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockBuddy extends IDarMsg {
	
	public long seq = 0;
	public String cn = null;
	public String nickname = null;
	public String profileImage = null;
	public String profileThumbnailImage = null;
	public String introduceText = null;


	@Override
	public String GetMessageName() { return "BlockBuddy"; }

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		boolean isOk = true;
		
		try {
			JSONObject json = new JSONObject(strJsonFormat);
	    	if(json.has("seq")) {
				this.seq = json.getLong("seq");
			}
	    	if(json.has("cn")) {
	    		// The cn value is stored only after it passes through Base62.fromBase62String, not
	    		// as the raw JSON string.
	    		this.cn = Base62.fromBase62String(json.getString("cn"));
	    	}
	    	if(json.has("nickname")) {
	    		this.nickname = new String(json.getString("nickname"));
			}
	    	if(json.has("profileImage")) {
	    		this.profileImage = new String(json.getString("profileImage"));
			}
	    	// The JSON key is thumbnailImage, not profileThumbnailImage.
	    	if(json.has("thumbnailImage")) {
	    		this.profileThumbnailImage = new String(json.getString("thumbnailImage"));
			}
	    	if(json.has("introduceText")) {
	    		this.introduceText = new String(json.getString("introduceText"));
			}
		}
		catch(JSONException e) {
			isOk = false;
			e.printStackTrace();
		}
		
		return isOk;
	}

}
