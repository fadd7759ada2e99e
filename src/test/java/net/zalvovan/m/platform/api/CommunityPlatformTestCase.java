package net.zalvovan.m.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.Request;
import com.facebook.Session;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import localserver.CommunityPart;
import localserver.SignPart;
import net.zalvovan.m.community.CommunityTestCase;
import net.zalvovan.m.platform.R;
import net.zalvovan.m.platform.manager.Manager;

import org.json.JSONObject;
import org.junit.Before;

/**
 * The platform signed in (on the device or through Facebook) and through access, with other
 * community users made on the server for it to meet. The Facebook stand-in starts empty.
 */
public abstract class CommunityPlatformTestCase extends PlatformTestCase {
	/** The game code of the environments that ship with the platform. */
	protected static final String GAME = "mpdz";

	@Before
	public void noFacebookSession() {
		Session.setActiveSession(null);
		Request.pending().clear();
	}

	/** Initializes, signs the device in and runs access; gives the player's user key. */
	protected String accessed() throws Exception {
		initialize();
		String userKey = signIn();
		assertEquals(0, access().await("access"));
		return userKey;
	}

	/** Initializes for Facebook, signs in as this Facebook user and runs access; gives the user key. */
	protected String facebookAccessed(String facebookId) throws Exception {
		assertEquals(0, initialize(R.xml.environment_facebook));
		SignPart.facebookUsers.put("token-" + facebookId, facebookId);
		Answer<String> signedIn = new Answer<String>();
		MobilePlatform.signIn("facebook", activity, (result, userKey) -> signedIn.set(result, userKey));
		await("Facebook login", () -> Session.getActiveSession() != null);
		Session.getActiveSession().answer("token-" + facebookId, Arrays.asList("public_profile"));
		answerGraph(new JSONObject().put("id", facebookId));
		assertEquals(0, signedIn.await("Facebook sign-in"));
		assertEquals(0, access().await("access"));
		return signedIn.value;
	}

	/** Answers the Graph API request that waits, as Facebook would. */
	protected static void answerGraph(JSONObject answer) {
		await("Graph request", () -> !Request.pending().isEmpty());
		Request.pending().remove(0).answer(answer, null);
	}

	protected Answer<String> access() {
		Answer<String> answer = new Answer<String>();
		MobilePlatform.access(activity, (result, nickname) -> answer.set(result, nickname));
		return answer;
	}

	/** A new community user with a unique nickname and these profile fields; gives its user key. */
	protected static String newUser(String... fields) {
		return CommunityTestCase.newUser(fields);
	}

	/** The user opens the game, as its own platform's access would tell the server. */
	protected void play(String userKey) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.url("/profile/access")).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Cookie", CommunityPart.signIn(userKey));
		OutputStream out = connection.getOutputStream();
		out.write(server.encrypt("{\"gameCode\":\"" + GAME + "\"}").getBytes("UTF-8"));
		out.close();
		assertEquals(200, connection.getResponseCode());
	}

	/** The player adds these users as buddies, through the manager's community call. */
	protected static void addBuddies(String... userKeys) {
		Answer<Void> added = new Answer<Void>();
		assertTrue(Manager.addBuddy(Arrays.asList(userKeys), (code, seq) -> added.set(new Result(code, ""), null)));
		assertEquals(0, added.await("buddies added"));
	}
}
