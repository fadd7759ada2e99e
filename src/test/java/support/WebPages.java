package support;

import android.webkit.CookieManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
}
