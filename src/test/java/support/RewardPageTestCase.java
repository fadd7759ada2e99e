package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import localserver.RewardPagePart;
import net.zalvovan.m.achievement.layout.WebViewLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The coupon and the achievement page, shown by their controllers: the page opens with the
 * encrypted token cookie, its reward link reports the reward, the close button reports the close,
 * and a failed settings fetch reports the failure.
 */
public abstract class RewardPageTestCase extends ServerTestCase {
	protected Activity activity;
	/** What the controller's listener was told: "reward", "closed" or "failed". */
	protected final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	/** "coupon" or "achievement". */
	protected abstract String page();

	/** Shows the page through the controller, its listener adding to events. */
	protected abstract void show(Map<String, String> params);

	@Before
	public void startActivity() {
		// On a device the first WebView allows CookieSyncManager.getInstance; Robolectric wants this.
		CookieSyncManager.createInstance(context);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void show() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("commonService", "mobileplatform");
		params.put("locale", "ko_kr");
		params.put("zone", "alpha");
		params.put("gameCode", "G0001");
		params.put("userId", "player-1");
		params.put("accessToken", page() + "-token");
		params.put("titleBar", page());
		show(params);
	}

	@Test
	public void pageOpensWithTheTokenCookieAndReportsRewardAndClose() throws Exception {
		final String url = server.settings.get(page() + "_url");
		show();
		await(url, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && url.equals(shadowOf(webView()).getLastLoadedUrl());
			}
		});

		String item = RewardPagePart.offers.get(page()).get(0);
		String reward = WebPages.get(url + "/reward?item=" + item).replaceAll("(?s).*href=\"(http://receiveRewardOk[^\"]*)\".*", "$1");
		Map<String, String> grant = RewardPagePart.granted.get(RewardPagePart.granted.size() - 1);
		assertEquals(page() + "-token", grant.get("accessToken"));
		assertEquals("G0001", grant.get("gameCode"));
		shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), reward);
		assertEquals("[reward]", events.toString());
		assertEquals(url + "?granted=" + item, shadowOf(webView()).getLastLoadedUrl());

		Dialog dialog = ShadowDialog.getLatestDialog();
		((WebViewLayout.WebViewLayoutListener) dialog).onClickCloseButton();
		assertEquals("[reward, closed]", events.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void failedSettingsFetchIsReported() {
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData.putString("net.zalvovan.m.gmc2.domain", ".nowhere.test");
		show();
		await("failure", new Callable<Boolean>() {
			public Boolean call() {
				return events.contains("failed");
			}
		});
	}

	private static WebView webView() {
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		return ((WebViewLayout) content.getChildAt(0)).getWebView();
	}
}
