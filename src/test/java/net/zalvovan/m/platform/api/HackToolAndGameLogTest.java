/*
 * Checks two platform calls by what they produce. Hack-tool detection hands back the result and
 * name that HTMonScan reports. Game logs sent through MobilePlatform or Zalvovan arrive on the
 * server's /gamelog path, each stamped with the platform's game code, pin id and connect IP. The
 * scanner report is reset after every test, so a detection set in one test cannot carry over to
 * the next.
 */
package net.zalvovan.m.platform.api;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import net.zalvovan.m.platform.api.model.GameLog;

import nmsg.htmon.HTMonScan;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class HackToolAndGameLogTest extends PlatformTestCase {

	@After
	public void scannerFindsNothing() {
		HTMonScan.report(0, "");
	}

	/**
	 * Starts a scan over every hack-tool kind (HTM_ALL) and returns the Answer the listener fills;
	 * the caller awaits it.
	 */
	private Answer<String> detect() {
		Answer<String> answer = new Answer<String>();
		MobilePlatform.detectHackTool(activity, MobilePlatform.HTM_ALL, (result, name) -> answer.set(result, name));
		return answer;
	}

	@Test
	public void detectHackToolReportsWhatTheScannerFinds() throws Exception {
		initialize();
		assertEquals(0, detect().await("a clean scan"));

		// Only the scanner's report changes between the two scans, so the different code and the
		// name in the second answer come from it.
		HTMonScan.report(-805306367, "speed tool");
		Answer<String> found = detect();
		assertEquals(94209, found.await("a detection"));
		assertEquals("speed tool", found.value);
	}

	@Test
	public void gameLogsReachTheGameLogServerWithThePlatformsFields() throws Exception {
		initialize();
		signIn();
		// The server keeps the requests it has already received, so counting them first lets the
		// loop read only this test's two logs.
		int before = server.receivedOn("/gamelog").size();
		Map<String, Object> log = new HashMap<String, Object>();
		log.put("I_LogId", 7);
		MobilePlatform.sendGameLog(context, log);
		GameLog gameLog = new GameLog();
		gameLog.logId = 8;
		gameLog.accountSeq = 99;
		Zalvovan.sendGameLog(context, gameLog);

		// Sending is asynchronous, so the test waits for both new requests before it reads them by
		// position from before.
		await("two game logs", () -> server.receivedOn("/gamelog").size() >= before + 2);
		List<LocalServer.Request> logs = server.receivedOn("/gamelog");
		for (int i = before; i < before + 2; i++) {
			// Each request's form field "body" holds the log as JSON; the checked fields come from
			// the platform, since the logs themselves set only an id and, in the second, an
			// account seq.
			JSONObject body = new JSONObject(logs.get(i).form().get("body"));
			assertEquals("mpdz", body.getString("I_GameCode"));
			assertEquals(MobilePlatform.getPinId(), body.getString("I_ChannelUserId"));
			assertEquals("0", body.getString("I_ConnectIP"));
		}
	}
}
