/*
 * Covers player access, profile lookups by each kind of id, profile updates, batched list fetches,
 * and game master and play-history calls of Community. Users are added to the local server through
 * newUser with the given profile fields, and the expected values are read back from CommunityPart.
 * Each callback's values are taken in call order through reply().
 */
package net.zalvovan.m.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.CommunityPart;
import net.zalvovan.m.community.data.gamemaster.GameMaster;
import net.zalvovan.m.community.data.gamemaster.GameMasterList;
import net.zalvovan.m.community.data.gamemaster.GamePlayHistory;
import net.zalvovan.m.community.data.gamemaster.GamePlayHistoryList;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.community.data.profile.User;

import org.junit.Test;

public class CommunityProfileTest extends CommunityTestCase {
	@Test
	public void accessGivesThePlayersCnAndNickname() {
		String cn = newUser();
		// access returns true, and its callback gets code 0, the cn, and the nickname stored for
		// that cn.
		assertTrue(community.access(cookie(cn), (code, playerCn, nickname) -> reply(code, playerCn, nickname)));

		assertEquals(Arrays.asList(0, cn, CommunityPart.profile(cn).get("nickname")), Arrays.asList(reply()));
	}

	@Test
	public void aCookieThatNamesNoPlayerIsRefused() {
		// A cookie naming no known player gives DUKE_ERROR_PROFILE_NO_USER with a null cn.
		community.access(Arrays.asList("PublicToken=unknown; "), (code, cn, nickname) -> reply(code, cn));

		assertEquals(Arrays.asList(Error.DUKE_ERROR_PROFILE_NO_USER, null), Arrays.asList(reply()));
	}

	@Test
	public void profilesAreLookedUpAndUpdated() {
		// newUser takes key and value pairs. System.nanoTime keeps the ids unique on the shared
		// server.
		String me = newUser("userId", "u-" + System.nanoTime(), "mobileNumber", "0101234");
		String other = newUser("facebookId", "fb-" + System.nanoTime(), "pinId", "PIN" + System.nanoTime());
		List<String> cookie = cookie(me);

		community.getUser(cookie, me, (code, user) -> reply(code, user));
		User user = (User) reply()[1];
		assertEquals(me, user.cn);
		assertEquals("0101234", user.mobileNumber);

		community.getProfile(cookie, other, (code, profile) -> reply(code, profile));
		assertEquals(CommunityPart.profile(other).get("nickname"), ((Profile) reply()[1]).nickname);

		Map<String, String> mine = CommunityPart.profile(me);
		Map<String, String> theirs = CommunityPart.profile(other);
		// The empty string and the unknown id match nobody, so only me comes back.
		community.getProfileListByUserIds(cookie, Arrays.asList(mine.get("userId"), "", "nobody"), (code, list) -> reply(code, list));
		assertEquals(Arrays.asList(me), cns((ProfileList) reply()[1]));
		community.getProfileListByFacebookIdList(cookie, Arrays.asList(theirs.get("facebookId")), (code, list) -> reply(code, list));
		assertEquals(Arrays.asList(other), cns((ProfileList) reply()[1]));
		community.getProfileListByNickName(cookie, Arrays.asList(mine.get("nickname"), theirs.get("nickname")), (code, list) -> reply(code, list));
		// Results come back in the order the nicknames were asked for.
		assertEquals(Arrays.asList(me, other), cns((ProfileList) reply()[1]));
		community.getProfileListByCNList(cookie, Arrays.asList(other), (code, list) -> reply(code, list));
		assertEquals(Arrays.asList(other), cns((ProfileList) reply()[1]));
		community.getProfileListByMobileNumbers(cookie, Arrays.asList("0101234"), (code, list) -> reply(code, list));
		assertEquals(Arrays.asList(me), cns((ProfileList) reply()[1]));
		community.getProfileListByPinIds(cookie, Arrays.asList(theirs.get("pinId")), (code, list) -> reply(code, list));
		assertEquals(Arrays.asList(other), cns((ProfileList) reply()[1]));

		Profile change = new Profile();
		change.nickname = "renamed" + System.nanoTime();
		change.introduceText = "hello";
		// The update applies to the user named by the cookie, and the change shows in the server's
		// stored profile.
		community.updateProfile(cookie, change, (code, result, description) -> reply(code, result));
		assertEquals(Arrays.asList(0, true), Arrays.asList(reply()));
		assertEquals(change.nickname, CommunityPart.profile(me).get("nickname"));
		assertEquals("hello", CommunityPart.profile(me).get("introduceText"));

		change.nickname = theirs.get("nickname");
		// Taking another player's nickname fails with DUKE_ERROR_PROFILE_NICKNAME_CONFLICT, false,
		// and the description "nickname in use".
		community.updateProfile(cookie, change, (code, result, description) -> reply(code, result, description));
		assertEquals(Arrays.asList(Error.DUKE_ERROR_PROFILE_NICKNAME_CONFLICT, false, "nickname in use"), Arrays.asList(reply()));
	}

	@Test
	public void aProfileListOverNinetyNineIdsIsFetchedInBatches() {
		String me = newUser();
		String[] ids = new String[150];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = newUser();
		}
		// The server is shared, so only requests made after this count are compared.
		int before = server.receivedOn("/profile/getProfileListByCNList").size();

		community.getProfileListByCNList(cookie(me), Arrays.asList(ids), (code, list) -> reply(code, list));

		assertEquals(Arrays.asList(ids), cns((ProfileList) reply()[1]));
		assertEquals(2, server.receivedOn("/profile/getProfileListByCNList").size() - before);
	}

	@Test
	public void gameMastersAndPlayHistory() {
		// The unique code keeps this game apart from others on the server. Its "appStore.market"
		// entry is expected back as appStoreType "market".
		String code = "G" + System.nanoTime();
		Map<String, String> game = new HashMap<String, String>();
		game.put("gameCode", code);
		game.put("gameName", "Puzzle");
		game.put("appStore.market", "market://details?id=puzzle");
		game.put("answer_cnt", "3");
		CommunityPart.addGame(game);

		community.getGameMasterList((status, list) -> reply(status, list));
		GameMaster master = find((GameMasterList) reply()[1], code);
		assertEquals("Puzzle", master.gameName);
		assertEquals("market", master.gameDownloadList.infos.get(0).appStoreType);
		community.getGameMasterExtendList((status, list) -> reply(status, list));
		assertEquals("Puzzle", find((GameMasterList) reply()[1], code).gameName);

		String me = newUser();
		List<String> cookie = cookie(me);
		// access records GAME in the player's history, which the history checks below rely on.
		community.access(cookie, (status, cn, nickname) -> reply(status));
		assertEquals(0, reply()[0]);

		community.getGamePlayHistoryList(cookie, me, (status, cn, list) -> reply(status, cn, list));
		Object[] history = reply();
		assertEquals(me, history[1]);
		assertEquals(GAME, ((GamePlayHistory) ((GamePlayHistoryList) history[2]).infos.get(0)).gameCode);
		// A filter naming a game never played gives an empty list.
		community.getGamePlayHistoryList(cookie, me, "other", (status, cn, list) -> reply(status, list));
		assertEquals(0, ((GamePlayHistoryList) reply()[1]).infos.size());
		community.getRecentGamePlayHistory(cookie, me, (status, cn, recent) -> reply(status, recent));
		GamePlayHistory recent = (GamePlayHistory) reply()[1];
		assertEquals(GAME, recent.gameCode);
		assertFalse(recent.lastLoginDate.isEmpty());

		// cn "1" names no user, so the error code comes back with a null history.
		community.getRecentGamePlayHistory(cookie, "1", (status, cn, none) -> reply(status, none));
		assertEquals(Arrays.asList(Error.DUKE_ERROR_PROFILE_NO_USER, null), Arrays.asList(reply()));
	}

	private static List<String> cns(ProfileList list) {
		String[] cns = new String[list.infos.size()];
		for (int i = 0; i < cns.length; i++) {
			cns[i] = list.infos.get(i).cn;
		}
		return Arrays.asList(cns);
	}

	/**
	 * Returns the first master with the code, or null if none has it.
	 */
	private static GameMaster find(GameMasterList list, String code) {
		for (GameMaster master : list.infos) {
			if (code.equals(master.gameCode)) {
				return master;
			}
		}
		return null;
	}
}
