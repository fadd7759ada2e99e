/*
 * Exercises MarblePop end to end on a Robolectric activity backed by the local test server. create
 * and createForKakao start MarblePop in its two forms and block until the create listener answers.
 * The show tests then take the dialog Robolectric last opened, reach its layout through content,
 * wait for its WebView to load a page, and press buttons. Callback events land in a list as text
 * such as opened TYPE_POPUP, which awaitEvent and the assertions match. Settings are fetched in
 * create, so a test that changes them clears GMC2Controller before creating again.
 */
package net.zalvovan.m.marblepop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.marblepop.MarblePop.ExitType;
import net.zalvovan.m.marblepop.MarblePop.MarblePopType;
import net.zalvovan.m.marblepop.MarblePop.MarketValuesType;
import net.zalvovan.m.marblepop.MarblePop.WebViewLocation;
import net.zalvovan.m.marblepop.MarblePop.WebViewType;
import net.zalvovan.m.marblepop.dialog.ExitDialog;
import net.zalvovan.m.marblepop.dialog.NoticeDialog;
import net.zalvovan.m.marblepop.layout.ExitLayoutLandscape;
import net.zalvovan.m.marblepop.layout.ExitLayoutPortrait;
import net.zalvovan.m.marblepop.layout.NoticeLayout;
import net.zalvovan.m.marblepop.layout.WebViewLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import support.ServerTestCase;

public class MarblePopTest extends ServerTestCase {
	private Activity activity;
	/**
	 * The callbacks append to this list and await polls it, hence synchronized.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private final CallbackMarblePop callback = new CallbackMarblePop() {
		public void onOpened(MarblePop.ViewType type) {
			events.add("opened " + type);
		}

		public void onClosed(MarblePop.ViewType type) {
			events.add("closed " + type);
		}

		public void onFailed(MarblePop.ViewType type) {
			events.add("failed " + type);
		}
	};

	@Before
	public void startActivity() {
		// On a device the first WebView allows CookieSyncManager.getInstance; Robolectric wants this.
		CookieSyncManager.createInstance(context);
		// setup takes the activity through create, start and resume, so dialogs can be shown on
		// it.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Blocks until the listener made by into has stored an answer, then returns it.
	 */
	private Result created(final AtomicReference<Result> result) {
		await("MarblePop created", new Callable<Boolean>() {
			public Boolean call() {
				return result.get() != null;
			}
		});
		return result.get();
	}

	private MarblePopCreateListener into(final AtomicReference<Result> result) {
		return new MarblePopCreateListener() {
			public void onCreate(Result answer) {
				result.set(answer);
			}
		};
	}

	private Result create() {
		AtomicReference<Result> result = new AtomicReference<Result>();
		// Google market, full-screen MarblePop for player-1 on channel 0, alpha zone.
		MarblePop.create(activity, "G0001", "0", "player-1", new SettingConfig("mobileplatform", "ko_kr", "Android_v2.2.0", "alpha"),
				MarblePopType.FULL_SCREEN, into(result), MarketValuesType.MVT_GOOGLE);
		return created(result);
	}

	private Result createForKakao() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameCode", "G0001");
		params.put("channelCode", "1");
		params.put("userKey", "kakao-user");
		params.put("service", "mobileplatform");
		params.put("locale", "ko_kr");
		params.put("version", "Android_v2.2.0");
		params.put("zone", "alpha");
		params.put("marblePopType", "1");
		params.put("marketType", "tstore");
		params.put("appId", "kakao-app");
		params.put("sdkVersion", "1.0");
		params.put("accessToken", "kakao-token");
		AtomicReference<Result> result = new AtomicReference<Result>();
		// The map form must return true here; the answer awaited afterwards is still the one given
		// to the listener.
		assertTrue(MarblePop.create(activity, params, into(result)));
		return created(result);
	}

	private void awaitEvent(final String event) {
		await(event, new Callable<Boolean>() {
			public Boolean call() {
				return events.contains(event);
			}
		});
	}

	private void awaitPage(final WebView webView, final String url) {
		await(url, new Callable<Boolean>() {
			public Boolean call() {
				return url.equals(shadowOf(webView).getLastLoadedUrl());
			}
		});
	}

	private static View content(Dialog dialog) {
		// The first child of the content frame is the layout the dialog was given, which the tests
		// cast to its concrete type.
		return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static View withText(View view, String text) {
		// Depth-first search: a TextView whose text equals text wins; otherwise the children are
		// searched in order and the first match is returned, or null when there is none.
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
			return view;
		}
		// The instanceof check in the loop condition skips the loop for views that are not groups.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void createStoresTheSettingsAndDropsFilesNoLongerNamed() {
		assertTrue(create().isSuccess());
		assertTrue(MarblePop.isCreated());
		assertTrue(DataManager.isTableExists("tb_webview"));
		assertTrue(DataManager.isTableExists("tb_exitview"));
		// The last settings request is the one this create just made.
		LocalServer.Request request = server.receivedOn("/marblepop/settings").get(server.receivedOn("/marblepop/settings").size() - 1);
		assertEquals(MarblePop.VERSION, request.header("marblepop_version"));
		assertEquals("netmarbles", request.query.get("platform"));

		// Two cached pages whose image paths end in a slash; after the kakao create, new-stage
		// keeps its html while old-stage's data is emptied and its image directory is removed.
		DataManager.insertHtmlToDB("tb_webview", "new-stage", "<html></html>", "new-stage.png/");
		DataManager.insertHtmlToDB("tb_webview", "old-stage", "<html></html>", "old-stage.png/");
		File oldImage = new File(activity.getFilesDir(), "old-stage.png");
		// The image is made as a directory under the files dir; the assert also proves it did not
		// exist yet.
		assertTrue(oldImage.mkdirs());

		assertTrue(createForKakao().isSuccess());
		assertEquals("kakao", server.receivedOn("/marblepop/settings").get(server.receivedOn("/marblepop/settings").size() - 1).query.get("platform"));
		assertEquals("<html></html>", DataManager.getFileData("tb_webview", "new-stage"));
		assertEquals("", DataManager.getFileData("tb_webview", "old-stage"));
		assertFalse(oldImage.exists());
	}

	@Test
	public void createReportsAFailedSettingsFetch() {
		assertTrue(create().isSuccess());
		// put returns the old URL, which the finally block restores for later tests.
		String url = server.settings.put("marblepop_url", "http://nowhere.zalvovan.test/marblepop");
		try {
			// Without clearing, the next create could reuse the settings already held and never
			// reach the dead URL.
			GMC2Controller.clear();
			assertFalse(create().isSuccess());
		} finally {
			server.settings.put("marblepop_url", url);
		}
	}

	@Test
	public void noticeOpensOnTheNoticePageWithCookiesAndReportsClose() throws Exception {
		assertTrue(createForKakao().isSuccess());

		MarblePop.showNotice(callback);

		// Checked without waiting: opened is reported during showNotice itself.
		assertTrue(events.contains("opened TYPE_NOTICE"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof NoticeDialog && dialog.isShowing());
		String page = server.settings.get("notice_url") + "/G0001/list";
		awaitPage(((NoticeLayout) content(dialog)).getWebView(), page);
		String cookies = CookieManager.getInstance().getCookie(page);
		// The kakao create's channel code 1 and market tstore are expected in the page cookies as
		// channelingCode=003 and marketType=tStore.
		assertTrue(cookies, cookies.contains("channelingCode=003") && cookies.contains("marketType=tStore"));
		// Keeps only the hex accessToken value; the server must decrypt it back to the token
		// passed at create.
		String token = cookies.replaceAll(".*accessToken=([0-9a-f]+).*", "$1");
		assertEquals("kakao-token", server.decrypt(token));

		withText(dialog.getWindow().getDecorView(), "X").performClick();
		assertTrue(events.contains("closed TYPE_NOTICE"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void webViewsShowByPriorityOneAfterAnotherAndHideForTheDay() {
		assertTrue(create().isSuccess());
		// Expected order of the GAME_MAIN pages: spring-event first, then attendance.
		String first = "http://popup.sdk.example:" + server.port() + "/popup/page/spring-event";
		String second = "http://popup.sdk.example:" + server.port() + "/popup/page/attendance";

		MarblePop.showWebView(WebViewLocation.GAME_MAIN, WebViewType.FULL_SCREEN, callback);
		awaitEvent("opened TYPE_POPUP");
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebViewLayout layout = (WebViewLayout) content(dialog);
		awaitPage(layout.getWebView(), first);
		assertTrue(CookieManager.getInstance().getCookie(first).contains("channelingCode=001"));
		// Checking the box before closing hides spring-event, so the later SUB_SCREEN call opens
		// straight on attendance.
		layout.getCheckBox().setChecked(true);
		layout.getCloseWebViewButton().performClick();
		awaitPage(layout.getWebView(), second);
		layout.getCloseWebViewButton().performClick();
		assertTrue(events.contains("closed TYPE_POPUP"));
		assertFalse(dialog.isShowing());

		// Cleared so that awaitEvent waits for the second opened event, not the first.
		events.clear();
		MarblePop.showWebView(WebViewLocation.GAME_MAIN, WebViewType.SUB_SCREEN, callback);
		awaitEvent("opened TYPE_POPUP");
		layout = (WebViewLayout) content(ShadowDialog.getLatestDialog());
		awaitPage(layout.getWebView(), second);
		layout.getCloseWebViewButton().performClick();
		assertTrue(events.contains("closed TYPE_POPUP"));

		// ETC_MENU is expected to report failed rather than open.
		MarblePop.showWebView(WebViewLocation.ETC_MENU, WebViewType.FULL_SCREEN, callback);
		awaitEvent("failed TYPE_POPUP");
	}

	@Test
	public void exitShowsTheGameButtonAndItsButtonsCallBack() {
		assertTrue(create().isSuccess());
		final List<View> exits = new ArrayList<View>();
		View.OnClickListener exitGame = new View.OnClickListener() {
			public void onClick(View view) {
				exits.add(view);
			}
		};

		MarblePop.showExit(ExitType.LANDSCAPE, exitGame);
		await("exit dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof ExitDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// Waits until the exit image is stored with data in tb_exitview.
		await("exit image cached", new Callable<Boolean>() {
			public Boolean call() {
				return DataManager.getFileData("tb_exitview", "exit-game.png").length() > 0;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		ExitLayoutLandscape landscape = (ExitLayoutLandscape) content(dialog);
		landscape.getCloseGameButton().performClick();
		assertEquals(1, exits.size());
		landscape.getGameButton().performClick();
		// The game button and the more-games button each start an activity, read back here through
		// their data URIs.
		assertEquals("market://details?id=net.zalvovan.game.sample", shadowOf(activity).getNextStartedActivity().getDataString());
		landscape.getMoreGameButton().performClick();
		assertEquals("http://m.game-portal.example/smart?market=google&platform=netmarbles", shadowOf(activity).getNextStartedActivity().getDataString());
		landscape.getCloseExitDialogButton().performClick();
		assertFalse(dialog.isShowing());

		// The overload taking an activity and a type shows the portrait layout, which is read at
		// once with no wait.
		MarblePop.showExit(activity, MarblePopType.STATUS_BAR, ExitType.PORTRAIT, exitGame);
		ExitLayoutPortrait portrait = (ExitLayoutPortrait) content(ShadowDialog.getLatestDialog());
		portrait.getCloseGameButton().performClick();
		assertEquals(2, exits.size());
	}
}
