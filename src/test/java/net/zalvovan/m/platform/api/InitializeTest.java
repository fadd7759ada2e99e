/*
 * Tests MobilePlatform.initialize. A good environment makes it fetch keys for both the security
 * and mobileplatform services and report a version for every module, and destroy then ends the
 * sign-in. A broken environment resource is refused with a thrown ZalvovanException and no
 * listener call. Settings without push_url make initialize answer 65537 with the retry message.
 */
package net.zalvovan.m.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import net.zalvovan.m.platform.R;
import net.zalvovan.m.platform.api.exception.ZalvovanException;

import org.junit.Test;

public class InitializeTest extends PlatformTestCase {

	@Test
	public void initializeFetchesBothSettingsAndStartsEveryModuleUntilDestroy() throws Exception {
		// Requests from earlier tests stay recorded, so the count before initialize limits the
		// loop to this call's getKey requests.
		int before = server.receivedOn("/v2/commonCs/getKey").size();
		initialize();

		List<String> services = new ArrayList<String>();
		for (LocalServer.Request request : server.receivedOn("/v2/commonCs/getKey").subList(before, server.receivedOn("/v2/commonCs/getKey").size())) {
			// Each request names the settings it wants in its serviceCode query parameter; the
			// order of the two is not checked.
			services.add(request.query.get("serviceCode"));
		}
		assertTrue(services.toString(), services.contains("security"));
		assertTrue(services.toString(), services.contains("mobileplatform"));
		Map<String, String> versions = MobilePlatform.getVersion();
		for (String module : new String[] { "platform", "platform-api", "common", "sign-api", "channel-api", "community",
				"push", "banner", "popup", "coupon", "achievement", "log" }) {
			assertTrue(module + " in " + versions, versions.containsKey(module));
		}

		signIn();
		assertTrue(MobilePlatform.isSigned(context));
		// destroy alone clears the signed state, with no sign-out call.
		MobilePlatform.destroy(context);
		assertFalse(MobilePlatform.isSigned(context));
	}

	@Test
	public void aBadEnvironmentIsRefused() throws Exception {
		try {
			// The listener fails the test if it is ever called, so the refusal must come only as
			// the thrown exception.
			MobilePlatform.initialize(activity, R.xml.environment_broken, result -> fail("answered " + result.getResponse()));
			fail("no exception");
		} catch (ZalvovanException expected) {
		}
	}

	@Test
	public void settingsWithoutARequiredUrlFail() throws Exception {
		// remove returns the old URL so the finally block can put it back for later tests that
		// read the same settings.
		String pushUrl = server.settings.remove("push_url");
		try {
			Answer<Void> answer = new Answer<Void>();
			MobilePlatform.initialize(activity, R.xml.environment, result -> answer.set(result, null));
			assertEquals(65537, answer.await("initialize"));
			assertEquals(context.getString(R.string.nm_cannot_loading_and_retry), answer.result().getMessage());
		} finally {
			server.settings.put("push_url", pushUrl);
		}
	}
}
