/*
 * Each public call becomes one asynchronous HTTP request, built by thread(), which joins the base
 * URL and the call name and gives a new DukeThread the shared pool, the logging flag, the cipher
 * option and the Cookie header. Read-only calls go through get(), which starts the thread with a
 * string map of query parameters. Calls that change state go through send(), which writes their
 * inputs into one JSON object string. Both helpers take alternating name and value arguments and
 * drop null values, so an optional input can be passed as null. Every public method returns void,
 * and the outcome reaches the caller only through its DukeCallback.
 */
package net.zalvovan.m.community.impl.network;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.gmc2.network.NetworkEnvironment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one asynchronous request per call against the community (Duke) API.
 *
 * actualUrl = API URL + "/" + call name (the method's name)
 * GET: the inputs as query parameters, with the Cookie header
 * POST (add, send, invite, access, events), PUT (update, set) and DELETE (remove): the inputs as
 * one JSON object, encrypted with the cipher option, as a text/plain body, with the Cookie header
 */
public class NetworkManager {
	/**
	 * Executor shared by every DukeThread this manager creates; it is set once in the constructor
	 * and has no setter.
	 */
	private ThreadPoolExecutor threadPool = null;

	/**
	 * Read in thread() each time a request is built, so a change affects only requests started
	 * after it.
	 */
	private boolean isLogging = false;

	/**
	 * Like isLogging, this is captured per request in thread(); it stays null until
	 * setCipherOption is called.
	 */
	private CipherOption cipherOption = null;

	public NetworkManager(ThreadPoolExecutor threadPool) {
		this.threadPool = threadPool;
	}

	public void setIsLogging(boolean bool) {
		isLogging = bool;
	}

	public void setCipherOption(CipherOption option) {
		this.cipherOption = option;
	}

	/**
	 * The endpoint is url + "/" + call, so base "B" and call "getUser" give "B/getUser"; the
	 * method string ("GET", "POST", "PUT" or "DELETE") goes into the environment unchanged.
	 */
	private DukeThread thread(String url, String call, String method, List<String> cookie, DukeCallback callback) {
		NetworkEnvironment environment = new NetworkEnvironment(url + "/" + call, method);
		DukeThread thread = new DukeThread(environment, threadPool, callback, isLogging, cipherOption);
		// The cookie list goes under the "Cookie" header name; the two game-master calls pass null
		// here.
		thread.addCookie("Cookie", cookie);
		return thread;
	}

	/**
	 * Name and value pairs; a null value is left out.
	 */
	private static Map<String, String> query(String... pairs) {
		// LinkedHashMap keeps the parameters in the order the caller passed them.
		Map<String, String> param = new LinkedHashMap<String, String>();
		// Arguments must come in name and value pairs, because an odd count would read past the
		// array end. For example, ("cn", null) gives an empty map, and ("groupSeq", "7", "limit",
		// "20") gives {groupSeq=7, limit=20}.
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				param.put(pairs[i], pairs[i + 1]);
			}
		}
		return param;
	}

	/**
	 * Query values are already strings here; callers convert long and int inputs with
	 * String.valueOf first.
	 */
	private void get(String url, String call, List<String> cookie, DukeCallback callback, String... pairs) {
		thread(url, call, "GET", cookie, callback).start(query(pairs));
	}

	/**
	 * Name and value pairs; a null value is left out, a List becomes an array.
	 */
	private void send(String method, String url, String call, List<String> cookie, DukeCallback callback, Object... pairs) {
		// Numbers are stored as boxed Long or Integer, so they stay JSON numbers, unlike the
		// string values that get() sends.
		JSONObject body = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				// Any List becomes a JSON array, for example ["a","b"] under "cnList"; every other
				// value is stored as it is.
				Object value = pairs[i + 1] instanceof List ? new JSONArray((List<?>) pairs[i + 1]) : pairs[i + 1];
				// Names must be Strings at the even positions, or the cast throws
				// ClassCastException before any request starts.
				body.put((String) pairs[i], value);
			}
		} catch (JSONException e) {
			// JSONException is checked, so it is rethrown unchecked; the request is then never
			// started and the callback is never called.
			throw new IllegalArgumentException(e);
		}
		// The body is plain JSON text at this point; DukeThread received the cipher option
		// alongside it in thread().
		thread(url, call, method, cookie, callback).start(body.toString());
	}

	public void access(String url, List<String> cookie, String gameCode, DukeCallback callback) {
		// Although it carries only a game code, access sends it as a POST body rather than as a
		// query.
		send("POST", url, "access", cookie, callback, "gameCode", gameCode);
	}

	public void getUser(String url, List<String> cookie, String cn, DukeCallback callback) {
		get(url, "getUser", cookie, callback, "cn", cn);
	}

	public void getProfile(String url, List<String> cookie, String cn, DukeCallback callback) {
		get(url, "getProfile", cookie, callback, "cn", cn);
	}

	/**
	 * Each getProfileListBy* call sends one "list" query value, and joining several ids into that
	 * string is left to the caller; a null list sends no parameter at all.
	 */
	public void getProfileListByFacebookIdList(String url, List<String> cookie, String facebookIds, DukeCallback callback) {
		get(url, "getProfileListByFacebookIdList", cookie, callback, "list", facebookIds);
	}

	public void getProfileListByUserIds(String url, List<String> cookie, String userIds, DukeCallback callback) {
		get(url, "getProfileListByUserIds", cookie, callback, "list", userIds);
	}

	public void getProfileListByNickName(String url, List<String> cookie, String nicknames, DukeCallback callback) {
		get(url, "getProfileListByNickName", cookie, callback, "list", nicknames);
	}

	public void getProfileListByCNList(String url, List<String> cookie, String cns, DukeCallback callback) {
		get(url, "getProfileListByCNList", cookie, callback, "list", cns);
	}

	public void getProfileListByMobileNumbers(String url, List<String> cookie, String mobileNumbers, DukeCallback callback) {
		get(url, "getProfileListByMobileNumbers", cookie, callback, "list", mobileNumbers);
	}

	public void getProfileListByPinIds(String url, List<String> cookie, String pinIds, DukeCallback callback) {
		get(url, "getProfileListByPinIds", cookie, callback, "list", pinIds);
	}

	public void updateProfile(String url, List<String> cookie, Profile profile, DukeCallback callback) {
		// The Profile field profileThumbnailImage goes out as "thumbnailImage", and any null field
		// is left out of the body.
		send("PUT", url, "updateProfile", cookie, callback,
				"nickname", profile.nickname, "sex", profile.sex, "profileImage", profile.profileImage,
				"thumbnailImage", profile.profileThumbnailImage, "introduceText", profile.introduceText,
				"birthdate", profile.birthdate, "mobileNumber", profile.mobileNumber,
				"talkPushFlag", profile.talkPushFlag, "facebookId", profile.facebookId,
				"facebookEmail", profile.facebookEmail);
	}

	public void getBuddyList(String url, List<String> cookie, DukeCallback callback) {
		get(url, "getBuddyList", cookie, callback);
	}

	/**
	 * Passing a null gameCode makes the same request as the overload above, because query() drops
	 * the null.
	 */
	public void getBuddyList(String url, List<String> cookie, String gameCode, DukeCallback callback) {
		get(url, "getBuddyList", cookie, callback, "gameCode", gameCode);
	}

	public void getBuddyNum(String url, List<String> cookie, DukeCallback callback) {
		get(url, "getBuddyNum", cookie, callback);
	}

	public void getBlockBuddyList(String url, List<String> cookie, DukeCallback callback) {
		get(url, "getBlockBuddyList", cookie, callback);
	}

	/**
	 * The cn list becomes a JSON array under "cnList"; a null list leaves the key out and the body
	 * is {}.
	 */
	public void addBuddy(String url, List<String> cookie, List<String> buddyCnList, DukeCallback callback) {
		send("POST", url, "addBuddy", cookie, callback, "cnList", buddyCnList);
	}

	public void removeBuddy(String url, List<String> cookie, String buddyCn, DukeCallback callback) {
		// Removals use DELETE but still carry their inputs in a JSON body, here {"cn": buddyCn}.
		send("DELETE", url, "removeBuddy", cookie, callback, "cn", buddyCn);
	}

	public void addBlockBuddy(String url, List<String> cookie, List<String> blockBuddyCnList, DukeCallback callback) {
		send("POST", url, "addBlockBuddy", cookie, callback, "cnList", blockBuddyCnList);
	}

	public void removeBlockBuddy(String url, List<String> cookie, String blockBuddyCn, DukeCallback callback) {
		send("DELETE", url, "removeBlockBuddy", cookie, callback, "cn", blockBuddyCn);
	}

	public void getBuddyPlayedGames(String url, List<String> cookie, DukeCallback callback) {
		get(url, "getBuddyPlayedGames", cookie, callback);
	}

	public void getBuddyPlayedGames(String url, List<String> cookie, String gameCode, DukeCallback callback) {
		get(url, "getBuddyPlayedGames", cookie, callback, "gameCode", gameCode);
	}

	public void getDeletionBuddyList(String url, List<String> cookie, DukeCallback callback) {
		get(url, "getDeletionBuddyList", cookie, callback);
	}

	public void getGroupList(String url, List<String> cookie, DukeCallback callback) {
		get(url, "getGroupList", cookie, callback);
	}

	public void addGroup(String url, List<String> cookie, String buddyCn, String fixedGroupFlag, String groupName, DukeCallback callback) {
		send("POST", url, "addGroup", cookie, callback, "buddyCn", buddyCn, "fixedGroupFlag", fixedGroupFlag, "groupName", groupName);
	}

	public void removeGroup(String url, List<String> cookie, long groupSeq, DukeCallback callback) {
		// groupSeq is a long here and stays a JSON number, for example {"groupSeq":42}, whereas
		// getGroupProfiles sends it as the query string "42".
		send("DELETE", url, "removeGroup", cookie, callback, "groupSeq", groupSeq);
	}

	public void inviteGroup(String url, List<String> cookie, long groupSeq, List<String> buddyCnList, DukeCallback callback) {
		send("POST", url, "inviteGroup", cookie, callback, "groupSeq", groupSeq, "cnList", buddyCnList);
	}

	public void getGroupProfiles(String url, List<String> cookie, long groupSeq, DukeCallback callback) {
		get(url, "getGroupProfiles", cookie, callback, "groupSeq", String.valueOf(groupSeq));
	}

	public void getGroupTalkList(String url, List<String> cookie, long groupSeq, int limit, DukeCallback callback) {
		get(url, "getGroupTalkList", cookie, callback, "groupSeq", String.valueOf(groupSeq), "limit", String.valueOf(limit));
	}

	/**
	 * Adds talkSeq and loadType to the paging query. talkSeq is always sent, even when it is 0
	 * ("0"), while a null loadType is dropped.
	 */
	public void getGroupTalkList(String url, List<String> cookie, long groupSeq, int limit, long talkSeq, String loadType, DukeCallback callback) {
		get(url, "getGroupTalkList", cookie, callback, "groupSeq", String.valueOf(groupSeq), "limit", String.valueOf(limit),
				"talkSeq", String.valueOf(talkSeq), "loadType", loadType);
	}

	public void getGroupNewTalkNum(String url, List<String> cookie, long groupSeq, DukeCallback callback) {
		get(url, "getGroupNewTalkNum", cookie, callback, "groupSeq", String.valueOf(groupSeq));
	}

	public void getAllGroupNewTalkNum(String url, List<String> cookie, DukeCallback callback) {
		get(url, "getAllGroupNewTalkNum", cookie, callback);
	}

	public void sendGroupTalk(String url, List<String> cookie, String gameCode, long groupSeq, String content, int contentType, DukeCallback callback) {
		// contentType is an int here and goes out as a JSON number, whereas the second
		// writeNotificationEvent sends its contentType as a string.
		send("POST", url, "sendGroupTalk", cookie, callback, "gameCode", gameCode, "groupSeq", groupSeq, "content", content, "contentType", contentType);
	}

	public void getFixedGroupList(String url, List<String> cookie, DukeCallback callback) {
		get(url, "getFixedGroupList", cookie, callback);
	}

	public void removeFixedGroup(String url, List<String> cookie, long groupSeq, DukeCallback callback) {
		send("DELETE", url, "removeFixedGroup", cookie, callback, "groupSeq", groupSeq);
	}

	public void getTalkGroupReadSeq(String url, List<String> cookie, long groupSeq, DukeCallback callback) {
		get(url, "getTalkGroupReadSeq", cookie, callback, "groupSeq", String.valueOf(groupSeq));
	}

	public void getMyLastReadTalkSeq(String url, List<String> cookie, long groupSeq, DukeCallback callback) {
		get(url, "getMyLastReadTalkSeq", cookie, callback, "groupSeq", String.valueOf(groupSeq));
	}

	public void getLastTalkSeq(String url, List<String> cookie, long groupSeq, DukeCallback callback) {
		get(url, "getLastTalkSeq", cookie, callback, "groupSeq", String.valueOf(groupSeq));
	}

	public void setDisablePushActivate(String url, List<String> cookie, String gameCode, DukeCallback callback) {
		send("PUT", url, "setDisablePushActivate", cookie, callback, "gameCode", gameCode);
	}

	public void setEnablePushActivate(String url, List<String> cookie, String gameCode, DukeCallback callback) {
		send("PUT", url, "setEnablePushActivate", cookie, callback, "gameCode", gameCode);
	}

	/**
	 * cnList is a single query string here, unlike the List that addBuddy and inviteGroup turn
	 * into a JSON array.
	 */
	public void getPushActivate(String url, List<String> cookie, String gameCode, String cnList, DukeCallback callback) {
		get(url, "getPushActivate", cookie, callback, "gameCode", gameCode, "cnList", cnList);
	}

	public void readNotificationEvent(String url, List<String> cookie, long groupSeq, long talkNo, String uuid, String castType, DukeCallback callback) {
		// The read event sends its sequence under "talkNo", whereas writeNotificationEvent uses
		// "talkSeq".
		send("POST", url, "readNotificationEvent", cookie, callback, "groupSeq", groupSeq, "talkNo", talkNo, "uuid", uuid, "castType", castType);
	}

	public void writeNotificationEvent(String url, List<String> cookie, long groupSeq, long talkSeq, String uuid, DukeCallback callback) {
		send("POST", url, "writeNotificationEvent", cookie, callback, "groupSeq", groupSeq, "talkSeq", talkSeq, "uuid", uuid);
	}

	/**
	 * This overload uses the same call name as the one above but a different body: listenKey,
	 * cast, content, contentType and gameCode replace talkSeq and uuid.
	 */
	public void writeNotificationEvent(String url, List<String> cookie, long groupSeq, String listenKey, String cast, String content,
			String contentType, String gameCode, DukeCallback callback) {
		send("POST", url, "writeNotificationEvent", cookie, callback, "groupSeq", groupSeq, "listenKey", listenKey, "cast", cast,
				"content", content, "contentType", contentType, "gameCode", gameCode);
	}

	public void goInNotificationEvent(String url, List<String> cookie, long groupSeq, int inviteCnt, DukeCallback callback) {
		send("POST", url, "goInNotificationEvent", cookie, callback, "groupSeq", groupSeq, "inviteCnt", inviteCnt);
	}

	public void goOutNotificationEvent(String url, List<String> cookie, long groupSeq, DukeCallback callback) {
		send("POST", url, "goOutNotificationEvent", cookie, callback, "groupSeq", groupSeq);
	}

	/**
	 * getGameMasterList and getGameMasterExtendList are the only calls that pass a null cookie
	 * list and take no url-independent inputs.
	 */
	public void getGameMasterList(String url, DukeCallback callback) {
		get(url, "getGameMasterList", null, callback);
	}

	public void getGameMasterExtendList(String url, DukeCallback callback) {
		get(url, "getGameMasterExtendList", null, callback);
	}

	public void getGamePlayHistoryList(String url, List<String> cookie, String cn, String gameCode, DukeCallback callback) {
		get(url, "getGamePlayHistoryList", cookie, callback, "cn", cn, "gameCode", gameCode);
	}

	public void getRecentGamePlayHistory(String url, List<String> cookie, String cn, DukeCallback callback) {
		get(url, "getRecentGamePlayHistory", cookie, callback, "cn", cn);
	}
}
