package net.zalvovan.m.platform.api.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.zalvovan.m.platform.R;
import net.zalvovan.m.platform.api.PlatformTestCase;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The bridge as a Unity game calls it: each answer reaches the ResponseListener as (method, JSON).
 */
public class UnityMobilePlatformTest extends PlatformTestCase {
	/** What the game is told: the last data of each method. */
	static class Unity implements ResponseListener {
		final Map<String, String> heard = new ConcurrentHashMap<String, String>();

		public void onResponse(String method, String data) {
			heard.put(method, data);
		}

		/** Waits for the method's answer and reads it back as the game would. */
		JSONObject await(String method) throws Exception {
			PlatformTestCase.await(method, () -> heard.containsKey(method));
			return new JSONObject(heard.remove(method));
		}
	}

	final Unity unity = new Unity();

	/** Initializes through the bridge and signs the device in; gives the user key. */
	String start(int environment) throws Exception {
		UnityMobilePlatform.initialize(activity, environment, unity);
		assertEquals(0, unity.await("onInitialize").getInt("response"));
		UnityMobilePlatform.signIn(activity, unity);
		JSONObject signedIn = unity.await("onSignIn");
		assertEquals(0, signedIn.getInt("response"));
		return signedIn.getString("userKey");
	}

	@Test
	public void initializeVersionSignInAndSignOutAnswerInJson() throws Exception {
		String userKey = start(R.xml.environment);
		assertNotNull(userKey);
		assertTrue(UnityMobilePlatform.isSigned(context));

		UnityMobilePlatform.getVersion(unity);
		JSONObject version = unity.await("onGetVersion");
		assertEquals(0, version.getInt("response"));
		assertEquals("2.2.0_r1", version.getJSONObject("versions").getString("platform-api"));
		assertEquals("2.2.0_r2", version.getJSONObject("versions").getString("platform"));

		UnityMobilePlatform.signOut(activity, unity);
		assertEquals(0, unity.await("onSignOut").getInt("response"));
		assertFalse(UnityMobilePlatform.isSigned(context));
	}
}
