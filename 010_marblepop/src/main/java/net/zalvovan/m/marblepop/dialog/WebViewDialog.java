/*
 * Shows a full-screen dialog with a WebView that pages through popup entries for one screen
 * location, filtered from a JSON array. Each entry comes from a cached HTML page or its remote
 * fileUrl, the latter loaded once a security config has supplied the cookie values. The
 * constructor picks the entries and the first page, onCreate builds the view, open shows it, and
 * each close either moves to the next entry or dismisses. A per-day "do not show today" record
 * hides entries on later opens. Special link markers in pages can start or download another game,
 * open an external viewer or reload the view. Background threads cache page HTML and images and
 * fetch game info, and post any UI work back to the activity's thread.
 */
package net.zalvovan.m.marblepop.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.logtracking.LogTracking;
import net.zalvovan.m.marblepop.CallbackMarblePop;
import net.zalvovan.m.marblepop.DataManager;
import net.zalvovan.m.marblepop.MarblePop;
import net.zalvovan.m.marblepop.MarblePop.ViewType;
import net.zalvovan.m.marblepop.MarblePop.WebViewDefaultImage;
import net.zalvovan.m.marblepop.MarblePop.WebViewLocation;
import net.zalvovan.m.marblepop.MarblePop.WebViewType;
import net.zalvovan.m.marblepop.layout.WebViewLayout;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewDialog extends Dialog {
	private Activity activity;
	private Context context;
	private WebViewLayout webViewLayout;
	private CipherOption cipherOption;
	private OnGetGMC2Listener gmc2SecurityListener;
	private String webViewText;
	private int webViewCheckBoxResource = 0;
	private int webViewCloseButtonResource = 0;
	private int webViewBackgroundResource = 0;
	private WebViewType webViewType;
	private String currentPackageName;
	private String gameUrl;
	private int webViewBackgroundDrawableId;
	private Drawable webViewBackgroundDrawable;
	private int checkBoxDrawableId;
	private int checkBoxCheckedDrawableId;
	private Drawable checkBoxDrawable;
	private Drawable checkBoxCheckedDrawable;
	private int closeWebViewButtonTextId;
	private int closeWebViewButtonDrawableId;
	private int closeWebViewButtonPressedDrawableId;
	private Drawable closeWebViewButtonDrawable;
	private Drawable closeWebViewButtonPressedDrawable;
	private int doNotShowTodayTextId;
	private WebViewDefaultImage webViewDefaultImage;
	/**
	 * Numeric code for the requested location, matched against each entry's webViewLoc; stays 0
	 * for a location not mapped in the constructor.
	 */
	private int webViewLocationInt = 0;
	/**
	 * Count of entries shown so far; close compares it with showUrls.size() to decide whether
	 * another entry remains.
	 */
	private int currentrlOrder = 0;
	private CallbackMarblePop currentCallbackMarblePop;
	/**
	 * Entries whose webViewLoc matches; only used while the constructor builds showUrls, then
	 * cleared.
	 */
	private ArrayList<JSONObject> fileUrls = new ArrayList<JSONObject>();
	/**
	 * Entries to show, sorted by descending priority and consumed from the last index toward index
	 * 0.
	 */
	private ArrayList<JSONObject> showUrls = new ArrayList<JSONObject>();
	/**
	 * Entry on screen now; starts empty so optString lookups return defaults when there is nothing
	 * to show.
	 */
	private JSONObject currentUrl = new JSONObject();
	/**
	 * Guard flags that keep getGameInfo from stacking a second download or start dialog while one
	 * is up; the dialogs' button listeners reset them.
	 */
	private boolean isShowingDownloadDialog = false;
	private boolean isShowingStartDialog = false;
	private int downloadGameMessageTextId;
	private String downloadGameMessageText;
	private int startGameMessageTextId;
	private String startGameMessageText;
	private int dialogPositiveTextId;
	private String dialogPositiveText;
	private int dialogNegativeTextId;
	private String dialogNegativeText;
	private int errorToastTextId;
	private String errorToastText;
	/**
	 * Shared by both alert builders; each call replaces the previous listeners before the alert is
	 * posted.
	 */
	OnClickListener positiveListener;
	OnClickListener negativeListener;
	
	private WebView webView;									// WebView
	private CheckBox checkBox;									// CheckBox
	private TextView doNotShowTodayTextView;					// TextView(Do not show today)
	private Button closeWebViewButton;							// Button(Close)
	private RelativeLayout webViewBottomLayout;					// Bottom relative layout  
	
	/**
	 * Orders entries by descending "priority", a missing value counting as 0; for priorities 1, 5,
	 * 3 the sorted order is 5, 3, 1.
	 */
	private class priorityCompare implements Comparator<JSONObject> {
		@Override
		public int compare(JSONObject lhs, JSONObject rhs) {
			int lhsInt = lhs.optInt("priority", 0);
			int rhsInt = rhs.optInt("priority", 0);
			// Returns -1 when lhs is higher, so higher priorities sort first.
			return (lhsInt > rhsInt)?-1:((lhsInt < rhsInt) ? 1 : 0);
		}
	}
	
	/**
	 * Every entry in webViewData is parsed as a JSON object, and only entries for this location
	 * that were not marked for today are kept. The first page is chosen before the dialog is
	 * created.
	 */
	public WebViewDialog(Activity activity, WebViewLocation webViewLocation, WebViewType webViewType, int theme, String webViewData, String gameUrl, String webViewText, int webViewCheckBoxResource, int webViewCloseButtonResource, WebViewDefaultImage webViewDefaultImage, int webViewBackgroundResource, CallbackMarblePop callbackMarblePop) {
		super(activity, theme);
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.webViewType = webViewType;
        this.webViewDefaultImage = webViewDefaultImage;
        this.webViewBackgroundResource = webViewBackgroundResource;
		this.currentCallbackMarblePop = callbackMarblePop;
		this.gameUrl = gameUrl;
        
        // When webViewText is null the field stays null, and onCreate then falls back to the
        // NMPopupNotShowToday string resource.
        if (webViewText != null)
			this.webViewText = webViewText;
        
        this.webViewCheckBoxResource = webViewCheckBoxResource;
        this.webViewCloseButtonResource = webViewCloseButtonResource;
        
        // GAME_MAIN, EVENT_MENU and ETC_MENU map to 1, 2 and 3; any other location stays 0 and so
        // matches entries that lack webViewLoc.
        if (webViewLocation.equals(WebViewLocation.GAME_MAIN)) {
        	webViewLocationInt = 1;
        } else if (webViewLocation.equals(WebViewLocation.EVENT_MENU)) {
        	webViewLocationInt = 2;
        } else if (webViewLocation.equals(WebViewLocation.ETC_MENU)) {
        	webViewLocationInt = 3;
        }
        
		// On a JSONException the assignment to showUrls is never reached, so it stays empty and
		// open() reports failure.
		try {
			JSONArray jsonArray = new JSONArray(webViewData);
			for (int i = 0; i < jsonArray.length(); i++) {
	    		JSONObject tempJSONObject = new JSONObject(jsonArray.get(i).toString());
	    		int webViewLoc = tempJSONObject.optInt("webViewLoc", 0);
	    		if (webViewLocationInt == webViewLoc) {
	    			fileUrls.add(tempJSONObject);
	    		}
	    	}
			showUrls = getShowUrls(context, fileUrls);
			// The list is sorted after filtering. For priorities 5, 3, 1 the first page is the
			// last item, priority 1, and currentrlOrder becomes 1. Later closes show priority 3
			// and then 5.
			Collections.sort(showUrls, new priorityCompare());
			fileUrls.clear();
			if (currentrlOrder < showUrls.size()) {
				currentUrl = showUrls.get(showUrls.size()-1);
				currentrlOrder++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        
    }
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Resolved here because every drawable and string below is looked up by name in the host
		// application's package.
		currentPackageName = activity.getPackageName();
		
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// Assigning the flags replaces any the theme set rather than adding DIM_BEHIND to them.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.7f;
        w.setAttributes( lp );
 		
        webViewLayout = new WebViewLayout(activity, webViewType);	        
		setContentView(webViewLayout);
		
		// WebView
		webView = webViewLayout.getWebView();
		
		// CheckBox
		checkBox = webViewLayout.getCheckBox();
				
		// Bottom relative layout
		webViewBottomLayout = webViewLayout.getwebViewBottomLayout();
		
		// Web view background image
		if (webViewBackgroundResource == 0) {
			if (webViewDefaultImage.equals(WebViewDefaultImage.BLACK)) {
				webViewBackgroundDrawableId = context.getResources().getIdentifier("marblepop_web_black_title_background", "drawable", currentPackageName);
				webViewBackgroundDrawable = context.getResources().getDrawable(webViewBackgroundDrawableId);
				webViewBottomLayout.setBackgroundDrawable(webViewBackgroundDrawable);
			} else {
				webViewBackgroundDrawableId = context.getResources().getIdentifier("marblepop_web_white_title_background", "drawable", currentPackageName);
				webViewBackgroundDrawable = context.getResources().getDrawable(webViewBackgroundDrawableId);
				webViewBottomLayout.setBackgroundDrawable(webViewBackgroundDrawable);
			}
		} else {
			webViewBottomLayout.setBackgroundResource(webViewBackgroundResource);
		}
		
		// Checkbox image
		if (webViewCheckBoxResource == 0) {
			if (webViewDefaultImage.equals(WebViewDefaultImage.BLACK)) {
				checkBoxDrawableId = context.getResources().getIdentifier("marblepop_web_black_checkbox", "drawable", currentPackageName);
				checkBoxDrawable = context.getResources().getDrawable(checkBoxDrawableId);
				checkBoxCheckedDrawableId = context.getResources().getIdentifier("marblepop_web_black_checkbox_checked", "drawable", currentPackageName);
				checkBoxCheckedDrawable = context.getResources().getDrawable(checkBoxCheckedDrawableId);
			} else {
				checkBoxDrawableId = context.getResources().getIdentifier("marblepop_web_white_checkbox", "drawable", currentPackageName);
				checkBoxDrawable = context.getResources().getDrawable(checkBoxDrawableId);
				checkBoxCheckedDrawableId = context.getResources().getIdentifier("marblepop_web_white_checkbox_checked", "drawable", currentPackageName);
				checkBoxCheckedDrawable = context.getResources().getDrawable(checkBoxCheckedDrawableId);
			}
			
			checkBox.setButtonDrawable(checkBoxDrawable);
			
			// The built-in checkbox images have no checked state of their own, so the two
			// drawables are swapped by hand whenever the box changes.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked) {
						checkBox.setButtonDrawable(checkBoxCheckedDrawable);
				    } else if(!isChecked) {
				    	checkBox.setButtonDrawable(checkBoxDrawable);
				    }
				}
			});
		} else {
			// A supplied resource is set once and never swapped by the listener above.
			checkBox.setButtonDrawable(webViewCheckBoxResource);
		}
		
		// Do not show today
		doNotShowTodayTextView = webViewLayout.getDoNotShowTodayTextView();
		if (webViewText == null) {
			doNotShowTodayTextId = context.getResources().getIdentifier("NMPopupNotShowToday", "string", currentPackageName);
			doNotShowTodayTextView.setText(context.getResources().getString(doNotShowTodayTextId));
		} else {
			doNotShowTodayTextView.setText(webViewText);
		}
		
		// Close web view button
		closeWebViewButton = webViewLayout.getCloseWebViewButton();
		// Clicking Close goes through close(), which either moves to the next entry or dismisses
		// the dialog.
		closeWebViewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		closeWebViewButtonTextId = context.getResources().getIdentifier("NMPopupClose", "string", currentPackageName); 
		closeWebViewButton.setText(context.getResources().getString(closeWebViewButtonTextId));				
		closeWebViewButton.setTypeface(Typeface.DEFAULT_BOLD);
		closeWebViewButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		
		if (webViewCloseButtonResource == 0) {
			if (webViewDefaultImage.equals(WebViewDefaultImage.BLACK)) {
				doNotShowTodayTextView.setTextColor(Color.WHITE);
				closeWebViewButton.setTextColor(Color.WHITE);
				closeWebViewButton.setShadowLayer(0.01f, 4, 4, Color.parseColor("#333333"));
				closeWebViewButtonDrawableId = context.getResources().getIdentifier("marblepop_web_black_close_button", "drawable", currentPackageName);
				closeWebViewButtonDrawable = context.getResources().getDrawable(closeWebViewButtonDrawableId);
				closeWebViewButtonPressedDrawableId = context.getResources().getIdentifier("marblepop_web_black_close_button_pressed", "drawable", currentPackageName);
				closeWebViewButtonPressedDrawable = context.getResources().getDrawable(closeWebViewButtonPressedDrawableId);
			} else {
				doNotShowTodayTextView.setTextColor(Color.BLACK);
				closeWebViewButton.setTextColor(Color.parseColor("#333333"));
				closeWebViewButton.setShadowLayer(0.01f, 4, 4, Color.WHITE);
				closeWebViewButtonDrawableId = context.getResources().getIdentifier("marblepop_web_white_close_button", "drawable", currentPackageName);
				closeWebViewButtonDrawable = context.getResources().getDrawable(closeWebViewButtonDrawableId);
				closeWebViewButtonPressedDrawableId = context.getResources().getIdentifier("marblepop_web_white_close_button_pressed", "drawable", currentPackageName);
				closeWebViewButtonPressedDrawable = context.getResources().getDrawable(closeWebViewButtonPressedDrawableId);
			}
			closeWebViewButton.setBackgroundDrawable(closeWebViewButtonDrawable);
			
			// Swaps between the normal and pressed images by touch action. Returning false leaves
			// the event unconsumed, so the click listener above still runs.
			closeWebViewButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final int action = event.getAction();
					final boolean isPressed = closeWebViewButton.isPressed();
					if (action == MotionEvent.ACTION_DOWN) {
						closeWebViewButton.setBackgroundDrawable(closeWebViewButtonPressedDrawable);
					} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
						closeWebViewButton.setBackgroundDrawable(closeWebViewButtonDrawable);
					} else if (!isPressed) {
						closeWebViewButton.setBackgroundDrawable(closeWebViewButtonDrawable);
					}
					return false;
				}
			});
		} else {
			closeWebViewButton.setBackgroundResource(webViewCloseButtonResource);
		}
		
		// Entries that omit todayEnableFlag default to "Y" and keep the checkbox; only "N" hides
		// the checkbox and its label.
		String todayEnableFlag = currentUrl.optString("todayEnableFlag", "Y");
		if (todayEnableFlag.equals("N")) {
			checkBox.setVisibility(View.INVISIBLE);
			doNotShowTodayTextView.setVisibility(View.INVISIBLE);
		}
		
		// Requests the "security" configuration. Its callback turns the returned key and iv into
		// cookies and then loads the entry's remote URL.
		SettingConfig securityConfig = new SettingConfig("security", MarblePop.getLocale(), "1.0.0", MarblePop.getZone());
		
		
		gmc2SecurityListener = new OnGetGMC2Listener() {	
			public void onGetGMC2(Result result, Map<String, String> consts) {
							
				// On an unsuccessful result nothing is loaded from here, and the cached HTML
				// loaded below, if any, stays on screen.
				if (result.isSuccess()) {
					HashMap<String, String> parameters = new HashMap<String, String>();
					
					String iv = consts.get("iv");
					String key = consts.get("key");
					// The key and iv come from the fetched config and build an AES/CBC cipher used
					// to encrypt the access token.
					cipherOption = new CipherOption("AES/CBC/PKCS7Padding", key, iv);
					String encryptedAccessToken = "";
					
					try {
						// Which cookies are set depends on the platform: "kakao" adds identity
						// fields and the encrypted access token, "netmarbles" adds the game and
						// channeling codes, and every platform gets timeZone and marketType.
						if (MarblePop.getPlatform().equals("kakao")) {
							String accessToken = MarblePop.getAccessToken();
							encryptedAccessToken = SimpleCrypto.encrypt(accessToken, cipherOption);
							parameters.put("gameCode", MarblePop.getZalvovanGameCode());
							parameters.put("accessToken", encryptedAccessToken);
							parameters.put("userId", MarblePop.getUserKey());
							parameters.put("clientId", MarblePop.getAppId());
							parameters.put("sdkVer", MarblePop.getSdkVersion());
							parameters.put("channelingCode", "003"); // kakao
							parameters.put("timeZone", getTimeZone());
							parameters.put("marketType", MarblePop.getMarketType());
							
							// Cookies are set for the fileUrl before the page is loaded, so the
							// first request already carries them.
							setCookie(currentUrl.optString("fileUrl"), parameters);
						} else if (MarblePop.getPlatform().contains("netmarbles")) {
							parameters.put("gameCode", MarblePop.getZalvovanGameCode());
							parameters.put("channelingCode", "001");
							parameters.put("timeZone", getTimeZone());
							parameters.put("marketType", MarblePop.getMarketType());
							
							setCookie(currentUrl.optString("fileUrl"), parameters);
						} else {
							parameters.put("timeZone", getTimeZone());
							parameters.put("marketType", MarblePop.getMarketType());
							
							setCookie(currentUrl.optString("fileUrl"), parameters);
						}
					
						// Posted to the UI thread because the WebView may only be touched there.
						// The remote load runs whether or not cached HTML was already shown below.
						activity.runOnUiThread(new Runnable() {							
							public void run() {								
								webView.loadUrl(currentUrl.optString("fileUrl", ""));
							}
						});
						
					} catch (Exception e) {
						currentCallbackMarblePop.onFailed(ViewType.TYPE_POPUP);
						Log.d("test", "GetGMC2 Security Error");
					}
				}
			}
		};
		
		GMC2Controller.getGMC2(activity, securityConfig, gmc2SecurityListener);
		
		// The cache is keyed by the last path segment of fileUrl. For example ".../notice/a.html"
		// gives "a.html", and an empty fileUrl gives an empty name.
		String[] fileNameArray = currentUrl.optString("fileUrl", "").split("/");
		String fileName = fileNameArray[fileNameArray.length-1];
		String fileData = DataManager.getFileData("tb_webview", fileName);
		
		// Cached HTML is shown at once if present. Its image sources point at files saved by
		// getHTMLData.
		if (fileData.length() != 0 && !fileData.equals("")) {
			webView.loadDataWithBaseURL(null, fileData, "text/html", "UTF-8", null);
		} 
		
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.setWebViewClient(new WebViewClient() {
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		// RUN WINDOW
	    		if (url.contains("http://[run]")) {
	    			Log.d("Popup", "RUN WINDOW");
	    			String gameCode = url.substring("http://[run]".length());
	    			getGameInfo(gameCode);
	    			return true;
	    		} 
	    		// NEW WINDOW
	    		else if (url.contains("http://[blankLink]")) {
	    			Log.d("Popup", "NEW WINDOW");
	    			// The remainder is opened by an external viewer through ACTION_VIEW, for
	    			// example a browser, instead of inside this dialog.
	    			String requestUrl = url.substring("http://[blankLink]".length());	    			
	    	    	try {	    	    		
	    				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl));
	    				activity.startActivity(intent);
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}
	    			return true;
	    		}
	    		// USERID WINDOW
	    		else if (url.contains("http://[userIdLink]")) {
	    			Log.d("Popup", "USERID WINDOW");
	    			String requestUrl = url.substring("http://[userIdLink]".length());
	    			// The user key is appended as a query parameter, using '&' if the URL already
	    			// has a query and '?' otherwise. For example "a.html?x=1" becomes
	    			// "a.html?x=1&userId=K".
	    			if (requestUrl.contains("?")) {
	    				requestUrl += "&userId=" + MarblePop.getUserKey();
	    				webView.loadUrl(requestUrl);
	    			} else {
	    				requestUrl += "?userId=" + MarblePop.getUserKey();
	    				webView.loadUrl(requestUrl);
	    			}

	    			return false;
	    		}
	    		// CURRENT WINDOW
	    		else if (url.contains("http://[selfLink]")) {
	    			Log.d("Popup", "CURRENT WINDOW");
	    			String requestUrl = url.substring("http://[selfLink]".length());
	    			webView.loadUrl(requestUrl);
	    			return false;
	    		}
	    		// DEFAULT WINDOW
	    		else {
	    			Log.d("Popup", "DEFAULT WINDOW");
	    			// Store links are handed to whatever app handles market URIs, and all other
	    			// URLs load in the WebView.
	    			if (url.contains("market://details?id=")) {
	    				try {
		    				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    				activity.startActivity(intent);
		    			} catch (Exception e) {
		    				e.printStackTrace();
		    			}
		    			return true;
	    			} else {
	    				return false;
	    			}
	    			
	    		}
	    		
	    	}
	    	
	    	@Override
	    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	    		super.onReceivedError(view, errorCode, description, failingUrl);
	    		
				// A load error only reports failure to the caller; the dialog stays open on
				// whatever it shows.
				currentCallbackMarblePop.onFailed(ViewType.TYPE_POPUP);
	    	}
	    });
		
	}
	
	/**
	 * Shows the dialog only when at least one entry survived filtering. The returned text
	 * describes the outcome, and the callback gets onOpened or onFailed.
	 */
	public String open() {
		if (showUrls.size() > 0) {
			show();
			
			// Only the first page is logged here; close() logs each later page as it is shown.
			logTracking(currentUrl.optString("fileUrl", ""));
			currentCallbackMarblePop.onOpened(ViewType.TYPE_POPUP);
			return "WebView has been opened successfully";
		} else {
    		currentCallbackMarblePop.onFailed(ViewType.TYPE_POPUP);
			return "There is no data to show WebView";
		}
	}
	
	/**
	 * Left empty so the back key cannot dismiss the dialog, leaving close() as the only way out.
	 */
	@Override
	public void onBackPressed() {

	}
	
	/**
	 * Returns false when another entry was loaded into the same dialog and true when the dialog
	 * was dismissed.
	 */
	public boolean close() {
		if (currentrlOrder < showUrls.size()) {
			// Must run before currentUrl changes, because saveTransaction records the fileUrl of
			// the page being left.
			saveTransaction();
			// Walks from the end toward index 0. With three entries and currentrlOrder 1 it takes
			// index 1, then with 2 it takes index 0.
			currentUrl = showUrls.get(showUrls.size()-currentrlOrder-1);
			reloadWebView();
			logTracking(currentUrl.optString("fileUrl", ""));
			currentrlOrder++;
			return false;
		} else {
			// The checkbox state of the last page is saved before cancel() so its mark is not
			// lost.
			saveTransaction();
			cancel();
			currentCallbackMarblePop.onClosed(ViewType.TYPE_POPUP);
			return true;
		}
	}
	
	private void reloadWebView() {
		// Drops the previous page before the next one loads. The next page comes from the HTML
		// cache if present, otherwise from its remote fileUrl.
		webView.clearView();
		String[] fileNameArray = currentUrl.optString("fileUrl", "").split("/");
		String fileName = fileNameArray[fileNameArray.length-1];
		String fileData = DataManager.getFileData("tb_webview", fileName);
		if (fileData.equals("") || fileData.length() == 0) {
			webView.loadUrl(currentUrl.optString("fileUrl", ""));
		} else {
			webView.loadDataWithBaseURL(null, fileData, "text/html", "UTF-8", null);
		}
		// The checkbox is reset so one page's choice does not carry over to the next.
		checkBox.setChecked(false);
		
		
		// With no default here a missing flag yields "", so the controls become visible again
		// after a page that hid them.
		String todayEnableFlag = currentUrl.optString("todayEnableFlag");
		if (todayEnableFlag.equals("N")) {
			checkBox.setVisibility(View.INVISIBLE);
			doNotShowTodayTextView.setVisibility(View.INVISIBLE);
		} else {
			checkBox.setVisibility(View.VISIBLE);
			doNotShowTodayTextView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Keeps entries not marked for today. For type "0" entries it also starts background caching
	 * of any page not yet stored.
	 */
	private ArrayList<JSONObject> getShowUrls(Context context, ArrayList<JSONObject> fileUrls) {
		ArrayList<JSONObject> showUrls = new ArrayList<JSONObject>();
		for (int i = 0; i < fileUrls.size(); i++) {
			String fileUrl = fileUrls.get(i).optString("fileUrl");
			// Returns the date string recorded by saveTransaction for this URL; it is compared
			// with today's date below.
			String date = DataManager.loadTransactions(context, fileUrl);
			
			String fileType = fileUrls.get(i).optString("webViewTypeCd");
    		if (fileType.equals("0")) {
				String[] webViewFileNameArray = fileUrl.split("/");
				String webViewFileName = webViewFileNameArray[webViewFileNameArray.length-1];
				String webviewFileData = DataManager.getFileData("tb_webview", webViewFileName);
				
				// getHTMLData runs on its own thread, so a page cached here may not be ready when
				// onCreate first reads the cache.
				if (webviewFileData.length() == 0 || webviewFileData.equals("")) {
					getHTMLData(fileUrl);
				}					
			} 
			
			// Today is formatted as yyyyMMdd, so an entry is skipped only when its recorded date
			// equals today; a record from an earlier day no longer hides it.
			SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyyMMdd", Locale.KOREA);
			Date systemDate =  new Date(); 
			String systemTime = dateFormat.format(systemDate);
			
			if (!date.equals(systemTime)) {
				showUrls.add(fileUrls.get(i));  			
			}  			
    	}
		
		return showUrls;
	}
	
	/**
	 * Does nothing unless the checkbox is ticked. Otherwise it stores today's yyyyMMdd date
	 * against the current fileUrl, which getShowUrls later reads to skip the entry for the rest of
	 * the day.
	 */
	private void saveTransaction() {
		if (checkBox.isChecked()) {
			SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyyMMdd", Locale.getDefault());
			Date systemDate =  new Date(); 
			String systemTime = dateFormat.format(systemDate);
			JSONObject doNotShowToay = new JSONObject();
			try {
				doNotShowToay.put("date", systemTime);
				doNotShowToay.put("noticeUrl", currentUrl.optString("fileUrl", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DataManager.saveTransaction(context, doNotShowToay);
			
		}
	}
	
	/**
	 * Sends one tracking event with fixed category values and the page URL as the description.
	 * clientId is sent only when a user key exists.
	 */
	private void logTracking(String url) {
		if (url == null)
			return;
		
		Map<String,String> params = new HashMap<String,String>();
		
		params.put("logType", "cms");
		params.put("appId", MarblePop.getZalvovanGameCode());
		params.put("behaviorType", "0");
		params.put("trackingCategory", "3");
		params.put("trackingDesc", url);
		params.put("domainCategory", "2");
		params.put("domainSubCategory", "webview");
		String clientId = MarblePop.getUserKey();
		if (clientId != null) {
			params.put("clientId", clientId);
		}
		params.put("channel", MarblePop.getChannel());
		
		LogTracking.call(activity, MarblePop.settingConfig, params);
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
	 * exception is the "not installed" signal.
	 */
	private boolean installedPackage(String packageName) {
		boolean installedFlag;
		PackageManager packageManager = activity.getPackageManager();
		
		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installedFlag = true;
		} catch (PackageManager.NameNotFoundException e) {
			installedFlag = false;
		}
		return installedFlag;
	}
	
	/**
	 * Asks whether to download the game. Yes opens the store URL, and No clears the guard flag and
	 * advances with close().
	 */
	private void showDownloadGameDialog(final String url) {
		positiveListener = new OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isShowingDownloadDialog = false;
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		negativeListener = new OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isShowingDownloadDialog = false;
				close();
			}
		};
		
		downloadGameMessageTextId = context.getResources().getIdentifier("NMPopupDialogDownloadGameMessage", "string", currentPackageName);
		downloadGameMessageText = context.getResources().getString(downloadGameMessageTextId);
		dialogPositiveTextId = context.getResources().getIdentifier("NMPopupDialogDownloadGamePositiveText", "string", currentPackageName);
        dialogPositiveText = context.getResources().getString(dialogPositiveTextId);
        dialogNegativeTextId = context.getResources().getIdentifier("NMPopupDialogDownloadGameNegativeText", "string", currentPackageName);
        dialogNegativeText = context.getResources().getString(dialogNegativeTextId);
        		
		// Posted to the UI thread because getGameInfo calls this from its background thread.
		activity.runOnUiThread(new Runnable() {					
			@Override
			public void run() {	
				DialogUtility.showAlertDialog(activity, downloadGameMessageText, dialogPositiveText, dialogNegativeText, positiveListener, negativeListener);
				
			}
		});
	}
	
	/**
	 * Asks whether to start the installed game. Yes launches it and finishes the host activity,
	 * while No dismisses the alert and advances with close().
	 */
	private void showStartGameDialog(final String packageName) {
		positiveListener = new OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isShowingStartDialog = false;
				PackageManager packageManager = activity.getPackageManager();				
				Intent startIntent = null;
				startIntent = packageManager.getLaunchIntentForPackage(packageName);
				
				// If the package has no launch intent, nothing happens and the host activity keeps
				// running.
				if (startIntent != null) {
					activity.startActivity(startIntent);
					activity.finish();
				}
			}
		};
		
		negativeListener = new OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isShowingStartDialog = false;
				dialog.cancel();
				close();
			}
		};
		
		startGameMessageTextId = context.getResources().getIdentifier("NMPopupDialogStartGameMessage", "string", currentPackageName);
		startGameMessageText = context.getResources().getString(startGameMessageTextId);
		dialogPositiveTextId = context.getResources().getIdentifier("NMPopupDialogStartGamePositiveText", "string", currentPackageName);
        dialogPositiveText = context.getResources().getString(dialogPositiveTextId);
        dialogNegativeTextId = context.getResources().getIdentifier("NMPopupDialogStartGameNegativeText", "string", currentPackageName);
        dialogNegativeText = context.getResources().getString(dialogNegativeTextId);
        		
		activity.runOnUiThread(new Runnable() {					
			@Override
			public void run() {
				DialogUtility.showAlertDialog(activity, startGameMessageText, dialogPositiveText, dialogNegativeText, positiveListener, negativeListener);
				
			}
		});
		
	}
	
	/**
	 * Resolves a game code to a package and store URL over HTTP on a new thread, then shows the
	 * start or download dialog. Network and parse failures show the error toast.
	 */
	private void getGameInfo(final String gameCode) {
		Thread httpThread = new Thread(new Runnable() {			
			@Override
			public void run() {
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(gameUrl).append("/extend?gameCode=").append(gameCode);
				String requestUrl = stringBuilder.toString();
				Map<String, String> params = new HashMap<String, String>();
				HttpConnector httpRequest = new HttpConnector(requestUrl, "GET");
				String responseData = null;
				
				try {
					HttpResponse response = httpRequest.execute(params);
					responseData = EntityUtils.toString(response.getEntity(), "utf8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if(responseData != null) {
					try {
						JSONObject jsonObject = new JSONObject(responseData);
						// Only the first game in the "games" array is used.
						JSONArray jsonArray = jsonObject.getJSONArray("games");
						JSONObject jsonGameObject = jsonArray.getJSONObject(0);
						JSONObject jsonPackageObject = jsonGameObject.getJSONObject("packageName");
						JSONArray jsonStoreObject = jsonGameObject.getJSONArray("appStores");
						
						String marblePopMarketType = MarblePop.getMarketType();
						// The package key is the market type plus "Package". For example, market
						// type "google" reads "googlePackage", and an empty value falls back to
						// "googlePackage".
						String marketValue = new StringBuilder(String.valueOf(marblePopMarketType)).append("Package").toString();
						String packageName = jsonPackageObject.getString(marketValue);
						if (packageName.length() == 0 || packageName.equals("")) {
							packageName = jsonPackageObject.getString("googlePackage");
						}
						
						boolean isInstalledPackage = installedPackage(packageName);						
						String storeUrl = null;
						// The last appStores entry whose appStoreType contains the market type
						// wins.
						for (int i = 0; i < jsonStoreObject.length(); i++) {
							JSONObject jsonObjectPart = jsonStoreObject.getJSONObject(i);
							
							String appStoreType = jsonObjectPart.getString("appStoreType");
							String appStoreUrl = jsonObjectPart.getString("appStoreUrl");
							
							if (appStoreType.contains(marblePopMarketType)) {
								storeUrl = appStoreUrl;
							}
						}
						
						if (packageName != null && packageName.length() != 0) {
							if (isInstalledPackage && !isShowingStartDialog) {
								showStartGameDialog(packageName);
								isShowingStartDialog = true;
							} else {
								if (storeUrl != null && storeUrl.length() != 0 && !storeUrl.equals("")) {
									if (!isShowingDownloadDialog) {
										showDownloadGameDialog(storeUrl);
										isShowingDownloadDialog = true;
									}
								} else {
									storeUrl = new StringBuilder("market://details?id=").append(packageName).toString();
									if (!isShowingDownloadDialog) {										
										showDownloadGameDialog(storeUrl);
										isShowingDownloadDialog = true;
									}
								}
							}
						} else {
							showErrorToast();
						}
						
					} catch (JSONException e) {
						showErrorToast();
						e.printStackTrace();
					}
				} else {
					showErrorToast();
				}
			}
		});
		httpThread.start();
	}
	
	/**
	 * Downloads a page on a new thread and saves each of its images to app storage. It then caches
	 * the HTML with those image sources rewritten to local file URLs.
	 */
	private void getHTMLData(final String fileUrl) {
		Thread httpThread = new Thread(new Runnable() {			
			@Override
			public void run() {
				String[] webViewFileNameArray = fileUrl.split("/");
				String webViewFileName = webViewFileNameArray[webViewFileNameArray.length-1];
				String webViewFileData = null;
					
				HttpConnector httpConnection = new HttpConnector(fileUrl, "GET");
				Map<String, String> params = new HashMap<String, String>();
				HttpResponse response;
				
				try {
					response = httpConnection.execute(params);
					HttpEntity entity = response.getEntity();
					
					if (entity != null) {
						InputStream stream = entity.getContent();
						webViewFileData = convertStreamToString(stream);
						stream.close();
						
						ArrayList<String> matcherResult =  new ArrayList<String>();
						// The lookbehind matches only the URL text after the literal `<img src="`,
						// up to the next quote. Tags written with other attributes first or single
						// quotes are not matched.
						Pattern imgTagParseRegex = Pattern.compile("(?<=<img src=\")[^\"]*");
						
						Matcher matcher = imgTagParseRegex.matcher(webViewFileData);
						
						String matcherResultElement = null;
						
						while (matcher.find()) {
							matcherResult.add(matcher.group());
						}
						
						String[] imageFileName = new String[matcherResult.size()];
						String[] splitRegexResult = webViewFileData.split("(?<=<img src=\")[^\"]*");
						StringBuffer htmlStringBuffer = new StringBuffer();
						StringBuffer imageNameStringBuffer = new StringBuffer();
						for (int i = 0; i < matcherResult.size(); i++) {
							matcherResultElement = matcherResult.get(i);
							saveBitmapFromUrl(matcherResultElement);
							String[] imageFileNameArray = matcherResultElement.split("/");	
							imageFileName[i] = imageFileNameArray[imageFileNameArray.length-1];
						}
						
						for (int i = 0; i < splitRegexResult.length; i++) {
							
							htmlStringBuffer.append(splitRegexResult[i]);
							if (i+1 <= imageFileName.length) {
								htmlStringBuffer.append(new StringBuilder("file://").append(activity.getFilesDir()).append("/").toString());
								htmlStringBuffer.append(imageFileName[i]);
								// Image file names are joined with a trailing "/" each, for
								// example "x.png/y.png/", and stored next to the HTML.
								imageNameStringBuffer.append(new StringBuilder(imageFileName[i]).append("/").toString());
							}
						}
						DataManager.insertHtmlToDB("tb_webview", webViewFileName, htmlStringBuffer.toString(), imageNameStringBuffer.toString());							
					}							
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		httpThread.start();
	}
	
	/**
	 * Reads the stream line by line with the platform default charset and appends "\n" after every
	 * line, including the last. The stream is closed in finally.
	 */
	private static String convertStreamToString(InputStream inputStream){

		BufferedReader bufferReader = new BufferedReader( new InputStreamReader(inputStream));
		StringBuilder stringBuilder = new StringBuilder();

		String bufferedStrChunk = null;

		try {
			while((bufferedStrChunk = bufferReader.readLine()) != null){
				stringBuilder.append(new StringBuilder(bufferedStrChunk).append("\n").toString());
			} 
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return stringBuilder.toString();
	}
	
	/**
	 * Writes the bitmap as PNG to the app's files directory; PNG is lossless, so the quality value
	 * has no effect.
	 */
	private void saveBitmapToFile(Bitmap resultBitmap, String imageFileName) {
		File file = new File(activity.getFilesDir(), imageFileName);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file is closed and deleted. A file whose stream never opened is
			// left untouched.
			if (out != null) {
				try {
					out.close();
				} catch (IOException closeException) {
					closeException.printStackTrace();
				}
				file.delete();
			}
		} 
	}
	
	/**
	 * Downloads one image and saves it under the last segment of its URL.
	 */
	private void saveBitmapFromUrl (String url) {
		
		String[] splitUrl = url.split("/");
		String fileName = splitUrl[splitUrl.length-1];
		
		try {
			URL imageURL = new URL(url);
	        InputStream imageStream = imageURL.openConnection().getInputStream();
	        try {
	        	// decodeStream returns null for data it cannot decode. compress then throws inside
	        	// saveBitmapToFile, whose catch deletes the file.
	        	Bitmap resultBitmap = BitmapFactory.decodeStream(imageStream);
	        	saveBitmapToFile(resultBitmap, fileName);
	        } finally {
	        	imageStream.close();
	        }
	        
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setCookie(String webUrl, Map<String, String> parameters) {		
				
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true); 
		
		Set<String> keyset = parameters.keySet();
		
		for (String key : keyset) {
			String value = parameters.get(key);
			try {
				// Encoding keeps separators out of the cookie value; for example "GMT+09:00"
				// becomes "GMT%2B09%3A00".
				value = URLEncoder.encode(parameters.get(key), "UTF-8");
				
				String cookie = String.format("%s=%s; path=/; domain=sdk.example; sessionOnly=TRUE;", key, value);
				cookieManager.setCookie(webUrl, cookie);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		CookieSyncManager.getInstance().sync();	
	}

	/**
	 * Formats the zone offset with pattern "Z" and reshapes it. For example "+0900" gives
	 * "GMT+09:00" and "-0530" gives "GMT-05:30".
	 */
	public String getTimeZone() {		
		Calendar mCalendar = Calendar.getInstance( TimeZone.getTimeZone("GMT"), Locale.getDefault() );
		String timeZone = new SimpleDateFormat("Z").format(mCalendar.getTime());
		String result = new StringBuilder("GMT").append(timeZone.substring(0, 3)).append(":").append(timeZone.substring(3, 5)).toString();
		
		return result;
	}
	
	/**
	 * Called from background threads, so the text is resolved here and the toast is posted to the
	 * UI thread.
	 */
	private void showErrorToast() {
		errorToastTextId = activity.getResources().getIdentifier("NMPopupNetworkError", "string", currentPackageName);
		errorToastText = activity.getResources().getString(errorToastTextId);
		activity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				Toast.makeText(activity, errorToastText, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
