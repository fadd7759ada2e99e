/*
 * Stand-in for the banner server and the game-info server. GET banner_url answers the banners
 * held for the request's gameCode as a JSON array of {probability, horizontalPartBannerUrl,
 * linkUrl}; GET /banner/image/<name>.png serves a banner image that is drawn in memory; GET
 * {game_info_url}/extend?gameCode= answers the game held under that code (its package per market
 * and its store pages), or no game.
 */
package localserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerPart {
	private static final String[] MARKETS = {"google", "tStore", "olleh", "nStore", "uPlus"};

	private static LocalServer server;
	/** Banners per game code, in the order they were added. */
	private static final Map<String, List<JSONObject>> banners = new HashMap<String, List<JSONObject>>();
	/** Games per game code: market → package name, and market → store page. */
	private static final Map<String, Map<String, String>> packages = new HashMap<String, Map<String, String>>();
	private static final Map<String, Map<String, String>> stores = new HashMap<String, Map<String, String>>();

	static void install(LocalServer localServer) {
		server = localServer;
		server.settings.put("banner_url", server.url("/banner/list"));
		server.settings.put("game_info_url", server.url("/gameinfo"));
		server.handle("/banner/list", new LocalServer.Handler() {
			public LocalServer.Response handle(LocalServer.Request request) {
				synchronized (BannerPart.class) {
					List<JSONObject> held = banners.get(request.query.get("gameCode"));
					return new LocalServer.Response(200, new JSONArray(held == null ? new ArrayList<JSONObject>() : held).toString());
				}
			}
		});
		server.handle("/banner/image/", new LocalServer.Handler() {
			public LocalServer.Response handle(LocalServer.Request request) throws Exception {
				String name = request.path.substring("/banner/image/".length());
				BufferedImage image = new BufferedImage(320, 100, BufferedImage.TYPE_INT_RGB);
				int rgb = new Color(name.hashCode() & 0xffffff).darker().getRGB();
				for (int y = 0; y < image.getHeight(); y++) {
					for (int x = 0; x < image.getWidth(); x++) {
						image.setRGB(x, y, rgb);
					}
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				return LocalServer.Response.bytes("image/png", png.toByteArray());
			}
		});
		server.handle("/gameinfo/extend", new LocalServer.Handler() {
			public LocalServer.Response handle(LocalServer.Request request) throws Exception {
				return new LocalServer.Response(200, game(request.query.get("gameCode")).toString());
			}
		});
	}

	/** Adds a banner for the game code; its image is /banner/image/<image>.png. */
	public static synchronized void addBanner(String gameCode, int probability, String image, String link) throws Exception {
		List<JSONObject> held = banners.get(gameCode);
		if (held == null) {
			held = new ArrayList<JSONObject>();
			banners.put(gameCode, held);
		}
		JSONObject banner = new JSONObject();
		banner.put("probability", probability);
		banner.put("horizontalPartBannerUrl", imageUrl(image));
		banner.put("linkUrl", link);
		held.add(banner);
	}

	public static synchronized void clearBanners(String gameCode) {
		banners.remove(gameCode);
	}

	public static String imageUrl(String image) {
		return server.url("/banner/image/" + image + ".png");
	}

	/** Holds the game's package and store page in one market ("google", "tStore", ...). */
	public static synchronized void putGame(String gameCode, String market, String packageName, String storeUrl) {
		if (!packages.containsKey(gameCode)) {
			packages.put(gameCode, new LinkedHashMap<String, String>());
			stores.put(gameCode, new LinkedHashMap<String, String>());
		}
		packages.get(gameCode).put(market, packageName);
		stores.get(gameCode).put(market, storeUrl);
	}

	private static synchronized JSONObject game(String gameCode) throws Exception {
		JSONArray games = new JSONArray();
		if (packages.containsKey(gameCode)) {
			JSONObject packageName = new JSONObject();
			for (String market : MARKETS) {
				String name = packages.get(gameCode).get(market);
				packageName.put(market + "Package", name == null ? "" : name);
			}
			JSONArray appStores = new JSONArray();
			for (Map.Entry<String, String> store : stores.get(gameCode).entrySet()) {
				appStores.put(new JSONObject().put("appStoreType", store.getKey()).put("appStoreUrl", store.getValue()));
			}
			games.put(new JSONObject().put("packageName", packageName).put("appStores", appStores));
		}
		return new JSONObject().put("games", games);
	}
}
