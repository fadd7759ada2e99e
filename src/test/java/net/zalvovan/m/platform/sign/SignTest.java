/*
 * Tests the netmarbles sign flow against the local sign server: device sign-in, automatic sign-in
 * from the stored persistent token, refreshing or redoing a sign-in, sign-out, device count and
 * disconnect, and refusal to start without the server's sign-in settings keys. Most tests get a
 * Sign from start, sign in through the base class and await the returned Answer. They then compare
 * the Sign's cookies, the requests the server recorded, and the cookies CookieManager holds for
 * the server. The WebView's copy arrives after the sign-in answers, so those checks poll.
 */
package net.zalvovan.m.platform.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotEquals;

import android.webkit.CookieManager;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import localserver.SignPart;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.sign.SignFactory;
import net.zalvovan.m.sign.storage.SDCardCommonFileStorage;

import org.junit.Test;

public class SignTest extends SignTestCase {

	/**
	 * Joins cookies as "a; b; " so SignPart.cnOf can read them like a Cookie header; an empty list
	 * gives "".
	 */
	private static String cookieHeader(List<String> cookies) {
		StringBuilder header = new StringBuilder();
		for (String cookie : cookies) {
			header.append(cookie).append("; ");
		}
		return header.toString();
	}

	/** The WebView's cookies for the sign server; null while a sign thread is still writing them. */
	private String webViewCookies() {
		try {
			return CookieManager.getInstance().getCookie(server.url("/"));
		} catch (ConcurrentModificationException e) {
			return null;
		}
	}

	@Test
	public void deviceSignInSignsTheDeviceIn() throws Exception {
		Sign sign = start("netmarbles");
		assertFalse(sign.isSigned(context));

		Answer answer = signIn(sign, "device");

		assertEquals(0, answer.await("device sign-in"));
		String cn = (String) answer.value;
		assertEquals(cn, sign.getCn());
		// A device sign-in's pin id is "D" followed by the cn.
		assertEquals("D" + cn, sign.getPinId());
		assertTrue(sign.isSigned(context));
		assertEquals(cn, SignPart.cnOf(cookieHeader(sign.getCookies())));
		// The sign-in answers before it hands the WebView its cookies.
		await("the WebView's cookies", () -> cn.equals(SignPart.cnOf(webViewCookies())));
		assertTrue(sign.getServerData().getString("userToken").startsWith("ut." + cn));
		// A device sign-in leaves no channel data.
		assertNull(sign.getChannelData());
		assertEquals(GAME, last("/sign/device").form().get("gameCode"));
	}

	@Test
	public void theStoredPersistentTokenSignsInAutomatically() {
		Sign sign = start("netmarbles");
		Answer device = signIn(sign, "device");
		assertEquals(0, device.await("device sign-in"));
		// The persistent token the device sign-in saved to storage, compared later with what
		// autoSignIn sends.
		String stored = new SDCardCommonFileStorage(config).loadPersistentToken();
		await("channel remembered", () -> "netmarbles".equals(net.zalvovan.m.sign.Sign.getChannelName(config, GAME)));

		// A new core Sign instance, initialized with an empty callback, signs in using only what
		// the first sign-in stored.
		net.zalvovan.m.sign.Sign channel = SignFactory.createSign("netmarbles");
		channel.initialize(activity, config, GAME, null, false, (Result result) -> { });
		AtomicReference<Result> result = new AtomicReference<Result>();
		channel.autoSignIn((Result answer) -> result.set(answer));
		await("persistent sign-in", () -> result.get() != null);

		assertTrue(result.get().isSuccess());
		assertEquals(stored, last("/sign/persistent").form().get("persistentSignToken"));
		assertEquals(device.value, channel.getCn());
		assertTrue(channel.isSigned(context));

		// A second autoSignIn must replace the cookies, and the WebView must receive the new
		// public token.
		String before = cookieHeader(channel.getCookies());
		result.set(null);
		channel.autoSignIn((Result answer) -> result.set(answer));
		await("persistent sign-in again", () -> result.get() != null);
		assertNotEquals(before, cookieHeader(channel.getCookies()));
		String publicToken = channel.getCookies().get(0).split(";")[0];
		await("the WebView's new cookies", () -> String.valueOf(webViewCookies()).contains(publicToken));
	}

	@Test
	public void oldTokensAreRefreshedOrSignedInAgainAndSignOutClearsThem() throws Exception {
		Sign sign = start("netmarbles");
		Answer device = signIn(sign, "device");
		assertEquals(0, device.await("device sign-in"));
		String before = cookieHeader(sign.getCookies());
		int deviceSignIns = server.receivedOn("/sign/device").size();

		assertEquals(0, refresh(sign, 10000000).await("refresh"));
		String after = cookieHeader(sign.getCookies());
		// After the refresh cnOf no longer resolves the old cookie header, while the new one and
		// the WebView's copy resolve to the same user.
		assertNotEquals(before, after);
		assertNull(SignPart.cnOf(before));
		assertEquals(device.value, SignPart.cnOf(after));
		assertEquals(device.value, SignPart.cnOf(CookieManager.getInstance().getCookie(server.url("/"))));

		// With this larger argument refresh signs in again through /sign/device, seen as exactly
		// one more device request.
		assertEquals(0, refresh(sign, 11000000).await("sign-in again"));
		assertEquals(deviceSignIns + 1, server.receivedOn("/sign/device").size());

		Answer signedOut = new Answer();
		sign.signOut(context, (result) -> signedOut.set(result, null));
		assertEquals(0, signedOut.await("sign-out"));
		assertFalse(sign.isSigned(context));
		// Sign-out clears the stored persistent token, the remembered channel name and the
		// WebView's cookies for the server.
		assertNull(new SDCardCommonFileStorage(config).loadPersistentToken());
		assertNull(net.zalvovan.m.sign.Sign.getChannelName(config, GAME));
		assertNull(CookieManager.getInstance().getCookie(server.url("/")));
	}

	@Test
	public void aTokenTheServerNoLongerKnowsIsRefused() throws Exception {
		Sign sign = start("netmarbles");
		assertEquals(0, signIn(sign, "device").await("device sign-in"));
		// Resets the server's sign state, so the refresh that follows answers 77825 instead of 0.
		SignPart.reset();

		assertEquals(77825, refresh(sign, 10000000).await("refresh"));
	}

	@Test
	public void devicesOfTheAccountAreCountedAndDisconnected() {
		Sign sign = start("netmarbles");
		assertEquals(0, signIn(sign, "device").await("device sign-in"));

		Answer count = new Answer();
		sign.getDeviceCount((result, devices) -> count.set(result, devices));
		assertEquals(0, count.await("count"));
		// Exactly one device after the sign-in; the disconnect brings the count to 0.
		assertEquals(1, count.value);

		Answer disconnected = new Answer();
		sign.setDisconnectDevice((result) -> disconnected.set(result, null));
		assertEquals(0, disconnected.await("disconnect"));
		Answer none = new Answer();
		sign.getDeviceCount((result, devices) -> none.set(result, devices));
		none.await("count");
		assertEquals(0, none.value);
	}

	@Test
	public void aChannelWithoutItsSettingsKeyRefusesToStart() {
		// Both keys are taken out for this test only and put back in finally, so later tests still
		// find them.
		String signInUrl = server.settings.remove("signin_url");
		String channelUrl = server.settings.remove("channel_signin_url");
		try {
			GMC2Controller.clear();
			AtomicReference<Result> own = new AtomicReference<Result>();
			SignFactory.createSign("netmarbles").initialize(activity, config, GAME, null, false, (Result result) -> own.set(result));
			await("own channel", () -> own.get() != null);
			AtomicReference<Result> facebook = new AtomicReference<Result>();
			SignFactory.createSign("facebook").initialize(activity, config, GAME, null, false, (Result result) -> facebook.set(result));
			await("facebook channel", () -> facebook.get() != null);

			// The own channel answers 1 and the Facebook channel 65538 when their settings keys
			// are missing.
			assertEquals(1, own.get().getResponse());
			assertEquals(65538, facebook.get().getResponse());
		} finally {
			server.settings.put("signin_url", signInUrl);
			server.settings.put("channel_signin_url", channelUrl);
		}
	}
}
