/*
 * Exercises the UnityMobilePlatform bridge as a Unity game would: every call gets the same Unity
 * listener, which keeps the latest JSON string per callback name. Each test awaits that name and
 * parses the JSON. start initializes and signs the device in, and access adds an access step on
 * top for the community calls. facebook starts under the Facebook environment and answers the
 * login, so that channel calls reach the Graph requests that graphAnswers then answers. Tests
 * check response code 0 and the payload fields, or, for push, the request the local server
 * received.
 */
package net.zalvovan.m.platform.api.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.Request;
import com.facebook.Session;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import localserver.ChannelPart;
import localserver.CommunityPart;
import localserver.LocalServer;
import net.zalvovan.m.platform.R;
import net.zalvovan.m.platform.api.PlatformTestCase;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.manager.Manager;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The bridge as a Unity game calls it: each answer reaches the ResponseListener as (method, JSON).
 */
public class UnityMobilePlatformTest extends PlatformTestCase {
	/** What the game is told: the last data of each method. */
	static class Unity implements ResponseListener {
		/**
		 * Keyed by callback name, such as "onSignIn"; a second answer under the same name replaces
		 * the first. Concurrent since await polls it from the test thread while answers are put
		 * in.
		 */
		final Map<String, String> heard = new ConcurrentHashMap<String, String>();

		public void onResponse(String method, String data) {
			heard.put(method, data);
		}

		/** Waits for the method's answer and reads it back as the game would. */
		JSONObject await(String method) throws Exception {
			PlatformTestCase.await(method, () -> heard.containsKey(method));
			// Removes the entry while reading it, so a later await on the same name waits for a
			// fresh answer instead of seeing this one.
			return new JSONObject(heard.remove(method));
		}
	}

	final Unity unity = new Unity();

	/** Initializes through the bridge and signs the device in; gives the user key. */
	String start(int environment) throws Exception {
		// The environment is an XML resource id that selects the sign type, such as
		// R.xml.environment or R.xml.environment_facebook.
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
		// The version answer nests one string per component under "versions".
		assertEquals("2.2.0_r1", version.getJSONObject("versions").getString("platform-api"));
		assertEquals("2.2.0_r2", version.getJSONObject("versions").getString("platform"));

		UnityMobilePlatform.signOut(activity, unity);
		assertEquals(0, unity.await("onSignOut").getInt("response"));
		// After onSignOut reports 0, isSigned must already be false.
		assertFalse(UnityMobilePlatform.isSigned(context));
	}

	/** Starts a signed-in, accessed netmarbles session, as the community calls need. */
	String access() throws Exception {
		String userKey = start(R.xml.environment);
		UnityMobilePlatform.access(activity, unity);
		assertEquals(0, unity.await("onAccess").getInt("response"));
		return userKey;
	}

	@Test
	public void getUserAnswersTheUserAndARefusalHasNoPayload() throws Exception {
		String userKey = access();
		UnityMobilePlatform.getUser(activity, unity);
		JSONObject answer = unity.await("onGetUser");
		assertEquals(0, answer.getInt("response"));
		assertEquals(userKey, answer.getJSONObject("user").getString("userKey"));

		// A call the sign type refuses answers its code and message with no payload.
		UnityMobilePlatform.getChannelUser(activity, unity);
		answer = unity.await("onGetChannelUser");
		// Under this sign type getChannelUser answers 81921 and leaves out the channelUser key
		// entirely.
		assertEquals(81921, answer.getInt("response"));
		assertFalse(answer.has("channelUser"));
		// This execute answers the bare text "null" rather than a JSON object, so the raw map is
		// read; unity.await would fail parsing it as a JSONObject.
		UnityMobilePlatform.execute(activity, "send_message", "{}", unity);
		await("onExecute", () -> unity.heard.containsKey("onExecute"));
		assertEquals("null", unity.heard.get("onExecute"));
	}

	@Test
	public void getUserListAnswersTheUsers() throws Exception {
		access();
		// addUser returns the new user's key, which SEARCH_TYPE_CN then searches by, so that user
		// is expected first in the list.
		String mina = CommunityPart.addUser(Collections.singletonMap("nickname", "Mina"));
		UnityMobilePlatform.getUserList(UnityMobilePlatform.SEARCH_TYPE_CN, mina, unity);
		JSONObject answer = unity.await("onGetUserList");
		JSONObject user = answer.getJSONObject("userList").getJSONArray("users").getJSONObject(0);
		assertEquals(mina, user.getString("userKey"));
		assertEquals("Mina", user.getJSONObject("profile").getString("nickname"));
	}

	@Test
	public void getBuddyListAnswersTheBuddies() throws Exception {
		access();
		String bo = CommunityPart.addUser(Collections.singletonMap("nickname", "Bo"));
		Answer<Void> added = new Answer<Void>();
		// Adds the buddy straight through Manager, wrapping its code in a Result for the Answer.
		// The new user has no play record, so it is expected under unplayedList while playedList
		// stays empty.
		Manager.addBuddy(Collections.singletonList(bo), (code, seq) -> added.set(new Result(code, null), null));
		assertEquals(0, added.await("buddy added"));
		UnityMobilePlatform.getBuddyList(activity, unity);
		JSONObject answer = unity.await("onGetBuddyList");
		JSONObject buddies = answer.getJSONObject("buddyList");
		assertEquals(0, buddies.getJSONArray("playedList").length());
		assertEquals("Bo", buddies.getJSONArray("unplayedList").getJSONObject(0).getJSONObject("profile").getString("nickname"));
	}

	/** Starts a device session under the facebook sign type with a Facebook login open. */
	void facebook() throws Exception {
		// Clears any Facebook session and pending Graph requests left from earlier, so
		// pending().get(0) in graphAnswers is this test's request.
		Session.setActiveSession(null);
		Request.pending().clear();
		start(R.xml.environment_facebook);
		// Opens the login with an empty callback and answers it at once with a token and no
		// permissions.
		Session.openActiveSession(activity, true, (session, state, exception) -> {}).answer("fb-token", Collections.<String>emptyList());
	}

	/** Answers the FQL request that the channel sent, as the Graph API would. */
	void graphAnswers(String data) throws Exception {
		PlatformTestCase.await("FQL request", () -> !Request.pending().isEmpty());
		// Wraps the array under "data", giving a body such as {"data":[{...}]}, and answers the
		// oldest pending request with it.
		Request.pending().get(0).answer(new JSONObject("{\"data\":" + data + "}"), null);
	}

	@Test
	public void getChannelUserAnswersTheChannelUser() throws Exception {
		facebook();
		UnityMobilePlatform.getChannelUser(activity, unity);
		graphAnswers("[{\"uid\":\"fb-1\",\"name\":\"Ana\",\"pic_square\":\"http://pic/1\"}]");
		JSONObject answer = unity.await("onGetChannelUser");
		JSONObject user = answer.getJSONObject("channelUser");
		// The Graph uid becomes channelUserKey and the Graph name becomes the profile nickname.
		assertEquals("fb-1", user.getString("channelUserKey"));
		assertEquals("Ana", user.getJSONObject("profile").getString("nickname"));
	}

	@Test
	public void getChannelBuddyListAnswersTheChannelBuddies() throws Exception {
		// Registers fb-7 with cn-7 on the server, so fb-7, an app user, is expected in playedList
		// with that cn, and fb-8, not one, in unplayedList.
		ChannelPart.addUser("1", "fb-7", "cn-7");
		facebook();
		UnityMobilePlatform.getChannelBuddyList(activity, unity);
		graphAnswers("[{\"uid\":\"fb-7\",\"name\":\"Bo\",\"pic_square\":\"p7\",\"is_app_user\":true},"
				+ "{\"uid\":\"fb-8\",\"name\":\"Cy\",\"pic_square\":\"p8\",\"is_app_user\":false}]");
		JSONObject answer = unity.await("onGetChannelBuddyList");
		JSONObject buddies = answer.getJSONObject("channelBuddyList");
		assertEquals("cn-7", buddies.getJSONArray("playedList").getJSONObject(0).getString("cn"));
		assertEquals("Cy", buddies.getJSONArray("unplayedList").getJSONObject(0).getJSONObject("profile").getString("nickname"));
	}

	@Test
	public void sendPushSendsTheValuesOfItsJsonParams() throws Exception {
		String userKey = start(R.xml.environment);
		// The params JSON names the target under "to" and the push content under "message".
		UnityMobilePlatform.sendPush(context, "{\"to\":\"" + userKey + "\",\"message\":{\"text\":\"come back\"}}", unity);
		assertEquals(0, unity.await("onSendPush").getInt("response"));
		// The server keeps each request by path; the last one on the in-game push path is this
		// call's.
		List<LocalServer.Request> pushes = server.receivedOn("/push/messages/ingame");
		JSONObject sent = new JSONObject(pushes.get(pushes.size() - 1).body);
		// "to" comes out as the first entry of targetUserList, and "message" as the payload.
		assertEquals(userKey, sent.getJSONArray("targetUserList").getString(0));
		assertEquals("come back", sent.getJSONObject("payload").getString("text"));
	}
}
