/*
 * Drives the web screen that community.setNickname opens. start() takes the intent launched for
 * result with request code 20000 and builds a CommunityActivity from it. finish() passes the
 * finished screen's result code back through community.onActivityResult and returns the code the
 * setNickname callback received. The tests check which page loads first, the header title, the
 * cookie handed to CookieManager, and how each way out ends.
 */
package net.zalvovan.m.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

import net.zalvovan.m.common.ResourceUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class CommunityActivityTest extends CommunityTestCase {
	@Test
	public void theNicknameScreenClosesOnTheCompletionPage() {
		List<String> cookie = cookie(newUser());
		community.setNickname(activity, cookie, false, code -> reply(code));

		Activity screen = start();
		WebView page = view(screen, "nm_community_activity_web_view");
		String profileUrl = server.settings.get("set_profile_url");
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(profileUrl + "?locale="));
		assertEquals("Profile", ((TextView) view(screen, "nm_base_header_title")).getText().toString());
		// cookie() appends "; ", so removing it leaves the bare name=value, for example "X; "
		// becomes "X", which must appear in the web cookie for the profile URL.
		assertTrue(CookieManager.getInstance().getCookie(profileUrl).contains(cookie.get(0).replace("; ", "")));

		// The screen must claim the completion URL and finish itself with the code that reaches
		// the callback as 0.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.settings.get("set_profile_complete_url")));
		assertEquals(0, finish(screen));
	}

	@Test
	public void theAgreementPageComesFirstAndBackCancels() {
		// With true as the third argument, the agreement page loads before the profile page.
		community.setNickname(activity, cookie(newUser()), true, code -> reply(code));

		Activity screen = start();
		String url = shadowOf((WebView) view(screen, "nm_community_activity_web_view")).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.settings.get("agreement_url") + "?type=setProfile&locale="));
		assertTrue(url, url.contains("&gameCode=" + GAME + "&encryptedDeviceKey="));

		view(screen, "nm_base_header_backpress_button").performClick();
		// Going back from the agreement page ends with code 69635 rather than the 0 given on
		// completion.
		assertEquals(69635, finish(screen));
	}

	/** Runs the activity that setNickname started. */
	private Activity start() {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// 20000 is also the request code that finish() hands to onActivityResult.
		assertEquals(20000, started.requestCode);
		return Robolectric.buildActivity(CommunityActivity.class, started.intent).setup().get();
	}

	/** Hands the finished screen's result to the community as the game's activity does; gives what the callback got. */
	private int finish(Activity screen) {
		assertTrue(screen.isFinishing());
		community.onActivityResult(activity, 20000, shadowOf(screen).getResultCode(), null);
		return (Integer) reply()[0];
	}

	@SuppressWarnings("unchecked")
	private static <T extends android.view.View> T view(Activity screen, String name) {
		return (T) screen.findViewById(ResourceUtility.getViewId(screen, name));
	}
}
