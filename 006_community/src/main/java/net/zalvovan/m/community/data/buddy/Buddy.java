/*
 * Reads a buddy's seq and hands the same JSON text to a new Profile. Profile keys therefore sit at
 * the top level beside seq rather than nested under their own key.
 */
package net.zalvovan.m.community.data.buddy;

import net.zalvovan.m.community.data.IDarMsg;
import net.zalvovan.m.community.data.profile.Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class Buddy extends IDarMsg {
	
	public long seq = 0;
    public Profile profile;
    
    
	public Buddy() {
		seq = 0;
        profile = new Profile();
	}
	
	
	@Override
	public String GetMessageName() { return "Buddy"; }

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		boolean isOk = true;
		
		try {
			JSONObject json = new JSONObject(strJsonFormat);
	    	if(json.has("seq")) {
				this.seq = json.getLong("seq");
			}
	    	
	    	// A fresh Profile replaces the old one on each successful parse, and its own result is
	    	// ignored. If seq fails first, the previous profile stays.
	    	this.profile = new Profile();
	    	this.profile.LoadJSON(strJsonFormat);
		}
		catch(JSONException e) {
			isOk = false;
			e.printStackTrace();
		}
		
		return isOk;
	}
	
}
