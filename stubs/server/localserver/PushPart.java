/*
 * Stand-in for the push server (push_url). Devices register, update and unregister under
 * /v2/devices, keyed by service code and device key (sent encrypted with the server's key and iv);
 * a device's user is its userKey, or the account whose session cookie came with the request.
 * GET /v2/devices answers a device's allow flag. POST /messages/ingame queues the payload for every
 * device of that service whose user is a target and whose allow flag is not 1 (off); the polling
 * GET /messages?deviceKey=<plain key> hands a device its queued messages once.
 */
package localserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class PushPart {
	static final int BAD_REQUEST = 1;
	static final int NO_DEVICE = 2;
	/** Seconds the polling service waits between polls. */
	static final int POLL_SECONDS = 1;

	private final LocalServer server;
	/** "serviceCode deviceKey" to the device's fields. */
	private final Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();
	/** Plain device key to the messages waiting for it. */
	private final Map<String, JSONArray> queues = new HashMap<String, JSONArray>();

	private PushPart(LocalServer server) {
		this.server = server;
	}

	static void install(LocalServer server) {
		server.settings.put("push_url", server.url("/push"));
		final PushPart part = new PushPart(server);
		server.handle("/push/", new LocalServer.Handler() {
			public LocalServer.Response handle(LocalServer.Request request) throws Exception {
				synchronized (part) {
					return part.answer(request);
				}
			}
		});
	}

	private LocalServer.Response answer(LocalServer.Request request) throws Exception {
		String path = request.path.substring("/push".length());
		if (path.equals("/v2/devices") && request.method.equals("GET")) {
			JSONObject device = devices.get(request.query.get("serviceCode") + " "
					+ server.decrypt(request.query.get("deviceKey")));
			if (device == null) {
				return errorCode(NO_DEVICE);
			}
			JSONObject answer = new JSONObject().put("PushAllowFlag", device.getInt("pushAllowFlag"));
			return new LocalServer.Response(200, new JSONObject().put("errorCode", 0).put("device", answer).toString());
		} else if (path.equals("/v2/devices")) {
			return device(request.method, new JSONObject(request.body).optJSONObject("pushInformation"), SignPart.cnOf(request.header("Cookie")));
		} else if (path.equals("/messages/ingame") && request.method.equals("POST")) {
			return queue(new JSONObject(request.body));
		} else if (path.equals("/messages") && request.method.equals("GET")) {
			JSONArray messages = queues.remove(request.query.get("deviceKey"));
			JSONObject answer = new JSONObject().put("errorCode", 0).put("intervalSeconds", POLL_SECONDS);
			return new LocalServer.Response(200, answer.put("messages", messages == null ? new JSONArray() : messages).toString());
		}
		return null;
	}

	private LocalServer.Response device(String method, JSONObject info, String signedInUser) throws Exception {
		if (info == null || !info.has("serviceCode") || !info.has("deviceKey")) {
			return errorCode(BAD_REQUEST);
		}
		String deviceKey = server.decrypt(info.getString("deviceKey"));
		String id = info.getString("serviceCode") + " " + deviceKey;
		JSONObject device = devices.get(id);
		if (method.equals("POST")) {
			device = new JSONObject().put("serviceCode", info.getString("serviceCode")).put("deviceKey", deviceKey)
					.put("pushAllowFlag", 0);
			devices.put(id, device);
		} else if (device == null) {
			return errorCode(NO_DEVICE);
		} else if (method.equals("DELETE")) {
			devices.remove(id);
			return errorCode(0);
		}
		if (signedInUser != null) {
			device.put("userKey", signedInUser);
		}
		for (String field : new String[] { "pushAllowFlag", "pushRegistrationID", "userKey" }) {
			if (info.has(field)) {
				device.put(field, info.get(field));
			}
		}
		return errorCode(0);
	}

	private LocalServer.Response queue(JSONObject body) throws Exception {
		JSONArray targets = body.optJSONArray("targetUserList");
		JSONObject payload = body.optJSONObject("payload");
		if (targets == null || payload == null || !body.has("serviceCode")) {
			return errorCode(BAD_REQUEST);
		}
		List<Object> users = new ArrayList<Object>();
		for (int i = 0; i < targets.length(); i++) {
			users.add(targets.get(i));
		}
		for (JSONObject device : devices.values()) {
			if (device.getString("serviceCode").equals(body.getString("serviceCode"))
					&& users.contains(device.optString("userKey")) && device.getInt("pushAllowFlag") != 1) {
				JSONObject message = new JSONObject().put("ServiceUid", body.getString("serviceCode"))
						.put("Sender", body.optString("userKey"))
						.put("CreationDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
						.put("Payload", payload.toString());
				JSONArray queue = queues.get(device.getString("deviceKey"));
				if (queue == null) {
					queue = new JSONArray();
					queues.put(device.getString("deviceKey"), queue);
				}
				queue.put(message);
			}
		}
		return errorCode(0);
	}

	private static LocalServer.Response errorCode(int code) {
		return new LocalServer.Response(200, "{\"errorCode\":" + code + "}");
	}
}
