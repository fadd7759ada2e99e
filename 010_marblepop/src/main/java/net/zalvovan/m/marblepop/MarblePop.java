/*
 * Static entry point that sets up and shows in-game popups (notice, exit and webview dialogs) from
 * settings fetched over the network. A create overload stores the caller's values in static fields
 * and asks GMC2Controller for a config map. getGMC2Listener copies URLs from that map, and
 * getResponseData fetches and parses JSON on a background thread. It saves the exit and webview
 * JSON as strings, updates DataManager tables and reports to the create listener. The show methods
 * later read those shared statics, and currentActivity, currentContext and the listener are only
 * set by create.
 */
package net.zalvovan.m.marblepop;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.GMC2Result;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.logtracking.LogTracking;
import net.zalvovan.m.marblepop.dialog.ExitDialog;
import net.zalvovan.m.marblepop.dialog.NoticeDialog;
import net.zalvovan.m.marblepop.dialog.WebViewDialog;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarblePop {
	public enum MarblePopType{
		FULL_SCREEN,
		STATUS_BAR
	}
	
	/**
	 * Chooses which package-private show method the UI-thread runnable in getResponse calls.
	 */
	enum GetResponseType{
		LOAD_EXIT, // response data for exit dialog 
		LOAD_WEBVIEW // response data for webview dialog
	}
	
	public enum WebViewType{
		FULL_SCREEN,
		SUB_SCREEN
	}
	
	public enum WebViewLocation{
		GAME_MAIN,
		EVENT_MENU,
		ETC_MENU
	}
	
	public enum MarketValuesType{
		MVT_GOOGLE,
		MVT_TSTORE,
		MVT_OLLEH,
		MVT_NSTORE,
		MVT_UPLUS
	}
	
	public enum ExitType{
		LANDSCAPE,
		PORTRAIT
	}
	
	public enum ViewType{
		TYPE_NOTICE,
		TYPE_POPUP
	}
	
	public enum WebViewDefaultImage{
		BLACK,
		WHITE
	}
	
	
	/**
	 * Passed into every WebViewDialog built by showWebView; it stays BLACK unless
	 * setWebViewDefaultImage changes it.
	 */
	private static WebViewDefaultImage currentWebViewDefaultImage = WebViewDefaultImage.BLACK; 
	public static final String VERSION = "1.6.0_r2";
	
	public static String getVersion() {
		return VERSION;
	}

	/**
	 * Looks up the host app's versionName through currentContext, so it works only after create
	 * has set the context; a failed package lookup gives "".
	 */
	private static String getAppVer(){
	     try {	      
	        PackageInfo packageInfo = currentContext.getPackageManager().getPackageInfo(currentContext.getPackageName(), 0);
	        return packageInfo.versionName;
	      } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        return "";
	      }
	  }
	/**
	 * Set from the GMC2 config map by getGMC2Listener; a key missing from the map leaves the
	 * previous value in place.
	 */
	private static String requestUrl = null;
	private static String noticeUrl = null;
	private static String gameUrl = null;
	private static String zalvovanGameCode = null;
	/**
	 * Raw HTTP body of the last fetch; exitViewData and webViewData below are the parsed sections,
	 * re-serialized as strings for the dialogs to parse again.
	 */
	private static String responseData = null;
	private static String exitViewData = null;
	private static String webViewData = null;

	private static Context currentContext;
	
	private static NoticeDialog noticeDialog;
	private static ExitDialog exitDialog;
	private static WebViewDialog webViewDialog;
	
	private static int theme;
	private static MarblePopCreateListener currentMarblePopCreateListener;
	public static SettingConfig settingConfig;
	static Activity currentActivity;
	private static String currentChannel;
	private static String currentUserKey;
	private static String currentPlatform;
	private static String currentMarketValue;
	private static String currentLocale;
	private static String currentZone;
	private static String currentAppId;
	private static String currentSdkVersion;
	private static String currentAccessToken;
	private static ExitType currentExitType;
	private static View.OnClickListener currentCloseGameListener;
	
	private static CallbackMarblePop currentCallbackMarblePop;
	
	private static WebViewLocation currentWebViewLocation;
	private static WebViewType currentWebViewType;
	
	private static String noticeTitleText;
	private static int noticeTitleBackgroundResource;
	private static int noticeCloseButtonResource;
	private static String noticeTitleColor;
	
	private static String webViewText;
	private static int webViewCheckBoxResource;
	private static int webViewCloseButtonResource;
	private static int webViewBackgroundResource;
	
	/**
	 * Set by the public showExit before posting and cleared once the exit dialog is shown, so a
	 * second call made while one is pending is ignored.
	 */
	private static boolean isShowExitDialog = false;
	/**
	 * When true, the next posted exit rebuilds its dialog instead of reusing the cached one; set
	 * by the direct showExit overload and by closeExit.
	 */
	private static boolean isExitGame = false;
	/**
	 * True only after a fetch has parsed and the DataManager tables were handled; closeExit resets
	 * it.
	 */
	private static boolean isCreated = false;
	
	/**
	 * On a failed result nothing happens here, so the create listener gets no call from this path;
	 * on success the URLs are stored before the fetch starts, because the fetch reads requestUrl.
	 */
	private static OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
		public void onGetGMC2(Result result, Map<String, String> consts) {
			if (result.isSuccess()) {
				if(consts.containsKey(MarblePopConstant.URL_KEY))
					requestUrl = consts.get(MarblePopConstant.URL_KEY);
				if(consts.containsKey(MarblePopConstant.NOTICE_KEY))
					noticeUrl = consts.get(MarblePopConstant.NOTICE_KEY);
				if(consts.containsKey(MarblePopConstant.GAME_KEY))
					gameUrl = consts.get(MarblePopConstant.GAME_KEY);
				getResponseData(result);
			}
	    }
	};
	
	/**
	 * Performs the fetch on a new thread, so onCreate on the create listener runs on that
	 * background thread, not on the UI thread.
	 */
	private static void getResponseData(final Result result){
		Thread httpThread = new Thread(new Runnable() {
			
			public void run() {
				HttpConnector httpConnector = new HttpConnector(requestUrl, "GET");
				httpConnector.setconnectionTimeout(5000);
				httpConnector.addHeader("marblepop_version", MarblePop.getVersion());

				// Query values come from fields stored by create and setMarketType; a null field
				// is still put into the map.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("gameCode", zalvovanGameCode);
				params.put("version", getAppVer());
				params.put("market", currentMarketValue);
				params.put("userId", currentUserKey);
				params.put("platform", currentPlatform);

			    HttpResponse response;
				// Reset before the request so that a failed request reports "responseData is null"
				// rather than reusing the previous body.
				responseData = null;
				try {
					response = httpConnector.execute(params);
					responseData = EntityUtils.toString(response.getEntity());
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			
				// Stays null when execute or reading the entity threw, since both exceptions are
				// only printed above.
				if(responseData != null){
					try {
						// parsing
						JSONObject responseDataJSONObject = new JSONObject(responseData);
						// A missing webView, webViews or exitView key throws JSONException, which
						// sends the -1 result in the catch below and leaves isCreated unchanged.
						JSONObject webView = responseDataJSONObject.getJSONObject("webView");
						JSONArray webViews =  webView.getJSONArray("webViews");
						JSONObject exitView = responseDataJSONObject.getJSONObject("exitView");
						
						// save string data
						exitViewData = exitView.toString();
						webViewData = webViews.toString();
						
						// save file names into database				      
						DataManager.createDB(currentContext);
						// Existence is checked before any table is created; an existing table gets
						// the current file names, and a missing one is only created.
						boolean webviewTableFlag = DataManager.isTableExists("tb_webview");
						boolean exitviewTableFlag = DataManager.isTableExists("tb_exitview");
						
						if(webviewTableFlag){
							ArrayList<String> webViewNames = new ArrayList<String>();
							// Gathers the file names of current webview entries so
							// managePreviousFileData can compare them with what was saved before.
							for(int i=0; i<webViews.length();i++){
								JSONObject webViewNameJsonObject = webViews.getJSONObject(i);
								String webViewTypeCd = webViewNameJsonObject.getString("webViewTypeCd");
								// only type "0" entries carry a file url
								if(webViewTypeCd.equals("0")){
									// get image file name from url
									String imageFileUrl = webViewNameJsonObject.getString("fileUrl");
									String[] imageFileUrlSplit = imageFileUrl.split("/");
									
									String webViewName = imageFileUrlSplit[imageFileUrlSplit.length-1];
									webViewNames.add(webViewName);
		 						}
							}
							DataManager.managePreviousFileData("tb_webview", webViewNames, currentContext);
						}else{
							DataManager.createTable(currentContext, "tb_webview");
						}
						
						// Same pattern as the webview table, with the branches written in the
						// opposite order.
						if(!exitviewTableFlag){
							DataManager.createTable(currentContext, "tb_exitview");
						}else{
							ArrayList<String> exitFileNames = new ArrayList<String>();
							JSONObject exitGameViewObject = exitView.getJSONObject("game");
							if(exitGameViewObject.has("imgUrl")){
								String imageFileUrl = exitGameViewObject.getString("imgUrl");
								String[] imageFileUrlSplit = imageFileUrl.split("/");
								
								String imageFileName = imageFileUrlSplit[imageFileUrlSplit.length-1];
								exitFileNames.add(imageFileName);
							}else{
								// The "nodata" placeholder keeps the list non-empty when the exit
								// game entry has no image.
								exitFileNames.add("nodata");
							}
							DataManager.managePreviousFileData("tb_exitview", exitFileNames, currentContext);
						}
						
						// Set before the listener runs, so isCreated() already reads true inside
						// onCreate, which receives the original GMC2 result.
						isCreated = true;
						// sending response data 
						currentMarblePopCreateListener.onCreate(result);
						
					} catch (JSONException e) {
						e.printStackTrace();
						// Clearing the flag lets a later public showExit post its request again.
						isShowExitDialog = false;
						// JSONException
						Result result = new GMC2Result(-1, "fail to JSONException");
						currentMarblePopCreateListener.onCreate(result);
					}
				}else{
					// responseData is null
					Result result = new GMC2Result(-1, "responseData is null");
					currentMarblePopCreateListener.onCreate(result);
				}
			}
		});
		httpThread.start();
	}
		
	/**
	 * The chosen show method runs on the UI thread, since a Dialog needs a Looper on the thread
	 * that builds it.
	 */
	private static void getResponse(final GetResponseType getResponseType){
		currentActivity.runOnUiThread(new Runnable() {
			      public void run()
			      {
			    	if(getResponseType == GetResponseType.LOAD_EXIT){
			    		showExit();
			    	}else if(getResponseType == GetResponseType.LOAD_WEBVIEW){
			    		showWebView();
			    	}
			      }
			 });
	}
	
	 /**
	  * With isShowExitDialog set (by the public two-argument showExit), this logs a tracking event
	  * and shows the dialog; with it clear, it only builds a fresh dialog without showing it.
	  */
	 static void showExit() {
		 if(isShowExitDialog){
				// The dialog constructors always get a non-null gameUrl; an empty or missing value
				// becomes "".
				if(gameUrl == null || gameUrl.length() == 0){
					gameUrl = "";
				}
				String imgUrl = null;
				try {
					if(exitViewData!=null){
						JSONObject exitViewDataJSONObject = new JSONObject(exitViewData);
						JSONObject gameJSONObject = exitViewDataJSONObject.getJSONObject("game");
						// optString gives "" when imgUrl is absent; imgUrl stays null when no exit
						// data was fetched or parsing failed, and either value becomes
						// trackingDesc.
						imgUrl = gameJSONObject.optString("imgUrl");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}			
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("logType", MarblePopConstant.LOGTYPE);
				params.put("appId", getZalvovanGameCode());
				params.put("behaviorType", "0");
				// Category "2" marks an exit-dialog event; showNotice sends "3".
				params.put("trackingCategory", "2");
				params.put("trackingDesc", imgUrl);
				params.put("domainCategory", MarblePopConstant.DomainCategoryPopup);
				params.put("domainSubCategory", MarblePopConstant.DomainSubCategoryExit);
				String clientId = getUserKey();
				// clientId is left out of the log when no user key is set.
				if (clientId != null) {
					params.put("clientId", clientId);
				}
				params.put("channel", getChannel());
				LogTracking.call(currentActivity, settingConfig, params);
													
				if(isExitGame){
					isExitGame = false;
					exitDialog = new ExitDialog(currentActivity, currentCloseGameListener, theme, exitViewData, gameUrl, currentExitType);
				}
				// The cached dialog is reused unless none exists or the exit type changed; for
				// example, one built for LANDSCAPE is replaced when PORTRAIT is requested.
				if(exitDialog == null){
					exitDialog = new ExitDialog(currentActivity, currentCloseGameListener, theme, exitViewData, gameUrl, currentExitType);
				}else{
					ExitType exitType = exitDialog.getExitType();
					if(exitType != currentExitType){
						exitDialog = null;
						exitDialog = new ExitDialog(currentActivity, currentCloseGameListener, theme, exitViewData, gameUrl, currentExitType);
					}
				}
				exitDialog.show();	
				
				// Cleared only after show, so the public showExit accepts the next request.
				isShowExitDialog = false;
		 }else{
				exitDialog = new ExitDialog(currentActivity, currentCloseGameListener, theme, exitViewData, gameUrl, currentExitType);
		 }
	}
	
	 static void showWebView() {
		 // Nothing is shown until a fetch has stored webViewData; a new dialog is built for each
		 // call that passes this check.
		 if(webViewData == null)
			 return;
		 
		 if(gameUrl == null || gameUrl.length() == 0){
				gameUrl = "";
		 }
		 webViewDialog = new WebViewDialog(currentActivity, currentWebViewLocation, currentWebViewType, theme, webViewData, 
				 gameUrl, webViewText, webViewCheckBoxResource, webViewCloseButtonResource, currentWebViewDefaultImage, webViewBackgroundResource, currentCallbackMarblePop);
		 String result = webViewDialog.open();
		 System.out.println("MarblePop showWebView : "+result);
	 }
	 
	 /**
	  * Maps channel codes "0" to "3" to four platform strings; any other code, including null,
	  * gives the same string as "0", because equals on the literal tolerates null.
	  */
	 private static String getPlatformByChannel(String channel){
		 String platform = "netmarbles";
		 if("0".equals(channel)){
			 platform = "netmarbles";
		 }else if("1".equals(channel)){
			 platform = "kakao";
		 }else if("2".equals(channel)){
			 platform = "line";
		 }else if("3".equals(channel)){
			 platform = "wechat";
		 }
		 return platform;
	 }

	/**
	 * @category superclass_initialize_func
	 * @param activity Current Activity
	 * @param gameCode Game id received from Zalvovan
	 * @param channelCode Game Channel ("0").
	 * @param userKey userKey of character in the game
	 * @param config Config of GMC2 ( service, locale, version, zone)
	 * @param marblePopType Type of the full-screen or status-bar in other screen ( MarblePopType.FULL_SCREEN, MarblePopType.STATUS_BAR)
	 * @param marblePopCreateListener add the MarblePopCreateListener
	 * @param marketType google, tstore, olleh, nstore, uplus ( MarketValuesType.MVT_GOOGLE, MarketValuesType.MVT_TSTORE, MarketValuesType.MVT_OLLEH, MarketValuesType.MVT_NSTORE, MarketValuesType.MVT_UPLUS)
	 * @return start creating MarblePopCreateListener
	 * @see MarblePopCreateListener
	 */
	public static boolean create(Activity activity, String gameCode, String channelCode, String userKey, SettingConfig config, MarblePopType marblePopType, MarblePopCreateListener marblePopCreateListener, MarketValuesType marketType){
		// Returns false before storing anything when gameCode or config is null; a null
		// marblePopType leaves theme at its earlier value.
		if(gameCode == null){
			return false;
		}
		if(config == null)
			return false;
		
		if(MarblePopType.FULL_SCREEN == marblePopType){
			theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		}else if(MarblePopType.STATUS_BAR == marblePopType){
			theme = android.R.style.Theme_Translucent_NoTitleBar;
		}
		
		settingConfig = config;
		currentActivity = activity;
		currentContext = activity.getApplicationContext();
		zalvovanGameCode = gameCode;
		currentChannel = channelCode;
		currentUserKey = userKey;
		currentPlatform = getPlatformByChannel(currentChannel);
		currentMarblePopCreateListener = marblePopCreateListener;
		setMarketType(marketType);
		// The boolean only reports whether the config request started; the data arrives later
		// through getGMC2Listener and then the create listener.
		return GMC2Controller.getGMC2(currentContext, settingConfig, getGMC2Listener);
	}
	

	/**
	 * @category superclass_create
	 * @param activity Current Activity
	 * @param params params.get("gameCode"), params.get("channelCode"), params.get("userKey"), params.get("service"), params.get("locale"), params.get("version"), params.get("zone"), params.get("marblePopType"), params.get("marketType")
	 * @param marblePopCreateListener add the MarblePopCreateListener
	 * @return start creating MarblePopCreateListener
	 * @see MarblePopCreateListener
	 */
	public static boolean create(Activity activity, Map<String, String> params, MarblePopCreateListener marblePopCreateListener){
		String gameCode = params.get("gameCode");
		String channel = params.get("channelCode");
		String service = params.get("service");
		String locale = params.get("locale");
		String version = params.get("version");
		String zone    = params.get("zone");
		String marblePopType = params.get("marblePopType");
		String marketType = params.get("marketType");
		String userKey = params.get("userKey");
	
		if (gameCode == null) {
			Log.d("MarblePop", "GameCode is null");
			return false;
		}
		// All four config parts are required to build SettingConfig; "marblePopType" "0" selects
		// full screen, "1" the status bar theme, and any other string full screen.
		if (service == null || locale == null || version == null || zone == null) {
			Log.d("MarblePop" ,"service or locale or version nil ");		
			return false;
		}
		
		settingConfig = new SettingConfig(service, locale, version, zone);
		if(marblePopType.equals("0")){
			theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		}else if(marblePopType.equals("1")){
			theme = android.R.style.Theme_Translucent_NoTitleBar;
		}else{
			theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		}
		currentActivity = activity;
		currentContext = activity.getApplicationContext();
		zalvovanGameCode = gameCode;
		currentChannel = channel;
		currentUserKey = userKey;
		currentPlatform = getPlatformByChannel(currentChannel);
		currentMarblePopCreateListener = marblePopCreateListener;
		// Only channel "1" reaches this branch. Activity, game code and listener are already
		// stored by then, so a false return here still leaves them changed.
		if(currentPlatform.equals("kakao")){
			String appId = params.get("appId");
			String sdkVersion = params.get("sdkVersion");
			String accessToken = params.get("accessToken");
			if (appId == null || sdkVersion == null || accessToken == null) {
				return false;
			}else{
				currentAppId = params.get("appId");
				currentSdkVersion = params.get("sdkVersion");
				currentAccessToken = params.get("accessToken");
			}
		}
		// Only this overload stores locale and zone, so after the other create, getLocale and
		// getZone keep their earlier values.
		currentLocale = locale;
		currentZone = zone;
		setMarketType(marketType);
		return GMC2Controller.getGMC2(currentContext, settingConfig, getGMC2Listener);
	}
	
	/**
	 * @param titleText edits notice title text
	 */
	public static void setNoticeTitleText(String titleText){
		noticeTitleText = titleText;
	}
	
	/**
	 * @param backgroundResource edits notice title background image
	 */
	public static void setNoticeTitleBackgroundResource(int backgroundResource){
		noticeTitleBackgroundResource = backgroundResource;
	}

	/**
	 * @param color edits notice title color
	 */
	public static void setNoticeTitleColor(String color){
		noticeTitleColor = color;
	}
	
	/**
	 * @param closeButtonResource edits notice close button image
	 */
	public static void setNoticeCloseButtonResource(int closeButtonResource){
		noticeCloseButtonResource = closeButtonResource;
	}
	
	/**
	 * @param callbackMarblePop callback handed to the notice dialog
	 */
	public static void showNotice(CallbackMarblePop callbackMarblePop){
		// Returns silently until the config has supplied a notice URL. The dialog is shown
		// directly on the calling thread, unlike the exit and webview paths that post through
		// getResponse.
		if(noticeUrl == null || noticeUrl.length() == 0){
			return;
		}
		
		if(gameUrl == null || gameUrl.length() == 0){
			gameUrl = "";
		}
		
		currentCallbackMarblePop = callbackMarblePop;
		String currentNoticeUrl = noticeUrl+"/"+zalvovanGameCode+MarblePopConstant.NOTICE_URL_END;
		noticeDialog = new NoticeDialog(currentActivity, theme, currentNoticeUrl, gameUrl, 
				 noticeTitleText, noticeTitleBackgroundResource, noticeCloseButtonResource, noticeTitleColor, currentCallbackMarblePop);
		noticeDialog.show();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("logType", MarblePopConstant.LOGTYPE);
		params.put("appId", getZalvovanGameCode());
		params.put("behaviorType", "0");
		params.put("trackingCategory", "3");
		params.put("trackingDesc", zalvovanGameCode);
		params.put("domainCategory", MarblePopConstant.DomainCategoryPopup);
		params.put("domainSubCategory", MarblePopConstant.DomainSubCategoryNotice);
		String clientId = getUserKey();
		if (clientId != null) {
			params.put("clientId", clientId);
		}
		params.put("channel", getChannel());
		LogTracking.call(currentActivity, settingConfig, params);
	}
	
	/**
	 * @category superclass_service_func
	 * @param exitType landscape or portrait ( ExitType.LANDSCAPE, ExitType.PORTRAIT)
	 * @param closeGameListener listener for closing the game
	 */
	public static void showExit(ExitType exitType, View.OnClickListener closeGameListener){
		// The flag blocks repeat calls while a request is pending. The posted showExit reads
		// it and clears it after showing.
		if(!isShowExitDialog){
			isShowExitDialog = true;
			currentExitType = exitType;
			currentCloseGameListener = closeGameListener;
			getResponse(GetResponseType.LOAD_EXIT);
		}
	}
	
	
	/**
	 * @category superclass_service_func
	 * @param activity Current Activity
	 * @param marblePopType Type of the full-screen or status-bar in other screen ( MarblePopType.FULL_SCREEN, MarblePopType.STATUS_BAR)
	 * @param exitType landscape or portrait ( ExitType.LANDSCAPE, ExitType.PORTRAIT)
	 * @param closeGameListener listener for closing the game
	 */
	public static void showExit(Activity activity, MarblePopType marblePopType, ExitType exitType, View.OnClickListener closeGameListener){
		// Builds and shows the dialog on the caller's thread with no background step. isExitGame
		// makes the next posted exit rebuild its dialog. Any type other than FULL_SCREEN,
		// including null, gives the status bar theme.
		if(!isShowExitDialog){
			currentActivity = activity;
			if(MarblePopType.FULL_SCREEN == marblePopType){
				theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
			}else{
				theme = android.R.style.Theme_Translucent_NoTitleBar;
			}
			
			if(gameUrl == null || gameUrl.length() == 0){
				gameUrl = "";
			}
			
			isShowExitDialog = true;
			currentExitType = exitType;
			currentCloseGameListener = closeGameListener;
			exitDialog = new ExitDialog(currentActivity, currentCloseGameListener, theme, exitViewData, gameUrl, currentExitType);
			exitDialog.show();	
			// The flag is cleared at once because the show ran synchronously; setting isExitGame
			// makes the next posted exit rebuild its dialog.
			isShowExitDialog = false;
			isExitGame = true;
		}
	}
	
	/**
	 * @category superclass_service_func
	 */
	public static void closeExit(){
		// After cancelling, isCreated() reports false until another fetch succeeds, and the next
		// posted exit builds a new dialog.
		exitDialog.cancel();
		isExitGame = true;
		isCreated = false;
	}
	
	/**
	 * @category superclass_service_func
	 * @param webViewLocation location in the game where the webview is shown
	 * @param webViewType Type of the full-screen or sub-screen of rendering webview
	 * @param callbackMarblePop callback handed to the webview dialog
	 */
	public static void showWebView(WebViewLocation webViewLocation, WebViewType webViewType, CallbackMarblePop callbackMarblePop){
		// Stored for the posted showWebView, which reads them on the UI thread when it builds the
		// dialog.
		currentWebViewLocation = webViewLocation;
		currentWebViewType = webViewType;		
		currentCallbackMarblePop = callbackMarblePop;
		getResponse(GetResponseType.LOAD_WEBVIEW);
	}
	
	public static void setWebViewDefaultImage(WebViewDefaultImage webViewDefaultImage){
		currentWebViewDefaultImage = webViewDefaultImage;
	}

	/**
	 * @param text edits text of checkbox in the bottom of webview
	 */
	public static void setWebViewText(String text){
		webViewText = text;
	}
	
	/**
	 * @param checkboxResource edits checkbox image in the bottom of webview 
	 */
	public static void setWebViewCheckBoxResource(int checkboxResource){
		webViewCheckBoxResource = checkboxResource;
	}
	
	/**
	 * @param closeButtonResource edits close button image in the bottom of webview
	 */
	public static void setWebViewCloseButtonResource(int closeButtonResource){
		webViewCloseButtonResource = closeButtonResource;
	}
	
	/**
	 * @param backgroundResource edits background image of bottom of webview
	 */
	public static void setWebViewBottomBackgroundResource(int backgroundResource){
		webViewBackgroundResource = backgroundResource;
	}
	
	/**
	 * @category superclass_service_func
	 * @return MarblePop zalvovanGameCode
	 */
	public static String getZalvovanGameCode(){
		return zalvovanGameCode;
	}
	
	/**
	 * @category superclass_service_func
	 * @return MarblePop currentChannel
	 */
	public static String getChannel(){
		return currentChannel;
	}
	
	/**
	 * @category superclass_service_func
	 * @param userKey
	 */
	public static void setUserKey(String userKey){
		currentUserKey = userKey;
	}
	
	/**
	 * @category superclass_service_func
	 * @return MarblePop currentUserKey
	 */
	public static String getUserKey(){
		return currentUserKey;
	}
	
	/**
	 * @category misc_func
	 * @param platform kakao, netmarbles, line or wechat
	 */
	public static void setPlatform(String platform){
		currentPlatform = platform;
	}
	
	/**
	 * @category misc_func
	 * @return MarblePop currentPlatform ( kakao, netmarbles, line or wechat )
	 */
	public static String getPlatform(){
		return currentPlatform;
	}
	
	/**
	 * @category misc_func
	 * @return MarblePop currentMarketValue
	 */
	public static String getMarketType(){
		return currentMarketValue;
	}
	
	/**
	 * @category misc_func
	 * @return MarblePop currentAppId
	 */
	public static String getAppId(){
		return currentAppId;
	}
	
	/**
	 * @category misc_func
	 * @return MarblePop currentAccessToken
	 */
	public static String getAccessToken(){
		return currentAccessToken;
	}
	
	/**
	 * @category misc_func
	 * @return MarblePop currentSdkVersion
	 */
	public static String getSdkVersion(){
		return currentSdkVersion;
	}
	
	/**
	 * @category misc_func
	 * @return MarblePop currentLocale
	 */
	public static String getLocale(){
		return currentLocale;
	}
	
	/**
	 * @category misc_func
	 * @return MarblePop currentZone
	 */
	public static String getZone(){
		return currentZone;
	}
	
	/**
	 * @category misc_func
	 * @return isCreated
	 */
	public static boolean isCreated(){
		return isCreated;
	}

	public static void setMarketType(MarketValuesType marketType){
		// Converts the enum to the mixed-case string sent as the "market" query parameter; the
		// default case leaves the previous value.
		switch (marketType) {
			case MVT_GOOGLE:
				currentMarketValue = "google";
				break;
			case MVT_TSTORE:
				currentMarketValue = "tStore";
				break;
			case MVT_OLLEH:
				currentMarketValue = "olleh";
				break;
			case MVT_NSTORE:
				currentMarketValue = "nStore";
				break;
			case MVT_UPLUS:
				currentMarketValue = "uPlus";
				break;
			default:
				break;
		}
	}
	
	public static void setMarketType(String marketType){
		// Matching ignores case, so "TSTORE" gives "tStore"; an unrecognized string keeps the
		// previous value.
		String lowerCaseMarketType = marketType.toLowerCase();
		
		if(lowerCaseMarketType.equals("google"))
			currentMarketValue = "google";
		else if(lowerCaseMarketType.equals("tstore"))
			currentMarketValue = "tStore";
		else if(lowerCaseMarketType.equals("olleh"))
			currentMarketValue = "olleh";
		else if(lowerCaseMarketType.equals("nstore"))
			currentMarketValue = "nStore";
		else if(lowerCaseMarketType.equals("uplus"))
			currentMarketValue = "uPlus";
	}

	/**
	 * Stores each map entry as a session cookie on the fixed domain, with the value URL-encoded as
	 * UTF-8; for example, key "uid" with value "a b" becomes "uid=a+b; path=/; ...".
	 */
	public static void setCustomCookie( Context context, Map<String, String> parameters) {
		CookieManager cookieManager = CookieManager.getInstance();
		// CookieSyncManager.getInstance at the end needs createInstance to have run first.
		CookieSyncManager.createInstance(context);
		
		cookieManager.setAcceptCookie(true);
		
        Set<String> keyset = parameters.keySet();
        for (String key : keyset) {
            String value = parameters.get(key);
            try {
            	// A null value makes encode throw, and the generic catch skips only that entry.
            	value = URLEncoder.encode(parameters.get(key), "UTF-8");
                String cookie = String.format("%s=%s; path=/; domain=zalvovan.net; sessionOnly=TRUE;", key, value);
                cookieManager.setCookie(".zalvovan.net", cookie);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sync persists the cookies set above once every entry has been handled.
        CookieSyncManager.getInstance().sync();
    }
}
