/*
 * Full-screen dialog that hosts the WebView from WebViewLayout and steers its navigation.
 * onCreate, run on the first show, sets the window flags and layout and installs a WebViewClient
 * and a WebChromeClient; loadWeb and show depend on the layout it creates. Links on the fixed
 * http(s) domain load in place. Reward links notify the WebViewDialogListener and load the address
 * after "action=", and other links go to an external activity. hasError_ decides whether a
 * finished page is revealed or the layout's text view is shown instead, and dismissing the dialog
 * reports a close.
 */
package net.zalvovan.m.achievement.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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
    private WebViewLayout webViewLayout_;

    private WebViewDialogListener listener_;
    private String titleText;
    private String firstUrl_;
    /**
     * Cleared when a load or page starts and set by onReceivedError; onPageFinished reveals the
     * page only while it is false.
     */
    private boolean hasError_;

    public WebViewDialog(Activity activity, String title, int theme, WebViewDialogListener listener) {
        super(activity, theme);
        this.activity_ = activity;
        this.listener_ = listener;
        this.titleText = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full Screen Setting
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // On & Off 시 Always On
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 기본 타이틀바 use X
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Context context = getContext();

        // Built here rather than in the constructor, so webViewLayout_ stays null until the first
        // show; loadWeb, show and onBackPressed all dereference it.
        webViewLayout_ = new WebViewLayout(activity_, titleText, this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);

        webViewLayout_.setPadding(0, 0, 0, 0);
        setContentView(webViewLayout_, params);

        // Set Full Size
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current window attributes and stretches them to fill the screen; the null
        // background removes the window's default background.
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(null);

        final TextView webViewTextView = webViewLayout_.getWebViewTextView();
        final WebView webView = webViewLayout_.getWebView();

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("shouldOverrideUrl", url);
                // Returning false lets the WebView load same-domain links itself.
                if (isZalvovanUrl(url)) {
                    return false;
                }
                else if (url.startsWith("http://receiveRewardOk") || url.startsWith("http://receiverewardok")) {
                    // Only these two spellings count as reward links; any other letter case falls
                    // through to the external-activity path.
                    listener_.onReceiveReward();

                    // Everything after the first "action=" is loaded as the next URL, so
                    // "...?action=X&y=1" loads "X&y=1". Without the marker the reward is still
                    // reported but nothing loads.
                    int index = url.indexOf("action=");
                    if (index > -1) {
                        String action = url.substring(index + "action=".length());
                        Log.d("shouldOverrideUrlLoading - substring", action);

                        loadWeb(action);
                    }
                    return true;
                }

                // Any other link, including non-http ones and those without a host, goes to
                // whatever activity handles ACTION_VIEW. If none does, a warning is logged and the
                // link is still consumed by returning true.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                    context.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Log.w("WebView", "No activity to handle: " + url, e);
                }

                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap icon) {
                super.onPageStarted(webView, url, icon);
                Log.v("WebView", "onPageStarted: " + url);
                hasError_ = false;

                // Below Honeycomb the same reward links are also caught here: loading stops, the
                // reward is reported and the action URL is loaded directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    if (url.startsWith("http://receiveRewardOk") || url.startsWith("http://receiverewardok")) {
                        view.stopLoading();

                        listener_.onReceiveReward();

                        int index = url.indexOf("action=");
                        if (index > -1) {
                            String action = url.substring(index + "action=".length());
                            Log.d("substring-onPageStarted", action);

                            view.loadUrl(action);
                        }
                    }
                }
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(webView, url);
                Log.v("WebView", "onPageFinished: " + url);

                // Because show hides the WebView, a page appears only once a load finishes with no
                // error since its start.
                if (!hasError_) {
                    webViewTextView.setVisibility(TextView.INVISIBLE);
                    webView.setVisibility(TextView.VISIBLE);
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.v("WebView", "onReceivedError: " + failingUrl);

                hasError_ = true;

                // Swaps to the text view, which stays visible until a later page finishes without
                // an error.
                webViewTextView.setVisibility(TextView.VISIBLE);
                webView.setVisibility(TextView.INVISIBLE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                ProgressBar progress = webViewLayout_.getProgressBar();
                // At 100 the bar is hidden; loadWeb makes it visible again for the next load.
                if (newProgress == 100) {
                    progress.setVisibility(ProgressBar.GONE);
                    webView.getSettings().setNeedInitialFocus(false);
                } else {
                    progress.setProgress(newProgress);
                }

            }
        });

    }

    /**
     * Each entry becomes a session cookie with path "/" on the fixed domain, its value URL-encoded
     * as UTF-8 (a space becomes "+"). An entry whose encoding or setting throws is logged and
     * skipped while the rest are still set. sync then flushes the cookie store.
     */
    public void setCookie(String url, Map<String, String> params) {
        CookieManager as = CookieManager.getInstance();

        // 쿠키를 추가한다.
        as.setAcceptCookie(true);

        Set<String> key = params.keySet();

        for(String k: key) {
            String value = params.get(k);
            try {
                value = URLEncoder.encode(params.get(k), "UTF-8");
                String cookie = String.format("%s=%s; path=/; domain=zalvovan.net; sessionOnly=TRUE;", k, value);
                as.setCookie(url, cookie);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        CookieSyncManager.getInstance().sync();
    }

    /**
     * Records the starting URL, then loads it through loadWeb.
     */
    public void loadWebFirst(String url) {
        this.firstUrl_ = url;
        loadWeb(url);
    }

    /**
     * Matches http or https, ignoring case, on the bare domain or any subdomain. The leading dot
     * in the suffix check stops a host that only ends in the same letters from matching. URLs
     * lacking a scheme or host return false.
     */
    private static boolean isZalvovanUrl(String url) {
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

    /**
     * Requires onCreate to have run. It clears the error flag and shows the progress bar before
     * starting the load.
     */
    public void loadWeb(String url) {
        this.hasError_ = false;
        ProgressBar progress = webViewLayout_.getProgressBar();
        progress.setVisibility(ProgressBar.VISIBLE);

        WebView webView = webViewLayout_.getWebView();
        webView.loadUrl(url);
    }

    /*
    * Override Dialog
    */
    @Override
    public void show() {
        // Hides the WebView after every show until onPageFinished reveals a page.
        super.show();
        WebView webView = webViewLayout_.getWebView();
        webView.setVisibility(TextView.INVISIBLE);
    }

    @Override
    public void onClickCloseButton() {
        dismiss();
    }

    /**
     * Back walks the WebView's history first and closes the dialog only when no earlier page
     * remains.
     */
    @Override
    public void onBackPressed() {
        WebView webView = webViewLayout_.getWebView();

        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The close button also ends here, so the listener hears onCloseWebView after each dismissal
     * made through this method.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (listener_ != null) listener_.onCloseWebView();
    }

    /**
     * Implemented by the controller's WebViewListener, which forwards both events to the outer
     * listener.
     */
    public interface WebViewDialogListener {
        void onCloseWebView();
        void onReceiveReward();
    }
}
