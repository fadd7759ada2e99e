/*
 * Stand-in for the settings (GMC2) server: GET /v2/commonCs/getKey. "security" answers the
 * server's key and iv; every other service answers LocalServer.settings, whose URLs point at the
 * local server. A checksum that matches what would be sent is answered with the unchanged code.
 */
package localserver;

import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class Gmc2Part {
	static final int UNCHANGED = 2;

	static void install(final LocalServer server) {
		server.handle("/v2/commonCs/getKey", new LocalServer.Handler() {
			public LocalServer.Response handle(LocalServer.Request request) throws Exception {
				JSONArray entries = new JSONArray();
				if ("security".equals(request.query.get("serviceCode"))) {
					entries.put(entry("key", server.key));
					entries.put(entry("iv", server.iv));
				} else {
					synchronized (server.settings) {
						for (Map.Entry<String, String> setting : server.settings.entrySet()) {
							entries.put(entry(setting.getKey(), setting.getValue()));
						}
					}
				}
				String result = entries.toString();
				if (checksum(result).equals(request.query.get("checksum"))) {
					return new LocalServer.Response(200, "{\"resCode\":" + UNCHANGED + "}");
				}
				return new LocalServer.Response(200, "{\"resCode\":0,\"result\":" + result + "}");
			}
		});
	}

	private static JSONObject entry(String key, String value) throws Exception {
		JSONObject entry = new JSONObject();
		entry.put("key", key);
		entry.put("value", value);
		return entry;
	}

	static String checksum(String result) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest((result + "CheckSumGenerate").getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : hash) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
