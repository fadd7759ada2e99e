/*
 * Tests sign-in through MobilePlatform and Zalvovan: device sign-in, sign-up and e-mail sign-in on
 * the web pages, Facebook sign-in, and sign-out and unregister. A page-based call opens a sign
 * page, and submit fills it and hands the activity result back, after which the listener answers.
 * A restart is destroy followed by initialize. It shows that an account made on the pages signs in
 * again automatically while a device account does not. SignPart.facebookUsers maps a token to a
 * Facebook id and is filled before the Facebook flow.
 */
package net.zalvovan.m.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.WebPages.form;

import com.facebook.Request;
import com.facebook.Session;

import java.util.Arrays;

import localserver.SignPart;
import net.zalvovan.m.platform.R;

import org.json.JSONObject;
import org.junit.Test;

public class SignInTest extends PlatformTestCase {

	@Test
	public void deviceSignInThenARestartAsksForItAgain() throws Exception {
		initialize();
		String userKey = signIn();

		assertTrue(MobilePlatform.isSigned(context));
		// A device sign-in's token starts with "ut." and the key, its pin id is the key prefixed
		// by "D", and it has no channel data.
		assertTrue(MobilePlatform.getUserToken().startsWith("ut." + userKey));
		assertEquals("D" + userKey, MobilePlatform.getPinId());
		assertNull(MobilePlatform.getChannelData());

		MobilePlatform.destroy(context);
		initialize();
		Answer<String> again = new Answer<String>();
		// For the device account, persistedSignIn answers 98307 instead of 0 and leaves the
		// platform signed out.
		MobilePlatform.persistedSignIn(activity, (result, key) -> again.set(result, key));
		assertEquals(98307, again.await("automatic sign-in of a device account"));
		assertFalse(MobilePlatform.isSigned(context));
	}

	@Test
	public void signUpThenZalvovanSignInOnThePagesThenAutomaticSignInAfterARestart() throws Exception {
		initialize();
		Answer<String> signedUp = new Answer<String>();
		MobilePlatform.signUp(activity, (result, userKey) -> signedUp.set(result, userKey));
		// form builds one field, and joining two with "&" gives the body the page posts.
		submit(form("userId", "mina@example.test") + "&" + form("password", "pw1"));
		assertEquals(0, signedUp.await("sign-up"));
		assertTrue(MobilePlatform.isSigned(context));

		Answer<String> signedIn = new Answer<String>();
		// Counted before the sign-in because the Zalvovan sign-in itself sends one access, as the
		// assert below expects.
		int accesses = server.receivedOn("/profile/access").size();
		Zalvovan.signIn(activity, (result, userKey) -> signedIn.set(result, userKey));
		submit(form("userId", "mina@example.test") + "&" + form("password", "pw1"));
		assertEquals(0, signedIn.await("sign-in"));
		assertEquals(signedUp.value, signedIn.value);
		assertEquals(accesses + 1, server.receivedOn("/profile/access").size());
		// The key is the second dot-separated part of the token, so "ut.K.x" gives K.
		assertEquals(signedIn.value, Zalvovan.getUserToken().split("\\.")[1]);

		MobilePlatform.destroy(context);
		initialize();
		Answer<String> again = new Answer<String>();
		Zalvovan.persistedSignIn(activity, (result, key) -> again.set(result, key));
		assertEquals(0, again.await("automatic sign-in"));
		assertEquals(signedUp.value, again.value);
		assertTrue(MobilePlatform.isSigned(context));
	}

	@Test
	public void aSecondAccountSigningInOnTheFormTakesTheSession() throws Exception {
		initialize();
		String[] keys = new String[2];
		// Both accounts are signed up first, then signed in in the same order, and each sign-in
		// must switch the token to that account's key.
		for (int i = 0; i < 2; i++) {
			Answer<String> signedUp = new Answer<String>();
			MobilePlatform.signUp(activity, (result, userKey) -> signedUp.set(result, userKey));
			submit(form("userId", "user" + i + "@example.test") + "&" + form("password", "pw"));
			assertEquals(0, signedUp.await("sign-up"));
			keys[i] = signedUp.value;
		}
		for (int i = 0; i < 2; i++) {
			Answer<String> signedIn = new Answer<String>();
			Zalvovan.signIn(activity, (result, userKey) -> signedIn.set(result, userKey));
			submit(form("userId", "user" + i + "@example.test") + "&" + form("password", "pw"));
			assertEquals(0, signedIn.await("sign-in"));
			assertEquals(keys[i], MobilePlatform.getUserToken().split("\\.")[1]);
		}
		int accesses = server.receivedOn("/profile/access").size();
		Answer<String> accessed = new Answer<String>();
		MobilePlatform.access(activity, (result, nickname) -> accessed.set(result, nickname));
		assertEquals(0, accessed.await("access"));
		// cnOf reads the user key from the Cookie of the first access after the count, which must
		// be the second account's.
		assertEquals(keys[1], SignPart.cnOf(server.receivedOn("/profile/access").get(accesses).header("Cookie")));
	}

	@Test
	public void signInWithTheFacebookChannel() throws Exception {
		// Clears any Facebook session and pending Graph request left by an earlier test.
		Session.setActiveSession(null);
		Request.pending().clear();
		SignPart.facebookUsers.put("fb-token-9", "fb900");
		assertEquals(0, initialize(R.xml.environment_facebook));

		Answer<String> answer = new Answer<String>();
		MobilePlatform.signIn("facebook", activity, (result, userKey) -> answer.set(result, userKey));
		await("Facebook login", () -> Session.getActiveSession() != null);
		// The login is answered with the token the server maps to fb900, then the Graph profile
		// request with that id; the sign-in answers only after both.
		Session.getActiveSession().answer("fb-token-9", Arrays.asList("public_profile", "email"));
		await("Graph request", () -> !Request.pending().isEmpty());
		Request.pending().get(0).answer(new JSONObject().put("id", "fb900"), null);

		assertEquals(0, answer.await("Facebook sign-in"));
		assertTrue(MobilePlatform.isSigned(context));
		// The channel data keeps the Facebook access token.
		assertEquals("fb-token-9", MobilePlatform.getChannelData().getString("accessToken"));
	}

	@Test
	public void signOutAndUnregisterEndTheSession() throws Exception {
		initialize();
		signIn();
		Answer<Void> signedOut = new Answer<Void>();
		MobilePlatform.signOut(activity, result -> signedOut.set(result, null));
		assertEquals(0, signedOut.await("sign-out"));
		assertFalse(MobilePlatform.isSigned(context));

		// Signing in again gives unregister a session to end.
		signIn();
		Answer<Void> unregistered = new Answer<Void>();
		Zalvovan.unregister(activity, result -> unregistered.set(result, null));
		assertEquals(0, unregistered.await("unregister"));
		assertFalse(MobilePlatform.isSigned(context));
	}
}
