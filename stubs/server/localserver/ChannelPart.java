/*
 * Stand-in for the profile server's channel-user lookup: GET {profile_url}/v2-1/users with
 * channelCode and a comma-joined channelUserKey answers {"users":[{"channelUserKey","cn"}]} for
 * each key it holds a platform user (cn) for, in the order asked; unknown keys are left out.
 */
package localserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelPart {
	/** The platform user (cn) of each channel user, keyed "channelCode:channelUserKey". */
	private static final Map<String, String> users = new ConcurrentHashMap<String, String>();

	/** Holds a platform user under its key on a channel (channel code 1 is Facebook). */
	public static void addUser(String channelCode, String channelUserKey, String cn) {
		users.put(channelCode + ":" + channelUserKey, cn);
	}

	static void install(LocalServer server) {
		server.settings.put("profile_url", server.url("/profile"));
		server.handle("/profile/v2-1/users", new LocalServer.Handler() {
			public LocalServer.Response handle(LocalServer.Request request) throws Exception {
				String keys = request.query.get("channelUserKey");
				if (!"GET".equals(request.method) || keys == null) {
					return new LocalServer.Response(400, "{}");
				}
				JSONArray found = new JSONArray();
				for (String key : keys.split(",")) {
					String cn = users.get(request.query.get("channelCode") + ":" + key);
					if (cn != null) {
						found.put(new JSONObject().put("channelUserKey", key).put("cn", cn));
					}
				}
				return new LocalServer.Response(200, new JSONObject().put("users", found).toString());
			}
		});
	}
}
