/*
 * A notice dialog that shows a web page in a WebView and lets that page start or install other
 * games. When created, it requests "security" settings through GMC2Controller; the callback builds
 * an AES cipher from the returned key and iv, writes platform-specific session cookies for the
 * notice URL, and only then loads the page on the UI thread. Links the page opens are sorted by
 * prefix: notice pages stay in the view, "[run]" links query the game server on a worker thread,
 * and blank or market links go to an external activity. The two volatile flags keep repeated taps
 * from stacking prompts, and every outcome is reported through the CallbackMarblePop passed in.
 */
package net.zalvovan.m.marblepop.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.marblepop.CallbackMarblePop;
import net.zalvovan.m.marblepop.MarblePop;
import net.zalvovan.m.marblepop.layout.NoticeLayout;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDialog extends Dialog {
	private Button backButton;
	
	/**
	 * Kept as a field so the listener object stays referenced while the asynchronous GMC2 request
	 * is pending.
	 */
	private OnGetGMC2Listener gmc2SecurityListener;
	private Activity activity;
	private String currentPackageName;
	
	private NoticeLayout noticeLayout;
	private String noticeUrl;
	private String gameUrl;
	private String noticeTitleText;
	private int noticeTitleBackgroundResource = 0;
	private int noticeCloseButtonResource = 0;
	private String noticeTitleColor;
	private WebView webView;
	/**
	 * Set only inside the GMC2 callback, so it stays null until the security settings arrive.
	 */
	private CipherOption cipherOption;
	private CallbackMarblePop currentCallbackMarblePop;
	
	/**
	 * Set while a download or start prompt is on screen, and cleared only by that prompt's
	 * buttons; getGameInfo checks these flags inside a block synchronized on this dialog.
	 */
	private volatile boolean isShowingDownloadDialog = false;
	private volatile boolean isShowingStartDialog = false;
	
	private View.OnClickListener closeClickListener;
	private View.OnClickListener backClickListener;
	
	/**
	 * Filled in by showErrorToast right before its toast is posted.
	 */
	private int errorToastTextId;
	private String errorToastText;
	
	public NoticeDialog(Activity activity, int theme,
						String noticeUrl, String gameUrl, String noticeTitleText,
						int noticeTitleBackgroundResource, int noticeCloseButtonResource, String noticeTitleColor,
						CallbackMarblePop callbackMarblePop) {
		super(activity, theme);
		
		this.activity = activity;
		
		this.currentCallbackMarblePop = callbackMarblePop;
		// The open event is reported while the dialog is being built, before show() runs and
		// before the page has loaded.
		this.currentCallbackMarblePop.onOpened(MarblePop.ViewType.TYPE_NOTICE);

		// The close button cancels the dialog first and then reports onClosed.
		closeClickListener = 
				new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						cancel();
						currentCallbackMarblePop.onClosed(MarblePop.ViewType.TYPE_NOTICE);
					}
				};
		
		backClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (webView.canGoBack()) {
					// The history is read before goBack() so the URL of the entry being returned
					// to is known; when that entry is noticeUrl the back button is hidden again.
					WebBackForwardList history = webView.copyBackForwardList();
					String url = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
					webView.goBack();
					
					if (NoticeDialog.this.noticeUrl.equals(url)) {
						backButton.setVisibility(View.INVISIBLE);
					}
				} else {
					backButton.setVisibility(View.INVISIBLE);
				}
			}
		};

		this.noticeUrl = noticeUrl;
		this.gameUrl = gameUrl;
		this.noticeTitleText = noticeTitleText;
		this.noticeTitleBackgroundResource = noticeTitleBackgroundResource;
		this.noticeCloseButtonResource = noticeCloseButtonResource;
		this.noticeTitleColor = noticeTitleColor;
	}
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		currentPackageName = activity.getPackageName();
	
		// The layout is built only once, so a later onCreate on the same instance reuses the
		// existing views and listeners.
		if (noticeLayout == null) {
			noticeLayout = new NoticeLayout(activity, closeClickListener, backClickListener, noticeUrl, noticeTitleText, noticeTitleBackgroundResource, noticeCloseButtonResource, noticeTitleColor);
		}
		
		setContentView(noticeLayout);
	
		backButton = noticeLayout.getBackButton();
		// The button starts hidden because the first page is noticeUrl itself;
		// shouldOverrideUrlLoading shows it when another notice page is opened.
		backButton.setVisibility(View.INVISIBLE);
		webView = noticeLayout.getWebView();
		
		// The config asks for the "security" group using MarblePop's locale and zone; its iv and
		// key values feed the cipher below.
		SettingConfig securityConfig = new SettingConfig("security", MarblePop.getLocale(), "1.0.0", MarblePop.getZone());
		gmc2SecurityListener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, java.util.Map<String, String> consts) {
				// Any failure, whether a failed result or an exception while building the
				// parameters, reports onFailed, and the page is then never loaded.
				if (result.isSuccess() == true) {
					final HashMap<String, String> parameters = new HashMap<String, String>();
					final String iv = consts.get("iv");
					final String key = consts.get("key");
					
					cipherOption = new CipherOption("AES/CBC/PKCS7Padding", key, iv);
					try {
						// The platform value picks the cookie set: one branch also sends the
						// encrypted access token and the user and client ids with channeling code
						// "003", one matched by contains() sends channeling code "001", and any
						// other platform sends only the time zone and market type.
						if(MarblePop.getPlatform().equals("kakao")) {
							final String accessToken = MarblePop.getAccessToken();
							// The token is encrypted with the CBC cipher just built from the
							// server key and iv.
							final String encryptedAccessToken = SimpleCrypto.encrypt(accessToken, cipherOption);
							parameters.put("gameCode", MarblePop.getZalvovanGameCode());
							parameters.put("accessToken", encryptedAccessToken);
							parameters.put("userId", MarblePop.getUserKey());
							parameters.put("clientId", MarblePop.getAppId());
							parameters.put("sdkVer", MarblePop.getSdkVersion());
							parameters.put("channelingCode", "003");
							parameters.put("timeZone", getTimeZone());
							parameters.put("marketType", MarblePop.getMarketType());
							// Cookies are written before loadUrl is posted, so the first request
							// for the notice page already carries them.
							setCookie(noticeUrl, parameters);
						} else if(MarblePop.getPlatform().contains("netmarbles")) {
							parameters.put("gameCode", MarblePop.getZalvovanGameCode());
							parameters.put("channelingCode", "001");
							parameters.put("timeZone", getTimeZone());
							parameters.put("marketType", MarblePop.getMarketType());
							setCookie(noticeUrl, parameters);
						} else {
							parameters.put("timeZone", getTimeZone());
							parameters.put("marketType", MarblePop.getMarketType());
							setCookie(noticeUrl, parameters);
						}
						// The callback may run off the main thread, and a WebView must be driven
						// from the UI thread, so the load is posted there.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								webView.loadUrl(noticeUrl);
							}
						});
						
						
					} catch (Exception e) {
						currentCallbackMarblePop.onFailed(MarblePop.ViewType.TYPE_NOTICE);
						Log.d("Popup", "GetGMC2 Security Error");
					}
				} else {
					currentCallbackMarblePop.onFailed(MarblePop.ViewType.TYPE_NOTICE);
				}
			}
		};
		// The request is asynchronous; JavaScript and the WebViewClient below are set up right
		// after it is made, while the page is still unloaded.
		GMC2Controller.getGMC2(activity, securityConfig, gmc2SecurityListener);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
				// This test runs first, so any URL containing "mobileNotice" is loaded in place,
				// even one that also carries a special prefix.
				if (url.contains("mobileNotice")) {
					if(url.equals(noticeUrl)) {
						backButton.setVisibility(View.INVISIBLE);
					} else {
						backButton.setVisibility(View.VISIBLE);
					}
					
					// Returning false lets the WebView load the URL itself; the branches below
					// return true because they handle the URL outside the view.
					return false;
				}
				
				// "http://[run]<gameCode>" asks to launch or download another game
				else if (url.startsWith("http://[run]")) {
					Log.d("Popup", "RUN WINDOW");
					
					String gameCode = url.substring("http://[run]".length());
					getGameInfo(gameCode);
					
					return true;
				}
				
				// "http://[blankLink]<url>" and market links are opened outside the dialog
				else if (url.startsWith("http://[blankLink]") || url.startsWith("market://details?id=")) {
					Log.d("Popup", "NEW WINDOW");
					
					// Only the blankLink prefix is stripped; a market URL is passed to the intent
					// unchanged.
					String requestUrl = url.startsWith("http://[blankLink]") ? url.substring("http://[blankLink]".length()) : url;
					
					try {
						Intent newsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl));
						activity.startActivity(newsIntent);
					} catch(Exception e) {
						e.printStackTrace();
					}
					
					return true;
				}
				
				return false;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error, including one on a later page, is reported as a failure of the
				// whole notice view.
				currentCallbackMarblePop.onFailed(MarblePop.ViewType.TYPE_NOTICE);
			}
		});
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, which is the only
	 * way this returns false.
	 */
	private boolean installedPackage(String packageName) {
		PackageManager pm = activity.getPackageManager();
		boolean installedFlag = false;
		
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installedFlag = true;
		} catch (PackageManager.NameNotFoundException e) {
			installedFlag = false;
		}
		
		return installedFlag;
	}
	
	private void showDownloadGameDialog(final String url) {
		final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The flag is cleared before the intent starts, so the page can ask again after
				// this prompt closes.
				isShowingDownloadDialog = false;
				
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isShowingDownloadDialog = false;
				dialog.cancel();
			}
		};
		
		// The strings are looked up by name in the host app's resources; a missing name gives id
		// 0, and getString then throws Resources.NotFoundException.
		int downloadGameMessageTextId = activity.getResources().getIdentifier("NMPopupDialogDownloadGameMessage", "string", currentPackageName);
		final String downloadGameMessageText = activity.getResources().getString(downloadGameMessageTextId);
		int dialogPositiveTextId = activity.getResources().getIdentifier("NMPopupDialogDownloadGamePositiveText", "string", currentPackageName);
		final String dialogPositiveText = activity.getResources().getString(dialogPositiveTextId);
		int dialogNegativeTextId = activity.getResources().getIdentifier("NMPopupDialogDownloadGameNegativeText", "string", currentPackageName);
		final String dialogNegativeText = activity.getResources().getString(dialogNegativeTextId);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtility.showAlertDialog(activity, downloadGameMessageText, dialogPositiveText, dialogNegativeText, positiveListener, negativeListener);
			}
		});
	}
	
	
	private void showStartGameDialog(final String packageName) {
		final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isShowingStartDialog = false;
				
				PackageManager packageManager = activity.getPackageManager();
				
		        Intent startIntent = null;
		        // The launch intent is null when the package has no launcher activity; then the
		        // button does nothing more than clear the flag.
		        startIntent = packageManager.getLaunchIntentForPackage(packageName);
		        
		        if (startIntent != null) {
		            activity.startActivity(startIntent);
		            // After starting the other game, the host activity is finished.
		            activity.finish();
		        }
			}
		};
		
		final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isShowingStartDialog = false;
				dialog.cancel();
			}
		};
		
		int startGameMessageTextId = activity.getResources().getIdentifier("NMPopupDialogStartGameMessage", "string", currentPackageName);
		final String startGameMessageText = activity.getResources().getString(startGameMessageTextId);
		int dialogPositiveTextId = activity.getResources().getIdentifier("NMPopupDialogStartGamePositiveText", "string", currentPackageName);
		final String dialogPositiveText = activity.getResources().getString(dialogPositiveTextId);
		int dialogNegativeTextId = activity.getResources().getIdentifier("NMPopupDialogStartGameNegativeText", "string", currentPackageName);
		final String dialogNegativeText = activity.getResources().getString(dialogNegativeTextId);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtility.showAlertDialog(activity, startGameMessageText, dialogPositiveText, dialogNegativeText, positiveListener, negativeListener);
			}
		});
	}
	
	private void getGameInfo(final String gameCode) {
		// The HTTP call runs on a new thread, since this is called from shouldOverrideUrlLoading
		// on the UI thread; every UI work it triggers is posted back through runOnUiThread.
		Thread httpThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String requestUrl = new StringBuilder().append(gameUrl).append("/extend?gameCode=").append(gameCode).toString();
				HashMap<String, String> params = new HashMap<String, String>();
				HttpConnector httpConnector = new HttpConnector(requestUrl, "GET");
				String responseData = null;
				
				try {
					HttpResponse httpResponse = httpConnector.execute(params);
					// A protocol or IO failure leaves responseData null, which leads to the error
					// toast below.
					responseData = EntityUtils.toString(httpResponse.getEntity(), "utf8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if(responseData != null) {
					try {
						JSONObject jsonObject = new JSONObject(responseData);
						JSONArray jsonArray = jsonObject.getJSONArray("games");
						// Only the first entry of "games" is read; an empty array throws
						// JSONException and shows the error toast.
						JSONObject gameInfo = jsonArray.getJSONObject(0);
						JSONObject packageNameObject = gameInfo.getJSONObject("packageName");
						String marblePopMarketType = MarblePop.getMarketType();
						// The package key is the market type plus "Package", e.g. market type "x"
						// reads packageNameObject["xPackage"]; an empty value falls back to
						// "googlePackage".
						String packageKey = new StringBuilder().append(marblePopMarketType).append("Package").toString();
						String packageName = packageNameObject.getString(packageKey);
						
						if(packageName.length() == 0 || packageName.equals("")) {
							packageName = packageNameObject.getString("googlePackage");
						}
						
						boolean isInstalledPackage = installedPackage(packageName);
						JSONArray appStoreValues = gameInfo.getJSONArray("appStores");
						String storeUrl = null;
						String appStoreType = null;
						String appStoreUrl = null;
						JSONObject appStoreValuesObject = null;
						
						// Every store entry is scanned and no break is taken, so the last entry
						// whose type contains the market type decides storeUrl.
						for(int i = 0; i < appStoreValues.length(); i++) {
							appStoreValuesObject = appStoreValues.getJSONObject(i);
							appStoreType = appStoreValuesObject.getString("appStoreType");
							appStoreUrl = appStoreValuesObject.getString("appStoreUrl");
							
							if(appStoreType.contains(marblePopMarketType)) {
								storeUrl = appStoreUrl;
							}
						}
						
						if(packageName == null || packageName.length() == 0) {
							showErrorToast();
						} else synchronized(NoticeDialog.this) {
							if(isInstalledPackage) {
								if(!isShowingStartDialog) {
									showStartGameDialog(packageName);
									isShowingStartDialog = true;
								}
							} else if(storeUrl == null || storeUrl.length() == 0 || storeUrl.equals("")) {
								storeUrl = new StringBuilder().append("market://details?id=").append(packageName).toString();
							
								if(!isShowingDownloadDialog) {
									showDownloadGameDialog(storeUrl);
									isShowingDownloadDialog = true;
								}
							} else {
								if(!isShowingDownloadDialog) {
									showDownloadGameDialog(storeUrl);
									isShowingDownloadDialog = true;
								}
							}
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

	@SuppressWarnings("deprecation")
	private void setCookie(String noticeUrl, Map<String, String> parameters) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		Set<String> keyset = parameters.keySet();
		Iterator<String> iter = keyset.iterator();
		String key = null;
		String value = null;

		while (iter.hasNext()) {
			key = iter.next();
			value = parameters.get(key);
			
			// A failure on one entry is printed and skipped, so the remaining cookies are still
			// written.
			try {
				value = URLEncoder.encode(parameters.get(key), "UTF-8");
				String cookieString = String.format("%s=%s; path=/; domain=game-portal.example; sessionOnly=TRUE;", key, value);
				cookieManager.setCookie(noticeUrl, cookieString);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The deprecated sync manager pushes the stored cookies out before the page is requested.
		CookieSyncManager.getInstance().sync();
	}
	
	public String getTimeZone() {
		Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
		// The "Z" pattern formats in the default zone of this SimpleDateFormat, not in the
		// calendar's GMT zone, so the offset is the device's own, e.g. "+0900".
		SimpleDateFormat format1 = new SimpleDateFormat("Z");
		String formatted = format1.format(mCalendar.getTime());
		// The sign and hours come from characters 0 to 3 and the minutes from 3 to 5, so "+0900"
		// becomes "GMT+09:00" and "-0330" becomes "GMT-03:30".
		String gmtTimeZone = new StringBuilder().append("GMT").append(formatted.substring(0, 3)).append(":").append(formatted.substring(3,5)).toString();
		
		return gmtTimeZone;
	}
	
	private void showErrorToast() {
		// This may run on the worker thread, so only the resource lookup happens here and the
		// toast itself is posted to the UI thread.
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
