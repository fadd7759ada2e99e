/*
 * Checks the Manager's static community calls against the local server. Each call returns true
 * once sent and answers through a callback that adds one value to the replies queue, which reply
 * waits on and pops. The first test runs the calls in order on an accessed session. It then checks
 * that the server saw them in that order, each but the game-master list carrying the accessed
 * user's cookie. Other tests show that calls before access return false, set the last error and
 * send nothing, that two access calls each answer their own caller, and that profiles are found by
 * two users' pin ids.
 */
package net.zalvovan.m.platform.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.WebPages.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import localserver.LocalServer;
import localserver.SignPart;
import net.zalvovan.m.community.Error;
import net.zalvovan.m.platform.api.CommunityPlatformTestCase;
import net.zalvovan.m.platform.api.MobilePlatform;

import org.junit.Test;

/** The manager's static community calls, as the platform's other parts and a game's own code make them. */
public class CommunityCallsTest extends CommunityPlatformTestCase {
	/**
	 * Shared by all callbacks in a test, one entry per answer. Each call's reply is popped before
	 * the next call is made, so entries line up with calls.
	 */
	private final BlockingQueue<Object> replies = new LinkedBlockingQueue<Object>();

	@Test
	public void theCallsReachTheCommunityWithTheSessionsCookie() throws Exception {
		String me = accessed();
		String jun = newUser();
		play(jun);
		// Counts the earlier community requests, so the final check looks only at this test's
		// calls.
		int before = communityRequests().size();
		assertTrue(Manager.getProfile(jun, (code, profile) -> replies.add(code + " " + profile.cn)));
		assertEquals("0 " + jun, reply("profile"));
		assertTrue(Manager.addBuddy(Arrays.asList(jun), (code, seq) -> replies.add(code)));
		assertEquals(0, reply("buddy added"));
		assertTrue(Manager.getBuddyNum((code, count) -> replies.add(code + " " + count)));
		// After the one addBuddy the count reads 1, giving "0 1".
		assertEquals("0 1", reply("buddy count"));
		assertTrue(Manager.addGroup(jun, "N", "chat", (code, seq, description) -> replies.add(seq)));
		// addGroup's reply is the new group's seq, a Long, which the talk and notification calls
		// use as the group id.
		long group = (Long) reply("group");
		assertTrue(Manager.sendGroupTalk(GAME, group, "hi", 1, 0L, (code, clientSeq, talkSeq) -> replies.add(code)));
		assertEquals(0, reply("talk"));
		assertTrue(Manager.writeNotificationEvent(group, "key", "cast", "event", "1", (code, talk) -> replies.add(code + " " + talk.content)));
		assertEquals("0 event", reply("notification event"));
		assertTrue(Manager.setDisablePushActivate((code, body) -> replies.add(code)));
		assertEquals(0, reply("push activation"));
		assertTrue(Manager.getGamePlayHistoryList(jun, (code, cn, list) -> replies.add(code + " " + list.infos.size())));
		assertEquals("0 1", reply("play history"));
		assertTrue(Manager.getGameMasterList((code, list) -> replies.add(code)));
		assertEquals(0, reply("game masters"));

		List<String> calls = new ArrayList<String>();
		List<LocalServer.Request> requests = communityRequests();
		for (LocalServer.Request request : requests.subList(before, requests.size())) {
			// Keeps the last path segment; a path ending in /getProfile gives getProfile.
			String call = request.path.substring(request.path.lastIndexOf('/') + 1);
			calls.add(call);
			// The game-master list is not checked for a cookie. Every other request's Cookie
			// header must resolve through cnOf to the accessed user.
			if (!call.startsWith("getGameMaster")) {
				assertEquals(call, me, SignPart.cnOf(request.header("Cookie")));
			}
		}
		assertEquals("[getProfile, addBuddy, getBuddyNum, addGroup, sendGroupTalk, writeNotificationEvent, "
				+ "setDisablePushActivate, getGamePlayHistoryList, getGameMasterList]", calls.toString());
	}

	@Test
	public void theCallsRefuseBeforeAccess() throws Exception {
		initialize();
		String me = signIn();
		int before = communityRequests().size();
		// Zeroed before each call, so each 4609 read afterwards comes from that call alone.
		Error.setLastError(0);
		assertFalse(Manager.getProfile(me, (code, profile) -> replies.add(code)));
		assertEquals(4609, Error.getLastError());
		Error.setLastError(0);
		assertFalse(Manager.getBuddyList((code, list) -> replies.add(code)));
		assertEquals(4609, Error.getLastError());
		Error.setLastError(0);
		assertFalse(Manager.setDisablePushActivate((code, body) -> replies.add(code)));
		assertEquals(4609, Error.getLastError());
		Error.setLastError(0);
		assertFalse(Manager.getGamePlayHistoryList(me, (code, cn, list) -> replies.add(code)));
		assertEquals(4609, Error.getLastError());
		// A refused call neither reaches the server nor fires its callback.
		assertEquals(before, communityRequests().size());
		assertTrue(replies.isEmpty());
	}

	@Test
	public void eachOfTwoAccessRequestsAnswersItsOwnCaller() throws Exception {
		initialize();
		signIn();
		// Both access calls start before either answers, so the replies may come in any order and
		// are compared as a set. Each carries its own label, proving it reached its own caller.
		assertTrue(Manager.access(activity, (code, cn, nickname) -> replies.add("first " + code)));
		assertTrue(Manager.access(activity, (code, cn, nickname) -> replies.add("second " + code)));
		assertEquals(new HashSet<Object>(Arrays.asList("first 0", "second 0")),
				new HashSet<Object>(Arrays.asList(reply("access"), reply("access"))));
	}

	@Test
	public void profilesBySignedInUsersPinIds() throws Exception {
		accessed();
		String first = MobilePlatform.getPinId();
		Answer<String> signedUp = new Answer<String>();
		// signUp opens a form that submit fills. Access then runs again, so the pin id afterwards
		// belongs to the new account.
		MobilePlatform.signUp(activity, (result, userKey) -> signedUp.set(result, userKey));
		submit(form("userId", "ara@example.test") + "&" + form("password", "pw1"));
		assertEquals(0, signedUp.await("sign-up"));
		assertEquals(0, access().await("access"));
		String second = MobilePlatform.getPinId();

		assertTrue(Manager.getProfileListByPinIds(Arrays.asList(first, second), (code, list) -> replies.add(code + " " + list.infos.size())));
		// Both pin ids resolve, giving "0 2".
		assertEquals("0 2", reply("profiles"));
	}

	/** The requests that reached the community servers, oldest first. */
	private List<LocalServer.Request> communityRequests() {
		List<LocalServer.Request> requests = new ArrayList<LocalServer.Request>();
		// Holds the received list's lock while iterating, so the copy is not taken while the
		// server appends to it.
		synchronized (server.received) {
			for (LocalServer.Request request : server.received) {
				// Keeps paths whose first segment is profile, community, talk or gameinfo.
				if (request.path.matches("/(profile|community|talk|gameinfo)/.*")) {
					requests.add(request);
				}
			}
		}
		return requests;
	}

	private Object reply(String what) {
		await(what, () -> !replies.isEmpty());
		// After the wait the queue holds at least one entry, so poll returns the oldest reply
		// rather than null.
		return replies.poll();
	}
}
