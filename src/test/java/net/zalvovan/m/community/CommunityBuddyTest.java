/*
 * Covers buddy, block and push-activation calls of Community against the local server. Each call
 * is made with a user's cookie list, and its callback values are queued, then read in order with
 * reply(). Later steps rely on state the earlier ones left, so the order of calls in each test
 * matters.
 */
package net.zalvovan.m.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zalvovan.m.community.data.buddy.BlockBuddy;
import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.community.data.buddy.Buddy;
import net.zalvovan.m.community.data.buddy.BuddyList;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGame;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;
import net.zalvovan.m.community.data.talk.Activation;
import net.zalvovan.m.community.data.talk.ActivationList;

import org.junit.Test;

public class CommunityBuddyTest extends CommunityTestCase {
	@Test
	public void buddiesAndBlocks() {
		String me = newUser();
		String player = newUser();
		String idle = newUser();
		List<String> cookie = cookie(me);
		// Only player calls access, and that is what marks player as playing GAME. Because idle
		// never does, only player survives the GAME filter below and shows up in played games.
		community.access(cookie(player), (code, cn, nickname) -> reply(code));
		assertEquals(0, reply()[0]);

		// A successful add returns code 0 and a positive sequence; the duplicate add at the end
		// gets -1 instead.
		community.addBuddy(cookie, Arrays.asList(player, idle), (code, seq) -> reply(code, seq));
		Object[] added = reply();
		assertEquals(0, added[0]);
		assertTrue((Long) added[1] > 0);
		community.getBuddyList(cookie, (code, list) -> reply(code, list));
		assertEquals(Arrays.asList(player, idle), cns((BuddyList) reply()[1]));
		community.getBuddyList(cookie, GAME, (code, list) -> reply(code, list));
		assertEquals(Arrays.asList(player), cns((BuddyList) reply()[1]));
		community.getBuddyNum(cookie, (code, num) -> reply(code, num));
		// The callback values are compared as a list: code 0 and a count of 2.
		assertEquals(Arrays.asList(0, 2), Arrays.asList(reply()));

		community.getBuddyPlayedGames(cookie, (code, list) -> reply(code, list));
		BuddyPlayedGame played = ((BuddyPlayedGameList) reply()[1]).infos.get(0);
		assertEquals(player, played.cn);
		assertEquals(Arrays.asList(GAME), played.playGames);
		// A game nobody played gives an empty list, not an error.
		community.getBuddyPlayedGames(cookie, "other", (code, list) -> reply(code, list));
		assertEquals(0, ((BuddyPlayedGameList) reply()[1]).infos.size());

		// A removed buddy leaves the buddy list and appears in the deletion list.
		community.removeBuddy(cookie, idle, (code, result) -> reply(code, result));
		assertEquals(Arrays.asList(0, true), Arrays.asList(reply()));
		community.getBuddyList(cookie, (code, list) -> reply(code, list));
		assertEquals(Arrays.asList(player), cns((BuddyList) reply()[1]));
		community.getDeletionBuddyList(cookie, (code, list) -> reply(code, list));
		assertEquals(Arrays.asList(idle), cns((BuddyList) reply()[1]));

		// Blocking idle, who is already a deleted buddy, puts idle in the block list; unblocking
		// empties it again.
		community.addBlockBuddy(cookie, Arrays.asList(idle), (code, seq) -> reply(code, seq));
		assertEquals(0, reply()[0]);
		community.getBlockBuddyList(cookie, (code, list) -> reply(code, list));
		List<BlockBuddy> blocks = ((BlockBuddyList) reply()[1]).infos;
		assertEquals(idle, blocks.get(0).cn);
		community.removeBlockBuddy(cookie, idle, (code, result) -> reply(code, result));
		assertEquals(Arrays.asList(0, true), Arrays.asList(reply()));
		community.getBlockBuddyList(cookie, (code, list) -> reply(code, list));
		assertEquals(0, ((BlockBuddyList) reply()[1]).infos.size());

		community.addBuddy(cookie, Arrays.asList(player), (code, seq) -> reply(code, seq));
		// player is still a buddy, so adding again gives DUKE_ERROR_BUDDY_ALREADY_EXIST with
		// sequence -1.
		assertEquals(Arrays.asList(Error.DUKE_ERROR_BUDDY_ALREADY_EXIST, -1L), Arrays.asList(reply()));
	}

	@Test
	public void pushActivationFollowsEachPlayersSetting() {
		String me = newUser();
		String other = newUser();

		community.setDisablePushActivate(cookie(other), GAME, (code, body) -> reply(code, body));
		assertEquals(0, reply()[0]);
		community.getPushActivate(cookie(me), Arrays.asList(me, other), (code, list) -> reply(code, list));
		assertEquals(Arrays.asList(me), activated((ActivationList) reply()[1]));

		community.setEnablePushActivate(cookie(other), GAME, (code, body) -> reply(code, body));
		assertEquals(0, reply()[0]);
		community.getPushActivate(cookie(me), Arrays.asList(me, other), (code, list) -> reply(code, list));
		assertEquals(Arrays.asList(me, other), activated((ActivationList) reply()[1]));
	}

	/**
	 * Buddy entries carry their cn under profile, while activation entries carry it directly.
	 */
	private static List<String> cns(BuddyList list) {
		List<String> cns = new ArrayList<String>();
		for (Buddy buddy : list.infos) {
			cns.add(buddy.profile.cn);
		}
		return cns;
	}

	private static List<String> activated(ActivationList list) {
		List<String> cns = new ArrayList<String>();
		for (Activation activation : list.infos) {
			cns.add(activation.cn);
		}
		return cns;
	}
}
