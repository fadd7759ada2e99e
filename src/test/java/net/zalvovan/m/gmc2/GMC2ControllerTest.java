/*
 * Drives GMC2Controller.getGMC2 against the local test server and checks what its listener
 * receives. fetch clears the last answer, starts a request and blocks until the listener stores a
 * new one, so each assertion reads that call's result and values. The count of getKey requests
 * tells a fresh fetch apart from one answered without the server.
 */
package net.zalvovan.m.gmc2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import net.zalvovan.m.common.Result;

import org.junit.Test;

import support.ServerTestCase;

public class GMC2ControllerTest extends ServerTestCase {

	/**
	 * Set by the listener and polled by await, so both go through AtomicReference to stay visible
	 * across threads.
	 */
	private final AtomicReference<Result> result = new AtomicReference<Result>();
	private final AtomicReference<Map<String, String>> consts = new AtomicReference<Map<String, String>>();

	private void fetch(SettingConfig config) {
		result.set(null);
		GMC2Controller.getGMC2(context, config, new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result answer, Map<String, String> values) {
				// Values are stored before the result because the wait below watches only the
				// result.
				consts.set(values);
				result.set(answer);
			}
		});
		await("settings", new Callable<Boolean>() {
			public Boolean call() {
				return result.get() != null;
			}
		});
	}

	@Test
	public void securityComesOverTlsWithKeyAndIv() {
		fetch(new SettingConfig("security", "ko_kr", "1.0.0", "real"));

		assertTrue(result.get().isSuccess());
		assertEquals(server.key, consts.get().get("key"));
		assertEquals(server.iv, consts.get().get("iv"));
	}

	@Test
	public void serviceIsFetchedThenAnsweredFromMemoryThenFromTheStoredCopy() {
		SettingConfig config = new SettingConfig("mobileplatform", "ko_kr", "Android_v2.2.0", "real");
		fetch(config);
		assertTrue(result.get().isSuccess());
		assertEquals(server.url("/gamelog"), consts.get().get("game_log_url"));
		int requests = server.receivedOn("/v2/commonCs/getKey").size();

		fetch(config);
		assertTrue(result.get().isSuccess());
		assertEquals(requests, server.receivedOn("/v2/commonCs/getKey").size());

		GMC2Controller.clear();
		fetch(config);
		// Index requests is the first getKey call made after clear; with one earlier call it is
		// get(1). Its checksum must match what DataManager stored for this config.
		LocalServer.Request last = server.receivedOn("/v2/commonCs/getKey").get(requests);
		assertEquals(DataManager.loadChecksum(config, context), last.query.get("checksum"));
		assertTrue(result.get().isSuccess());
		assertEquals(server.url("/nlc"), consts.get().get("nlc_url"));
	}

	@Test
	public void twoServicesFetchedTogetherAreEachKeptUnderTheirOwnService() {
		SettingConfig security = new SettingConfig("security", "ko_kr", "1.0.0", "real");
		SettingConfig platform = new SettingConfig("mobileplatform", "ko_kr", "Android_v2.2.0", "real");
		final AtomicReference<Result> first = new AtomicReference<Result>();
		// Started without waiting, so the security and platform requests are in flight together;
		// the await below collects the security answer once fetch has finished platform.
		GMC2Controller.getGMC2(context, security, (Result answer, Map<String, String> values) -> first.set(answer));
		fetch(platform);
		await("security", () -> first.get() != null);
		int requests = server.receivedOn("/v2/commonCs/getKey").size();

		fetch(security);
		assertEquals(server.key, consts.get().get("key"));
		fetch(platform);
		assertEquals(server.url("/gamelog"), consts.get().get("game_log_url"));
		assertEquals(requests, server.receivedOn("/v2/commonCs/getKey").size());
	}

	@Test
	public void unreachableServerWithNothingStoredFails() {
		context.getPackageManager();
		// Points this package's gmc2 domain metadata at an address the test server does not
		// answer, so the fetch fails with no values.
		org.robolectric.Shadows.shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData.putString("net.zalvovan.m.gmc2.domain", ".zalvovan.test:1");

		fetch(new SettingConfig("security", "ko_kr", "1.0.0", "real"));

		assertFalse(result.get().isSuccess());
		assertNull(consts.get());
	}
}
