/*
 * Opens a web page in a full-screen dialog after two chained remote-config lookups through
 * GMC2Controller. The first lookup supplies an AES key and IV, and the second supplies the page
 * URL. On the UI thread the caller's parameters become cookies: the access token is replaced by
 * its encrypted form, and the page URL and the device's UTC offset are added. A cached
 * WebViewDialog then shows and loads the page. Close and reward events from the dialog, and any
 * failure along the way, reach the listener set through setListener.
 */
package net.zalvovan.m.achievement;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import net.zalvovan.m.achievement.dialog.WebViewDialog;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;

@SuppressLint("SetJavaScriptEnabled")
public class AchievementWebViewController {

	public static final String VERSION = "v1.2.0_r2";

	/**
	 * Page URL from the second lookup, also written into the "reference" cookie.
	 */
	private String url_;
	private String title;
	private WebViewDialog webViewDialog_;
	
	private AchievementWebViewListener listener_;
	
	public void setListener(AchievementWebViewListener listener) {
		this.listener_ = listener;
	}
	
	/**
	 * Set in the first lookup's callback and read when encrypting the access token; nesting the
	 * second lookup inside that callback guarantees it is assigned first.
	 */
	private CipherOption cipherOption;
	
	/**
	 * Absent keys keep the defaults below, but "titleBar" has none, so a missing one leaves the
	 * title null. The whole map, these keys included, is later sent as cookies, except "locale".
	 */
	public void show(final Activity activity, final Map<String, String> parameters) {
		String commonService = "achievement";
		String commonServiceVer = "1.2.0";
		String locale = "ko_kr";
		String zone = "real";
		
		if(parameters.containsKey("commonService")){
			commonService = parameters.get("commonService");
		}
		if(parameters.containsKey("commonServiceVer")){
			commonServiceVer = parameters.get("commonServiceVer");
		}
		if(parameters.containsKey("locale")){
			locale = parameters.get("locale");
		}
		if(parameters.containsKey("zone")){
			zone = parameters.get("zone");
		}
		title = parameters.get("titleBar");
		
		// security 
		SettingConfig securitySettingConfig = new SettingConfig("security", locale, "1.0.0", zone);
		
		// achievement
		final SettingConfig achievementSettingConfig = new SettingConfig(commonService, locale, commonServiceVer, zone);
		
		// The second lookup starts only inside this callback, so a failure here reports
		// onWebViewFailed and no URL is ever fetched.
		GMC2Controller.getGMC2(activity, securitySettingConfig, new OnGetGMC2Listener(){
			@Override
			public void onGetGMC2(Result result, Map<String,String> consts) {
				if( !result.isSuccess() ) {
					if( listener_ != null ) {
						listener_.onWebViewFailed(AchievementWebViewController.this);
					}
					return;
				}

				String iv = consts.get("iv");
				String key = consts.get("key");
				cipherOption = new CipherOption("AES/CBC/PKCS7Padding", key, iv);
				
				
				GMC2Controller.getGMC2(activity, achievementSettingConfig, new OnGetGMC2Listener(){
					@Override
					public void onGetGMC2(Result result, Map<String,String> consts) {
						if( !result.isSuccess() ) {
							if( listener_ != null ) {
								listener_.onWebViewFailed(AchievementWebViewController.this);
							}
							return;
						}
						url_ = consts.get("achievement_url");
						
						// Dialog creation and WebView calls are moved onto the activity's UI
						// thread, as Android requires for views.
						activity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								// Works on a copy, so the encryption, additions and removal below
								// leave the caller's map unchanged.
								Map<String, String> cookies = new HashMap<String, String>(parameters);
								String accessToken = cookies.get("accessToken");
								
								try{
									// A missing token is simply not sent. An encryption exception
									// jumps to the catch and reports failure before any dialog
									// appears.
									if(accessToken != null) {
										String encryptedAccessToken = SimpleCrypto.encrypt(accessToken, cipherOption);
										cookies.put("accessToken", encryptedAccessToken);
									}
									
									cookies.put("reference", url_);
									if(cookies.containsKey("locale")){
										cookies.remove("locale");
									}
									
									// The formatter uses the device's default zone, not the
									// calendar's GMT zone, because a Date is a plain instant. "Z"
									// yields e.g. "+0900", which the substrings turn into
									// "GMT+09:00", and "-0530" becomes "GMT-05:30".
									Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
									Date currentLocalTime = cal.getTime();
									DateFormat date = new SimpleDateFormat("Z", Locale.getDefault());
									String localTime = date.format(currentLocalTime);
									String time = "GMT" + localTime.substring(0, 3) + ":" + localTime.substring(3, 5);
									cookies.put("timeZone", time);
									
						            // show must come first, because the dialog's onCreate, run on
						            // first show, builds the layout that loadWebFirst uses.
						            // Cookies are set before the load so the first request carries
						            // them.
						            WebViewDialog webViewDialog = getWebViewDialog(activity);
						            webViewDialog.show();
									webViewDialog.setCookie(url_, cookies);
									webViewDialog.loadWebFirst(url_);
								} catch(Exception e){
									if( listener_ != null ) {
										listener_.onWebViewFailed(AchievementWebViewController.this);
									}
								}
							}
						});
					}
				});
			}
		});
	}
	
	/**
	 * Cached for the controller's lifetime, so a later show with a different "titleBar" keeps the
	 * first title.
	 */
	private WebViewDialog getWebViewDialog(final Activity activity) {
		if( webViewDialog_ == null ) {
			webViewDialog_ = new WebViewDialog(activity, title, 0, new WebViewListener());
		}
        return webViewDialog_;
	}
	
	/**
	 * WebViewDialogListener Implementation
	 *
	 */
	class WebViewListener implements WebViewDialog.WebViewDialogListener {
		/**
		 * Forwards each dialog event to the controller's listener, passing this controller, and
		 * drops it when no listener is set.
		 */
		@Override
		public void onCloseWebView() {
			if( listener_ != null ) {
				listener_.onWebViewClosed(AchievementWebViewController.this);
			}
		}
		
		@Override
		public void onReceiveReward() {
			if( listener_ != null ) {
				listener_.onReceiveReward(AchievementWebViewController.this);
			}
		}
	}
}
