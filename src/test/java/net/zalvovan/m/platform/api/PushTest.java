/*
 * Tests push through the public API. Each push test initializes, waits until the first push
 * registration is stored, then signs in. The helper waits until the server knows the device's
 * user, sends a push to that user, and runs the started services until GamePush records an Intent
 * with the same alert. GamePush.messages is static, so it is cleared before each test, and the
 * services are destroyed after. The allow flag is read and set through getPushNotification and
 * enablePushNotification. Without the push meta-data entry, asking for it fails.
 */
package net.zalvovan.m.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kakao.api.Kakao;

import java.util.HashMap;
import java.util.Map;

import localserver.SignPart;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.R;
import net.zalvovan.m.push.gcm.impl.storage.SharedPreferencesStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import start.GamePush;
import support.StartedServices;

/** Push through the public API: registration, the user's device, sending, and the allow flag. */
public class PushTest extends PlatformTestCase {
	/**
	 * Services the platform started, gathered so the test can run them by hand and destroy them.
	 */
	private StartedServices services;

	@Before
	public void noMessages() {
		GamePush.messages.clear();
		services = new StartedServices(context);
	}

	@After
	public void stopServices() {
		services.destroy();
	}

	private boolean pushEnabled() {
		Answer<Boolean> answer = new Answer<Boolean>();
		MobilePlatform.getPushNotification(context, (result, enabled) -> answer.set(result, enabled));
		assertEquals(0, answer.await("allow flag"));
		return answer.value;
	}

	/** Waits until the platform's start has registered the device with the push server. */
	private void awaitRegistration() {
		// Opens the push storage through the same storage class under a mobileplatform config; the
		// wait ends once isFirstPushRegistration turns false.
		SettingConfig config = new SettingConfig("mobileplatform", "ko_kr", "Android_v2.2.0", "real");
		SharedPreferencesStorage storage = new SharedPreferencesStorage(context, config);
		await("registration", () -> !storage.isFirstPushRegistration());
	}

	/** Sends the user a push and waits until the game's push class gets it. */
	private void pushReachesTheGame(String user, String alert) throws Exception {
		// The platform tells the push server the device's user only after the sign-in has answered.
		await("the device's user", () -> server.receivedOn("/push/v2/devices").stream()
				.anyMatch(request -> user.equals(SignPart.cnOf(request.header("Cookie"))) || request.body.contains("\"userKey\":\"" + user + "\"")));
		// "to" is the user key, and "message" is JSON whose alert is matched below against each
		// received Intent's "alert" extra.
		Map<String, String> push = new HashMap<String, String>();
		push.put("to", user);
		push.put("message", new JSONObject().put("alert", alert).toString());
		Answer<Void> sent = new Answer<Void>();
		MobilePlatform.sendPush(context, push, result -> sent.set(result, null));
		assertEquals(0, sent.await("push sent"));
		await("the message", () -> {
			// Delivery goes through the started services, so they are run on every poll of the
			// wait.
			services.run();
			// The shared static list is read under its own lock.
			synchronized (GamePush.messages) {
				for (android.content.Intent message : GamePush.messages) {
					if (alert.equals(message.getStringExtra("alert"))) {
						return true;
					}
				}
			}
			return false;
		});
	}

	@Test
	public void aSignedInDeviceGetsThePushesSentToItsUser() throws Exception {
		initialize();
		awaitRegistration();
		pushReachesTheGame(signIn(), "hello");

		// Right after sign-in pushes are allowed, and disabling them turns the flag false.
		assertTrue(pushEnabled());
		Answer<Void> disabled = new Answer<Void>();
		MobilePlatform.enablePushNotification(context, false, result -> disabled.set(result, null));
		assertEquals(0, disabled.await("disabled"));
		assertFalse(pushEnabled());
	}

	@Test
	public void underKakaoTheDevicesUserIsTheKakaoUser() throws Exception {
		// Clears the Kakao class's static state so this sign-in starts fresh.
		Kakao.reset();
		assertEquals(0, initialize(R.xml.environment_kakao));
		awaitRegistration();
		// The push is addressed to the key the Kakao sign-in returns.
		pushReachesTheGame(ChannelTest.signInWithKakao(activity), "hello Kakao");
	}

	@Test
	public void withoutTheGamesPushClassThereIsNoPushToAskAbout() throws Exception {
		// The shadow package manager exposes the app's mutable meta-data, so removing the push
		// class entry here changes what the platform reads at initialize.
		android.os.Bundle meta = org.robolectric.Shadows.shadowOf(context.getPackageManager())
				.getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
		String pushClass = meta.getString("net.zalvovan.m.platform.api.push");
		meta.remove("net.zalvovan.m.platform.api.push");
		try {
			initialize();
			Answer<Boolean> answer = new Answer<Boolean>();
			MobilePlatform.getPushNotification(context, (result, enabled) -> answer.set(result, enabled));
			// The refusal still calls the listener, with Result.EXCEPTION_OCCURE and a false flag.
			assertEquals(Result.EXCEPTION_OCCURE, answer.await("refusal"));
			assertFalse(answer.value);
		} finally {
			// Puts the entry back so later tests find the push class again.
			meta.putString("net.zalvovan.m.platform.api.push", pushClass);
		}
	}
}
