/*
 * Robolectric tests of Banner against the local test server. Each test creates a banner into a
 * RelativeLayout host on a fresh activity and waits for the create Result. It then checks the
 * added layout, the tracking logs and the requests the server received. The helpers share the
 * results list and host: create clears and refills results, and lastLog waits for a tracking log
 * of one behaviour type. bannerButton and withText find views, and tapAndAwaitDialog clicks and
 * waits for a new dialog. The tests cover showing at every location, tapping game and plain links,
 * and each failure being reported once.
 */
package net.zalvovan.m.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.BannerPart;
import localserver.LocalServer;
import net.zalvovan.m.banner.layout.BannerLayoutBottom;
import net.zalvovan.m.banner.layout.BannerLayoutTop;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.SettingConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import support.ServerTestCase;

public class BannerTest extends ServerTestCase {
	/**
	 * Copy-on-write, so the await loop can read it while the create callback adds to it.
	 */
	private final List<Result> results = new CopyOnWriteArrayList<Result>();
	private Activity activity;
	private RelativeLayout host;

	@Before
	public void openHost() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		host = new RelativeLayout(activity);
		activity.setContentView(host);
	}

	private void create(Banner.BannerLocation location, String gameCode) {
		// Cleared so results.get(0) is this call's outcome, and its size counts only this call's
		// callbacks.
		results.clear();
		// "client-1" is the client id that the impression check later expects in the tracking log.
		Banner.create(activity, location, host, gameCode, "0", "client-1", new SettingConfig("banner", "ko_kr", "Android_v1.3.0", "real"),
				new BannerCreateListener() {
					@Override
					public void onCreate(Result result) {
						results.add(result);
					}
				}, Banner.MarketValuesType.MVT_GOOGLE);
		await("banner result", new Callable<Boolean>() {
			public Boolean call() {
				return !results.isEmpty();
			}
		});
	}

	/** The newest tracking log, once one with the behaviour type has come after the first "before". */
	private Map<String, String> lastLog(final int before, final String behaviorType) {
		await("tracking log", new Callable<Boolean>() {
			public Boolean call() {
				List<LocalServer.Request> logs = server.receivedOn("/nlc/mobile/cms/tr");
				// Both conditions matter. With before = 3, a fourth log whose behaviorType is "1"
				// keeps waiting when "0" is asked, so an older log of another kind is never
				// returned.
				return logs.size() > before && behaviorType.equals(logs.get(logs.size() - 1).form().get("behaviorType"));
			}
		});
		List<LocalServer.Request> logs = server.receivedOn("/nlc/mobile/cms/tr");
		return logs.get(logs.size() - 1).form();
	}

	/** The image button inside a shown banner layout. */
	private static View bannerButton(ViewGroup layout) {
		// The layout's first child is a column, and the first RelativeLayout in that column holds
		// the button as its own first child.
		ViewGroup column = (ViewGroup) layout.getChildAt(0);
		for (int i = 0; i < column.getChildCount(); i++) {
			if (column.getChildAt(i) instanceof RelativeLayout) {
				return ((ViewGroup) column.getChildAt(i)).getChildAt(0);
			}
		}
		throw new AssertionError("no banner button");
	}

	private static TextView withText(View view, String text) {
		// Depth-first search that returns the first TextView whose text equals the given text
		// exactly, or null.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private Dialog tapAndAwaitDialog(View button) {
		// Kept so a dialog from an earlier tap cannot satisfy the wait; only a new dialog that is
		// showing can.
		final Dialog before = ShadowDialog.getLatestDialog();
		button.performClick();
		await("game dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void bannerIsLoadedShownAndClosedAtEachLocation() throws Exception {
		// Two banners for "SHOW": the test's last assertion requires that "never", added with 0,
		// never has its image fetched, while "shown", added with 5, is the one displayed and
		// tracked.
		BannerPart.clearBanners("SHOW");
		BannerPart.addBanner("SHOW", 0, "never", "http://example.test/never");
		BannerPart.addBanner("SHOW", 5, "shown", "http://example.test/shown");

		for (Banner.BannerLocation location : Banner.BannerLocation.values()) {
			// Counted per pass so lastLog waits for this location's own impression log.
			int logsBefore = server.receivedOn("/nlc/mobile/cms/tr").size();
			create(location, "SHOW");
			assertEquals(0, results.get(0).getResponse());

			Banner.showBanner();
			await("banner shown", new Callable<Boolean>() {
				public Boolean call() {
					return host.getChildCount() == 1;
				}
			});
			// Locations whose names start with "TOP" must produce BannerLayoutTop, and all others
			// BannerLayoutBottom.
			boolean top = location.name().startsWith("TOP");
			assertTrue(location.name(), top ? host.getChildAt(0) instanceof BannerLayoutTop : host.getChildAt(0) instanceof BannerLayoutBottom);
			// An impression is logged with behaviorType "0" and the shown image's URL as
			// trackingDesc.
			Map<String, String> impression = lastLog(logsBefore, "0");
			assertEquals(BannerPart.imageUrl("shown"), impression.get("trackingDesc"));
			assertEquals("client-1", impression.get("clientId"));

			Banner.closeBanner();
			// Runs pending main-looper work so the close has taken effect before the host is
			// checked for zero children.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(0, host.getChildCount());
		}
		List<LocalServer.Request> lists = server.receivedOn("/banner/list");
		Map<String, String> query = lists.get(lists.size() - 1).query;
		assertEquals("SHOW", query.get("gameCode"));
		assertEquals("google", query.get("market"));
		assertEquals("android", query.get("osType"));
		assertTrue(server.receivedOn("/banner/image/never.png").isEmpty());
	}

	@Test
	public void tapLogsAndFollowsTheLink() throws Exception {
		String pkg = "com.example.rungame";
		BannerPart.clearBanners("TAP");
		// A "[run]" link names game RUNGAME, which the server maps to a package and a store URL
		// for the "google" market.
		BannerPart.addBanner("TAP", 1, "run", "http://[run]RUNGAME");
		BannerPart.putGame("RUNGAME", "google", pkg, "https://store.example.test/rungame");
		create(Banner.BannerLocation.TOP_PORTRAIT, "TAP");
		Banner.showBanner();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View button = bannerButton((ViewGroup) host.getChildAt(0));

		int logsBefore = server.receivedOn("/nlc/mobile/cms/tr").size();
		// The package is not installed yet, so the tap must log behaviorType "1", query game info
		// and offer a download dialog.
		Dialog download = tapAndAwaitDialog(button);
		assertEquals(BannerPart.imageUrl("run"), lastLog(logsBefore, "1").get("trackingDesc"));
		assertEquals("/gameinfo/extend", server.receivedOn("/gameinfo").get(server.receivedOn("/gameinfo").size() - 1).path);
		View root = download.getWindow().getDecorView();
		assertTrue(withText(root, activity.getString(activity.getResources().getIdentifier("NMBannerDialogDownloadGameMessage", "string", activity.getPackageName()))) != null);
		withText(root, "Download").performClick();
		// Download opens the store URL with ACTION_VIEW.
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://store.example.test/rungame", store.getDataString());

		// Installed, the same tap offers to start the game, which ends this activity.
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		// Registering a launcher activity for the package makes it resolvable, so the next tap
		// sees the game as installed.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
		Dialog start = tapAndAwaitDialog(button);
		assertNotSame(download, start);
		withText(start.getWindow().getDecorView(), "Start").performClick();
		assertEquals(pkg, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
		// Starting the game finishes the host activity, which is why the plain-link case below
		// needs a new activity.
		assertTrue(activity.isFinishing());

		// Any other link is opened as it is.
		BannerPart.clearBanners("WEB");
		BannerPart.addBanner("WEB", 1, "web", "http://example.test/event");
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		activity = other;
		host = new RelativeLayout(other);
		other.setContentView(host);
		create(Banner.BannerLocation.BOTTOM_LANDSCAPE, "WEB");
		Banner.showBanner();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		bannerButton((ViewGroup) host.getChildAt(0)).performClick();
		Intent view = shadowOf(other).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.test/event", view.getDataString());
		// A plain link opens its URL and leaves the activity running, unlike starting a game.
		assertFalse(other.isFinishing());
	}

	@Test
	public void missingBannerUrlOrUnknownGameCodeFailsOnce() throws Exception {
		BannerPart.clearBanners("SHOW");
		BannerPart.addBanner("SHOW", 1, "shown", "http://example.test/shown");
		create(Banner.BannerLocation.TOP_PORTRAIT, "SHOW");
		assertTrue(results.get(0).isSuccess());

		// Removed for this block and put back in finally, so later tests see the setting again
		// even if an assertion fails.
		String bannerUrl = server.settings.remove("banner_url");
		try {
			GMC2Controller.clear();
			create(Banner.BannerLocation.TOP_PORTRAIT, "SHOW");
			// The sleep gives a duplicate callback time to arrive, so a size of 1 shows the
			// failure was reported once; a missing URL gives 65537.
			Thread.sleep(300);
			assertEquals(1, results.size());
			assertEquals(65537, results.get(0).getResponse());

			// An unreachable banner server is reported once.
			server.settings.put("banner_url", "http://" + LocalServer.HOST + ":1/banner/list");
			GMC2Controller.clear();
			create(Banner.BannerLocation.TOP_PORTRAIT, "SHOW");
			Thread.sleep(300);
			assertEquals(1, results.size());
			assertEquals(69634, results.get(0).getResponse());
		} finally {
			server.settings.put("banner_url", bannerUrl);
		}

		GMC2Controller.clear();
		// An empty game code still sends a list request carrying gameCode "" and ends with 65537.
		create(Banner.BannerLocation.TOP_PORTRAIT, "");
		assertEquals(65537, results.get(0).getResponse());
		assertEquals("", server.receivedOn("/banner/list").get(server.receivedOn("/banner/list").size() - 1).query.get("gameCode"));
	}
}
