/*
 * Runs an account sign-in service that combines web-page flows shown in SignActivity with a
 * token-based session kept in memory, in file storage and in WebView cookies. initialize fetches a
 * constant map through GMC2Controller and builds signConfig from it, and nearly every other method
 * reads signConfig, so initialize must report success before they are used. Interactive flows
 * start SignActivity with URL extras and a request code; onActivityResult turns the returned
 * result code and extras into a Result and hands it to the listener saved for that request. Silent
 * sign-in posts a device key or a stored persistent token on a SignThread; on success it fills the
 * token fields, saves the persistent token and channel code, and pushes cookies from getCookies
 * into CookieManager. The isRefresh flag links token changes to the cookie caches by forcing the
 * next cookie getter call to rebuild them.
 */
package net.zalvovan.m.sign.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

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
import net.zalvovan.m.sign.SignActivity;
import net.zalvovan.m.gmc2.network.NetworkEnvironment;
import net.zalvovan.m.sign.impl.network.SignCallback;
import net.zalvovan.m.sign.impl.network.SignThread;
import net.zalvovan.m.sign.impl.result.ResultImpl;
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
    
    /**
     * These keys serve twice: getConfiguration looks each endpoint URL up under its key in the
     * constant map, and createDefaultIntent stores the same URL as an Intent extra under the same
     * key, so SignActivity and the constant map must agree on every name here.
     */
    static final String URL_DEVICE_SIGN_IN = "device_signin_url";
    static final String URL_SIGN_IN = "signin_url";
    static final String URL_CHANNEL_SIGN_IN = "channel_signin_url";
    static final String URL_LOGIN = "slogin_url";
    static final String URL_LOGIN_RESULT = "slogin_result_url";
    static final String URL_LOGIN_COMPLETE = "slogin_complete_url";
    static final String URL_SIGN_UP = "ssign_up_url";
    static final String URL_SEND_MAIL_FORM = "ssend_mail_form_url";
    static final String URL_ADD_INFO = "add_info_url";
    static final String URL_ADD_INFO_COMPLETE = "add_info_complete_url";
    static final String URL_SIGN_UP_COMPLETE = "sign_up_complete_url";
    static final String URL_FIND_EMAIL = "find_id_url";
    static final String URL_FIND_PASSWORD = "find_password_url";
    static final String URL_FIND_NO = "find_no_url";
    static final String URL_MODIFY_PASSWORD = "modify_password_url";
    static final String URL_MODIFY_MOBILE = "modify_phone_number_url";
    static final String URL_MODIFY_ID = "modify_id_url";
    static final String URL_MODIFY_PASSWORD_COMPLETE = "modify_password_complete_url";
    static final String URL_MODIFY_MOBILE_COMPLETE = "modify_phone_number_complete_url";
    static final String URL_MODIFY_ID_COMPLETE = "modify_id_complete_url";
    static final String URL_MOBILE_SELF_AUTH = "mobile_self_auth_url";
    static final String URL_MOBILE_AUTH = "mobile_auth_url";
    static final String URL_MOBILE_CONFIRM = "mobile_confirm_url";
    static final String URL_NATION_LIST = "nation_list_url";
    static final String URL_POLICY = "policy_url";
    static final String URL_STIPULATION = "stipulation_url";
    static final String URL_AGREEMENT = "agreement_url";
    static final String URL_REFRESH_TOKEN = "refresh_token_url";
    
    /**
     * DOMAIN is a required key in getConfiguration as well as an extra name, while
     * ENCRYPTED_DEVICE_KEY and USER_ID only name extras for the sign-in, sign-up and add-info
     * intents.
     */
    static final String DOMAIN = "domain";
    static final String ENCRYPTED_DEVICE_KEY = "encrypted_device_key";
    static final String USER_ID = "user_id";
    
    /**
     * onActivityResult acts only on these six request codes and routes each Result by them, so a
     * new activity flow needs a code here and a matching case in both of its checks; any other
     * code reaching onActivityResult is ignored.
     */
    static final int REQUEST_SIGN_IN = 100001;
    static final int REQUEST_MODIFY_PASSWORD = 100011;
    static final int REQUEST_MODIFY_PHONE_NUMBER = 100012;
    static final int REQUEST_MODIFY_ID = 100013;
    static final int REQUEST_SIGN_UP = 100021;
    static final int REQUEST_ADD_INFO = 100022;
    
    /**
     * The COOKIE_ names are the extra keys read from SignActivity's result in onActivityResult,
     * and COOKIE_PUBLIC_TOKEN, COOKIE_SECURE_TOKEN, COOKIE_DISPLAY_CN and
     * COOKIE_MOBILE_VERIFICATION are also field names in the sign-in JSON and cookie names.
     * INVALID_TOKEN and TIME_OUT are boolean extras on a canceled result; START_URL and EXIT_URL
     * give each flow its first page and its completion URL.
     */
    static final String GAME_CODE = "game_code";
    static final String PERSISTENT_TOKEN = "persistent_token";
    static final String COOKIE_USER_NUMBER = "UserNumber";
    static final String COOKIE_DISPLAY_CN = "DisplayCn";
    static final String COOKIE_PUBLIC_TOKEN = "PublicToken";
    static final String COOKIE_SECURE_TOKEN = "SecureToken";
    static final String COOKIE_PERSISTENT_TOKEN = "PersistentToken";
    static final String COOKIE_USER_TOKEN = "UserToken";
    static final String COOKIE_EXTRA_INFORMATION = "ExtraInformation";
    static final String COOKIE_MOBILE_VERIFICATION = "MobileVerification";
    static final String INVALID_TOKEN = "InvalidToken";
    static final String TIME_OUT = "TimeOut";
    static final String START_URL = "start_url";
    static final String EXIT_URL = "exit_url";
    
    /**
     * Boolean extra set to true for the login flows, false for modify, policy and stipulation
     * pages, and left unset by signUp and addInfo.
     */
    static final String TOAST_VISIBILITY = "toast_visibility";
    
    /**
     * Created in initialize from settingConfig; holds the persistent token, the user id and a
     * channel code kept per game code.
     */
    SDCardCommonFileStorage storage;
    /**
     * Stays null until the GMC2 callback succeeds with every required key; the flow methods read
     * it without a null check.
     */
    SignConfiguration signConfig;
    SettingConfig settingConfig;
    
    private Activity activity;
    private Context applicationContext;
    /**
     * Reset to false in initialize, then taken from the server's clients object or from the
     * activity result extra.
     */
    private boolean mobileVerification;
    /**
     * Gates every System.out print of URLs and raw responses in this class.
     */
    private boolean isLogging = false;
    /**
     * Set to true whenever the server hands out new tokens and cleared by whichever cookie getter
     * rebuilds next; it starts false, so the first build happens only because both caches start
     * null.
     */
    private boolean isRefresh = false;
    
    /**
     * Session fields below are cleared together by signOut and destroy; secureToken, userToken and
     * extraInformation may stay null for a valid session.
     */
    private String encryptedDeviceKey;
    private String cn;
    private String pinId;
    private String publicToken;
    private String secureToken;
    private String persistentToken;
    private String userToken;
    private String extraInformation;
    private String gameCode;
    /**
     * Cached cookie strings; null means the next getter call must rebuild from the current tokens.
     */
    private List<String> cookies;
    private List<String> cookiesWithoutDomain;
    /**
     * Either the "servers" object from a silent sign-in response or a small object getServerData
     * builds from userToken after an activity sign-in.
     */
    private JSONObject serverData;
    private ChannelData channelData;
    
    /**
     * Listeners are kept in fields so that network callbacks and onActivityResult can reach them
     * later; each new call of the same flow replaces the previous listener.
     */
    private SignInListener signInListener;
    private SignUpListener signUpListener;
    private AddInfoListener addInfoListener;
    private ModifyIdListener modifyIdListener;
    private ModifyPasswordListener modifyPasswordListener;
    private ModifyPhoneNumberListener modifyPhoneNumberListener;
    
    @Override
    public String getVersion() {
        return VERSION;
    }
    
    @Override
    public void initialize(Activity activity, SettingConfig config, String gameCode, String encryptedDeviceKey, boolean logging, final InitializeListener listener) {
        this.encryptedDeviceKey = encryptedDeviceKey;
        
        OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
            @Override
            public void onGetGMC2(Result result, Map<String, String> consts) {
                // Three outcomes: a failed fetch passes GMC2's own Result through, a fetch missing
                // any required key is replaced by SignInitializeResult with code 1, and a complete
                // map reports the GMC2 success result.
                if (result.isSuccess()) {
                    signConfig = getConfiguration(consts);
                    if (signConfig != null) {
                        listener.onInitialized(result);
                    } else {
                        result = new SignInitializeResult(1, "initialize failure");
                        listener.onInitialized(result);
                    }
                } else {
                    listener.onInitialized(result);
                }
            }
        };
        
        isLogging = logging;
        settingConfig = config;
        // Must follow the settingConfig assignment because the storage is built from it.
        storage = new SDCardCommonFileStorage(settingConfig);
        
        this.gameCode = gameCode;
        this.activity = activity;
        
        mobileVerification = false;
        applicationContext = activity.getApplicationContext();
        
        // Every field the callback and later calls rely on is assigned before this request is
        // made.
        GMC2Controller.getGMC2(activity, config, getGMC2Listener);
    }
    
    @Override
    public boolean isSigned(Context context) {
        if (publicToken != null) {
            if (persistentToken != null && !persistentToken.equals("")) {
                String token = storage.loadPersistentToken();
                if (token == null || token.equals("")) {
                    signOut(context, new SignOutListener() {
                        @Override
                        public void onSignOut(Result result) {
                        }
                    });
                    return false;
                }
                
                if (persistentToken != null && !persistentToken.equals(token)) {
                    return false;
                }
            }
            
            return true;
        }
        
        return false;
    }
    
    @Override
    public void autoSignIn(SignInListener listener) {
        String channelCode = storage.loadChannelCode(gameCode);
        if (channelCode == null || channelCode.length() == 0) {
            Result result = new ResultImpl(77825, "not exist channel code");
            listener.onSignIn(result);
            return;
        }
        
        // Compared ignoring case against the same literal the sign-in paths save; any other stored
        // value is reported as "invalid channel code" without a network call.
        if (channelCode.equalsIgnoreCase("netmarbles") == true) {
            persistentToken = storage.loadPersistentToken();
            if (persistentToken == null || persistentToken.length() == 0) {
                Result result = new ResultImpl(77825, "not exist persistent token");
                listener.onSignIn(result);
                return;
            }
            
            signIn(listener);
        } else {
            Result result = new ResultImpl(77825, "invalid channel code");
            listener.onSignIn(result);
        }
    }
    
    @Override
    public void autoSignIn(String encryptedDeviceKey, final SignInListener listener) {
        signInListener = listener;
        
        if (isLogging) {
            System.out.println("url : " + signConfig.getDeviceSignInUrl());
        }
        
        NetworkEnvironment environment = new NetworkEnvironment(signConfig.getDeviceSignInUrl(), "POST");
        SignCallback callback = new SignCallback() {
            @Override
            public void onReceive(int errorCode, String response) {
                // Only 200 and 201 are treated as an answer; every other value is reported to the
                // listener with code 69633 and the message "time out", whatever the real cause.
                if (200 == errorCode || 201 == errorCode) {
                    try {
                        if (isLogging) {
                            System.out.println("response : " + response);
                        }
                        
                        // Expects a top-level "response" object holding errorCode, errorMessage,
                        // servers, cookies and clients; getJSONObject, getString, getInt and
                        // getBoolean throw JSONException on a missing field, which lands in the
                        // catch below.
                        JSONObject json = new JSONObject(response);
                        json = json.getJSONObject("response");
                        
                        int code = json.getInt("errorCode");
                        String message = json.getString("errorMessage");
                        // Server code 0 means success; any other code clears the stored persistent
                        // token and passes the server's errorMessage on with code 77825.
                        if (code == 0) {
                            serverData = json.getJSONObject("servers");
                            
                            JSONObject cookieInfo = json.getJSONObject("cookies");
                            publicToken = cookieInfo.getString(COOKIE_PUBLIC_TOKEN);
                            // The secure token is optional and nested as an object whose "$" field
                            // holds the value; when the object is absent secureToken keeps
                            // whatever value it had before.
                            JSONObject secureTokenJsonObject = cookieInfo.optJSONObject(COOKIE_SECURE_TOKEN);
                            if(secureTokenJsonObject != null) {
                                secureToken = secureTokenJsonObject.optString("$");
                            }
                            
                            JSONObject clientCookieInfo = json.getJSONObject("clients");
                            cn = clientCookieInfo.getString("cn");
                            pinId = clientCookieInfo.getString(COOKIE_DISPLAY_CN);
                            mobileVerification = clientCookieInfo.getBoolean(COOKIE_MOBILE_VERIFICATION);
                            
                            // optString yields an empty string when the field is missing, so the
                            // length check below skips saving and the previously stored token
                            // stays in storage.
                            persistentToken = clientCookieInfo.optString("PersistentSignToken");
                            
                            if (persistentToken != null && persistentToken.length() != 0) {
                                storage.savePersistentToken(persistentToken);
                            }
                            
                            // Must come before getCookies below, otherwise the getter could return
                            // a cache built from older tokens.
                            isRefresh = true;
                            
                            Result result = new ResultImpl(0, "success");
                            // The listener hears success before the channel code is saved and the
                            // cookies are pushed to CookieManager.
                            signInListener.onSignIn(result);
                            
                            storage.saveChannelCode(gameCode, "netmarbles");
                            
                            // createInstance is called before startSync; each cookie string is
                            // registered against the device sign-in URL, and the cookie's own
                            // domain attribute decides which hosts receive it.
                            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(applicationContext);
                            CookieManager cookieManager = CookieManager.getInstance();
                            
                            List<String> cookies = getCookies();
                            for (String cookie : cookies) {
                                cookieManager.setCookie(signConfig.getDeviceSignInUrl(), cookie);
                            }
                            
                            cookieSyncManager.startSync();
                        } else {
                            // Clearing the stored token makes the next autoSignIn(listener) stop
                            // at "not exist persistent token" instead of posting the rejected
                            // token again.
                            storage.savePersistentToken(null);
                            Result result = new ResultImpl(77825, message);
                            signInListener.onSignIn(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        
                        storage.savePersistentToken(null);
                        // The parse failure clears the stored token the same way a server
                        // rejection does, and reports through the captured listener argument
                        // rather than the signInListener field.
                        listener.onSignIn(new ResultImpl(77825, "invalid token"));
                    }
                } else {
                    if (isLogging) {
                        System.out.println("errorCode : " + errorCode + ", response : " + response);
                    }
                    
                    listener.onSignIn(new ResultImpl(69633, "time out"));
                }
            }
        };
        
        // Locale.toString gives values such as "en_US"; all four parameters are sent as strings,
        // including isPersisted.
        String locale = Locale.getDefault().toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("encryptedDeviceKey", encryptedDeviceKey);
        params.put("gameCode", gameCode);
        params.put("locale", locale);
        params.put("isPersisted", "true");
        
        SignThread thread = new SignThread(environment, null, callback);
        thread.start(params);
    }
    
    @Override
    public void signIn(Activity activity, SignInListener listener) {
        signInListener = listener;
        this.activity = activity;
        applicationContext = activity.getApplicationContext();
        
        persistentToken = storage.loadPersistentToken();
        if (persistentToken == null || persistentToken.length() == 0) {
            Intent intent = createDefaultIntent(activity);
            intent.putExtra(START_URL, signConfig.getLoginUrl());
            intent.putExtra(EXIT_URL, signConfig.getLoginCompleteUrl());
            intent.putExtra(TOAST_VISIBILITY, true);
            activity.startActivityForResult(intent, REQUEST_SIGN_IN);
        } else {
            signIn(listener);
        }
    }
    
    @Override
    public void signIn(Activity activity, String userId, String encryptedDeviceKey, SignInListener listener) {
        signInListener = listener;
        this.activity = activity;
        applicationContext = activity.getApplicationContext();
        
        Intent intent = createDefaultIntent(activity);
        intent.putExtra(START_URL, signConfig.getLoginUrl());
        intent.putExtra(EXIT_URL, signConfig.getLoginCompleteUrl());
        intent.putExtra(TOAST_VISIBILITY, true);
        intent.putExtra(ENCRYPTED_DEVICE_KEY, encryptedDeviceKey);
        if (userId != null && 0 < userId.length()) {
            intent.putExtra(USER_ID, userId);
        } else {
            String emailId = storage.loadUserId();
            if (emailId != null && 0 < emailId.length()) {
                intent.putExtra(USER_ID, emailId);
            }
        }
        
        activity.startActivityForResult(intent, REQUEST_SIGN_IN);
    }
    
    @Override
    public void signOut(Context context, SignOutListener listener) {
        cn = null;
        pinId = null;
        publicToken = null;
        secureToken = null;
        persistentToken = null;
        userToken = null;
        extraInformation = null;
        
        cookies = null;
        cookiesWithoutDomain = null;
        serverData = null;
        channelData = null;
        
        storage.savePersistentToken(null);
        storage.saveChannelCode(gameCode, null);
        
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();
        
        ResultImpl result = new ResultImpl(0, "success");
        listener.onSignOut(result);
    }
    
    @Override
    public void signUp(Activity activity, SignUpListener listener) {
        signUpListener = listener;
        this.activity = activity;
        applicationContext = activity.getApplicationContext();
        
        Intent intent = createDefaultIntent(activity);
        intent.putExtra(START_URL, signConfig.getAgreementUrl() + "?type=signUp");
        intent.putExtra(EXIT_URL, signConfig.getLoginCompleteUrl());
        intent.putExtra(ENCRYPTED_DEVICE_KEY, encryptedDeviceKey);
        
        activity.startActivityForResult(intent, REQUEST_SIGN_UP);
    }
    
    @Override
    public void addInfo(Activity activity, String encryptedDeviceKey, AddInfoListener listener) {
        addInfoListener = listener;
        this.activity = activity;
        applicationContext = activity.getApplicationContext();
        
        Intent intent = createDefaultIntent(activity);
        intent.putExtra(START_URL, signConfig.getAddInfoUrl());
        intent.putExtra(EXIT_URL, signConfig.getAddInfoCompleteUrl());
        intent.putExtra(ENCRYPTED_DEVICE_KEY, encryptedDeviceKey);
        
        activity.startActivityForResult(intent, REQUEST_ADD_INFO);
    }
    
    @Override
    public void modifyId(Activity activity, ModifyIdListener listener) {
        modifyIdListener = listener;
        this.activity = activity;
        applicationContext = activity.getApplicationContext();
        
        Intent intent = createDefaultIntent(activity);
        intent.putExtra(START_URL, signConfig.getModifyIdUrl());
        intent.putExtra(EXIT_URL, signConfig.getModifyIdCompleteUrl());
        
        activity.startActivityForResult(intent, REQUEST_MODIFY_ID);
    }
    
    @Override
    public void modifyPassword(Activity activity, ModifyPasswordListener listener) {
        modifyPasswordListener = listener;
        this.activity = activity;
        applicationContext = activity.getApplicationContext();
        
        Intent intent = createDefaultIntent(activity);
        intent.putExtra(START_URL, signConfig.getModifyPasswordUrl());
        intent.putExtra(EXIT_URL, signConfig.getModifyPasswordCompleteUrl());
        intent.putExtra(TOAST_VISIBILITY, false);
        
        activity.startActivityForResult(intent, REQUEST_MODIFY_PASSWORD);
    }
    
    @Override
    public void modifyPhoneNumber(Activity activity, ModifyPhoneNumberListener listener) {
        modifyPhoneNumberListener = listener;
        this.activity = activity;
        applicationContext = activity.getApplicationContext();
        
        Intent intent = createDefaultIntent(activity);
        intent.putExtra(START_URL, signConfig.getModifyPhoneNumberUrl());
        intent.putExtra(EXIT_URL, signConfig.getModifyPhoneNumberCompleteUrl());
        intent.putExtra(TOAST_VISIBILITY, false);
        
        activity.startActivityForResult(intent, REQUEST_MODIFY_PHONE_NUMBER);
    }
    
    @Override
    public void showPolicy(Activity activity) {
        this.activity = activity;
        applicationContext = activity.getApplicationContext();
        
        Intent intent = createDefaultIntent(activity);
        intent.putExtra(START_URL, signConfig.getPolicyUrl());
        intent.putExtra(EXIT_URL, signConfig.getLoginCompleteUrl());
        intent.putExtra(TOAST_VISIBILITY, false);
        
        activity.startActivity(intent);
    }
    
    @Override
    public void showStipulation(Activity activity) {
        this.activity = activity;
        applicationContext = activity.getApplicationContext();
        
        Intent intent = createDefaultIntent(activity);
        intent.putExtra(START_URL, signConfig.getStipulationUrl());
        intent.putExtra(EXIT_URL, signConfig.getLoginCompleteUrl());
        intent.putExtra(TOAST_VISIBILITY, false);
        
        activity.startActivity(intent);
    }
    
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        this.activity = activity;
        applicationContext = activity.getApplicationContext();
        
        if (REQUEST_SIGN_IN == requestCode
            || REQUEST_SIGN_UP == requestCode
            || REQUEST_MODIFY_ID == requestCode
            || REQUEST_MODIFY_PASSWORD == requestCode
            || REQUEST_MODIFY_PHONE_NUMBER == requestCode
            || REQUEST_ADD_INFO == requestCode) {
            ResultImpl result = null;
            
            switch (resultCode) {
                // RESULT_OK is success for every flow; only the sign-in and sign-up flows replace
                // the session from the extras.
                case Activity.RESULT_OK:
                    result = new ResultImpl(0, "success");
                    
                    if (REQUEST_SIGN_IN == requestCode
                        || REQUEST_SIGN_UP == requestCode) {
                        // data is read without a null check on this path. getStringExtra gives
                        // null for a missing extra, so a missing PersistentToken clears the stored
                        // token through savePersistentToken below.
                        cn = data.getStringExtra(COOKIE_USER_NUMBER);
                        pinId = data.getStringExtra(COOKIE_DISPLAY_CN);
                        publicToken = data.getStringExtra(COOKIE_PUBLIC_TOKEN);
                        secureToken = data.getStringExtra(COOKIE_SECURE_TOKEN);
                        persistentToken = data.getStringExtra(COOKIE_PERSISTENT_TOKEN);
                        userToken = data.getStringExtra(COOKIE_USER_TOKEN);
                        extraInformation = data.getStringExtra(COOKIE_EXTRA_INFORMATION);
                        mobileVerification = data.getBooleanExtra(COOKIE_MOBILE_VERIFICATION, false);
                        // Nulling the caches makes the cookie getters rebuild from the new tokens
                        // and lets getServerData build its object from userToken, even though
                        // isRefresh is not set here.
                        cookies = null;
                        cookiesWithoutDomain = null;
                        serverData = null;
                        
                        storage.savePersistentToken(persistentToken);
                        storage.saveChannelCode(gameCode, "netmarbles");
                    }
                    break;
                    
                // An invalid token outranks a time-out; with neither flag, or with no data at all,
                // the result is treated as a user cancel with code 69635.
                case Activity.RESULT_CANCELED:
                    if (data != null) {
                        boolean isInvalidToken = data.getBooleanExtra(INVALID_TOKEN, false);
                        boolean isTimeOut = data.getBooleanExtra(TIME_OUT, false);
                        
                        if (isInvalidToken) {
                            result = new ResultImpl(77825, "invalid token");
                        } else if (isTimeOut) {
                            result = new ResultImpl(69633, "time out");
                        } else {
                            result = new ResultImpl(69635, "user canceled");
                        }
                    } else {
                        result = new ResultImpl(69635, "user canceled");
                    }
                    break;
                    
                // Any other result code, such as a custom one from the activity, maps to 65537.
                default:
                    result = new ResultImpl(65537, "unknown error");
                    break;
            }
            
            // A listener that was never set for the flow is skipped, so the Result is dropped
            // silently.
            switch (requestCode) {
                case REQUEST_SIGN_IN:
                    if (signInListener != null) {
                        signInListener.onSignIn(result);
                    }
                    break;
                    
                case REQUEST_SIGN_UP:
                    if (signUpListener != null) {
                        signUpListener.onSignUp(result);
                    }
                    break;
                    
                case REQUEST_MODIFY_ID:
                    if (modifyIdListener != null) {
                        modifyIdListener.onModified(result);
                    }
                    break;
                    
                case REQUEST_MODIFY_PASSWORD:
                    if (modifyPasswordListener != null) {
                        modifyPasswordListener.onModified(result);
                    }
                    break;
                    
                case REQUEST_MODIFY_PHONE_NUMBER:
                    if (modifyPhoneNumberListener != null) {
                        modifyPhoneNumberListener.onModified(result);
                    }
                    break;
                    
                case REQUEST_ADD_INFO:
                    if (addInfoListener != null) {
                        addInfoListener.onAdded(result);
                    }
                    break;
            }
        }
    }
    
    @Override
    public void destroy(Context context) {
        cn = null;
        pinId = null;
        publicToken = null;
        secureToken = null;
        persistentToken = null;
        userToken = null;
        extraInformation = null;
        
        cookies = null;
        cookiesWithoutDomain = null;
        serverData = null;
        channelData = null;
    }
    
    @Override
    public List<String> getCookies() {
        if (!isRefresh && cookies != null) {
            return cookies;
        }
        
        // The sign-in and refresh callbacks loop over the returned list directly; they call this
        // only after assigning publicToken from the response.
        if (publicToken == null) {
            return null;
        }
        
        // Both caches are dropped because the shared isRefresh flag is cleared below;
        // getCookiesWithoutDomain then still rebuilds, since its cache is null.
        if (isRefresh) {
            cookies = null;
            cookiesWithoutDomain = null;
        }
        
        List<String> tempCookies = new ArrayList<String>();
        
        signConfig.getDomain();
        String domain = signConfig.getDomain();
        // An empty or null configured domain falls back to a fixed default domain.
        if (domain == null || domain.length() == 0) {
            domain = ".signservice.example";
        }
        
        String domainString = "domain=" + domain + "; ";
        String pathString = "path=/";
        String cookieString;
        
        cookieString = COOKIE_PUBLIC_TOKEN + "=" + publicToken + "; ";
        cookieString += domainString + pathString;
        tempCookies.add(cookieString);
        
        if (secureToken != null) {
            cookieString = COOKIE_SECURE_TOKEN + "=" + secureToken + "; ";
            cookieString += domainString + pathString + "; ";
            cookieString += "secure=1";
            tempCookies.add(cookieString);
        }
        
        cookies = tempCookies;
        isRefresh = false;
        
        return cookies;
    }
    
    @Override
    public List<String> getCookiesWithoutDomain() {
        if (!isRefresh && cookiesWithoutDomain != null) {
            return cookiesWithoutDomain;
        }
        
        if (publicToken == null) {
            return null;
        }
        
        if (isRefresh) {
            cookies = null;
            cookiesWithoutDomain = null;
        }
        
        List<String> tempCookies = new ArrayList<String>();
        String cookieString = COOKIE_PUBLIC_TOKEN + "=" + publicToken + "; ";
        tempCookies.add(cookieString);
        
        cookiesWithoutDomain = tempCookies;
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
     * Reports the flag from the last sign-in; false after initialize until a sign-in sets it.
     */
    public boolean getMobileVerification() {
        return mobileVerification;
    }
    
    @Override
    public JSONObject getServerData() {
        if (serverData != null) {
            return serverData;
        } else {
            if (userToken == null) {
                return null;
            }
            
            JSONObject tempServerData = new JSONObject();
            
            try {
                tempServerData.put("userToken", userToken);
                if (extraInformation != null) {
                    tempServerData.put("extraInformation", extraInformation);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            
            serverData = tempServerData;
        }
        
        return serverData;
    }
    
    @Override
    public ChannelData getChannelData() {
        return channelData;
    }
    
    @Override
    public void getChannelData(Activity activity, ChannelDataListener listener) {
        Result result = new ResultImpl(0, "success");
        listener.onComplete(result, channelData);
    }
    
    @Override
    public void closeChannelSession() {
    }
    
    private void signIn(final SignInListener listener) {
        // Posts the persistent token to the sign-in URL; both callers load persistentToken from
        // storage first. Parsing matches the device sign-in path, except that PersistentSignToken
        // is required here.
        if (persistentToken == null) {
            listener.onSignIn(new ResultImpl(77825, "not exist persistent token"));
            return;
        }
        
        signInListener = listener;
        
        if (isLogging) {
            System.out.println("url : " + signConfig.getSignInUrl());
        }
        
        NetworkEnvironment environment = new NetworkEnvironment(signConfig.getSignInUrl(), "POST");
        SignCallback callback = new SignCallback() {
            @Override
            public void onReceive(int errorCode, String response) {
                if (200 == errorCode || 201 == errorCode) {
                    try {
                        if (isLogging) {
                            System.out.println("response : " + response);
                        }
                        
                        JSONObject json = new JSONObject(response);
                        json = json.getJSONObject("response");
                        
                        int code = json.getInt("errorCode");
                        String message = json.getString("errorMessage");
                        if (code == 0) {
                            serverData = json.getJSONObject("servers");
                            
                            JSONObject cookieInfo = json.getJSONObject("cookies");
                            publicToken = cookieInfo.getString(COOKIE_PUBLIC_TOKEN);
                            JSONObject secureTokenJsonObject = cookieInfo.optJSONObject(COOKIE_SECURE_TOKEN);
                            if(secureTokenJsonObject != null) {
                                secureToken = secureTokenJsonObject.optString("$");
                            }
                            
                            JSONObject clientCookieInfo = json.getJSONObject("clients");
                            cn = clientCookieInfo.getString("cn");
                            pinId = clientCookieInfo.getString(COOKIE_DISPLAY_CN);
                            mobileVerification = clientCookieInfo.getBoolean(COOKIE_MOBILE_VERIFICATION);
                            
                            // getString throws when the field is missing, so a response without it
                            // is reported as "invalid token" and the stored token is cleared by
                            // the catch.
                            persistentToken = clientCookieInfo.getString("PersistentSignToken");
                            if (persistentToken != null && persistentToken.length() != 0) {
                                storage.savePersistentToken(persistentToken);
                            }
                            
                            isRefresh = true;
                            
                            Result result = new ResultImpl(0, "success");
                            signInListener.onSignIn(result);
                            
                            storage.saveChannelCode(gameCode, "netmarbles");
                            
                            // Cookie sync here is created from the activity field, while the
                            // device sign-in path uses applicationContext; cookies are registered
                            // against the sign-in URL.
                            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(activity);
                            CookieManager cookieManager = CookieManager.getInstance();
                            
                            List<String> cookies = getCookies();
                            for (String cookie : cookies) {
                                cookieManager.setCookie(signConfig.getSignInUrl(), cookie);
                            }
                            
                            cookieSyncManager.startSync();
                        } else {
                            storage.savePersistentToken(null);
                            Result result = new ResultImpl(77825, message);
                            signInListener.onSignIn(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        
                        storage.savePersistentToken(null);
                        listener.onSignIn(new ResultImpl(77825, "invalid token"));
                    }
                } else {
                    if (isLogging) {
                        System.out.println("errorCode : " + errorCode + ", response : " + response);
                    }
                    
                    listener.onSignIn(new ResultImpl(69633, "time out"));
                }
            }
        };
        
        String locale = Locale.getDefault().toString();
        Map<String, String> params = new HashMap<String, String>();
        // The token is sent under "persistentSignToken" along with the game code, locale and
        // isPersisted.
        params.put("persistentSignToken", persistentToken);
        params.put("gameCode", gameCode);
        params.put("locale", locale);
        params.put("isPersisted", "true");
        
        SignThread thread = new SignThread(environment, null, callback);
        thread.start(params);
    }
    
    public void refreshToken(final SignInListener listener) {
        // With no public token the listener gets success at once and no request is sent. Otherwise
        // a GET carries the current tokens, and the reply must hold a "refreshToken" object with
        // resultCode, publicToken and secureToken.
        if (publicToken == null) {
            Result result = new ResultImpl(0, "success");
            listener.onSignIn(result);
            return;
        }
        
        NetworkEnvironment environment = new NetworkEnvironment(signConfig.getRefreshTokenUrl(), "GET");
        SignCallback callback = new SignCallback() {
            @Override
            public void onReceive(int errorCode, String response) {
                if (isLogging) {
                    System.out.println("refresh : " + response);
                }
                
                // As in the sign-in paths, only 200 and 201 count as an answer; anything else
                // reports "time out" and leaves the tokens unchanged.
                if (200 != errorCode && 201 != errorCode) {
                    Result result = new ResultImpl(69633, "time out");
                    listener.onSignIn(result);
                    return;
                }
                
                try {
                    JSONObject json = new JSONObject(response);
                    json = json.getJSONObject("refreshToken");
                    
                    String resultCode = json.getString("resultCode");
                    if (resultCode.equals("SUCCESS")) {
                        String newPublicToken = json.getString("publicToken");
                        // secureToken is a required field, but an empty value keeps the old secure
                        // token, while the public token is always replaced.
                        String newSecureToken = json.getString("secureToken");
                        
                        publicToken = newPublicToken;
                        if (newSecureToken != null && newSecureToken.length() != 0) {
                            secureToken = newSecureToken;
                        }
                        
                        // isRefresh is set before getCookies so the rebuilt cookies carry the new
                        // tokens; unlike sign-in, the listener hears success only after the
                        // cookies are pushed.
                        isRefresh = true;
                        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(applicationContext);
                        CookieManager cookieManager = CookieManager.getInstance();
                        
                        List<String> cookies = getCookies();
                        for (String cookie : cookies) {
                            cookieManager.setCookie(signConfig.getRefreshTokenUrl(), cookie);
                        }
                        
                        cookieSyncManager.startSync();
                        
                        Result result = new ResultImpl(0, "success");
                        listener.onSignIn(result);
                    } else {
                        Result result = new ResultImpl(77825, "invalid token");
                        listener.onSignIn(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    
                    Result result = new ResultImpl(77825, "invalid token");
                    listener.onSignIn(result);
                }
            }
        };
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("publicToken", publicToken);
        // The secure token is omitted from the request when there is none.
        if (secureToken != null)
            params.put("secureToken", secureToken);

        SignThread thread = new SignThread(environment, null, callback);
        thread.start(params);
    }
    
    private Intent createDefaultIntent(Activity activity) {
        // Builds the intent every activity flow shares: the configured URLs, the domain and the
        // game code. Callers add START_URL, EXIT_URL and any flow-specific extras before starting
        // it.
        Intent intent = new Intent(activity, SignActivity.class);
        intent.putExtra(URL_LOGIN, signConfig.getLoginUrl());
        intent.putExtra(URL_LOGIN_RESULT, signConfig.getLoginResultUrl());
        intent.putExtra(URL_LOGIN_COMPLETE, signConfig.getLoginCompleteUrl());
        intent.putExtra(URL_SEND_MAIL_FORM, signConfig.getSendMailFormUrl());
        intent.putExtra(URL_SIGN_UP, signConfig.getSignUpUrl());
        
        intent.putExtra(URL_ADD_INFO, signConfig.getAddInfoUrl());
        
        intent.putExtra(URL_FIND_EMAIL, signConfig.getFindEmailUrl());
        intent.putExtra(URL_FIND_PASSWORD, signConfig.getFindPasswordUrl());
        intent.putExtra(URL_FIND_NO, signConfig.getFindNoUrl());
        intent.putExtra(URL_MODIFY_ID, signConfig.getModifyIdUrl());
        intent.putExtra(URL_MODIFY_PASSWORD, signConfig.getModifyPasswordUrl());
        intent.putExtra(URL_MODIFY_MOBILE, signConfig.getModifyPhoneNumberUrl());
        
        intent.putExtra(URL_MOBILE_SELF_AUTH, signConfig.getMobileSelfAuthUrl());
        intent.putExtra(URL_MOBILE_AUTH, signConfig.getMobileAuthUrl());
        intent.putExtra(URL_MOBILE_CONFIRM, signConfig.getMobileConfirmUrl());
        
        intent.putExtra(URL_NATION_LIST, signConfig.getNationListUrl());
        
        intent.putExtra(URL_POLICY, signConfig.getPolicyUrl());
        intent.putExtra(URL_STIPULATION, signConfig.getStipulationUrl());
        intent.putExtra(URL_AGREEMENT, signConfig.getAgreementUrl());
        
        intent.putExtra(DOMAIN, signConfig.getDomain());
        intent.putExtra(GAME_CODE, gameCode);
        
        return intent;
    }
    
    private SignConfiguration getConfiguration(Map<String, String> consts) {
        // Reads every required key from the constant map and returns null at the first one that is
        // missing, which initialize reports as a failure. Only null is rejected, so an empty
        // string passes; an empty domain is later handled by the fallback in getCookies.
        String deviceSignInUrl = consts.get(URL_DEVICE_SIGN_IN);
        if (deviceSignInUrl == null)
            return null;

        String signInUrl = consts.get(URL_SIGN_IN);
        if (signInUrl == null)
            return null;
        
        String loginUrl = consts.get(URL_LOGIN); 
        if (loginUrl == null) 
            return null;

        String loginResultUrl = consts.get(URL_LOGIN_RESULT);
        if (loginResultUrl == null)
            return null;

        String loginCompleteUrl = consts.get(URL_LOGIN_COMPLETE);
        if (loginCompleteUrl == null)
            return null;

        String sendMailFormUrl = consts.get(URL_SEND_MAIL_FORM);
        if (sendMailFormUrl == null)
            return null;

        String signUpUrl = consts.get(URL_SIGN_UP);
        if (signUpUrl == null)
            return null;
        
        String signUpCompleteUrl = consts.get(URL_SIGN_UP_COMPLETE);
        if (signUpCompleteUrl == null)
            return null;

        String addInfoUrl = consts.get(URL_ADD_INFO);
        if (addInfoUrl == null)
            return null;

        String addInfoCompleteUrl = consts.get(URL_ADD_INFO_COMPLETE);
        if (addInfoCompleteUrl == null)
            return null;

        String findEmailUrl = consts.get(URL_FIND_EMAIL);
        if (findEmailUrl == null)
            return null;
        
        String findPasswordUrl = consts.get(URL_FIND_PASSWORD);
        if (findPasswordUrl == null)
            return null;

        String findNoUrl = consts.get(URL_FIND_NO);
        if (findNoUrl == null)
            return null;

        String modifyPasswordUrl = consts.get(URL_MODIFY_PASSWORD);
        if (modifyPasswordUrl == null)
            return null;

        String modifyPhoneNumberUrl = consts.get(URL_MODIFY_MOBILE);
        if (modifyPhoneNumberUrl == null)
            return null;

        String modifyIdUrl = consts.get(URL_MODIFY_ID);
        if (modifyIdUrl == null)
            return null;

        String modifyPasswordCompleteUrl = consts.get(URL_MODIFY_PASSWORD_COMPLETE);
        if (modifyPasswordCompleteUrl == null)
            return null;
        
        String modifyPhoneNumberCompleteUrl = consts.get(URL_MODIFY_MOBILE_COMPLETE);
        if (modifyPhoneNumberCompleteUrl == null)
            return null;
        
        String modifyIdCompleteUrl = consts.get(URL_MODIFY_ID_COMPLETE);
        if (modifyIdCompleteUrl == null)
            return null;
        
        String mobileSelfAuthUrl = consts.get(URL_MOBILE_SELF_AUTH);
        if (mobileSelfAuthUrl == null)
            return null;
        
        String mobileAuthUrl = consts.get(URL_MOBILE_AUTH);
        if (mobileAuthUrl == null)
            return null;
        
        String mobileConfirmUrl = consts.get(URL_MOBILE_CONFIRM);
        if (mobileConfirmUrl == null)
            return null;
        
        String nationListUrl = consts.get(URL_NATION_LIST);
        if (nationListUrl == null)
            return null;
        
        String refreshTokenUrl = consts.get(URL_REFRESH_TOKEN);
        if (refreshTokenUrl == null)
            return null;
        
        String policyUrl = consts.get(URL_POLICY);
        if (policyUrl == null)
            return null;
        
        String stipulationUrl = consts.get(URL_STIPULATION);
        if (stipulationUrl == null)
            return null;
        
        String agreementUrl = consts.get(URL_AGREEMENT);
        if (agreementUrl == null)
            return null;
        
        String domain = consts.get(DOMAIN);
        if (domain == null)
            return null;
        
        // The configuration is built only after every lookup succeeded, so signConfig is never
        // left half-filled.
        SignConfiguration config = new SignConfiguration();
        config.setDeviceSignInUrl(deviceSignInUrl);
        config.setSignInUrl(signInUrl);
        config.setLoginUrl(loginUrl);
        config.setLoginResultUrl(loginResultUrl);
        config.setLoginCompleteUrl(loginCompleteUrl);
        config.setSendMailFormUrl(sendMailFormUrl);
        config.setSignUpUrl(signUpUrl);
        config.setSignUpCompleteUrl(signUpCompleteUrl);
        config.setAddInfoUrl(addInfoUrl);
        config.setAddInfoCompleteUrl(addInfoCompleteUrl);
        config.setFindEmailUrl(findEmailUrl);
        config.setFindPasswordUrl(findPasswordUrl);
        config.setFindNoUrl(findNoUrl);
        config.setModifyIdUrl(modifyIdUrl);
        config.setModifyPasswordUrl(modifyPasswordUrl);
        config.setModifyPhoneNumberUrl(modifyPhoneNumberUrl);
        config.setModifyIdCompleteUrl(modifyIdCompleteUrl);
        config.setModifyPasswordCompleteUrl(modifyPasswordCompleteUrl);
        config.setModifyPhoneNumberCompleteUrl(modifyPhoneNumberCompleteUrl);
        config.setMobileSelfAuthUrl(mobileSelfAuthUrl);
        config.setMobileAuthUrl(mobileAuthUrl);
        config.setMobileConfirmUrl(mobileConfirmUrl);
        config.setNationListUrl(nationListUrl);
        config.setPolicyUrl(policyUrl);
        config.setStipulationUrl(stipulationUrl);
        config.setAgreementUrl(agreementUrl);
        config.setRefreshTokenUrl(refreshTokenUrl);
        config.setDomain(domain);
        
        return config;
    }
    
}
