/*
 * Shows a full-screen dialog that hosts a WebView, loads pages into it and turns some navigations
 * into events. The layout is built in onCreate, which the first show call triggers, so show must
 * come before loadWeb or loadWebFirst. Links on the service domain load in place. Reward links
 * fire onReceiveReward and then load whatever follows action=, and other links go to an external
 * activity. Load errors swap the WebView for a text view. Closing with the button or the back key
 * ends in dismiss, which reports onCloseWebView.
 */
package net.zalvovan.m.coupon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.zalvovan.m.achievement.layout.WebViewLayout;

public class WebViewDialog extends Dialog implements WebViewLayout.WebViewLayoutListener {
	private final Activity activity_;
	private WebViewDialogListener listener_;
	private WebViewLayout webViewLayout_;
	private String firstUrl_;
	/**
	 * Cleared when a load starts and set by onReceivedError; onPageFinished reveals the WebView
	 * only while it is still false.
	 */
	private boolean hasError_;
	private String titleText;

	/**
	 * theme goes to Dialog, where 0 selects the default dialog theme.
	 */
	public WebViewDialog(Activity activity, String title, int theme, WebViewDialogListener listener) {
		super(activity, theme);

		activity_ = activity;
		listener_ = listener;
		titleText = title;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Must be called before setContentView, because window features cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Context context = getContext();

		webViewLayout_ = new WebViewLayout(activity_, titleText, this);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, 0);
		webViewLayout_.setPadding(0, 0, 0, 0);

		setContentView(webViewLayout_, lp);

		// Copying the current attributes keeps the other window settings while width and height
		// are widened to fill the screen.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;

		getWindow().setAttributes(params);
		getWindow().setBackgroundDrawable(null);

		final TextView webViewTextView = webViewLayout_.getWebViewTextView();
		final WebView webView = webViewLayout_.getWebView();

		webView.setWebViewClient(new WebViewClient() {
			// Every branch returns true, so the WebView never navigates on its own; the page
			// changes only through the explicit loadWeb or loadUrl calls.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("shouldOverrideUrl = {}", url);

				if (isServiceUrl(url)) {
					loadWeb(url);
				} else if (url.startsWith("http://receiveRewardOk") || url.startsWith("http://receiverewardok")){
					listener_.onReceiveReward();
					int subStart = url.indexOf("action=");
					if (subStart > -1) {
						String action = url.substring(subStart + "action=".length());
						Log.d("shouldOverrideUrlLoading - substring", action);
						view.loadUrl(action);
					}
				} else {
					// Other URLs go to any app that handles ACTION_VIEW; when none exists, the
					// link is logged and dropped.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));

					try {
						context.startActivity(i);
					} catch (ActivityNotFoundException e) {
						Log.w("WebView", "No activity for: " + url);
					}
				}

				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(webView, url, favicon);
				
				Log.v("WebView", "onPageStarted: " + url);
				hasError_ = false;
				Log.d("Build.VERSION.SDK_INT", "onPageStarted: " + android.os.Build.VERSION.SDK_INT);
				// Below SDK level 11 the reward URL is also caught here, where the load is stopped
				// before the same reward handling runs.
				if (android.os.Build.VERSION.SDK_INT < 11) {
					if (url.startsWith("http://receiveRewardOk") || url.startsWith("http://receiverewardok")) {
						view.stopLoading();
						listener_.onReceiveReward();
						int subStart = url.indexOf("action=");
						if (subStart > -1) {
							String action = url.substring(subStart + "action=".length());
							Log.d("substring-onPageStarted", action);
							view.loadUrl(action);
						}
					}
					
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(webView, url);

				Log.v("WebView", "onPageFinished: " + url);
				
				// After a load that reported an error, the error text stays visible even though
				// the page has finished.
				if (!hasError_) {
					webViewTextView.setVisibility(View.INVISIBLE);
					webView.setVisibility(View.VISIBLE);					
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				Log.v("WebView", "onReceivedError: " + failingUrl);

				hasError_ = true;
				webViewTextView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.INVISIBLE);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				ProgressBar progressBar = webViewLayout_.getProgressBar();

				// At 100 the bar is hidden, and loadWeb makes it visible again for the next page.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);

					webView.getSettings().setNeedInitialFocus(false);
				} else {
					progressBar.setProgress(progress);
				}
			}
		});
	}

	/**
	 * <p>
	 * WebView를 통해 입력할 쿠폰 번호 등에 필요한 파라미터를 순회하며 쿠키를 설정한다.
	 * </p>
	 * 
	 * @param cookieUrl
	 *            쿠키의 적용될 URL
	 * @param parameters
	 *            파라미터 모음
	 */
	public void setCookie(String cookieUrl, Map<String, String> parameters) {
		// Each entry becomes one session cookie with path / on the fixed domain, its value
		// URL-encoded as UTF-8; for example, a value "a b" is stored as a+b. An entry that fails,
		// such as one with a null value, is skipped and the loop continues.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		Set<String> keyset = parameters.keySet();
		for (String key : keyset) {
			try {
				String value = parameters.get(key);

				value = URLEncoder.encode(parameters.get(key), "UTF-8");

				String cookie = String.format("%s=%s; path=/; domain=zalvovan.net; sessionOnly=TRUE;", key, value);
				cookieManager.setCookie(cookieUrl, cookie);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Flushes the cookies to storage before the first page is requested.
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * <p>
	 * WebView를 사용하여 첫 URL 페이지를 로드한다.
	 * </p>
	 * 
	 * @param url
	 *            첫 WebView 페이지 URL
	 */
	public void loadWebFirst(String url) {
		firstUrl_ = url;

		loadWeb(url);
	}

	/**
	 * <p>
	 * WebView를 사용하여 주어진 URL 페이지를 로드한다.
	 * </p>
	 * 
	 * @param url
	 *            로드하고자 하는 WebView 페이지 URL
	 */
	public void loadWeb(String url) {
		// Clears the error state and shows the progress bar, which onProgressChanged hides again
		// at 100.
		hasError_ = false;

		ProgressBar progressBar = webViewLayout_.getProgressBar();
		progressBar.setVisibility(View.VISIBLE);

		WebView webView = webViewLayout_.getWebView();
		webView.loadUrl(url);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#show()
	 */
	@Override
	public void show() {
		super.show();

		WebView webView = webViewLayout_.getWebView();
		// The WebView stays hidden until a page finishes without error, so nothing shows before
		// the first load completes.
		webView.setVisibility(View.INVISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.zalvovan.m.achievement.layout.WebViewLayout.WebViewLayoutListener#onClickCloseButton()
	 */
	@Override
	public void onClickCloseButton() {
		dismiss();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		WebView webView = webViewLayout_.getWebView();

		// Back steps through the WebView history first and closes the dialog only when no earlier
		// page remains.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#dismiss()
	 */
	@Override
	public void dismiss() {
		// The listener is told on each dismiss call, whether it comes from the close button, the
		// back key or elsewhere.
		super.dismiss();

		if (listener_ != null) {
			listener_.onCloseWebView();
		}
	}

	
	
	/**
	 * Accepts only http or https URLs whose host, compared case-insensitively, equals the service
	 * domain or ends with a dot followed by it. A host that merely ends with the domain's letters
	 * without that dot fails, as does a URL with no scheme or host.
	 */
	private static boolean isServiceUrl(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (scheme == null || host == null) {
			return false;
		}
		scheme = scheme.toLowerCase(Locale.US);
		if (!scheme.equals("http") && !scheme.equals("https")) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("zalvovan.net") || host.endsWith(".zalvovan.net");
	}

	public interface WebViewDialogListener {
		public void onCloseWebView();
		public void onReceiveReward();
	}
}
