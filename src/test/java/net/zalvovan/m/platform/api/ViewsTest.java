/*
 * Drives the banner, pop-up, coupon and achievement views end to end under Robolectric, against
 * the local server whose banner and reward-page data the tests seed or read. Each test initializes
 * the platform, signs in where the view needs a session, and creates the view through its
 * callback. It then checks what the view added to the activity, or which dialog ShadowDialog
 * reports as latest. Pop-up and page listeners append short strings to one shared events list, so
 * tests assert the order of callbacks by comparing its toString. The coupon and achievement test
 * follows a page's reward link through the WebView client, then reads the grant the server
 * recorded.
 */
package net.zalvovan.m.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.kakao.api.Kakao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.BannerPart;
import localserver.RewardPagePart;
import net.zalvovan.m.achievement.layout.WebViewLayout;
import net.zalvovan.m.banner.layout.BannerLayoutTop;
import net.zalvovan.m.marblepop.dialog.ExitDialog;
import net.zalvovan.m.marblepop.dialog.NoticeDialog;
import net.zalvovan.m.platform.R;
import net.zalvovan.m.platform.api.listener.ShowAchievementListener;
import net.zalvovan.m.platform.api.listener.ShowCouponListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import support.WebPages;

/** Banner, pop-ups, coupon and achievement pages, created and shown through the public API. */
public class ViewsTest extends PlatformTestCase {
	/**
	 * Synchronized because await conditions read it while listener callbacks add to it. Assertions
	 * compare its toString, such as "[reward, closed]", so the order of the adds matters.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void allowWebViews() {
		// On a device the first WebView allows CookieSyncManager.getInstance; Robolectric wants this.
		CookieSyncManager.createInstance(context);
	}

	/**
	 * Records each pop-up callback as its kind plus the view type, such as "opened NOTICE", which
	 * the pop-up test matches exactly or searches for.
	 */
	private final Popup.ShowViewListener popupEvents = new Popup.ShowViewListener() {
		public void onOpened(Popup.ViewType type) {
			events.add("opened " + type);
		}

		public void onClosed(Popup.ViewType type) {
			events.add("closed " + type);
		}

		public void onFailed(Popup.ViewType type) {
			events.add("failed " + type);
		}
	};

	@Test
	public void bannerIsCreatedShownAndClosed() throws Exception {
		// Leaves exactly one banner for the game code, which is why the host is expected to hold a
		// single child after show.
		BannerPart.clearBanners("mpdz");
		BannerPart.addBanner("mpdz", 1, "game-banner", "http://example.test/game");
		initialize();
		RelativeLayout host = new RelativeLayout(activity);
		activity.setContentView(host);

		Answer<Void> created = new Answer<Void>();
		// The creation callback fills the Answer; await blocks until it is set and returns the
		// result code, 0 on success.
		Banner banner = MobilePlatform.createBanner(activity, host, result -> created.set(result, null));
		assertEquals(0, created.await("banner"));
		banner.show();
		// show does not add the layout before returning, so the test polls until the host has its
		// one child.
		await("banner shown", () -> host.getChildCount() == 1);
		assertTrue(host.getChildAt(0) instanceof BannerLayoutTop);
		banner.close();
		// Drains the main looper so any work close queued there is done before the host is checked
		// for zero children.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, host.getChildCount());
	}

	@Test
	public void popupShowsItsNoticeWebViewAndExitPopups() throws Exception {
		initialize();
		signIn();
		Answer<Void> created = new Answer<Void>();
		Popup popup = MobilePlatform.createPopup(activity, true, result -> created.set(result, null));
		assertEquals(0, created.await("pop-up"));

		popup.showNotice(popupEvents);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof NoticeDialog && notice.isShowing());
		// The notice reports its opening before showNotice returns, so the list already holds
		// exactly that one entry.
		assertEquals("[opened NOTICE]", events.toString());

		popup.showWebView(Popup.WebViewType.FULL_SCREEN, Popup.WebViewLocation.GAME_MAIN, popupEvents);
		// The web view reports under the POPUP type and not before showWebView returns, hence the
		// polled wait.
		await("web view", () -> events.contains("opened POPUP"));

		List<View> closed = new ArrayList<View>();
		popup.showExit(closed::add);
		await("exit pop-up", () -> ShadowDialog.getLatestDialog() instanceof ExitDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog exit = ShadowDialog.getLatestDialog();
		// closeExit dismisses the exit dialog before returning, so the check needs no wait.
		popup.closeExit();
		assertFalse(exit.isShowing());
	}

	/** What the coupon or the achievement page reports, added to events. */
	private class PageEvents implements ShowCouponListener, ShowAchievementListener {
		public void onReward() {
			events.add("reward");
		}

		public void onClosed() {
			events.add("closed");
		}

		public void onFailed() {
			events.add("failed");
		}
	}

	/** Takes the page's first reward as the page's link would, then closes the page. */
	private Map<String, String> takeRewardAndClose(String page) throws Exception {
		// The server's settings hold each page's address under "<page>_url", for example
		// "coupon_url".
		String url = server.settings.get(page + "_url");
		// Waits until a dialog exists and its WebView has last loaded exactly that address.
		await(page, () -> ShadowDialog.getLatestDialog() != null && url.equals(shadowOf(webView()).getLastLoadedUrl()));
		String item = RewardPagePart.offers.get(page).get(0);
		String reward = WebPages.get(url + "/reward?item=" + item).replaceAll("(?s).*href=\"(http://receiveRewardOk[^\"]*)\".*", "$1");
		// Hands that link to the WebView's client as a click would; the test then expects the page
		// to have reported onReward.
		shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), reward);
		((WebViewLayout.WebViewLayoutListener) ShadowDialog.getLatestDialog()).onClickCloseButton();
		// The newest grant the server recorded, a map whose keys include gameCode, userId and
		// accessToken.
		return RewardPagePart.granted.get(RewardPagePart.granted.size() - 1);
	}

	/**
	 * Takes the first child of the latest dialog's content view as a WebViewLayout; the cast fails
	 * if the dialog shows anything else.
	 */
	private static WebView webView() {
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		return ((WebViewLayout) content.getChildAt(0)).getWebView();
	}

	@Test
	public void couponAndAchievementPagesOpenWithTheSessionsValues() throws Exception {
		Kakao.reset();
		// Kakao.reset clears the library's state first, so this Kakao-environment initialize and
		// sign-in start fresh and must answer 0.
		assertEquals(0, initialize(R.xml.environment_kakao));
		String userKey = ChannelTest.signInWithKakao(activity);

		MobilePlatform.showCoupon(activity, new HashMap<String, String>(), new PageEvents());
		Map<String, String> grant = takeRewardAndClose("coupon");
		assertEquals("[reward, closed]", events.toString());
		// The grant carries the session's values: the game code, the signed-in user key, and the
		// access token the Kakao sign-in left.
		assertEquals("mpdz", grant.get("gameCode"));
		assertEquals(userKey, grant.get("userId"));
		assertEquals("kakao-at", grant.get("accessToken"));

		// Cleared so the achievement page's events are checked on their own.
		events.clear();
		Zalvovan.showAchievement(activity, "Achievements", new PageEvents());
		grant = takeRewardAndClose("achievement");
		assertEquals("[reward, closed]", events.toString());
		assertEquals(userKey, grant.get("userId"));
	}
}
