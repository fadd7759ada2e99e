/*
 * Signs a game user in through the Facebook channel or an encrypted device key, and keeps the
 * resulting server session. initialize fetches a key/value map through GMC2Controller and turns it
 * into a SignConfiguration of sign-in URLs, a refresh URL and a cookie domain; signConfig stays
 * null until that succeeds, and every sign-in, refresh and cookie method reads it. Facebook
 * sign-in reuses an already opened active Session or opens one, wraps its access token in
 * channelData, and posts it to a channel or device-channel URL. The reply fills the shared fields
 * cn, pinId, publicToken, secureToken and serverData and sets isRefresh, so getCookies rebuilds
 * its cookie strings, which are then pushed into the WebView CookieManager. signOut and destroy
 * clear that state, and the host must forward onActivityResult so the Facebook login flow can
 * finish.
 */
package net.zalvovan.m.sign.facebook.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.sign.Sign;
import net.zalvovan.m.gmc2.network.NetworkEnvironment;
import net.zalvovan.m.sign.facebook.impl.network.SignCallback;
import net.zalvovan.m.sign.facebook.impl.network.SignThread;
import net.zalvovan.m.sign.facebook.impl.result.ResultImpl;
import net.zalvovan.m.sign.listener.AddInfoListener;
import net.zalvovan.m.sign.listener.ChannelDataListener;
import net.zalvovan.m.sign.listener.InitializeListener;
import net.zalvovan.m.sign.listener.ModifyIdListener;
import net.zalvovan.m.sign.listener.ModifyPasswordListener;
import net.zalvovan.m.sign.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.sign.listener.SignInListener;
import net.zalvovan.m.sign.listener.SignOutListener;
import net.zalvovan.m.sign.listener.SignUpListener;
import net.zalvovan.m.sign.model.ChannelData;
import net.zalvovan.m.sign.storage.SDCardCommonFileStorage;

import org.json.JSONException;
import org.json.JSONObject;

public class SignImpl extends Sign {
	static final String VERSION = "2.1.2_r1";
	private static final String TAG = "Sign.Facebook";
	
	/**
	 * Keys into the map that GMC2Controller delivers. getConfiguration requires the four URL keys
	 * and DOMAIN and returns null when any of them is absent; GAME_CODE is not read anywhere in
	 * this class.
	 */
	static final String URL_DEVICE_SIGN_IN = "device_signin_url";
	static final String URL_DEVICE_CHANNEL_SIGN_IN = "device_channel_signin_url";
	static final String URL_CHANNEL_SIGN_IN = "channel_signin_url";
	static final String URL_REFRESH_TOKEN = "refresh_token_url";
	static final String DOMAIN = "domain";
	static final String GAME_CODE = "game_code";
	
	
	/**
	 * COOKIE_PUBLIC_TOKEN and COOKIE_SECURE_TOKEN are the keys read from the "cookies" object of a
	 * sign-in reply, and getCookies writes cookies under the same two names.
	 */
	static final String COOKIE_USER_NUMBER = "UserNumber";
	static final String COOKIE_PUBLIC_TOKEN = "PublicToken";
	static final String COOKIE_SECURE_TOKEN = "SecureToken";
	static final String COOKIE_USER_TOKEN = "UserToken";
	static final String COOKIE_EXTRA_INFORMATION = "ExtraInformation";
	
	/**
	 * Set by initialize; when true, URLs and raw server replies are printed to System.out.
	 */
	private boolean isLogging = false;
	/**
	 * Set to true after every successful sign-in or token refresh, so the next getCookies or
	 * getCookiesWithoutDomain call rebuilds its list from the new tokens instead of returning the
	 * cached one; whichever getter rebuilds sets it back to false.
	 */
	private boolean isRefresh = false;
	
	/**
	 * Receives the outcome of the sign-in in progress, from both the Facebook status callbacks and
	 * the network callbacks. The device-channel path nulls it after reporting, and
	 * deviceStatusCallback ignores session events while it is null.
	 */
	private SignInListener signInListener;
	/**
	 * Held only while getChannelData waits for a Facebook session to open;
	 * getChannelDataStatusCallback reports to it once and then clears it.
	 */
	private ChannelDataListener channelDataListener;
	
	/**
	 * Latest Activity handed in by initialize, signIn or onActivityResult. It is used to request
	 * permissions, as the cookie-sync context in the channel paths, and for runOnUiThread in
	 * getChannelDataStatusCallback.
	 */
	private Activity activity;
	private Context applicationContext;
	
	/**
	 * Kept because deviceStatusCallback runs after the Facebook session opens and must then pass
	 * the key on to channelSignInWithDevice.
	 */
	private String encryptedDeviceKey;
	
	private String gameCode;
	
	/**
	 * Null until the initialize callback builds it from a complete GMC2 map. Calling a sign-in,
	 * refresh or cookie method before that dereferences null.
	 */
	SignConfiguration signConfig;
	SettingConfig settingConfig;

	/**
	 * Filled from a successful sign-in reply and cleared by signOut and destroy. A non-null
	 * publicToken is what isSigned and refreshToken treat as being signed in.
	 */
	private String cn;
	private String pinId;
	private String publicToken;
	private String secureToken;
	/**
	 * Cached results of getCookies and getCookiesWithoutDomain, valid while isRefresh is false.
	 */
	private List<String> cookies;
	private List<String> cookiesWithoutDomain;
	/**
	 * The "servers" object of the last successful sign-in reply, returned as is by getServerData.
	 */
	private JSONObject serverData;
	/**
	 * Channel name "facebook" plus the Session access token. The channel sign-in methods read the
	 * token from it, so it must be set before either of them is called.
	 */
	private ChannelData channelData;
	
	/**
	 * Stores a channel code per gameCode: a code after a successful sign-in, and null on signOut.
	 */
	SDCardCommonFileStorage storage;
	
	/**
	 * Returns the VERSION constant unchanged.
	 */
	@Override
	public String getVersion() {
		return VERSION;
	}

	/**
	 * Stores the caller's settings and starts the GMC2 fetch. The outcome reaches the caller only
	 * through listener.onInitialized.
	 */
	@Override
    public void initialize(final Activity activity, SettingConfig config, String gameCode, String encryptedDeviceKey, boolean logging, final InitializeListener listener) {
		this.encryptedDeviceKey = encryptedDeviceKey;
		applicationContext = activity.getApplicationContext();
		
		OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> map) {
				// A successful fetch still fails when the map lacks a required key. In that case
				// getConfiguration returns null and result code 65538 replaces the original
				// success result. A failed fetch passes its own result straight through.
				if (result.isSuccess() == true) {
					signConfig = getConfiguration(map);
					
					if(signConfig != null) {
						listener.onInitialized(result);
					}
					else {
						result = new ResultImpl(65538, "initialize failure");
						listener.onInitialized(result);
						return;
					}
				}
				else {
					listener.onInitialized(result);
				}
			}
		};
		
		storage = new SDCardCommonFileStorage(config);
		
		this.activity = activity;
		this.isLogging = logging;
		this.settingConfig = config;
		this.gameCode = gameCode;
		
		// signConfig is assigned only inside getGMC2Listener, so callers must wait for
		// onInitialized before signing in.
		GMC2Controller.getGMC2(activity, config, getGMC2Listener);
	}
	
	/**
	 * Decided only by the in-memory publicToken, so the context is not consulted. The result turns
	 * false after signOut or destroy, but not after closeChannelSession.
	 */
	@Override
	public boolean isSigned(Context context) {
		if(publicToken != null) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Runs the Facebook sign-in flow with the Activity stored most recently by initialize, signIn
	 * or onActivityResult.
	 */
	@Override
	public void autoSignIn(SignInListener listener) {
		signIn(activity, listener);
	}
	
	/**
	 * Posts the encrypted device key, gameCode, the default locale and isPersisted=true to the
	 * device sign-in URL on a SignThread, and parses the reply in signCallback.
	 */
	@Override
	public void autoSignIn(String encryptedDeviceKey, final SignInListener listener) {
		signInListener = listener;
		
		if(isLogging) System.out.println("url : " + signConfig.getDeviceSignInUrl());
		NetworkEnvironment networkEnvironment = new NetworkEnvironment(signConfig.getDeviceSignInUrl(), "POST");
		SignCallback signCallback = new SignCallback() {
			@Override
			public void onReceive(int responseCode, String response) {
				// Only HTTP 200 and 201 are parsed. Any other status is reported as code 69633,
				// whatever the cause.
				if(200 == responseCode || 201 == responseCode) {
					try {
						
						if(isLogging) System.out.println("response : " + response);
						
						// Expected shape:
						// {"response":{"errorCode","errorMessage","servers","cookies":{"PublicToken","SecureToken":{"$":...}},"clients":{"cn","DisplayCn"}}}.
						// A missing required key throws JSONException, which is reported as code
						// 77825.
						JSONObject body = new JSONObject(response);
						JSONObject resObj = body.getJSONObject("response");
						int errorCode = resObj.getInt("errorCode");
						String errorMessage = resObj.getString("errorMessage");
						
						if(errorCode == 0) {
							serverData = resObj.getJSONObject("servers");
							
							JSONObject cookiesObj = resObj.getJSONObject("cookies");
							publicToken = cookiesObj.getString(COOKIE_PUBLIC_TOKEN);
							// SecureToken is optional. When it is absent, secureToken keeps
							// whatever value it held before.
							JSONObject secureTokenObj = cookiesObj.optJSONObject(COOKIE_SECURE_TOKEN);
							
							if(secureTokenObj != null) {
								secureToken = secureTokenObj.optString("$");
							}
							
							JSONObject clientsObj = resObj.getJSONObject("clients");
							cn = clientsObj.getString("cn");
							pinId = clientsObj.getString("DisplayCn");
							
							// Must be set before getCookies below, otherwise a cached list built
							// from the old tokens could be pushed.
							isRefresh = true;
							
							// The listener hears of success before the channel code is saved and
							// the cookies are set, so those steps finish after onSignIn returns.
							Result result = new ResultImpl(0, "success");
							signInListener.onSignIn(result);
							
							storage.saveChannelCode(gameCode, "netmarbles");
							
							// 쿠키를 세팅한다
							CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(applicationContext);
							
							CookieManager cookieManager = CookieManager.getInstance();
							
							// Each cookie string carries its own domain and path attributes; here
							// it is registered against the device sign-in URL.
							List<String> cookieList = getCookies();
							for(String cookie : cookieList) {
								cookieManager.setCookie(signConfig.getDeviceSignInUrl(), cookie);
							}
							
							cookieSyncManager.startSync();
						}
						else {
							// A nonzero server errorCode becomes code 77825 with the server's own
							// message. This path does not clear signInListener.
							Result result = new ResultImpl(77825, errorMessage);
							signInListener.onSignIn(result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						
						listener.onSignIn(new ResultImpl(77825, "invalid token"));
					}
				} 
				else {
					if(isLogging) {
						System.out.println("errorCode : " + responseCode + ", response : " + response);
					}
					
					listener.onSignIn(new ResultImpl(69633, "time out"));
				}
			}
		};
		
		String locale = Locale.getDefault().toString();
		Map<String, String> param = new HashMap<String, String>();
		param.put("encryptedDeviceKey", encryptedDeviceKey);
		param.put("gameCode", gameCode);
		param.put("locale", locale);
		param.put("isPersisted", "true");
		
		SignThread signThread = new SignThread(networkEnvironment, null, signCallback);
		signThread.start(param);
	}
	
	// Facebook sign-in callback
	Session.StatusCallback statusCallback = new Session.StatusCallback() {
		// Facebook status callback for signIn. When the session is open and has the email
		// permission, the token is stored and channelSignIn runs with channel code "1". When the
		// permission is missing, it is requested instead. A CLOSED_LOGIN_FAILED state reports code
		// 77825, and all other states, such as opening, are ignored.
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (session.isOpened()) {
				List<String> permissions = session.getPermissions();
				if (permissions != null && permissions.contains("email")) {
					String accessToken = session.getAccessToken();
					channelData = new ChannelData("facebook", accessToken, null);
					channelSignIn("1");
				}
				else {
					List<String> permissionList = new ArrayList<String>();
					permissionList.add("email");
					session.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, permissionList));
				}
				
			}
			else if(state == SessionState.CLOSED_LOGIN_FAILED) {
				Result result = new ResultImpl(77825, "facebook login failure");
				signInListener.onSignIn(result);
			}
		}
	};
	// Device callback
	Session.StatusCallback deviceStatusCallback = new Session.StatusCallback() {
		// Status callback for the device-key signIn. It skips the email permission check and calls
		// channelSignInWithDevice with the stored encryptedDeviceKey. The null checks on
		// signInListener keep events that arrive after a reported outcome from doing anything.
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (session.isOpened()) {
				if(signInListener != null) {
					String accessToken = session.getAccessToken();
					channelData = new ChannelData("facebook", accessToken, null);
					channelSignInWithDevice("1", encryptedDeviceKey);
				}
			}
			else if(state == SessionState.CLOSED_LOGIN_FAILED) {
				if(signInListener != null) {
					Result result = new ResultImpl(77825, "facebook login failure");
					signInListener.onSignIn(result);
					signInListener = null;
				}
			}
		}
	};
	/**
	 * Records the Activity and listener for the callbacks. An already opened active session goes
	 * straight to channelSignIn or to the permission request; otherwise openActiveSession shows
	 * the login UI and statusCallback continues the flow.
	 */
	@Override
	public void signIn(Activity activity, SignInListener signInListener) {
		this.activity = activity;
		this.applicationContext = activity.getApplicationContext();
		this.signInListener = signInListener;
		
		Session session = Session.getActiveSession();
		if(session != null) {
			if(session.isOpened()) {
				List<String> permissions = session.getPermissions();
				if(permissions != null && permissions.contains("email")) {
					String accessToken = session.getAccessToken();
					channelData = new ChannelData("facebook", accessToken, null);
					channelSignIn("1");
				}
				else {
					List<String> permissionList = new ArrayList<String>();
					permissionList.add("email");
					session.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, permissionList));
				}
			}
			else {
				Session.openActiveSession(activity, true, statusCallback);
			}
		}
		else {
			Session.openActiveSession(activity, true, statusCallback);
		}
	}
	/**
	 * Same as signIn, but uses the device-channel endpoint and no email check. The key is stored
	 * in the field because deviceStatusCallback reads it later. userId is not read.
	 */
	@Override
	public void signIn(Activity activity, String userId, String encryptedDeviceKey, SignInListener signInListener) {
		this.activity = activity;
		this.signInListener = signInListener;
		this.applicationContext = activity.getApplicationContext();
		this.encryptedDeviceKey = encryptedDeviceKey;
		
		Session session = Session.getActiveSession();
		if(session != null) {
			if(session.isOpened()) {
				String accessToken = session.getAccessToken();
				channelData = new ChannelData("facebook", accessToken, null);
				channelSignInWithDevice("1", encryptedDeviceKey);
			}
			else {
				Session.openActiveSession(activity, true, deviceStatusCallback);
			}
		}
		else {
			Session.openActiveSession(activity, true, deviceStatusCallback);
		}
	}
	/**
	 * The account-management operations from here to showStipulation do nothing, and their
	 * listeners are never called back.
	 */
	@Override
	public void signUp(Activity activity, SignUpListener listener) {
		// Noop
	}

	@Override
	public void addInfo(Activity activity, String encryptedDeviceKey, final AddInfoListener listener) {
		//Noop
	}

	@Override
	public void modifyId(final Activity activity, final ModifyIdListener listener) {
		// Noop
	}

	@Override
	public void modifyPassword(final Activity activity, final ModifyPasswordListener listener) {
		// Noop
	}

	@Override
	public void modifyPhoneNumber(final Activity activity,final ModifyPhoneNumberListener listener) {
		// Noop
	}
	
	@Override
	public void showPolicy(Activity activity) {
		// Noop
	}

	@Override
	public void showStipulation(Activity activity) {
		// Noop
	}

	/**
	 * Clears the in-memory session, the stored channel code, every WebView cookie (not only the
	 * ones this class set) and the Facebook token cache. Success is then reported synchronously.
	 * With publicToken null, getCookies returns null afterwards.
	 */
	@Override
	public void signOut(Context context, SignOutListener listener) {
		// 데이터 정리
		cn = null;
		pinId = null;
		publicToken = null;
		secureToken = null;
		cookies = null;
		cookiesWithoutDomain = null;
		serverData = null;
		channelData = null;
		
		storage.saveChannelCode(gameCode, null);
		
		// 쿠키정리
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
		
		CookieManager cookieManager = CookieManager.getInstance();
		// Cookies are enabled before removeAllCookie, and sync below flushes the removal.
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		
		cookieSyncManager.sync();
		
		// Facebook 
		Session session = Session.getActiveSession();
		// closeAndClearTokenInformation also drops the cached Facebook token, so the next signIn
		// must log in again.
		if(session != null && session.isOpened()) {
			session.closeAndClearTokenInformation();
		}
		
		ResultImpl result = new ResultImpl(0, "success");
		listener.onSignOut(result);
	}

	/**
	 * Must be called from the host Activity's onActivityResult. The Facebook login and permission
	 * screens return through it, and without it the status callbacks are not driven by those
	 * screens. It also refreshes the stored Activity and context.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		this.activity = activity;
		this.applicationContext = activity.getApplicationContext();
		
		Session session = Session.getActiveSession();
		if(session != null){	
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}
	
	/**
	 * Clears the same fields as signOut but keeps WebView cookies and the stored channel code, and
	 * reports to no listener. It uses session.close, which, unlike signOut, leaves the Facebook
	 * token cache in place.
	 */
	@Override
	public void destroy(Context context) {
		cn = null;
		pinId = null;
		publicToken = null;
		secureToken = null;
		cookies = null;
		cookiesWithoutDomain = null;
		serverData = null;
		channelData = null;
		
		// Facebook 
		Session session = Session.getActiveSession();
		if(session != null && session.isOpened()) {
			session.close();
		}
	}

	/**
	 * Returns the cached list while isRefresh is false, and null when there is no publicToken.
	 * Otherwise it builds the list. Example: publicToken "abc", secureToken "xyz" and domain
	 * ".d.com" give ["PublicToken=abc; domain=.d.com; path=/", "SecureToken=xyz; domain=.d.com;
	 * path=/; secure=1"]. An empty or null domain falls back to a built-in domain. The returned
	 * list is the cached instance itself.
	 */
	@Override
	public List<String> getCookies() {
		if(isRefresh == false && cookies != null) {
			return cookies;
		}
		else if(publicToken == null) {
			return null;
		}
		else if(isRefresh == true) {
			// Both caches are dropped because this getter resets isRefresh. Otherwise
			// getCookiesWithoutDomain would keep returning its list from before the refresh.
			cookies = null;
			cookiesWithoutDomain = null;
		}
		
		List<String> cookies = new ArrayList<String>();
		
		signConfig.getDomain();
		String domain = signConfig.getDomain();
		if((domain == null) || (domain.length() == 0)) {
			domain = ".zalvovan.net";
		}
		
		String domainStr = "domain=" + domain + "; ";
		String pathStr = "path=/";
		
		String publickTokenStr = "PublicToken=" + publicToken + "; ";
		cookies.add(publickTokenStr.concat(domainStr).concat(pathStr));
		
		if(secureToken != null) {
			String secureTokenStr = "SecureToken=" + secureToken + "; ";
			String secureStr = "secure=1";
			
			cookies.add(secureTokenStr.concat(domainStr).concat(pathStr).concat("; ").concat(secureStr));
		}
		
		this.cookies = cookies;
		isRefresh = false;
		
		return this.cookies;
	}

	/**
	 * Uses the same cache rules as getCookies but yields a single entry, for example
	 * ["PublicToken=abc; "], with no domain or path attributes and no SecureToken.
	 */
	@Override
	public List<String> getCookiesWithoutDomain() {
		if(isRefresh == false && cookiesWithoutDomain != null) {
			return cookiesWithoutDomain;
		}
		else if(publicToken == null) {
			return null;
		}
		else if(isRefresh == true) {
			cookies = null;
			cookiesWithoutDomain = null;
		}
		
		List<String> cookies = new ArrayList<String>();
		
		String publickTokenStr = "PublicToken=" + publicToken + "; ";
		cookies.add(publickTokenStr);
		
		cookiesWithoutDomain = cookies;
		isRefresh = false;
		
		return cookiesWithoutDomain;
	}

	@Override
	public String getCn() {
		return cn;
	}

	@Override
	public String getPinId() {
		return pinId;
	}
	
	/**
	 * This channel never reports mobile verification.
	 */
	@Override
	public boolean getMobileVerification() {
		return false;
	}
	
	@Override
	public JSONObject getServerData() {
		return serverData;
	}

	@Override
	public ChannelData getChannelData() {
		return channelData;
	}
	/**
	 * With an open session, a Graph "me" request is issued on the UI thread. A returned user
	 * produces channelData with the user id and code 0; a null user produces code 65538 with the
	 * response text. Without an open session, the listener is parked in channelDataListener and
	 * the session is opened with getChannelDataStatusCallback.
	 */
	@Override
	public void getChannelData(final Activity activity, final ChannelDataListener listener) {
		Session session = Session.getActiveSession();
		if(session != null) {
			
			if(session.isOpened()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						/* make the API call */
						Request request = Request.newMeRequest(session,
								new Request.GraphUserCallback() {
							@Override
							public void onCompleted(GraphUser user,
									Response response) {
								if (user != null) {
									String accessToken = session.getAccessToken();
									channelData = new ChannelData("facebook", accessToken, null);
									channelData.setUserId(user.getId());
									
									Result result = new ResultImpl(0, "success");
									listener.onComplete(result, channelData);
								}
								else {
									Result result = new ResultImpl(65538, response.toString());
									listener.onComplete(result, null);
								}
							}
						});
						request.executeAsync();
					}
				});
			}
			else {
				this.channelDataListener = listener;
				Session.openActiveSession(activity, true, getChannelDataStatusCallback);
			}
		}
		else {
			this.channelDataListener = listener;
			Session.openActiveSession(activity, true, getChannelDataStatusCallback);
		}
	}
	/**
	 * Continues getChannelData once the session opens. Unlike the direct path, it also treats
	 * response.getError() as failure, reports code 77825 on failure, and clears
	 * channelDataListener after one report so later session events are ignored.
	 */
	Session.StatusCallback getChannelDataStatusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (session.isOpened()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						/* make the API call */
						Request request = Request.newMeRequest(session,
								new Request.GraphUserCallback() {
							@Override
							public void onCompleted(GraphUser user,
									Response response) {
								if(channelDataListener != null) {
									if (response.getError() == null && user != null) {
										String accessToken = session.getAccessToken();
										
										String userId = user.getId();
										channelData = new ChannelData("facebook", accessToken, null);
										channelData.setUserId(userId);
										
										Result result = new ResultImpl(0, "success");
										channelDataListener.onComplete(result, channelData);
									}
									else {
										Result result = new ResultImpl(77825, "facebook login failure");
										channelDataListener.onComplete(result, null);
									}
									
									channelDataListener = null;
								}
							}
						});
						request.executeAsync();
					}
				});
			}
			else if(state == SessionState.CLOSED_LOGIN_FAILED) {
				if(channelDataListener != null) {
					Result result = new ResultImpl(77825, "facebook login failure");
					channelDataListener.onComplete(result, null);
					channelDataListener = null;
				}
			}
		}
	};
	/**
	 * Ends only the Facebook side: the token cache and channelData are dropped, but the server
	 * tokens stay, so isSigned and getCookies keep working.
	 */
	@Override
	public void closeChannelSession() {
		Session session = Session.getActiveSession();
		if(session != null && session.isOpened()) {
			session.closeAndClearTokenInformation();
		}
		channelData = null;
	}
	
	/**
	 * Requires channelData and signConfig to be set. It posts the Facebook token, channelCode,
	 * gameCode, device key, configured domain and locale to the device-channel sign-in URL. Every
	 * outcome in its callback nulls signInListener, so each request reports at most once.
	 */
	private void channelSignInWithDevice(String channelCode, String encryptedDeviceKey)
	{
		String accessToken = channelData.getAccessToken();
		String url = signConfig.getDeviceChannelSignInUrl();
		
		String domain = signConfig.getDomain();
		String locale = Locale.getDefault().toString();
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("accessToken", accessToken);
		param.put("channelCode", channelCode);
		param.put("gameCode", gameCode);
		param.put("encryptedDeviceKey", encryptedDeviceKey);
		param.put("domain", domain);
		param.put("locale", locale);
		
		if(isLogging) {
			System.out.println("url : " + url);
			System.out.println("facebook accessToken : " + (accessToken == null ? "null" : "****"));
		}
		
		NetworkEnvironment networkEnvironment = new NetworkEnvironment(url, "POST");
		SignCallback signCallback = new SignCallback() {
			@Override
			public void onReceive(int responseCode, String response) {
				if(200 == responseCode || 201 == responseCode) {
					try {
						JSONObject body = new JSONObject(response);
						JSONObject resObj = body.getJSONObject("response");
						
						if(isLogging) System.out.println(response);
						
						int errorCode = resObj.getInt("errorCode");
						String errorMessage = resObj.getString("errorMessage");
						
						// Server errorCode -1001 is reported as code 77825 and also closes the
						// Facebook session and clears its token, so the next attempt opens a new
						// session.
						if(errorCode == -1001) {
							Result result = new ResultImpl(77825, errorMessage);
							signInListener.onSignIn(result);
							
							Session session = Session.getActiveSession();
							if(session != null && session.isOpened()) {
								session.closeAndClearTokenInformation();
							}
							
							signInListener = null;
						}
						else {
							// The reply is parsed as in autoSignIn, including DisplayCn into
							// pinId. The cookies are registered against the channel sign-in URL.
							if(errorCode == 0) {
								serverData = resObj.getJSONObject("servers");
								
								JSONObject cookiesObj = resObj.getJSONObject("cookies");
								publicToken = cookiesObj.getString(COOKIE_PUBLIC_TOKEN);
								JSONObject secureTokenObj = cookiesObj.optJSONObject(COOKIE_SECURE_TOKEN);
								
								if(secureTokenObj != null) {
									secureToken = secureTokenObj.optString("$");
								}
								
								JSONObject clientsObj = resObj.getJSONObject("clients");
								cn = clientsObj.getString("cn");
								pinId = clientsObj.getString("DisplayCn");
								isRefresh = true;
								
								Result result = new ResultImpl(0, "success");
								signInListener.onSignIn(result);
								signInListener = null;
								
								storage.saveChannelCode(gameCode, "netmarbles");
								
								// 쿠키를 세팅한다
								CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(activity);
								
								CookieManager cookieManager = CookieManager.getInstance();
								
								List<String> cookieList = getCookies();
								for(String cookie : cookieList) {
									cookieManager.setCookie(signConfig.getChannelSignInUrl(), cookie);
								}
								
								cookieSyncManager.startSync();
								
							}
							else {
								// Other nonzero server codes become code 65538. A malformed reply
								// becomes code 69634 with the parser message, and a non-200/201
								// status becomes code 69633.
								Result result = new ResultImpl(65538, errorMessage);
								signInListener.onSignIn(result);
								signInListener = null;
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						
						Result result = new ResultImpl(69634, e.getMessage());
						signInListener.onSignIn(result);
						signInListener = null;
					}
					
				} else {
					Result result = new ResultImpl(69633, "channel sign-in http network error");
					signInListener.onSignIn(result);
					signInListener = null;
				}
			}
		};
		
		SignThread signThread = new SignThread(networkEnvironment, null, signCallback);
		signThread.start(param);
	}
	
	/**
	 * Same request and reply handling as channelSignInWithDevice, minus the device key, with three
	 * differences: pinId is not refreshed from DisplayCn, "facebook" is saved as the channel code,
	 * and signInListener is never cleared.
	 */
	private void channelSignIn(String channelCode) {
		String accessToken = channelData.getAccessToken();
		String url = signConfig.getChannelSignInUrl();
		
		String domain = signConfig.getDomain();
		String locale = Locale.getDefault().toString();
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("accessToken", accessToken);
		param.put("channelCode", channelCode);
		param.put("gameCode", gameCode);
		param.put("domain", domain);
		param.put("locale", locale);
		
		if(isLogging) {
			System.out.println("url : " + url);
			System.out.println("facebook accessToken : " + (accessToken == null ? "null" : "****"));
		}
		
		NetworkEnvironment networkEnvironment = new NetworkEnvironment(url, "POST");
		SignCallback signCallback = new SignCallback() {
			@Override
			public void onReceive(int responseCode, String response) {
				if(200 == responseCode || 201 == responseCode) {
					try {
						JSONObject body = new JSONObject(response);
						JSONObject resObj = body.getJSONObject("response");
						
						if(isLogging) System.out.println(response);
						
						int errorCode = resObj.getInt("errorCode");
						String errorMessage = resObj.getString("errorMessage");
						
						// On -1001 the Facebook session is closed and its token cleared, so the
						// next signIn opens a new session with the login UI.
						if(errorCode == -1001) {
							Result result = new ResultImpl(77825, errorMessage);
							signInListener.onSignIn(result);
							
							Session session = Session.getActiveSession();
							if(session != null && session.isOpened()) {
								session.closeAndClearTokenInformation();
							}
							
						}
						else {
							if(errorCode == 0) {
								serverData = resObj.getJSONObject("servers");
								
								JSONObject cookiesObj = resObj.getJSONObject("cookies");
								publicToken = cookiesObj.getString(COOKIE_PUBLIC_TOKEN);
								JSONObject secureTokenObj = cookiesObj.optJSONObject(COOKIE_SECURE_TOKEN);
								
								if(secureTokenObj != null) {
									secureToken = secureTokenObj.optString("$");
								}
								
								JSONObject clientsObj = resObj.getJSONObject("clients");
								cn = clientsObj.getString("cn");
								isRefresh = true;
								
								Result result = new ResultImpl(0, "success");
								signInListener.onSignIn(result);
								
								storage.saveChannelCode(gameCode, "facebook");
								
								// 쿠키를 세팅한다
								CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(activity);
								
								CookieManager cookieManager = CookieManager.getInstance();
								
								List<String> cookieList = getCookies();
								for(String cookie : cookieList) {
									cookieManager.setCookie(signConfig.getChannelSignInUrl(), cookie);
								}
								
								cookieSyncManager.startSync();
								
							}
							else {
								Result result = new ResultImpl(65538, errorMessage);
								signInListener.onSignIn(result);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						
						Result result = new ResultImpl(69634, e.getMessage());
						signInListener.onSignIn(result);
					}
					
				} else {
					Result result = new ResultImpl(69633, "channel sign-in http network error");
					signInListener.onSignIn(result);
				}
			}
		};
		
		SignThread signThread = new SignThread(networkEnvironment, null, signCallback);
		signThread.start(param);
	}
	/**
	 * Without a publicToken, it reports success at once and makes no request. Otherwise it sends
	 * publicToken, plus secureToken when known, to the refresh URL as a GET.
	 */
	@Override
	public void refreshToken(final SignInListener listener) {
		if(publicToken == null) {
			Result result = new ResultImpl(0, "success");
			listener.onSignIn(result);
			return;
		}
		NetworkEnvironment networkEnvironment = new NetworkEnvironment(signConfig.getRefreshTokenUrl(), "GET");
		SignCallback signCallback = new SignCallback() {
			@Override
			public void onReceive(int responseCode, String response) {
				// The raw reply is logged before the status check, so failed responses are printed
				// too.
				if(isLogging) System.out.println("refresh : " + response);
				if(200 == responseCode || 201 == responseCode) {
					try {
						JSONObject body = new JSONObject(response);
						// Expected shape:
						// {"refreshToken":{"resultCode","publicToken","secureToken"}}. Only
						// resultCode "SUCCESS" counts. Any other value, or a missing key, yields
						// code 77825.
						JSONObject resObj = body.getJSONObject("refreshToken");
						
						String resultCode = resObj.getString("resultCode");
						
						if(resultCode.equals("SUCCESS")) {
							// 성공
							String newPublicToken = resObj.getString("publicToken");
							String newSecureToken = resObj.getString("secureToken");
							
							publicToken = newPublicToken;
							
							// An empty secureToken in the reply keeps the previous one rather than
							// erasing it.
							if(newSecureToken != null && newSecureToken.length() != 0) {
								secureToken = newSecureToken;
							}
							
							// Forces getCookies to rebuild with the new tokens before they are
							// registered against the refresh URL; the caller hears of success only
							// after the cookies are set.
							isRefresh = true;
							
							// 쿠키를 세팅한다
							CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(applicationContext);
							CookieManager cookieManager = CookieManager.getInstance();
							
							List<String> cookieList = getCookies();
							for(String cookie : cookieList) {
								cookieManager.setCookie(signConfig.getRefreshTokenUrl(), cookie);
							}
							
							cookieSyncManager.startSync();
							
							Result result = new ResultImpl(0, "success");
							listener.onSignIn(result);
						}
						else {
							
							Result result = new ResultImpl(77825, "invalid token");
							listener.onSignIn(result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						
						Result result = new ResultImpl(77825, "invalid token");
						listener.onSignIn(result);
					}
				} 
				else {
					// Any status other than 200 or 201 is reported as code 69633.
					Result result = new ResultImpl(69633, "time out");
					listener.onSignIn(result);
				}
			}
		};
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("publicToken", publicToken);
		
		if(secureToken != null) {
			param.put("secureToken", secureToken);
		}
		
		SignThread signThread = new SignThread(networkEnvironment, null, signCallback);
		signThread.start(param);
	}
	
	/**
	 * Returns null if any of the five required keys is missing, which initialize turns into a
	 * failure. Only null is rejected, so an empty domain passes here, and getCookies later
	 * replaces it with its fallback.
	 */
	private SignConfiguration getConfiguration(Map<String, String> map) {
		String deviceSignInUrl = map.get(URL_DEVICE_SIGN_IN);
		if(deviceSignInUrl == null) {
			return null;
		}
		
		String deviceChannelSignInUrl = map.get(URL_DEVICE_CHANNEL_SIGN_IN);
		if(deviceChannelSignInUrl == null) {
			return null;
		}
		
		String channelSignInUrl = map.get(URL_CHANNEL_SIGN_IN);
		if(channelSignInUrl == null) {
			return null;
		}
		
		String refreshTokenUrl = map.get(URL_REFRESH_TOKEN);
		if(refreshTokenUrl == null) {
			return null;
		}
		
		String domain = map.get(DOMAIN);
		if(domain == null) {
			return null;
		}
		
		SignConfiguration config =  new SignConfiguration();
		config.setDeviceSignInUrl(deviceSignInUrl);
		config.setDeviceChannelSignInUrl(deviceChannelSignInUrl);
		config.setChannelSignInUrl(channelSignInUrl);
		config.setRefreshTokenUrl(refreshTokenUrl);
		config.setDomain(domain);
		
		return config;
	}
}
