/*
 * Parses a JSON object's "talks" array into Talk objects, passing each element's string to
 * Talk.LoadJSON and keeping the results in infos.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkList extends IDarMsg
{
	public List<Talk> infos;

	public TalkList()
	{
		this.infos = new ArrayList();
	}

	public boolean LoadJSON(String strJsonFormat)
	{
		try
		{
			this.infos.clear();

			JSONObject obj = new JSONObject(strJsonFormat);

			// A missing or null "talks" key leaves infos empty and still returns true.
			if ((obj.has("talks")) && (!obj.isNull("talks"))) {
				JSONArray talks = obj.getJSONArray("talks");

				for (int i = 0; i < talks.length(); i++) {
					Talk temp = new Talk();
					temp.LoadJSON(talks.getString(i));

					this.infos.add(temp);
				}
			}

		}
		catch (JSONException e) {
			// On a JSON error, infos keeps any talks added before the failure.
			e.printStackTrace();

			return false;
		}

		return true;
	}

	public String GetMessageName() {
		return "TalkList";
	}
}
