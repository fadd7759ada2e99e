/*
 * Tests the Facebook sign type. The test plays Facebook's part: it answers the pending login
 * session and the first Graph request with a chosen user id, after telling SignPart which Facebook
 * user each access token means. facebookSignIn wraps those steps around signIn and returns the
 * Answer to await. The tests cover a first sign-in, a second one confirmed through the notice
 * dialog, a refresh that gives the WebView new cookies, and linking a Facebook user to a
 * device-signed account.
 */
package net.zalvovan.m.platform.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.CookieManager;

import com.facebook.Request;
import com.facebook.Session;

import java.util.Arrays;

import localserver.SignPart;
import net.zalvovan.m.common.ResourceUtility;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Facebook through the stand-in SDK: the test answers the login and the Graph API's /me as
 * Facebook would, and tells the server which Facebook user the access token stands for.
 */
public class SignFacebookTest extends SignTestCase {

	/** Answers the Facebook login that is waiting, then the /me request. */
	private void facebookAnswers(String accessToken, String userId) throws Exception {
		// The login session appears only after the sign call starts, so the test waits for it
		// before answering.
		await("Facebook login", () -> Session.getActiveSession() != null);
		Session.getActiveSession().answer(accessToken, Arrays.asList("public_profile", "email"));
		await("Graph request", () -> !Request.pending().isEmpty());
		// The /me answer carries only the id field.
		Request.pending().get(0).answer(new JSONObject().put("id", userId), null);
	}

	/** Signs in with Facebook as the user that the server takes the access token for. */
	private Answer facebookSignIn(Sign sign, String accessToken, String userId) throws Exception {
		// Registered before signIn so the server can resolve the token to this user when the
		// channel sign-in request arrives.
		SignPart.facebookUsers.put(accessToken, userId);
		Answer answer = signIn(sign, "facebook");
		facebookAnswers(accessToken, userId);
		return answer;
	}

	@Test
	public void facebookSignInLinksTheAccountThenTheNoticeFormSignsInAgain() throws Exception {
		Sign sign = start("facebook");

		Answer first = facebookSignIn(sign, "fb-token-1", "fb100");
		assertEquals(0, first.await("Facebook sign-in"));
		// The token must have reached the server in the /sign/devicechannel form and stay in the
		// channel data.
		assertEquals("fb-token-1", last("/sign/devicechannel").form().get("accessToken"));
		assertEquals("fb-token-1", sign.getChannelData().getString("accessToken"));
		assertTrue(sign.getChannelData().getBoolean("isFirstFacebook"));
		// The Facebook id is filled after the sign-in has answered, hence the wait.
		await("profile read again", () -> "fb100".equals(sign.getFacebookId()));

		// A second Facebook sign-in shows a notice first; only the positive button's click lets it
		// finish.
		Answer second = signIn(sign, "facebook");
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		notice.findViewById(ResourceUtility.getViewId(activity, "dialog_positivebutton")).performClick();
		assertEquals(0, second.await("Facebook sign-in from the notice"));
		// Both sign-ins give the same account, and the first-time flag is now false.
		assertEquals(first.value, second.value);
		assertFalse(sign.getChannelData().getBoolean("isFirstFacebook"));
	}

	@Test
	public void aRefreshAfterAFacebookSignInGivesTheWebViewTheNewTokens() throws Exception {
		Sign sign = start("facebook");
		assertEquals(0, facebookSignIn(sign, "fb-token-3", "fb300").await("Facebook sign-in"));

		assertEquals(0, refresh(sign, 10000000).await("refresh"));
		// The first cookie's name=value part, before its first ";", which the WebView's cookies
		// for the server must contain.
		String publicToken = sign.getCookies().get(0).split(";")[0];
		assertTrue(CookieManager.getInstance().getCookie(server.url("/")).contains(publicToken));
	}

	@Test
	public void theSignedInAccountGetsTheFacebookUserOfTheSession() throws Exception {
		Sign sign = start("facebook");
		assertEquals(0, signIn(sign, "device").await("device sign-in"));

		Answer linked = new Answer();
		sign.setUserFacebookId(activity, (result) -> linked.set(result, null));
		facebookAnswers("fb-token-2", "fb200");

		assertEquals(0, linked.await("set Facebook id"));
		await("profile read again", () -> "fb200".equals(sign.getFacebookId()));
	}
}
