package net.zalvovan.m.platform.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.sign.SignActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The sign-in and account pages: the platform opens SignActivity, the test fills in the page's
 * form as a browser would, and the page hands its result back through onActivityResult.
 */
public class SignWebTest extends SignTestCase {

	/** Opens the page the platform asked for; gives its web view. */
	private WebView openPage(Sign sign, ShadowActivity.IntentForResult started) {
		assertNotNull("a page was opened", started);
		SignActivity page = Robolectric.buildActivity(SignActivity.class, started.intent).setup().get();
		return (WebView) page.findViewById(ResourceUtility.getViewId(page, "nm_sign_activity_web_view"));
	}

	/** Submits the open page's form, follows where the server sends the page, and hands the result on. */
	private void submit(Sign sign, String form) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		WebView web = openPage(sign, started);
		String url = shadowOf(web).getLastLoadedUrl();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		String cookie = CookieManager.getInstance().getCookie(url);
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		OutputStream out = connection.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		assertEquals(302, connection.getResponseCode());
		List<String> setCookies = connection.getHeaderFields().get("Set-Cookie");
		if (setCookies != null) {
			for (String setCookie : setCookies) {
				CookieManager.getInstance().setCookie(url, setCookie);
			}
		}
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, connection.getHeaderField("Location"));

		Activity page = (Activity) web.getContext();
		assertTrue(page.isFinishing());
		sign.onActivityResult(activity, started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	private static String form(String name, String value) throws Exception {
		return name + "=" + URLEncoder.encode(value, "UTF-8");
	}

	@Test
	public void signUpThenSignInOnThePagesThenAutomaticSignIn() throws Exception {
		Sign sign = start("netmarbles");
		Answer signedUp = new Answer();
		sign.signUp(activity, (result, cn) -> signedUp.set(result, cn));
		submit(sign, form("userId", "mina@example.test") + "&" + form("password", "pw1"));
		assertEquals(0, signedUp.await("sign-up"));
		assertNotNull(signedUp.value);

		Sign restarted = start("netmarbles");
		Answer signedIn = signIn(restarted, "netmarbles");
		submit(restarted, form("userId", "mina@example.test") + "&" + form("password", "pw1"));
		assertEquals(0, signedIn.await("web sign-in"));
		assertEquals(signedUp.value, signedIn.value);
		assertTrue(restarted.isSigned(context));
		assertEquals("mina@example.test", restarted.getEmailId());

		Sign again = start("netmarbles");
		Answer automatic = new Answer();
		again.persistedSignIn(activity, automatic.signIn());
		assertEquals(0, automatic.await("automatic sign-in"));
		assertEquals(signedUp.value, automatic.value);
	}

	@Test
	public void accountPagesChangeTheSignedInAccountAndBackCancels() throws Exception {
		Sign sign = start("netmarbles");
		assertEquals(0, signIn(sign, "device").await("device sign-in"));

		Answer added = new Answer();
		sign.addInfo(activity, (result) -> added.set(result, null));
		submit(sign, form("userId", "jun@example.test") + "&" + form("password", "pw1"));
		assertEquals(0, added.await("add info"));
		Answer id = new Answer();
		sign.modifyId(activity, (result) -> id.set(result, null));
		submit(sign, form("userId", "jun2@example.test"));
		assertEquals(0, id.await("modify id"));
		Answer password = new Answer();
		sign.modifyPassword(activity, (result) -> password.set(result, null));
		submit(sign, form("password", "pw2"));
		assertEquals(0, password.await("modify password"));
		Answer phone = new Answer();
		sign.modifyPhoneNumber(activity, (result) -> phone.set(result, null));
		submit(sign, form("mobileNumber", "01012345678"));
		assertEquals(0, phone.await("modify phone number"));

		await("profile read again", () -> "01012345678".equals(sign.getMobileNumber()));
		assertEquals("jun2@example.test", sign.getEmailId());

		Answer cancelled = new Answer();
		sign.modifyPassword(activity, (result) -> cancelled.set(result, null));
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Activity page = (Activity) openPage(sign, started).getContext();
		page.onBackPressed();
		sign.onActivityResult(activity, started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertEquals(69635, cancelled.await("cancelled page"));
	}
}
