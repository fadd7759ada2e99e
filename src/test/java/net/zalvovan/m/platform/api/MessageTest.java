/*
 * Tests talks and messages to a community user. MobilePlatform.sendMessage sends a plain talk.
 * Zalvovan.sendMessage sends a talk whose content is a JSON link into the game. Both land in the
 * same group through /talk/sendGroupTalk. A talk to an unknown user key is refused, and the
 * server's no-user error appears in the message text.
 */
package net.zalvovan.m.platform.api;

import static org.junit.Assert.assertEquals;

import java.util.List;

import localserver.LocalServer;
import net.zalvovan.m.community.Error;
import net.zalvovan.m.platform.api.model.Message;

import org.json.JSONObject;
import org.junit.Test;

public class MessageTest extends CommunityPlatformTestCase {

	@Test
	public void aTalkAndAMessageReachTheUserAndATalkToNoUserIsRefused() throws Exception {
		accessed();
		String jun = newUser();
		Answer<Void> talk = new Answer<Void>();
		MobilePlatform.sendMessage(jun, "hello", result -> talk.set(result, null), null);
		assertEquals(0, talk.await("talk"));
		JSONObject sent = lastTalk();
		assertEquals("hello", sent.getString("content"));

		Message message = new Message();
		message.to = jun;
		message.message = "come and play";
		Answer<Void> messaged = new Answer<Void>();
		Zalvovan.sendMessage(activity, message, result -> messaged.set(result, null));
		assertEquals(0, messaged.await("message"));
		// The second talk's content is itself JSON: the message text plus link type, link message
		// and game code, joined here so one comparison checks all four.
		JSONObject link = new JSONObject(lastTalk().getString("content"));
		// An equal groupSeq shows the message reused the group the first talk opened rather than
		// making another.
		assertEquals(sent.getLong("groupSeq"), lastTalk().getLong("groupSeq"));
		assertEquals("come and play moveTo Main " + GAME, link.getString("content") + " " + link.getString("linkType") + " "
				+ link.getString("linkMessage") + " " + link.getString("gameCode"));

		Answer<Void> refused = new Answer<Void>();
		// No user exists under this key, so adding the group fails and the answer's message
		// carries the community error after the fixed prefix.
		MobilePlatform.sendMessage("999", "hello", result -> refused.set(result, null), null);
		assertEquals(65537, refused.await("talk to no user"));
		assertEquals("add group failure. : " + Error.DUKE_ERROR_PROFILE_NO_USER, refused.result().getMessage());
	}

	/** What the last talk sent to the server held. */
	private JSONObject lastTalk() throws Exception {
		// Reads the newest request on the talk path; its body is encrypted, so it is decrypted
		// before parsing, and with no talk recorded the index would be out of range.
		List<LocalServer.Request> talks = server.receivedOn("/talk/sendGroupTalk");
		return new JSONObject(server.decrypt(talks.get(talks.size() - 1).body));
	}
}
