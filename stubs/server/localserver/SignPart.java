/*
 * Stand-in for the sign server and for the profile server's device calls.
 *
 * Sign server (the settings keys point here):
 *   POST /sign/device         device_signin_url: encryptedDeviceKey, gameCode, locale, isPersisted
 *   POST /sign/persistent     signin_url: persistentSignToken, gameCode, locale, isPersisted
 *   POST /sign/channel        channel_signin_url: accessToken, channelCode, gameCode, domain, locale
 *   POST /sign/devicechannel  device_channel_signin_url: the same and encryptedDeviceKey
 *   GET  /sign/refresh        refresh_token_url: publicToken, secureToken
 *   /sign/web/<page>          the account pages (slogin_url, agreement_url, add_info_url, the
 *                             modify_*_url ...): GET shows a form; POST signs in ("login"), signs
 *                             up ("agreement") or changes the signed-in account (userId, password,
 *                             mobileNumber), then redirects to the page's completion URL.
 * Profile server (profile_url = /profile): GET /device/user/{encryptedDeviceKey},
 *   GET /device/user/facebook/{encryptedFacebookId}, PUT /device/user (encryptedFacebookId),
 *   GET /device/count, PUT /device/disconnect (encryptedDeviceKey).
 *
 * Cookies: a session is a PublicToken "pt.<cn>.<n>" and a SecureToken "st.<cn>.<n>" (<cn> the
 * account number, <n> a serial). A refresh replaces both and the old pair stops working. Requests
 * carry them in the Cookie header as name=value pairs, which may stand among attribute pairs
 * ("PublicToken=pt.1000001.3; domain=...; path=/; SecureToken=...; ...; secure=1; " is how the
 * platform sends its cookies). cnOf(cookieHeader) gives the account of a live PublicToken, or
 * null. The web pages set UserNumber, DisplayCn, PublicToken, SecureToken, PersistentToken,
 * UserToken and MobileVerification cookies.
 *
 * A device belongs to one account at a time, the one that signed in or signed up on it last.
 *
 * Facebook: an access token stands for the Facebook user that facebookUsers maps it to, as
 * Facebook would answer the server's check of that token; any other token is refused (-1001).
 * Accounts, sessions and tokens stay in memory until reset().
 */
package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SignPart {
	/** Facebook access token → Facebook user id, as Facebook answers for it. */
	public static final Map<String, String> facebookUsers = Collections.synchronizedMap(new HashMap<String, String>());

	private static class Account {
		String cn;
		String emailId;
		String password;
		String facebookId;
		String mobileNumber;
		Set<String> devices = new LinkedHashSet<String>();
	}

	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	/** PublicToken → {cn, SecureToken}. */
	private static final Map<String, String[]> sessions = new HashMap<String, String[]>();
	private static final Map<String, String> persistentTokens = new HashMap<String, String>();
	private static int serial = 1000000;
	private static LocalServer server;

	static void install(final LocalServer localServer) {
		server = localServer;
		String[][] urls = {
			{ "device_signin_url", "/sign/device" }, { "signin_url", "/sign/persistent" },
			{ "channel_signin_url", "/sign/channel" }, { "device_channel_signin_url", "/sign/devicechannel" },
			{ "refresh_token_url", "/sign/refresh" }, { "profile_url", "/profile" },
			{ "slogin_url", "/sign/web/login" }, { "slogin_result_url", "/sign/web/login/result" },
			{ "slogin_complete_url", "/sign/web/login/complete" }, { "ssend_mail_form_url", "/sign/web/mail" },
			{ "ssign_up_url", "/sign/web/signup" }, { "sign_up_url", "/sign/web/signup" }, { "sign_up_complete_url", "/sign/web/signup/complete" },
			{ "add_info_url", "/sign/web/addinfo" }, { "add_info_complete_url", "/sign/web/addinfo/complete" },
			{ "find_id_url", "/sign/web/findid" }, { "find_password_url", "/sign/web/findpassword" },
			{ "find_no_url", "/sign/web/findno" }, { "modify_id_url", "/sign/web/modifyid" },
			{ "modify_id_complete_url", "/sign/web/modifyid/complete" },
			{ "modify_password_url", "/sign/web/modifypassword" },
			{ "modify_password_complete_url", "/sign/web/modifypassword/complete" },
			{ "modify_phone_number_url", "/sign/web/modifyphone" },
			{ "modify_phone_number_complete_url", "/sign/web/modifyphone/complete" },
			{ "mobile_self_auth_url", "/sign/web/selfauth" }, { "mobile_auth_url", "/sign/web/auth" },
			{ "mobile_confirm_url", "/sign/web/confirm" }, { "nation_list_url", "/sign/web/nations" },
			{ "policy_url", "/sign/web/policy" }, { "stipulation_url", "/sign/web/stipulation" },
			{ "agreement_url", "/sign/web/agreement" } };
		for (String[] url : urls) {
			server.settings.put(url[0], server.url(url[1]));
		}
		server.settings.put("domain", ".zalvovan.test");

		server.handle("/sign/", new LocalServer.Handler() {
			public LocalServer.Response handle(LocalServer.Request request) throws Exception {
				synchronized (SignPart.class) {
					if (request.path.startsWith("/sign/web/")) {
						return page(request);
					}
					return sign(request);
				}
			}
		});
		server.handle("/profile/device/", new LocalServer.Handler() {
			public LocalServer.Response handle(LocalServer.Request request) throws Exception {
				synchronized (SignPart.class) {
					return profile(request);
				}
			}
		});
	}

	/** Forgets every account, session, token and Facebook answer. */
	public static synchronized void reset() {
		accounts.clear();
		sessions.clear();
		persistentTokens.clear();
		facebookUsers.clear();
	}

	/** The account number of the live PublicToken in a Cookie header, or null. */
	public static synchronized String cnOf(String cookieHeader) {
		if (cookieHeader == null) {
			return null;
		}
		for (String pair : cookieHeader.split(";")) {
			String[] parts = pair.trim().split("=", 2);
			if (parts.length == 2 && parts[0].equals("PublicToken") && sessions.containsKey(parts[1])) {
				return sessions.get(parts[1])[0];
			}
		}
		return null;
	}

	private static LocalServer.Response sign(LocalServer.Request request) throws Exception {
		Map<String, String> form = request.form();
		String path = request.path;
		if (path.equals("/sign/refresh")) {
			String[] session = sessions.get(request.query.get("publicToken"));
			JSONObject answer = new JSONObject();
			if (session == null || !session[1].equals(request.query.get("secureToken"))) {
				answer.put("resultCode", "INVALID_TOKEN").put("publicToken", "").put("secureToken", "");
			} else {
				sessions.remove(request.query.get("publicToken"));
				Map<String, String> tokens = startSession(accounts.get(session[0]), false);
				answer.put("resultCode", "SUCCESS").put("publicToken", tokens.get("PublicToken")).put("secureToken", tokens.get("SecureToken"));
			}
			return new LocalServer.Response(200, new JSONObject().put("refreshToken", answer).toString());
		}

		Account account;
		if (path.equals("/sign/persistent")) {
			String cn = persistentTokens.get(form.get("persistentSignToken"));
			if (cn == null) {
				return refused(-3, "invalid persistent sign token");
			}
			account = accounts.get(cn);
		} else {
			String facebookId = null;
			if (!path.equals("/sign/device")) {
				facebookId = facebookUsers.get(form.get("accessToken"));
				if (facebookId == null) {
					return refused(-1001, "invalid facebook access token");
				}
			}
			String device = null;
			if (!path.equals("/sign/channel")) {
				device = decrypt(form.get("encryptedDeviceKey"));
				if (device == null) {
					return refused(-2, "invalid device key");
				}
			}
			if (path.equals("/sign/device")) {
				account = byDevice(device);
			} else if (path.equals("/sign/channel") || path.equals("/sign/devicechannel")) {
				account = byFacebook(facebookId);
				if (account == null && device != null) {
					account = byDevice(device);
				}
			} else {
				return null;
			}
			if (account == null) {
				account = newAccount();
			}
			if (facebookId != null) {
				account.facebookId = facebookId;
			}
			if (device != null) {
				attach(account, device);
			}
		}

		Map<String, String> tokens = startSession(account, true);
		JSONObject cookies = new JSONObject();
		cookies.put("PublicToken", tokens.get("PublicToken"));
		cookies.put("SecureToken", new JSONObject().put("$", tokens.get("SecureToken")));
		JSONObject clients = new JSONObject();
		clients.put("cn", account.cn);
		clients.put("DisplayCn", tokens.get("DisplayCn"));
		clients.put("MobileVerification", account.mobileNumber != null);
		clients.put("PersistentSignToken", tokens.get("PersistentToken"));
		JSONObject answer = new JSONObject();
		answer.put("errorCode", 0).put("errorMessage", "success");
		answer.put("servers", new JSONObject().put("userToken", tokens.get("UserToken")));
		answer.put("cookies", cookies).put("clients", clients);
		return new LocalServer.Response(200, new JSONObject().put("response", answer).toString());
	}

	private static LocalServer.Response page(LocalServer.Request request) throws Exception {
		String page = request.path.substring("/sign/web/".length());
		if (request.method.equals("GET")) {
			String form = page.endsWith("/complete") ? "" : "<form method=\"post\">"
					+ "<input name=\"userId\"><input name=\"password\" type=\"password\">"
					+ "<input name=\"mobileNumber\"><input type=\"submit\"></form>";
			return html(200, "<h1>" + page + "</h1>" + form);
		}
		Map<String, String> form = request.form();
		Account account;
		String complete = "/sign/web/" + page + "/complete";
		if (page.equals("login")) {
			account = byEmail(form.get("userId"));
			if (account == null || account.password == null || !account.password.equals(form.get("password"))) {
				return html(200, "<p>The email or password is wrong.</p>");
			}
		} else if (page.equals("agreement")) {
			if (form.get("userId") == null || byEmail(form.get("userId")) != null) {
				return html(200, "<p>This email cannot be used.</p>");
			}
			account = newAccount();
			complete = "/sign/web/login/complete";
		} else {
			account = accounts.get(cnOf(request.header("Cookie")));
			if (account == null) {
				return html(401, "<p>Sign in first.</p>");
			}
		}
		if (!page.equals("login")) {
			if (form.get("userId") != null) {
				account.emailId = form.get("userId");
			}
			if (form.get("password") != null) {
				account.password = form.get("password");
			}
			if (form.get("mobileNumber") != null) {
				account.mobileNumber = form.get("mobileNumber");
			}
		}
		String device = decrypt(request.query.get("encryptedDeviceKey"));
		if (device != null) {
			attach(account, device);
		}

		LocalServer.Response response = new LocalServer.Response(302, "");
		response.headers.put("Location", Collections.singletonList(server.url(complete)));
		if (page.equals("login") || page.equals("agreement")) {
			List<String> setCookies = new ArrayList<String>();
			for (Map.Entry<String, String> cookie : startSession(account, true).entrySet()) {
				setCookies.add(cookie.getKey() + "=" + cookie.getValue() + "; Path=/");
			}
			setCookies.add("UserNumber=" + account.cn + "; Path=/");
			setCookies.add("MobileVerification=" + (account.mobileNumber != null) + "; Path=/");
			response.headers.put("Set-Cookie", setCookies);
		}
		return response;
	}

	private static LocalServer.Response profile(LocalServer.Request request) throws Exception {
		String call = request.method + " " + request.path.substring("/profile/device/".length());
		if (call.startsWith("GET user/")) {
			String key = call.substring("GET user/".length());
			boolean facebook = key.startsWith("facebook/");
			String plain = decrypt(facebook ? key.substring("facebook/".length()) : key);
			if (plain == null) {
				return new LocalServer.Response(401, "{}");
			}
			Account account = facebook ? byFacebook(plain) : byDevice(plain);
			if (account == null) {
				return new LocalServer.Response(404, "{}");
			}
			JSONObject user = new JSONObject();
			user.put("encryptedCn", encrypt(account.cn));
			user.put("encryptedEmailId", encrypt(account.emailId));
			user.put("encryptedFacebookId", encrypt(account.facebookId));
			user.put("encryptedMobileNumber", encrypt(account.mobileNumber));
			user.put("emailIdSettingFlag", account.emailId != null);
			user.put("facebookIdSettingFlag", account.facebookId != null);
			user.put("mobileNumberSettingFlag", account.mobileNumber != null);
			return new LocalServer.Response(200, user.toString());
		}

		Account account = accounts.get(cnOf(request.header("Cookie")));
		if (account == null) {
			return new LocalServer.Response(401, "{}");
		}
		if (call.equals("GET count")) {
			return new LocalServer.Response(200, new JSONObject().put("deviceCount", account.devices.size()).toString());
		}
		String msg;
		if (call.equals("PUT user")) {
			String facebookId = decrypt(request.form().get("encryptedFacebookId"));
			Account owner = byFacebook(facebookId);
			if (facebookId == null) {
				msg = "FAIL_INVALID_FACEBOOKID";
			} else if (owner != null && owner != account) {
				msg = "FAIL_ALREADYUSED_ANOTHERACCOUNT";
			} else {
				account.facebookId = facebookId;
				msg = "SUCCESS";
			}
		} else if (call.equals("PUT disconnect")) {
			msg = account.devices.remove(decrypt(request.form().get("encryptedDeviceKey"))) ? "SUCCESS" : "FAIL_NOT_CONNECTED";
		} else {
			return null;
		}
		return new LocalServer.Response(200, new JSONObject().put("result", msg.equals("SUCCESS")).put("msg", msg).toString());
	}

	/** A new session of the account: its cookies' names and values. */
	private static Map<String, String> startSession(Account account, boolean signIn) {
		Map<String, String> tokens = new LinkedHashMap<String, String>();
		int n = ++serial;
		tokens.put("PublicToken", "pt." + account.cn + "." + n);
		tokens.put("SecureToken", "st." + account.cn + "." + n);
		sessions.put(tokens.get("PublicToken"), new String[] { account.cn, tokens.get("SecureToken") });
		if (signIn) {
			tokens.put("PersistentToken", "ps." + account.cn + "." + n);
			tokens.put("UserToken", "ut." + account.cn + "." + n);
			tokens.put("DisplayCn", "D" + account.cn);
			persistentTokens.put(tokens.get("PersistentToken"), account.cn);
		}
		return tokens;
	}

	/** The device moves to the account: a device belongs to the account that signed in or up on it last. */
	private static void attach(Account account, String device) {
		for (Account other : accounts.values()) {
			other.devices.remove(device);
		}
		account.devices.add(device);
	}

	private static Account newAccount() {
		Account account = new Account();
		account.cn = String.valueOf(++serial);
		accounts.put(account.cn, account);
		return account;
	}

	private static Account byDevice(String device) {
		for (Account account : accounts.values()) {
			if (account.devices.contains(device)) {
				return account;
			}
		}
		return null;
	}

	private static Account byFacebook(String facebookId) {
		for (Account account : accounts.values()) {
			if (facebookId != null && facebookId.equals(account.facebookId)) {
				return account;
			}
		}
		return null;
	}

	private static Account byEmail(String emailId) {
		for (Account account : accounts.values()) {
			if (emailId != null && emailId.equals(account.emailId)) {
				return account;
			}
		}
		return null;
	}

	private static LocalServer.Response refused(int errorCode, String message) throws Exception {
		JSONObject answer = new JSONObject().put("errorCode", errorCode).put("errorMessage", message);
		return new LocalServer.Response(200, new JSONObject().put("response", answer).toString());
	}

	private static LocalServer.Response html(int status, String body) {
		LocalServer.Response response = new LocalServer.Response(status, "<html><body>" + body + "</body></html>");
		response.contentType = "text/html; charset=utf-8";
		return response;
	}

	private static String encrypt(String plain) throws Exception {
		return plain == null ? "" : server.encrypt(plain);
	}

	private static String decrypt(String hex) {
		try {
			return hex == null ? null : server.decrypt(hex);
		} catch (Exception e) {
			return null;
		}
	}
}
