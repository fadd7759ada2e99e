package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.sign.SignActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Fetches a page as a WebView would, with the cookies that CookieManager holds for its URL
 * (Robolectric's WebView records the URLs it is given but loads nothing).
 */
public final class WebPages {
	private WebPages() {
	}

	public static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		String cookies = CookieManager.getInstance().getCookie(url);
		if (cookies != null) {
			connection.setRequestProperty("Cookie", cookies);
		}
		InputStream in = connection.getInputStream();
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/** What a sign page that the caller opened for a result hands back. */
	public static final class PageResult {
		public int requestCode;
		public int resultCode;
		public Intent data;
		public String url;
	}

	public static String form(String name, String value) throws Exception {
		return name + "=" + URLEncoder.encode(value, "UTF-8");
	}

	/** Opens the sign page the caller started for a result; gives its web view. */
	public static WebView openSignPage(ShadowActivity.IntentForResult started) {
		assertNotNull("a page was opened", started);
		SignActivity page = Robolectric.buildActivity(SignActivity.class, started.intent).setup().get();
		return (WebView) page.findViewById(ResourceUtility.getViewId(page, "nm_sign_activity_web_view"));
	}

	/**
	 * Plays the browser on the sign page the caller opened: posts the form to the page's URL with
	 * its cookies, keeps the cookies the server sets, and hands the redirect to the page, which
	 * then finishes with its result.
	 */
	public static PageResult submit(Activity caller, String form) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		WebView web = openSignPage(started);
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
		PageResult result = new PageResult();
		result.requestCode = started.requestCode;
		result.resultCode = shadowOf(page).getResultCode();
		result.data = shadowOf(page).getResultIntent();
		result.url = url;
		return result;
	}
}
