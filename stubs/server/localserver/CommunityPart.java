/*
 * Stand-in for the community servers: profile_url (/profile), community_url (/community),
 * talk_url (/talk) and game_info_url (/gameinfo), plus the set-profile pages. Users,
 * profiles, buddies, blocks, groups, talks, read marks, push flags and game accesses are kept in
 * memory and answered from.
 *
 * Calls (as NetworkManager sends them): {base}/<call name>. GET carries its inputs as query
 * parameters; POST, PUT and DELETE carry them as one JSON object encrypted with the key and iv
 * that Gmc2Part gives out. Replies are encrypted where CommunityImpl decrypts them. A refusal is
 * status 510 with {"msg": CODE} (the codes of community.Error); the notification events answer
 * 500 for a group that does not exist.
 *
 * The player: every call but the game lists names its player by the cookie "PublicToken=<token>".
 * signIn(cn) gives out that cookie for a user that addUser made; a PublicToken of a session the
 * sign part started names that account's user, who is made at the first call with the pin id
 * "D" + cn that the sign part gives out. A token that names no user is refused with PROFILE_0001.
 */
package localserver;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityPart {
	static final List<String> PROFILE_FIELDS = Arrays.asList("nickname", "sex", "profileImage", "thumbnailImage",
			"introduceText", "birthdate", "mobileNumber", "talkPushFlag", "facebookId", "facebookEmail");
	/** Calls whose replies go out plain. */
	static final Set<String> PLAIN = new HashSet<String>(Arrays.asList("access", "updateProfile", "getGroupNewTalkNum",
			"getGameMasterList", "getGameMasterExtendList", "getGamePlayHistoryList", "getRecentGamePlayHistory",
			"readNotificationEvent", "goInNotificationEvent", "goOutNotificationEvent"));
	static final List<String> GAME_FIELDS = Arrays.asList("gameCode", "gameName", "genre", "thumbUrl", "titleImgUrl", "priority");

	static class User {
		String cn;
		Map<String, String> profile = new HashMap<String, String>();
		Map<String, Long> buddies = new LinkedHashMap<String, Long>();
		Map<String, Long> deleted = new LinkedHashMap<String, Long>();
		Map<String, Long> blocks = new LinkedHashMap<String, Long>();
		/** Game code to last access, the latest last. */
		Map<String, String> played = new LinkedHashMap<String, String>();
		Set<String> pushOff = new HashSet<String>();
	}

	static class Group {
		long seq;
		String name;
		String fixed;
		String date;
		Set<String> members = new LinkedHashSet<String>();
		List<Talk> talks = new ArrayList<Talk>();
		Map<String, Long> read = new HashMap<String, Long>();
	}

	static class Talk {
		long seq;
		String sender;
		String content;
		String contentType;
		String date;
	}

	static class Refusal extends Exception {
		final int status;

		Refusal(int status, String msg) {
			super(msg);
			this.status = status;
		}

		Refusal(String msg) {
			this(510, msg);
		}
	}

	private static final Map<String, User> users = new LinkedHashMap<String, User>();
	private static final Map<String, String> tokens = new HashMap<String, String>();
	private static final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
	private static final List<Map<String, String>> games = new ArrayList<Map<String, String>>();
	private static long nextCn = 100000000L;
	private static long nextSeq = 1;

	static void install(final LocalServer server) {
		server.settings.put("profile_url", server.url("/profile"));
		server.settings.put("community_url", server.url("/community"));
		server.settings.put("talk_url", server.url("/talk"));
		server.settings.put("game_info_url", server.url("/gameinfo"));
		server.settings.put("set_profile_url", server.url("/communityweb/profile"));
		server.settings.put("set_profile_complete_url", server.url("/communityweb/complete"));
		LocalServer.Handler calls = new LocalServer.Handler() {
			public LocalServer.Response handle(LocalServer.Request request) throws Exception {
				return answer(server, request);
			}
		};
		for (String base : new String[] { "/profile/", "/community/", "/talk/", "/gameinfo/" }) {
			server.handle(base, calls);
		}
		server.handle("/communityweb/", new LocalServer.Handler() {
			public LocalServer.Response handle(LocalServer.Request request) throws Exception {
				return page(server, request);
			}
		});
	}

	/** Adds a user with these profile fields (and userId, pinId); gives its cn. */
	public static synchronized String addUser(Map<String, String> profile) {
		User user = new User();
		user.cn = String.valueOf(nextCn++);
		user.profile.putAll(profile);
		users.put(user.cn, user);
		return user.cn;
	}

	/** Gives the cookie that names the user as the player of a request. */
	public static synchronized String signIn(String cn) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, cn);
		return "PublicToken=" + token;
	}

	/** The user's profile fields, as the server holds them now. */
	public static synchronized Map<String, String> profile(String cn) {
		return new HashMap<String, String>(users.get(cn).profile);
	}

	/** Adds a game: gameCode, gameName, genre, thumbUrl, titleImgUrl, priority, "appStore.<type>" = url; other fields only in the extended list. */
	public static synchronized void addGame(Map<String, String> game) {
		games.add(new LinkedHashMap<String, String>(game));
	}

	private static synchronized LocalServer.Response answer(LocalServer server, LocalServer.Request request) throws Exception {
		String call = request.path.substring(request.path.lastIndexOf('/') + 1);
		JSONObject in;
		if ("GET".equals(request.method)) {
			in = new JSONObject(request.query);
		} else {
			in = new JSONObject(request.body.length() == 0 ? "{}" : server.decrypt(request.body));
		}
		int status = 200;
		JSONObject out;
		try {
			out = call.startsWith("getGameMaster") ? games(call.contains("Extend")) : call(call, player(request), in);
		} catch (Refusal refusal) {
			status = refusal.status;
			out = new JSONObject().put("msg", refusal.getMessage());
			if ("PROFILE_0002".equals(refusal.getMessage())) {
				out.put("error", "nickname in use");
			}
		}
		if (out == null) {
			return null;
		}
		String body = out.toString();
		boolean lookup = call.equals("getUser") || call.startsWith("getProfile");
		if (!PLAIN.contains(call) && (status == 200 || !lookup)) {
			body = server.encrypt(body);
		}
		LocalServer.Response response = new LocalServer.Response(status, body);
		response.contentType = "text/plain; charset=utf-8";
		return response;
	}

	private static User player(LocalServer.Request request) throws Refusal {
		String cookie = request.header("Cookie");
		for (String part : (cookie == null ? "" : cookie).split(";")) {
			String[] pair = part.trim().split("=", 2);
			if (pair[0].equals("PublicToken") && pair.length == 2 && tokens.containsKey(pair[1])) {
				return users.get(tokens.get(pair[1]));
			}
		}
		String cn = SignPart.cnOf(cookie);
		if (cn != null) {
			if (!users.containsKey(cn)) {
				User user = new User();
				user.cn = cn;
				user.profile.put("pinId", "D" + cn);
				users.put(cn, user);
			}
			return users.get(cn);
		}
		throw new Refusal("PROFILE_0001");
	}

	private static JSONObject call(String call, User me, JSONObject in) throws Exception {
		JSONObject out = new JSONObject();
		if (call.equals("access")) {
			me.played.remove(in.optString("gameCode"));
			me.played.put(in.optString("gameCode"), now());
			return out.put("cn", base62(me.cn)).put("nickname", me.profile.get("nickname"));
		} else if (call.equals("getUser")) {
			User user = user(in.optString("cn"));
			return out.put("cn", base62(user.cn)).put("userId", user.profile.get("userId")).put("mobileNumber", user.profile.get("mobileNumber"));
		} else if (call.equals("getProfile")) {
			return out.put("profiles", new JSONArray().put(profile(user(in.optString("cn")))));
		} else if (call.startsWith("getProfileListBy")) {
			return out.put("profiles", lookUp(call, in.optString("list")));
		} else if (call.equals("updateProfile")) {
			return updateProfile(me, in);
		} else if (call.equals("getBuddyList") || call.equals("getDeletionBuddyList")) {
			JSONArray buddies = new JSONArray();
			Map<String, Long> list = call.equals("getBuddyList") ? me.buddies : me.deleted;
			for (Map.Entry<String, Long> buddy : list.entrySet()) {
				if (!in.has("gameCode") || users.get(buddy.getKey()).played.containsKey(in.getString("gameCode"))) {
					buddies.put(profile(users.get(buddy.getKey())).put("seq", buddy.getValue()));
				}
			}
			return out.put("buddies", buddies);
		} else if (call.equals("getBuddyNum")) {
			return out.put("buddyNum", me.buddies.size());
		} else if (call.equals("getBlockBuddyList")) {
			JSONArray blocks = new JSONArray();
			for (Map.Entry<String, Long> block : me.blocks.entrySet()) {
				JSONObject profile = profile(users.get(block.getKey()));
				blocks.put(new JSONObject().put("seq", block.getValue()).put("cn", profile.get("cn"))
						.put("nickname", profile.opt("nickname")).put("profileImage", profile.opt("profileImage"))
						.put("thumbnailImage", profile.opt("thumbnailImage")).put("introduceText", profile.opt("introduceText")));
			}
			return out.put("buddies", blocks);
		} else if (call.equals("addBuddy") || call.equals("addBlockBuddy")) {
			boolean block = call.equals("addBlockBuddy");
			long seq = -1;
			JSONArray cns = in.getJSONArray("cnList");
			for (int i = 0; i < cns.length(); i++) {
				String cn = user(cns.getString(i), "BUDDY_0005").cn;
				if (cn.equals(me.cn)) {
					throw new Refusal("BUDDY_0003");
				}
				if ((block ? me.blocks : me.buddies).containsKey(cn)) {
					throw new Refusal(block ? "BUDDY_0004" : "BUDDY_0001");
				}
				seq = nextSeq++;
				(block ? me.blocks : me.buddies).put(cn, seq);
				me.deleted.remove(cn);
			}
			return out.put(block ? "blockSeq" : "buddySeq", seq);
		} else if (call.equals("removeBuddy") || call.equals("removeBlockBuddy")) {
			boolean block = call.equals("removeBlockBuddy");
			Long seq = (block ? me.blocks : me.buddies).remove(in.optString("cn"));
			if (seq == null) {
				throw new Refusal("BUDDY_0005");
			}
			if (!block) {
				me.deleted.put(in.optString("cn"), seq);
			}
			return out.put("result", true);
		} else if (call.equals("getBuddyPlayedGames")) {
			JSONArray buddies = new JSONArray();
			for (String cn : me.buddies.keySet()) {
				List<String> played = new ArrayList<String>(users.get(cn).played.keySet());
				Collections.reverse(played);
				if (!played.isEmpty() && (!in.has("gameCode") || played.contains(in.getString("gameCode")))) {
					buddies.put(new JSONObject().put("cn", cn).put("playGames", new JSONArray(played)));
				}
			}
			return out.put("buddies", buddies);
		} else if (call.equals("setEnablePushActivate") || call.equals("setDisablePushActivate")) {
			if (call.equals("setEnablePushActivate")) {
				me.pushOff.remove(in.optString("gameCode"));
			} else {
				me.pushOff.add(in.optString("gameCode"));
			}
			return out.put("result", true);
		} else if (call.equals("getPushActivate")) {
			JSONArray activations = new JSONArray();
			for (String cn : in.optString("cnList").split(",")) {
				if (users.containsKey(cn) && !users.get(cn).pushOff.contains(in.optString("gameCode"))) {
					activations.put(new JSONObject().put("cn", cn));
				}
			}
			return out.put("activations", activations);
		} else if (call.equals("getGamePlayHistoryList") || call.equals("getRecentGamePlayHistory")) {
			List<JSONObject> latestFirst = new ArrayList<JSONObject>();
			for (Map.Entry<String, String> game : user(in.optString("cn")).played.entrySet()) {
				if (!in.has("gameCode") || game.getKey().equals(in.getString("gameCode"))) {
					latestFirst.add(0, new JSONObject().put("gameCode", game.getKey()).put("lastLoginDate", game.getValue()));
				}
			}
			JSONArray infos = new JSONArray(latestFirst);
			if (call.equals("getRecentGamePlayHistory")) {
				return infos.length() == 0 ? out : infos.getJSONObject(0);
			}
			return out.put("gameAccessInfos", infos);
		}
		return talk(call, me, in, out);
	}

	private static JSONObject talk(String call, User me, JSONObject in, JSONObject out) throws Exception {
		if (call.equals("getGroupList") || call.equals("getAllGroupNewTalkNum") || call.equals("getFixedGroupList")) {
			JSONArray list = new JSONArray();
			for (Group group : groups.values()) {
				if (!group.members.contains(me.cn) || (call.equals("getFixedGroupList") && !"Y".equals(group.fixed))) {
					continue;
				}
				Talk last = group.talks.isEmpty() ? null : group.talks.get(group.talks.size() - 1);
				JSONObject entry = new JSONObject().put("groupSeq", group.seq).put("talkSeq", last == null ? 0 : last.seq);
				if (call.equals("getAllGroupNewTalkNum")) {
					entry.put("talkNum", unread(group, me.cn));
				} else {
					entry.put("groupName", group.name).put("creationDate", group.date).put("joinCount", group.members.size());
				}
				if (call.equals("getGroupList")) {
					JSONArray members = new JSONArray();
					for (String cn : group.members) {
						members.put(new JSONObject().put("nickname", users.get(cn).profile.get("nickname")).put("cn", cn));
						if (!cn.equals(me.cn) && !entry.has("buddyProfileImage")) {
							entry.put("buddyProfileImage", users.get(cn).profile.get("profileImage"));
						}
					}
					entry.put("users", members).put("fixedGroupFlag", group.fixed).put("groupPushFlag", "Y")
							.put("noReadCount", unread(group, me.cn));
					if (last != null) {
						entry.put("senderCn", base62(last.sender)).put("content", last.content).put("creationDate", last.date);
					}
				}
				list.put(entry);
			}
			String key = call.equals("getGroupList") ? "groups" : call.equals("getFixedGroupList") ? "fixedGroups" : "talkGroupsNewCount";
			return out.put(key, list);
		} else if (call.equals("addGroup")) {
			String buddyCn = in.optString("buddyCn");
			// The manager's talk (addGroup then sendGroupTalk) names no flag: a plain chat.
			String fixed = in.optString("fixedGroupFlag", "N");
			if (buddyCn.length() == 0) {
				throw new Refusal("TALK_0001");
			}
			if (!fixed.equals("Y") && !fixed.equals("N")) {
				throw new Refusal("TALK_0002");
			}
			if (buddyCn.equals(me.cn)) {
				throw new Refusal("TALK_0003");
			}
			User buddy = user(buddyCn);
			if (me.blocks.containsKey(buddyCn) || buddy.blocks.containsKey(me.cn)) {
				throw new Refusal("TALK_0010");
			}
			for (Group group : groups.values()) {
				if (fixed.equals("N") && group.fixed.equals("N") && group.members.equals(new HashSet<String>(Arrays.asList(me.cn, buddyCn)))) {
					return out.put("groupSeq", group.seq);
				}
			}
			Group group = new Group();
			group.seq = nextSeq++;
			group.name = in.optString("groupName");
			group.fixed = fixed;
			group.date = now();
			group.members.add(me.cn);
			group.members.add(buddyCn);
			groups.put(group.seq, group);
			return out.put("groupSeq", group.seq);
		} else if (call.endsWith("NotificationEvent")) {
			return event(call, me, in, out);
		}

		Group group = groups.get(in.optLong("groupSeq"));
		if (group == null || !group.members.contains(me.cn)) {
			throw new Refusal("TALK_0005");
		}
		if (call.equals("removeGroup")) {
			group.members.remove(me.cn);
			return out.put("result", true);
		} else if (call.equals("inviteGroup")) {
			JSONArray cns = in.getJSONArray("cnList");
			for (int i = 0; i < cns.length(); i++) {
				if (!group.members.add(user(cns.getString(i)).cn)) {
					throw new Refusal("TALK_0004");
				}
			}
			return out.put("result", true);
		} else if (call.equals("removeFixedGroup")) {
			if (!group.fixed.equals("Y")) {
				throw new Refusal("TALK_0009");
			}
			group.fixed = "N";
			return out.put("result", true);
		} else if (call.equals("getGroupProfiles")) {
			JSONArray profiles = new JSONArray();
			for (String cn : group.members) {
				profiles.put(profile(users.get(cn)).put("groupPushFlag", "Y").put("delFlag", "N"));
			}
			return out.put("talkGroupProfiles", profiles);
		} else if (call.equals("getGroupTalkList")) {
			return out.put("talks", talks(group, me.cn, in));
		} else if (call.equals("getGroupNewTalkNum")) {
			return out.put("talkNum", unread(group, me.cn));
		} else if (call.equals("sendGroupTalk")) {
			if (in.optString("content").length() == 0) {
				throw new Refusal("TALK_0001");
			}
			return out.put("talkSeq", addTalk(group, me.cn, in).seq);
		} else if (call.equals("getTalkGroupReadSeq") || call.equals("getMyLastReadTalkSeq")) {
			JSONArray accounts = new JSONArray();
			for (String cn : group.members) {
				if (call.equals("getTalkGroupReadSeq") || cn.equals(me.cn)) {
					accounts.put(new JSONObject().put("cn", base62(cn)).put("talkSeq", readSeq(group, cn)));
				}
			}
			return out.put("talkGroupAccounts", accounts);
		} else if (call.equals("getLastTalkSeq")) {
			return out.put("talkSeq", group.talks.isEmpty() ? 0 : group.talks.get(group.talks.size() - 1).seq);
		}
		return null;
	}

	/** The event rooms: a group that does not exist is an internal error (500). */
	private static JSONObject event(String call, User me, JSONObject in, JSONObject out) throws Exception {
		Group group = groups.get(in.optLong("groupSeq"));
		if (group == null) {
			throw new Refusal(500, "no such group");
		}
		if (call.equals("goInNotificationEvent")) {
			group.members.add(me.cn);
		} else if (call.equals("goOutNotificationEvent")) {
			group.members.remove(me.cn);
		} else if (call.equals("readNotificationEvent")) {
			group.read.put(me.cn, Math.max(readSeq(group, me.cn), in.optLong("talkNo")));
		} else {
			Talk talk = in.has("content") ? addTalk(group, me.cn, in) : group.talks.isEmpty() ? null : group.talks.get(group.talks.size() - 1);
			if (talk != null) {
				out.put("lastTalkNo", talk.seq).put("owner", talk.sender).put("content", talk.content)
						.put("creationDate", talk.date).put("noReadCount", readers(group, talk)).put("contentType", talk.contentType);
			}
		}
		return out;
	}

	/** Without talkSeq the latest talks; else U up to it, D from it, UD both; the player reads them. */
	private static JSONArray talks(Group group, String cn, JSONObject in) throws Exception {
		int limit = in.optInt("limit");
		long seq = in.optLong("talkSeq");
		String type = in.optString("loadType");
		List<Talk> before = new ArrayList<Talk>();
		List<Talk> after = new ArrayList<Talk>();
		for (Talk talk : group.talks) {
			if (seq == 0 || talk.seq <= seq) {
				before.add(talk);
			}
			if (seq != 0 && talk.seq >= seq) {
				after.add(talk);
			}
		}
		List<Talk> chosen = new ArrayList<Talk>();
		if (seq == 0 || type.contains("U")) {
			chosen.addAll(before.subList(Math.max(0, before.size() - limit), before.size()));
		}
		if (seq != 0 && type.contains("D")) {
			for (Talk talk : after.subList(0, Math.min(limit, after.size()))) {
				if (!chosen.contains(talk)) {
					chosen.add(talk);
				}
			}
		}
		JSONArray talks = new JSONArray();
		for (Talk talk : chosen) {
			group.read.put(cn, Math.max(readSeq(group, cn), talk.seq));
		}
		for (Talk talk : chosen) {
			talks.put(new JSONObject().put("talkSeq", talk.seq).put("senderCn", base62(talk.sender)).put("content", talk.content)
					.put("creationDate", talk.date).put("noReadCount", readers(group, talk)).put("contentType", talk.contentType));
		}
		return talks;
	}

	private static Talk addTalk(Group group, String cn, JSONObject in) {
		Talk talk = new Talk();
		talk.seq = nextSeq++;
		talk.sender = cn;
		talk.content = in.optString("content");
		talk.contentType = in.optString("contentType");
		talk.date = now();
		group.talks.add(talk);
		group.read.put(cn, talk.seq);
		return talk;
	}

	private static long readSeq(Group group, String cn) {
		Long seq = group.read.get(cn);
		return seq == null ? 0 : seq;
	}

	/** Talks of others that the member has not read. */
	private static int unread(Group group, String cn) {
		int count = 0;
		for (Talk talk : group.talks) {
			if (talk.seq > readSeq(group, cn) && !talk.sender.equals(cn)) {
				count++;
			}
		}
		return count;
	}

	/** Members who have not read the talk yet. */
	private static int readers(Group group, Talk talk) {
		int count = 0;
		for (String cn : group.members) {
			if (readSeq(group, cn) < talk.seq) {
				count++;
			}
		}
		return count;
	}

	private static JSONObject updateProfile(User me, JSONObject in) throws Exception {
		if (in.has("nickname")) {
			String nickname = in.getString("nickname").trim();
			if (nickname.length() == 0) {
				throw new Refusal("PROFILE_0003");
			}
			for (User other : users.values()) {
				if (other != me && nickname.equals(other.profile.get("nickname"))) {
					throw new Refusal("PROFILE_0002");
				}
			}
		}
		if (in.has("talkPushFlag") && !in.getString("talkPushFlag").matches("[YN]")) {
			throw new Refusal("PROFILE_0009");
		}
		for (String field : PROFILE_FIELDS) {
			if (in.has(field)) {
				me.profile.put(field, in.getString(field));
			}
		}
		return new JSONObject().put("result", true);
	}

	private static JSONArray lookUp(String call, String list) throws Exception {
		String by = call.substring("getProfileListBy".length());
		String field = by.equals("FacebookIdList") ? "facebookId" : by.equals("UserIds") ? "userId" : by.equals("NickName") ? "nickname"
				: by.equals("MobileNumbers") ? "mobileNumber" : by.equals("PinIds") ? "pinId" : "cn";
		List<String> wanted = Arrays.asList(list.split(","));
		JSONArray profiles = new JSONArray();
		for (User user : users.values()) {
			if (wanted.contains(field.equals("cn") ? user.cn : user.profile.get(field))) {
				profiles.put(profile(user));
			}
		}
		return profiles;
	}

	private static JSONObject games(boolean extended) throws Exception {
		JSONArray list = new JSONArray();
		for (Map<String, String> game : games) {
			JSONObject entry = new JSONObject();
			JSONArray stores = new JSONArray();
			for (Map.Entry<String, String> field : game.entrySet()) {
				if (field.getKey().startsWith("appStore.")) {
					stores.put(new JSONObject().put("appStoreType", field.getKey().substring(9)).put("appStoreUrl", field.getValue()));
				} else if (extended || GAME_FIELDS.contains(field.getKey())) {
					entry.put(field.getKey(), field.getValue());
				}
			}
			list.put(entry.put("appStores", stores));
		}
		return new JSONObject().put("games", list);
	}

	private static JSONObject profile(User user) throws Exception {
		JSONObject profile = new JSONObject().put("cn", base62(user.cn));
		for (String field : PROFILE_FIELDS) {
			profile.putOpt(field, user.profile.get(field));
		}
		return profile;
	}

	private static User user(String cn) throws Refusal {
		return user(cn, "PROFILE_0001");
	}

	private static User user(String cn, String refusal) throws Refusal {
		User user = users.get(cn);
		if (user == null) {
			throw new Refusal(refusal);
		}
		return user;
	}

	static String base62(String decimal) {
		String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		BigInteger number = new BigInteger(decimal);
		StringBuilder text = new StringBuilder();
		do {
			BigInteger[] division = number.divideAndRemainder(BigInteger.valueOf(62));
			text.insert(0, alphabet.charAt(division[1].intValue()));
			number = division[0];
		} while (number.signum() > 0);
		return text.toString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The profile page's form sets the nickname and goes on to the completion URL. */
	private static synchronized LocalServer.Response page(LocalServer server, LocalServer.Request request) throws Exception {
		String html;
		if (request.path.endsWith("/profile") && request.query.containsKey("nickname")) {
			try {
				updateProfile(player(request), new JSONObject().put("nickname", request.query.get("nickname")));
				html = "<script>location.href='" + server.settings.get("set_profile_complete_url") + "';</script>";
			} catch (Refusal refusal) {
				html = "<p>" + refusal.getMessage() + "</p>";
			}
		} else if (request.path.endsWith("/profile")) {
			html = "<form><input name=\"nickname\"><input type=\"submit\" value=\"Save\"></form>";
		} else {
			html = "<p>Done</p>";
		}
		LocalServer.Response response = new LocalServer.Response(200, "<html><body>" + html + "</body></html>");
		response.contentType = "text/html; charset=utf-8";
		return response;
	}
}
