/*
 * Sends one game log and one tracking log through the client to the local test server and checks
 * the posted form. Each test counts the requests on the path beforehand, waits for a new one, and
 * reads the request at that index, which is the first sent after the count.
 */
package net.zalvovan.m.log;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.logtracking.LogTracking;

import org.json.JSONObject;
import org.junit.Test;

import support.ServerTestCase;

public class NMLogTest extends ServerTestCase {
	/**
	 * Alpha zone config shared by both sends.
	 */
	private final SettingConfig config = new SettingConfig("mobileplatform", "ko_kr", "Android_v2.2.0", "alpha");

	@Test
	public void gameLogReachesTheGameLogServer() throws Exception {
		final int before = server.receivedOn("/gamelog").size();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("I_LogId", 7);
		params.put("I_LogDes", "stage clear");

		NMLog.sendGameLog(context, params, config);

		await("game log", new Callable<Boolean>() {
			public Boolean call() {
				return server.receivedOn("/gamelog").size() > before;
			}
		});
		// The game log parameters arrive as a JSON string in the form field body, with I_LogId
		// still a number.
		JSONObject body = new JSONObject(server.receivedOn("/gamelog").get(before).form().get("body"));
		assertEquals(7, body.getInt("I_LogId"));
		assertEquals("stage clear", body.getString("I_LogDes"));
	}

	@Test
	public void trackingLogReachesItsLogTypePath() {
		// The path carries the logType value, here cms.
		final int before = server.receivedOn("/nlc/mobile/cms/tr").size();
		Map<String, String> params = new HashMap<String, String>();
		params.put("logType", "cms");
		params.put("behaviorType", "click");

		LogTracking.call(context, config, params);

		await("tracking log", new Callable<Boolean>() {
			public Boolean call() {
				return server.receivedOn("/nlc/mobile/cms/tr").size() > before;
			}
		});
		Map<String, String> form = server.receivedOn("/nlc/mobile/cms/tr").get(before).form();
		assertEquals("click", form.get("behaviorType"));
		assertEquals(LogTracking.getUUID(), form.get("trackingId"));
		assertEquals("1", form.get("os"));
	}
}
