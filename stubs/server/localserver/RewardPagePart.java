/*
 * Stand-in for the coupon and achievement web pages, on a host under zalvovan.net (the domain of
 * their cookies). GET /coupon or /achievement lists the rewards on offer to the player named by
 * the cookies; GET .../reward?item=X grants one (kept in `granted`) and leads the page to
 * http://receiveRewardOk?item=X&action=<the list page>?granted=X. An accessToken cookie must
 * decrypt with the server's key.
 */
package localserver;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RewardPagePart {
	/** Rewards on offer, by page. */
	public static final Map<String, List<String>> offers = Collections.synchronizedMap(new LinkedHashMap<String, List<String>>());
	/** Rewards granted, oldest first: page, item, gameCode, userId and the decrypted accessToken. */
	public static final List<Map<String, String>> granted = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	static void install(final LocalServer server) {
		offers.put("coupon", new ArrayList<String>(Arrays.asList("WELCOME-GIFT")));
		offers.put("achievement", new ArrayList<String>(Arrays.asList("first-clear", "ten-wins")));
		for (final String page : offers.keySet()) {
			final String pageUrl = "http://event.zalvovan.net:" + server.port() + "/" + page;
			server.settings.put(page + "_url", pageUrl);
			server.handle("/" + page, new LocalServer.Handler() {
				public LocalServer.Response handle(LocalServer.Request request) throws Exception {
					Map<String, String> cookies = cookies(request.header("Cookie"));
					String token = cookies.get("accessToken");
					if (token != null) {
						try {
							token = server.decrypt(token);
						} catch (Exception e) {
							return MarblePopPart.html(403, "<h1>Invalid access token</h1>");
						}
					}
					String item = request.query.get("item");
					if (request.path.equals("/" + page + "/reward") && offers.get(page).contains(item)) {
						Map<String, String> grant = new LinkedHashMap<String, String>();
						grant.put("page", page);
						grant.put("item", item);
						grant.put("gameCode", cookies.get("gameCode"));
						grant.put("userId", cookies.get("userId"));
						grant.put("accessToken", token);
						granted.add(grant);
						String done = "http://receiveRewardOk?item=" + URLEncoder.encode(item, "UTF-8") + "&action=" + pageUrl + "?granted="
								+ URLEncoder.encode(item, "UTF-8");
						return MarblePopPart.html(200, "<a id=\"reward\" href=\"" + done + "\">" + item + "</a>"
								+ "<script>location.href = document.getElementById('reward').href;</script>");
					}
					StringBuilder list = new StringBuilder("<h1>" + page + "</h1><ul>");
					for (String offer : offers.get(page)) {
						list.append("<li><a href=\"").append(pageUrl).append("/reward?item=").append(URLEncoder.encode(offer, "UTF-8"))
								.append("\">").append(offer).append("</a></li>");
					}
					return MarblePopPart.html(200, list + "</ul>");
				}
			});
		}
	}

	private static Map<String, String> cookies(String header) throws Exception {
		Map<String, String> cookies = new LinkedHashMap<String, String>();
		if (header != null) {
			for (String cookie : header.split(";")) {
				int split = cookie.indexOf('=');
				if (split > 0) {
					cookies.put(cookie.substring(0, split).trim(), URLDecoder.decode(cookie.substring(split + 1).trim(), "UTF-8"));
				}
			}
		}
		return cookies;
	}
}
