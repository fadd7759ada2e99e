/*
 * Stand-in for the pop-up (MarblePop) servers: the pop-up settings at marblepop_url (webViews and
 * exitView), the web-view pages (host under sdk.example, the domain of their cookies), the notice
 * pages at {notice_url}/{gameCode}/list (host under game-portal.example) and the images that the
 * pages and the exit pop-up show, drawn here as solid PNGs. Everything is answered from the lists
 * below, which a test may change.
 */
package localserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarblePopPart {
	/** The pop-ups: name, webViewTypeCd ("0" cached HTML), webViewLoc (1 main, 2 event, 3 etc), priority, todayEnableFlag. */
	public static final List<Map<String, String>> webViews = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** The game the exit pop-up advertises: image name and link. */
	public static final Map<String, String> exitGame = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** Notice titles, listed on every game's notice page. */
	public static final List<String> notices = Collections.synchronizedList(new ArrayList<String>());

	static void install(final LocalServer server) {
		server.settings.put("marblepop_url", server.url("/marblepop/settings"));
		server.settings.put("notice_url", "http://notice.game-portal.example:" + server.port() + "/notice");
		webViews.add(webView("spring-event", "1", "1", "1", "Y"));
		webViews.add(webView("attendance", "1", "1", "2", "Y"));
		webViews.add(webView("new-stage", "0", "2", "1", "N"));
		exitGame.put("imgUrl", "exit-game");
		exitGame.put("link", "market://details?id=net.zalvovan.game.sample");
		notices.add("Server maintenance");
		notices.add("New stage opened");

		server.handle("/marblepop/settings", new LocalServer.Handler() {
			public LocalServer.Response handle(LocalServer.Request request) throws Exception {
				JSONArray entries = new JSONArray();
				synchronized (webViews) {
					for (Map<String, String> entry : webViews) {
						JSONObject json = new JSONObject();
						json.put("webViewTypeCd", entry.get("webViewTypeCd"));
						json.put("fileUrl", pageUrl(server, entry.get("name")));
						json.put("webViewLoc", Integer.parseInt(entry.get("webViewLoc")));
						json.put("priority", Integer.parseInt(entry.get("priority")));
						json.put("todayEnableFlag", entry.get("todayEnableFlag"));
						entries.put(json);
					}
				}
				JSONObject game = new JSONObject();
				game.put("imgUrl", server.url("/popup/image/" + exitGame.get("imgUrl") + ".png"));
				game.put("link", exitGame.get("link"));
				JSONObject settings = new JSONObject();
				settings.put("webView", new JSONObject().put("webViews", entries));
				settings.put("exitView", new JSONObject().put("game", game));
				return new LocalServer.Response(200, settings.toString());
			}
		});
		server.handle("/popup/page/", new LocalServer.Handler() {
			public LocalServer.Response handle(LocalServer.Request request) {
				String name = request.path.substring("/popup/page/".length());
				return html(200, "<h1>" + name + "</h1><img src=\"" + server.url("/popup/image/" + name + ".png") + "\">");
			}
		});
		server.handle("/popup/image/", new LocalServer.Handler() {
			public LocalServer.Response handle(LocalServer.Request request) throws Exception {
				String name = request.path.substring("/popup/image/".length()).replace(".png", "");
				return LocalServer.Response.bytes("image/png", png(name));
			}
		});
		server.handle("/notice/", new LocalServer.Handler() {
			public LocalServer.Response handle(LocalServer.Request request) {
				String[] path = request.path.split("/");
				if (path.length == 4 && path[3].equals("list")) {
					StringBuilder list = new StringBuilder("<h1>" + path[2] + "</h1><ul>");
					for (int i = 0; i < notices.size(); i++) {
						list.append("<li><a href=\"/notice/").append(path[2]).append("/mobileNotice/").append(i).append("\">")
								.append(notices.get(i)).append("</a></li>");
					}
					return html(200, list + "</ul>");
				}
				if (path.length == 5 && path[3].equals("mobileNotice") && Integer.parseInt(path[4]) < notices.size()) {
					return html(200, "<h1>" + notices.get(Integer.parseInt(path[4])) + "</h1>");
				}
				return html(404, "<h1>No such notice</h1>");
			}
		});
	}

	static String pageUrl(LocalServer server, String name) {
		return "http://popup.sdk.example:" + server.port() + "/popup/page/" + name;
	}

	private static Map<String, String> webView(String name, String type, String location, String priority, String todayEnableFlag) {
		Map<String, String> entry = new LinkedHashMap<String, String>();
		entry.put("name", name);
		entry.put("webViewTypeCd", type);
		entry.put("webViewLoc", location);
		entry.put("priority", priority);
		entry.put("todayEnableFlag", todayEnableFlag);
		return entry;
	}

	static LocalServer.Response html(int status, String body) {
		LocalServer.Response response = new LocalServer.Response(status, "<html><body>" + body + "</body></html>");
		response.contentType = "text/html; charset=utf-8";
		return response;
	}

	/** A solid image, its colour taken from the name so that each image tells itself apart. */
	private static byte[] png(String name) throws Exception {
		BufferedImage image = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
