/*
 * Manages account sign-in by routing each request to per-channel sign objects, which SignFactory
 * builds and stores in a map keyed by channel code, with curSignKey selecting the active one.
 * initialize must run first: it encrypts a device key, starts an asynchronous GMC2 lookup for the
 * profile server URL, and creates the channel objects. persistedSignIn and signIn query the
 * profile server and pick a channel path. On success they copy session state (cookies, channel
 * data, server data, sign time) from the channel object into fields that the getters, updateUser
 * and refreshToken read. signOut and destroy clear that state and the WebView cookies, and every
 * outcome reaches callers through listener callbacks carrying numeric response codes.
 */
package net.zalvovan.m.platform.sign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.api.listener.ModifyIdListener;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;
import net.zalvovan.m.platform.sign.listener.AddInfoListener;
import net.zalvovan.m.platform.sign.listener.DeviceCountListener;
import net.zalvovan.m.platform.sign.listener.SetDisconnectDeviceListener;
import net.zalvovan.m.platform.sign.listener.SetUserFacebookIdListener;
import net.zalvovan.m.platform.sign.network.NetworkManager;
import net.zalvovan.m.platform.sign.network.SignCallback;
import net.zalvovan.m.platform.sign.storage.SharedPreferencesStorage;
import net.zalvovan.m.sign.SignFactory;
import net.zalvovan.m.sign.listener.ChannelDataListener;
import net.zalvovan.m.sign.listener.InitializeListener;
import net.zalvovan.m.sign.model.ChannelData;

import org.json.JSONException;
import org.json.JSONObject;

public class Sign {
	/**
	 * Key under which the GMC2 map returned in initialize holds the profile server URL.
	 */
	private static final String URL_PROFILE = "profile_url";
	/**
	 * Channel sign objects keyed by channel code ("facebook", "netmarbles", "qihoo360" or the code
	 * given to initialize). It is null until initialize builds it and is set back to null by
	 * destroy.
	 */
	private Map<String, net.zalvovan.m.sign.Sign> signs = null;
	private CipherOption cipherOption = null;
	private SettingConfig settingConfig = null;
	private NetworkManager networkManager = null;
	/**
	 * Device key encrypted with cipherOption in initialize. It is sent on every device-key profile
	 * lookup and handed to channel sign-ins and auto sign-ins.
	 */
	private String encryptedDeviceKey;
	/**
	 * Filled only when the GMC2 lookup in initialize succeeds, so profile requests made before
	 * that callback arrives use whatever value the field holds at that moment.
	 */
	private String profileUrl = null;
	/**
	 * Key into signs for the channel in use. initialize sets it from the config, signIn and signUp
	 * overwrite it, persistedSignIn may switch it to "facebook", and signOut leaves it unchanged.
	 */
	private String curSignKey;
	private String cn;
	private String pinId;
	/**
	 * Decrypted account values taken from the profile server response by persistedSignIn and
	 * updateUser.
	 */
	private String emailId;
	private String facebookId;
	private String mobileNumber;
	/**
	 * The three flags come from the profile server. mobileVerification is also overwritten from
	 * the channel object after each successful sign-in or sign-up.
	 */
	private boolean mobileVerification;
	private boolean facebookIdSetting;
	private boolean emailIdSetting;
	/**
	 * isSigned treats the session as active when either cookie list is non-null.
	 */
	private List<String> cookies;
	private List<String> cookiesWithoutDomain;
	private ChannelData channelData;
	private JSONObject serverData;
	
	/**
	 * Time in milliseconds of the last successful sign-in, sign-up or token refresh. A value of 0
	 * means no session, and refreshToken then reports success without contacting any channel.
	 */
	private long signTime = 0;
	private final static long RELOAD_TIME = 10500000; // 2시간 55분 경과 시 자동 재로그인
	private final static long REFRESH_TIME = 9900000; // 2시간 45분 경과 시 자동 리프레시
	
	private boolean isLogging = false;
	private String gameCode;
	
	/**
	 * Adds one entry per channel object under "sign-" plus its key. For example, initializing with
	 * "facebook" yields "sign-facebook" and "sign-netmarbles". Nothing is added before initialize
	 * or after destroy.
	 */
	public void getVersion(Map<String, String> versionMap) {
		if (signs != null) {
			Set<String> signKeys = signs.keySet();
			Iterator<String> signIter = signKeys.iterator();
			while (signIter.hasNext()) {
				String key = signIter.next();
				net.zalvovan.m.sign.Sign sign = signs.get(key);
				if (sign != null) {
					versionMap.put("sign-" + key, sign.getVersion());
				}
			}
		}
	}
	
	/**
	 * 로그인 모듈의 초기화를 수행한다.
	 * @param activity
	 * 인터페이스에 필요한 Activity
	 * @param channelCode
	 * 로그인 채널 코드
	 * @param config
	 * Server, Campaign 환경설정 정보
	 * @param gameCode
	 * 게임 코드
	 * @param isLogEnable
	 * Log 출력 여부
	 * @param option
	 * 암호화 처리 설정 정보
	 */
	public void initialize(Activity activity, String channelCode, SettingConfig config, String gameCode, boolean isLogEnable, CipherOption option) {
		// These assignments happen before encryption. If encryption fails, the method returns with
		// them in place but skips the GMC2 lookup and channel creation, so on a first call signs
		// stays null.
		this.cipherOption = option;
		this.settingConfig = config;
		this.isLogging = isLogEnable;
		this.gameCode = gameCode;
		this.networkManager = new NetworkManager(null, isLogging);
		this.signTime = 0;
		// The device code is derived from the MAC address, so the same hardware produces the same
		// encrypted key on each initialize.
		String macAddress = DeviceManager.getMacAddress(activity);
		String deviceCode = DeviceManager.generateDeviceKey(activity, macAddress);
		try {
			this.encryptedDeviceKey = SimpleCrypto.encrypt(deviceCode, option);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("sign init failure : encrypt failed");
			return;
		}
		// The listener may run after initialize returns; profileUrl stays unchanged when the
		// lookup fails.
		GMC2Controller.getGMC2(activity, config, new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> gmc2) {
				if (result.isSuccess()) {
					profileUrl = gmc2.get(URL_PROFILE);
				}
			}
		});
		// Channel objects are built only when signs is null, on the first call or after destroy. A
		// repeated initialize still replaces cipherOption, config, the network manager and the
		// device key, but keeps the existing channels and curSignKey.
		if (signs == null) {
			signs = new HashMap<String, net.zalvovan.m.sign.Sign>();
			net.zalvovan.m.sign.Sign sign = SignFactory.createSign(channelCode);
			// A failed channel initialization is only printed; the object is stored in the map
			// regardless.
			sign.initialize(activity, config, gameCode, encryptedDeviceKey, isLogEnable, new InitializeListener() {
				@Override
				public void onInitialized(Result result) {
					if (!result.isSuccess()) {
						System.out.println("sign init failure : " + result.getMessage());
					}
				}
			});
			signs.put(channelCode, sign);
			// A facebook setup also gets a "netmarbles" object. The account-switch dialog, device
			// sign-in, sign-up, addInfo and the modify methods all look up that key.
			if (channelCode.equals("facebook")) {
				sign = SignFactory.createSign("netmarbles");
				sign.initialize(activity, config, gameCode, encryptedDeviceKey, isLogEnable, new InitializeListener() {
					@Override
					public void onInitialized(Result result) {
						if (!result.isSuccess()) {
							System.out.println("sign init failure : " + result.getMessage());
						}
					}
				});
				signs.put("netmarbles", sign);
			}
			// The active key comes from the config and game code, not from channelCode, so it can
			// name a channel that differs from the one just created.
			curSignKey = net.zalvovan.m.sign.Sign.getChannelName(config, gameCode);
		}
	}
	
	/**
	 * The context is unused; the result flips to true once a sign-in copies cookie lists and back
	 * to false after signOut or destroy.
	 */
	public boolean isSigned(Context context) {
		if (cookies == null && cookiesWithoutDomain == null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Facebook user id reported by the facebook channel when it differs from the stored
	 * facebookId; shown in the account-switch dialog text.
	 */
	private String newFacebookId = null;
	
	// 자동로그인 시 호출
	public void persistedSignIn(final Activity activity, final SignInListener listener) {
		// Shared completion for every path below: direct facebook sign-in, dialog choices and
		// channel auto sign-in.
		final net.zalvovan.m.sign.listener.SignInListener signInListener
			= new net.zalvovan.m.sign.listener.SignInListener() {
			@Override
			public void onSignIn(Result result) {
				// Reads state from signs.get(curSignKey), so curSignKey must name the channel that
				// just signed in; persistedSignIn switches it to "facebook" before starting the
				// facebook path for this reason.
				if (result.isSuccess()) {
					net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
					channelData = sign.getChannelData();
					cn = sign.getCn();
					pinId = sign.getPinId();
					cookies = sign.getCookies();
					cookiesWithoutDomain = sign.getCookiesWithoutDomain();
					mobileVerification = sign.getMobileVerification();
					serverData = sign.getServerData();
					// 로긴한 시간 저장
					signTime = System.currentTimeMillis();
					net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
					if (channelData == null) {
						listener.onSignIn(signInResult, cn);
					} else {
						listener.onSignIn(signInResult, cn);
					}
				} else {
					// 77825 passes through with the channel's message. Any other failure becomes
					// 98305 carrying the account identifier: emailId when non-empty, otherwise
					// facebookId.
					if (result.getResponse() == 77825) {
						net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
						listener.onSignIn(signInResult, null);
					} else {
						String message = emailId;
						if (message == null || message.length() == 0) {
							message = facebookId;
						}
						net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(98305, message);
						listener.onSignIn(signInResult, null);
					}
				}
			}
		};
		
		// A qihoo360 channel skips the profile lookup and dialogs entirely and relies on the
		// channel's own auto sign-in.
		if (curSignKey != null && curSignKey.equals("qihoo360")) {
			net.zalvovan.m.sign.Sign channel = signs.get(curSignKey);
			if (channel != null) {
				channel.autoSignIn(signInListener);
			} else {
				net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(77825, "not exist channel code");
				listener.onSignIn(result, null);
			}
			return;
		}
		
		// The dialog is built here but shown only from channelDataListener, when the facebook
		// session's user id differs from the stored one.
		int facebookAlertDialogId = ResourceUtility.getLayoutId(activity, "nm_facebook_another_account_notice_dialog");
		int facebookIdTextViewId = ResourceUtility.getViewId(activity, "facebookId");
		int facebookPositiveButtonId = ResourceUtility.getViewId(activity, "dialog_positivebutton");
		int facebookNegativeButtonId = ResourceUtility.getViewId(activity, "dialog_negativebutton");
		
		final Dialog facebookAlertDialog = new Dialog(activity);
		facebookAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		facebookAlertDialog.setContentView(facebookAlertDialogId);
		facebookAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0000FF00));
		facebookAlertDialog.setCancelable(false);
		
		final TextView facebookIdTextView = (TextView) facebookAlertDialog.findViewById(facebookIdTextViewId);
		// At build time this shows the previous newFacebookId; channelDataListener replaces the
		// text before showing the dialog.
		facebookIdTextView.setText(newFacebookId);
		Button positiveButton = (Button) facebookAlertDialog.findViewById(facebookPositiveButtonId);
		// Confirming signs in with the facebook channel's current session, passing a null id.
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facebookAlertDialog.dismiss();
				net.zalvovan.m.sign.Sign fbSignObject = signs.get("facebook");
				if (fbSignObject != null) {
					fbSignObject.signIn(activity, null, encryptedDeviceKey, signInListener);
				}
			}
		});
		Button negativeButton = (Button) facebookAlertDialog.findViewById(facebookNegativeButtonId);
		// Declining closes the facebook session and falls back to device auto sign-in through the
		// "netmarbles" object.
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facebookAlertDialog.dismiss();
				net.zalvovan.m.sign.Sign fbSignObject = signs.get("facebook");
				if (fbSignObject != null) {
					fbSignObject.closeChannelSession();
				}
				net.zalvovan.m.sign.Sign nmSignObject = signs.get("netmarbles");
				if (nmSignObject != null) {
					nmSignObject.autoSignIn(encryptedDeviceKey, signInListener);
				}
			}
		});
		
		// Runs on the UI thread because it may show a dialog. If both ids are non-empty and equal,
		// facebook sign-in proceeds directly. If they differ, the dialog asks the user. If either
		// id is empty, or fetching fails, the caller receives 98305.
		final ChannelDataListener channelDataListener = new ChannelDataListener() {
			@Override
			public void onComplete(final Result result, final ChannelData channelData) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result.isSuccess()) {
							if (facebookId != null && channelData.getUserId() != null
									&& facebookId.length() != 0 && channelData.getUserId().length() != 0) {
								if (isLogging) {
									System.out.println("prev facebookId = " + facebookId);
									System.out.println("new facebookId = " + channelData.getUserId());
								}
								// facebookId 로 로그인 시도
								if (facebookId.equals(channelData.getUserId())) {
									net.zalvovan.m.sign.Sign fbSignObject = signs.get("facebook");
									fbSignObject.signIn(activity, null, encryptedDeviceKey, signInListener);
								} else {
									newFacebookId = channelData.getUserId();
									facebookIdTextView.setText(newFacebookId);
									facebookAlertDialog.show();
								}
							} else {
								String message = emailId;
								if (message == null || message.length() == 0) {
									message = facebookId;
								}
								net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(98305, message);
								listener.onSignIn(signInResult, null);
							}
						} else {
							String message = emailId;
							if (message == null || message.length() == 0) {
								message = facebookId;
							}
							net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(98305, message);
							listener.onSignIn(signInResult, null);
						}
					}
				});
			}
		};
		
		// isFirstPlay is read once, before the network call; only signIn's success path later
		// stores false.
		SharedPreferencesStorage storage = new SharedPreferencesStorage(activity, settingConfig);
		final boolean isFirstPlay = storage.isFirstPlay();

		// Decides the auto sign-in path from the profile the server keeps for this device key.
		SignCallback getUserCallback = new SignCallback() {
			@Override
			public void onReceive(int statusCode, String response) {
				if (HttpURLConnection.HTTP_OK == statusCode) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String encryptedCn = jsonObject.optString("encryptedCn");
						String encryptedEmailId = jsonObject.optString("encryptedEmailId");
						String encryptedFacebookId = jsonObject.optString("encryptedFacebookId");
						String encryptedMobileNumber = jsonObject.optString("encryptedMobileNumber");
						// getBoolean throws when a flag is missing, which lands in the catch as
						// 69634. updateUser instead defaults missing flags to false.
						emailIdSetting = jsonObject.getBoolean("emailIdSettingFlag");
						facebookIdSetting = jsonObject.getBoolean("facebookIdSettingFlag");
						mobileVerification = jsonObject.getBoolean("mobileNumberSettingFlag");
						
						// optString returns an empty string for absent keys, so absent values
						// leave the previous field contents in place here, unlike updateUser which
						// sets them to null.
						if (encryptedCn != null && encryptedCn.length() != 0) {
							cn = SimpleCrypto.decrypt(encryptedCn, cipherOption);
						}
						if (encryptedEmailId != null && encryptedEmailId.length() != 0) {
							emailId = SimpleCrypto.decrypt(encryptedEmailId, cipherOption);
						}
						if (encryptedFacebookId != null && encryptedFacebookId.length() != 0) {
							facebookId = SimpleCrypto.decrypt(encryptedFacebookId, cipherOption);
						}
						if (encryptedMobileNumber != null && encryptedMobileNumber.length() != 0) {
							mobileNumber = SimpleCrypto.decrypt(encryptedMobileNumber, cipherOption);
						}
						// When a qihoo360 object exists but no channel is selected, the result is
						// 77825.
						net.zalvovan.m.sign.Sign channel = signs.get("qihoo360");
						if (channel != null && (curSignKey == null || curSignKey.length() == 0)) {
							net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(77825, "not exist channel code");
							listener.onSignIn(result, null);
						} else {
							// With neither flag set, a known cn gives 98307 "device_signin",
							// otherwise 98306 "no_accounts". With a flag set, a first play or no
							// channel gives 98305. A facebook channel with facebookIdSetting
							// checks the session, and any other case auto signs in on the current
							// channel.
							if (!emailIdSetting && !facebookIdSetting) {
								if (cn != null) {// (fa,ne) false , false => 디바이스로 가입된 경우
									net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(98307, "device_signin");
									listener.onSignIn(result, null);
								} else {// (fa,ne) false , false => 계정이 없는 경우 (회원가입 필요)
									net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(98306, "no_accounts");
									listener.onSignIn(result, null);
								}
							} else {
								// 이메일 또는 페북 아이디가 설정된 경우.
								// 설치 후 처음 실행이거나 채널이 없으면 로그인이 필요하다.
								if (isFirstPlay || curSignKey == null || curSignKey.length() == 0) {
									String message = emailId;
									if (message == null || message.length() == 0) {
										message = facebookId;
									}
									net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(98305, message);
									listener.onSignIn(result, null);
								} else {
									net.zalvovan.m.sign.Sign sign = signs.get("facebook");
									if (sign != null && facebookIdSetting) { // 페북으로 가입, 페북세팅
										// Switched before fetching so that signInListener later
										// reads state from the facebook object.
										curSignKey = "facebook";
										sign.getChannelData(activity, channelDataListener);
									} else {
										sign = signs.get(curSignKey);
										if (sign != null) {
											sign.autoSignIn(encryptedDeviceKey, signInListener);
										} else {
											net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(77825, "not exist channel code");
											listener.onSignIn(result, null);
										}
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(69634, e.getMessage());
						listener.onSignIn(result, null);
					}
				} else {
					// Status 401 maps to 77825, 404 to 98306, and anything else to 69633; each
					// carries the status number as the message.
					if (HttpURLConnection.HTTP_UNAUTHORIZED == statusCode) {
						net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(77825, Integer.toString(statusCode));
						listener.onSignIn(result, null);
					} else if (HttpURLConnection.HTTP_NOT_FOUND == statusCode) {
						net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(98306, Integer.toString(statusCode));
						listener.onSignIn(result, null);
					} else {
						net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(69633, Integer.toString(statusCode));
						listener.onSignIn(result, null);
					}
				}
			}
		};
		networkManager.getUserByDeviceKey(profileUrl, encryptedDeviceKey, getUserCallback);
	}
	
	/**
	 * Reset at the start of each signIn, set when the facebook-id lookup answers 404, and written
	 * into the channel data after a facebook sign-in succeeds.
	 */
	private boolean isFirstFacebook = false;
	
	/**
	 * 로그인을 수행한다.
	 * @param activity
	 * 인터페이스에 필요한 Activity
	 * @param channelCode
	 * 로그인 채널 코드
	 * @param listener
	 * 로그인 수행 결과를 받을 리스너
	 */
	public void signIn(final Activity activity, final String channelCode, final SignInListener listener) {
		// "device" is not a map key; it selects the "netmarbles" object and uses device-key auto
		// sign-in instead of an interactive one.
		boolean isDeviceSignIn = false;
		isFirstFacebook = false;

		if (channelCode.equals("device")) {
			curSignKey = "netmarbles";
			isDeviceSignIn = true;
		} else {
			curSignKey = channelCode;
		}
		
		// Informs the user that the facebook session does not match the account. Sign-in has
		// already succeeded at this point, so dismissal reports success.
		int facebookCannotUseDialogId = ResourceUtility.getLayoutId(activity, "nm_facebook_cannot_use_dialog");
		int facebookCannotUsePositiveButtonId = ResourceUtility.getViewId(activity, "dialog_positivebutton");
		
		final Dialog facebookCannotUseAlertDialog = new Dialog(activity);
		facebookCannotUseAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		facebookCannotUseAlertDialog.setContentView(facebookCannotUseDialogId);
		facebookCannotUseAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0000FF00));
		// Fires on any dismissal, including the button below, so the caller receives exactly one
		// success per shown dialog.
		facebookCannotUseAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(0, "success");
				listener.onSignIn(signInResult, cn);
			}
		});
		
		Button facebookCannotUsePositiveButton = (Button) facebookCannotUseAlertDialog.findViewById(facebookCannotUsePositiveButtonId);
		facebookCannotUsePositiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facebookCannotUseAlertDialog.dismiss();
			}
		});
		
		// Used after a non-facebook sign-in when the account has facebookIdSetting. A session id
		// that differs from the stored one closes the facebook session and shows the notice. Every
		// other outcome reports 0 "success" with cn.
		final ChannelDataListener getChannelDataListener = new ChannelDataListener() {
			@Override
			public void onComplete(Result result, ChannelData channelData) {
				if (result.isSuccess()) {
					String newFacebookId = channelData.getUserId();
					if (newFacebookId != null && newFacebookId.length() != 0) {
						// 페이스북 아이디가 다를 경우.
						if (!facebookId.equals(newFacebookId)) {
							net.zalvovan.m.sign.Sign sign = signs.get("facebook");
							sign.closeChannelSession();
							facebookCannotUseAlertDialog.show();
						} else {
							net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(0, "success");
							listener.onSignIn(signInResult, cn);
						}
					} else {
						net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(0, "success");
						listener.onSignIn(signInResult, cn);
					}
				} else {
					net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(0, "success");
					listener.onSignIn(signInResult, cn);
				}
			}
		};
		
		// The status code is ignored: updateUser has already refreshed the profile fields (or left
		// them), and the facebook check depends on the refreshed facebookIdSetting.
		final SignCallback updateUserCallback = new SignCallback() {
			@Override
			public void onReceive(int statusCode, String response) {
				// 페북 아이디 설정이 된 경우.
				if (facebookIdSetting) {
					net.zalvovan.m.sign.Sign sign = signs.get("facebook");
					if (sign != null) {
						sign.getChannelData(activity, getChannelDataListener);
					} else {
						net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(0, "success");
						if (channelData == null) {
							listener.onSignIn(signInResult, cn);
						} else {
							listener.onSignIn(signInResult, cn);
						}
					}
				} else {
					net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(0, "success");
					if (channelData == null) {
						listener.onSignIn(signInResult, cn);
					} else {
						listener.onSignIn(signInResult, cn);
					}
				}
			}
		};
		
		// On success, copies session state from the channel and stores that the first play is
		// over. Facebook records isFirstFacebook, starts a profile refresh without waiting, and
		// reports at once. Other channels report only after updateUser completes through
		// updateUserCallback.
		final net.zalvovan.m.sign.listener.SignInListener signInListener
			= new net.zalvovan.m.sign.listener.SignInListener() {
				@Override
				public void onSignIn(Result result) {
					if (result.isSuccess()) {
						net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
						channelData = sign.getChannelData();
						cn = sign.getCn();
						pinId = sign.getPinId();
						cookies = sign.getCookies();
						cookiesWithoutDomain = sign.getCookiesWithoutDomain();
						mobileVerification = sign.getMobileVerification();
						serverData = sign.getServerData();
						// 로긴한 시간 저장
						signTime = System.currentTimeMillis();
						SharedPreferencesStorage storage = new SharedPreferencesStorage(activity, settingConfig);
						storage.saveIsFirstPlay(false);
						// 페이스북 로그인이면 최초 로그인 여부를 채널 정보에 기록한다.
						if (curSignKey.equals("facebook")) {
							channelData.setIsFirstFacebook(isFirstFacebook);
							// Passing null means no completion is awaited, so the listener below
							// runs before emailId and the flags are refreshed.
							updateUser(null);
							net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
							if (channelData == null) {
								listener.onSignIn(signInResult, cn);
							} else {
								listener.onSignIn(signInResult, cn);
							}
						} else {
							updateUser(updateUserCallback);
						}
					} else {
						net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
						listener.onSignIn(signInResult, null);
					}
				}
			};
		
		// Any status continues to facebook sign-in; only 404 marks it as the first facebook use.
		// It hops to the UI thread because the channel sign-in takes the activity.
		final SignCallback getUserByFacebookIdCallback = new SignCallback() {
			@Override
			public void onReceive(final int statusCode, final String response) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (HttpURLConnection.HTTP_NOT_FOUND == statusCode) {
							isFirstFacebook = true;
						}
						net.zalvovan.m.sign.Sign sign = signs.get("facebook");
						sign.signIn(activity, null, encryptedDeviceKey, signInListener);
					}
				});
			}
		};
		
		// Path for a facebook sign-in when the account has no facebook id yet. The session's user
		// id is encrypted and looked up on the profile server, and the result then drives
		// getUserByFacebookIdCallback. The local facebookId shadows the field, which is left
		// untouched.
		final ChannelDataListener channelDataListener = new ChannelDataListener() {
			@Override
			public void onComplete(Result result, ChannelData channelData) {
				if (result.isSuccess()) {
					String facebookId = channelData.getUserId();
					try {
						String encryptedFacebookId = SimpleCrypto.encrypt(facebookId, cipherOption);
						networkManager.getUserByFacebookId(profileUrl, encryptedFacebookId, getUserByFacebookIdCallback);
					} catch (Exception e) {
						e.printStackTrace();
						net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(69634, e.getMessage());
						listener.onSignIn(signInResult, null);
					}
				} else { // 실행 실패
					// A failed channel-data fetch reports 69635 with the channel's message.
					net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(69635, result.getMessage());
					listener.onSignIn(signInResult, null);
				}
			}
		};
		
		// Shown instead of the lookup when the account already has a facebook id; the dialog is
		// not cancelable, so only its button continues.
		int facebookAlertDialogId = ResourceUtility.getLayoutId(activity, "nm_facebook_account_notice_dialog");
		int facebookIdTextViewId = ResourceUtility.getViewId(activity, "facebookId");
		int facebookPositiveButtonId = ResourceUtility.getViewId(activity, "dialog_positivebutton");
		
		final Dialog facebookAlertDialog = new Dialog(activity);
		facebookAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		facebookAlertDialog.setContentView(facebookAlertDialogId);
		facebookAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0000FF00));
		facebookAlertDialog.setCancelable(false);
		
		TextView facebookIdTextView = (TextView) facebookAlertDialog.findViewById(facebookIdTextViewId);
		// Uses newFacebookId as persistedSignIn last set it, which stays null if no mismatch was
		// seen.
		facebookIdTextView.setText(newFacebookId);
		Button positiveButton = (Button) facebookAlertDialog.findViewById(facebookPositiveButtonId);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facebookAlertDialog.dismiss();
				net.zalvovan.m.sign.Sign fbSignObject = signs.get("facebook");
				if (fbSignObject != null) {
					fbSignObject.signIn(activity, null, encryptedDeviceKey, signInListener);
				}
			}
		});
		
		// Shown when a "netmarbles" sign-in is requested for an account known only by device (cn
		// present, no email or facebook flag). Confirming proceeds with the sign-in, while
		// declining reports 69635 "user canceled".
		int deviceAlertDialogId = ResourceUtility.getLayoutId(activity, "nm_device_cannot_use_dialog");
		int deviceCannotUsePositiveButtonId = ResourceUtility.getViewId(activity, "dialog_positivebutton");
		int deviceCannotUseNegativeButtonId = ResourceUtility.getViewId(activity, "dialog_negativebutton");
		
		final Dialog deviceAlertDialog = new Dialog(activity);
		deviceAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deviceAlertDialog.setContentView(deviceAlertDialogId);
		deviceAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0000FF00));
		deviceAlertDialog.setCancelable(false);
		
		Button deviceCannotUsePositiveButton = (Button) deviceAlertDialog.findViewById(deviceCannotUsePositiveButtonId);
		deviceCannotUsePositiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deviceAlertDialog.dismiss();
				net.zalvovan.m.sign.Sign nmSignObject = signs.get("netmarbles");
				if (nmSignObject != null) {
					nmSignObject.signIn(activity, emailId, encryptedDeviceKey, signInListener);
				}
			}
		});
		
		Button deviceCannotUseNegativeButton = (Button) deviceAlertDialog.findViewById(deviceCannotUseNegativeButtonId);
		deviceCannotUseNegativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deviceAlertDialog.dismiss();
				net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(69635, "user canceled");
				listener.onSignIn(signInResult, null);
			}
		});
		
		// Dispatch: device sign-in auto signs in; facebook shows the notice or looks the id up;
		// netmarbles may show the device dialog first; any other channel signs in with emailId. A
		// missing channel reports 77825.
		net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
		if (sign != null) {
			if (isDeviceSignIn) { // 디바이스 로그인인 경우
				sign.autoSignIn(encryptedDeviceKey, signInListener);
			} else {
				if (curSignKey.equals("facebook")) { //페북 로그인인 경우
					if (facebookIdSetting) {
						facebookAlertDialog.show();
					} else {
						sign.getChannelData(activity, channelDataListener);
					}
				} else if (curSignKey.equals("netmarbles")) { // 넷마블 로그인인 경우
					if (!emailIdSetting && !facebookIdSetting && cn != null) {
						deviceAlertDialog.show();
					} else {
						sign.signIn(activity, emailId, encryptedDeviceKey, signInListener);
					}
				} else { // 다른 3rd 채널에 대해서 로그인 지원 (qihoo360)
					sign.signIn(activity, emailId, encryptedDeviceKey, signInListener);
				}
			}
		} else {
			net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(77825, "not exist channel code");
			listener.onSignIn(result, null);
		}
	}
	
	/**
	 * The returned message is captured before clearing, with emailId taking precedence over
	 * facebookId and falling back to an empty string. The listener is notified right away; the
	 * channel's own sign-out runs separately and only triggers a profile refresh.
	 */
	public void signOut(Context context, final SignOutListener listener) {
		String message = "";
		if (emailIdSetting) {
			message = emailId;
		} else if (facebookIdSetting) {
			message = facebookId;
		}
		
		signTime = 0;
		cn = null;
		pinId = null;
		cookies = null;
		cookiesWithoutDomain = null;
		serverData = null;
		channelData = null;
		emailId = null;
		facebookId = null;
		mobileNumber = null;
		mobileVerification = false;
		facebookIdSetting = false;
		emailIdSetting = false;
		
		// createInstance must exist before sync is called; removing every WebView cookie also
		// drops channel web sessions.
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		cookieSyncManager.sync();
		
		// With no channel selected, there is nothing to sign out of at channel level, so the
		// result is 0 "success".
		if (curSignKey == null || curSignKey.length() == 0) {
			net.zalvovan.m.platform.api.Result signOutResult = new net.zalvovan.m.platform.api.Result(0, "success");
			listener.onSignOut(signOutResult);
			return;
		}
		net.zalvovan.m.sign.listener.SignOutListener signOutListener = new net.zalvovan.m.sign.listener.SignOutListener() {
			@Override
			public void onSignOut(Result result) {
				updateUser(null);
			}
		};
		net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
		if (sign != null) {
			sign.signOut(context, signOutListener);
		}
		net.zalvovan.m.platform.api.Result signOutResult = new net.zalvovan.m.platform.api.Result(0, message);
		listener.onSignOut(signOutResult);
	}
	
	/**
	 * Sign-up always goes through the "netmarbles" object and makes it current. The listener
	 * receives the channel's response code and message together with the cn field, which on
	 * failure is whatever the field already held.
	 */
	public void signUp(Activity activity, final SignUpListener listener) {
		curSignKey = "netmarbles";
		net.zalvovan.m.sign.listener.SignUpListener signUpListener
			= new net.zalvovan.m.sign.listener.SignUpListener() {
				@Override
				public void onSignUp(Result result) {
					if (result.isSuccess()) {
						net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
						channelData = sign.getChannelData();
						cn = sign.getCn();
						pinId = sign.getPinId();
						cookies = sign.getCookies();
						cookiesWithoutDomain = sign.getCookiesWithoutDomain();
						mobileVerification = sign.getMobileVerification();
						serverData = sign.getServerData();
						// 로긴한 시간 저장
						signTime = System.currentTimeMillis();
						updateUser(null);
					}
					net.zalvovan.m.platform.api.Result signUpResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
					listener.onSignUp(signUpResult, cn);
				}
			};
		net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
		if (sign != null) {
			sign.signUp(activity, signUpListener);
		} else {
			// 81921 "init failure." is the code every method here uses when the channel object is
			// missing.
			net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(81921, "init failure.");
			listener.onSignUp(result, null);
		}
	}
	
	/**
	 * Adds account information through the "netmarbles" object using the device key. Success
	 * starts a profile refresh that the listener does not wait for.
	 */
	public void addInfo(Activity activity, final AddInfoListener listener) {
		net.zalvovan.m.sign.listener.AddInfoListener addInfoListener
			= new net.zalvovan.m.sign.listener.AddInfoListener() {
				@Override
				public void onAdded(Result result) {
					if (result.isSuccess()) {
						updateUser(null);
					}
					net.zalvovan.m.platform.api.Result addInfoResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
					listener.onCompleted(addInfoResult);
				}
			};
		net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
		if (sign != null) {
			sign.addInfo(activity, encryptedDeviceKey, addInfoListener);
		} else {
			net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(81921, "init failure.");
			listener.onCompleted(result);
		}
	}
	
	/**
	 * Fetches the facebook session's channel data, stores it, and sends its encrypted user id
	 * together with the current session cookies. A false result with
	 * "FAIL_ALREADYUSED_ANOTHERACCOUNT" maps to 81922 with an English message, any other false to
	 * 65537, and true to 0. Each parsed reply refreshes the profile first.
	 */
	public void setUserFacebookId(Activity activity, final SetUserFacebookIdListener listener) {
		final SignCallback setUserFacebookIdCallback = new SignCallback() {
			@Override
			public void onReceive(int statusCode, String response) {
				if (HttpURLConnection.HTTP_OK == statusCode) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						boolean resultFlag = jsonObject.getBoolean("result");
						String message = jsonObject.getString("msg");
						int result = 0;
						if (!resultFlag) {
							if (message.equals("FAIL_ALREADYUSED_ANOTHERACCOUNT")) {
								message = "Already used this facebook id by another account.";
								result = 81922;
							} else {
								result = 65537;
							}
						}
						updateUser(null);
						net.zalvovan.m.platform.api.Result setUserFacebookIdResult = new net.zalvovan.m.platform.api.Result(result, message);
						listener.onCompleted(setUserFacebookIdResult);
					} catch (JSONException e) {
						e.printStackTrace();
						net.zalvovan.m.platform.api.Result setUserFacebookIdResult = new net.zalvovan.m.platform.api.Result(69634, e.getMessage());
						listener.onCompleted(setUserFacebookIdResult);
					}
				} else {
					net.zalvovan.m.platform.api.Result setUserFacebookIdResult = new net.zalvovan.m.platform.api.Result(69633, Integer.toString(statusCode));
					listener.onCompleted(setUserFacebookIdResult);
				}
			}
		};
		
		ChannelDataListener channelDataListener = new ChannelDataListener() {
			@Override
			public void onComplete(Result result, ChannelData channelData) {
				if (result.isSuccess()) {
					// Stored before the server call, so it remains even when the server rejects
					// the id.
					setChannelData(channelData);
					String facebookId = channelData.getUserId();
					try {
						String encryptedFacebookId = SimpleCrypto.encrypt(facebookId, cipherOption);
						// getCookies re-reads the cookie list from the current channel before
						// sending.
						networkManager.setUserFacebookIdByToken(profileUrl, getCookies(), encryptedFacebookId, setUserFacebookIdCallback);
					} catch (Exception e) {
						e.printStackTrace();
						net.zalvovan.m.platform.api.Result setUserFacebookIdResult = new net.zalvovan.m.platform.api.Result(69634, e.getMessage());
						listener.onCompleted(setUserFacebookIdResult);
					}
				} else { // 실행 실패
					net.zalvovan.m.platform.api.Result setUserFacebookIdResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
					listener.onCompleted(setUserFacebookIdResult);
				}
			}
		};
		net.zalvovan.m.sign.Sign sign = signs.get("facebook");
		if (sign != null) {
			sign.getChannelData(activity, channelDataListener);
		} else {
			net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(81921, "init failure.");
			listener.onCompleted(result);
		}
	}
	
	/**
	 * A 200 reply reports 0 "success" with deviceCount. A parse failure reports 69634, and any
	 * other status reports 69633 with the status text; both of those pass a count of 0.
	 */
	public void getDeviceCount(final DeviceCountListener listener) {
		final SignCallback getDeviceCountCallback = new SignCallback() {
			@Override
			public void onReceive(int statusCode, String response) {
				if (HttpURLConnection.HTTP_OK == statusCode) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int count = jsonObject.getInt("deviceCount");
						int result = 0;
						String message = "success";
						net.zalvovan.m.platform.api.Result getDeviceCountResult = new net.zalvovan.m.platform.api.Result(result, message);
						listener.onCompleted(getDeviceCountResult, count);
					} catch (JSONException e) {
						e.printStackTrace();
						net.zalvovan.m.platform.api.Result getDeviceCountResult = new net.zalvovan.m.platform.api.Result(69634, e.getMessage());
						listener.onCompleted(getDeviceCountResult, 0);
					}
				} else {
					net.zalvovan.m.platform.api.Result getDeviceCountResult = new net.zalvovan.m.platform.api.Result(69633, Integer.toString(statusCode));
					listener.onCompleted(getDeviceCountResult, 0);
				}
			}
		};
		networkManager.getDeviceCountByToken(profileUrl, getCookies(), getDeviceCountCallback);
	}
	
	/**
	 * Asks the server to disconnect this device key using the session cookies; a false result maps
	 * to 65538 with the server's msg text, and a true one to 0.
	 */
	public void setDisconnectDevice(final SetDisconnectDeviceListener listener) {
		final SignCallback setDisconnectDeviceCallback = new SignCallback() {
			@Override
			public void onReceive(int statusCode, String response) {
				if (HttpURLConnection.HTTP_OK == statusCode) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						boolean resultFlag = jsonObject.getBoolean("result");
						String message = jsonObject.getString("msg");
						int result = 0;
						if (!resultFlag) {
							result = 65538;
						}
						net.zalvovan.m.platform.api.Result setDisconnectDeviceResult = new net.zalvovan.m.platform.api.Result(result, message);
						listener.onCompleted(setDisconnectDeviceResult);
					} catch (JSONException e) {
						e.printStackTrace();
						net.zalvovan.m.platform.api.Result setDisconnectDeviceResult = new net.zalvovan.m.platform.api.Result(69634, e.getMessage());
						listener.onCompleted(setDisconnectDeviceResult);
					}
				} else {
					net.zalvovan.m.platform.api.Result setDisconnectDeviceResult = new net.zalvovan.m.platform.api.Result(69633, Integer.toString(statusCode));
					listener.onCompleted(setDisconnectDeviceResult);
				}
			}
		};
		networkManager.setDisconnectDeviceByToken(profileUrl, getCookies(), encryptedDeviceKey, setDisconnectDeviceCallback);
	}
	
	/**
	 * Passes the channel result through unchanged, without the profile refresh that
	 * modifyPhoneNumber performs.
	 */
	public void modifyId(Activity activity, final ModifyIdListener listener) {
		net.zalvovan.m.sign.listener.ModifyIdListener modifyIdListener = new net.zalvovan.m.sign.listener.ModifyIdListener() {
			@Override
			public void onModified(Result result) {
				net.zalvovan.m.platform.api.Result modifyEmailResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
				listener.onModified(modifyEmailResult);
			}
		};
		net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
		if (sign != null) {
			sign.modifyId(activity, modifyIdListener);
		} else {
			net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(81921, "init failure.");
			listener.onModified(result);
		}
	}
	
	public void modifyPassword(Activity activity, final ModifyPasswordListener listener) {
		net.zalvovan.m.sign.listener.ModifyPasswordListener modifyPasswordListener = new net.zalvovan.m.sign.listener.ModifyPasswordListener() {
			@Override
			public void onModified(Result result) {
				net.zalvovan.m.platform.api.Result modifyPasswordResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
				listener.onModified(modifyPasswordResult);
			}
		};
		net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
		if (sign != null) {
			sign.modifyPassword(activity, modifyPasswordListener);
		} else {
			net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(81921, "init failure.");
			listener.onModified(result);
		}
	}
	
	/**
	 * A successful change starts a profile refresh so mobileNumber and mobileVerification can pick
	 * up the new value; the listener is called without waiting for it.
	 */
	public void modifyPhoneNumber(Activity activity, final ModifyPhoneNumberListener listener) {
		net.zalvovan.m.sign.listener.ModifyPhoneNumberListener modifyPhoneNumberListener = new net.zalvovan.m.sign.listener.ModifyPhoneNumberListener() {
			@Override
			public void onModified(Result result) {
				if (result.isSuccess()) {
					updateUser(null);
				}
				net.zalvovan.m.platform.api.Result modifyPhoneNumberResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
				listener.onModified(modifyPhoneNumberResult);
			}
		};
		net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
		if (sign != null) {
			sign.modifyPhoneNumber(activity, modifyPhoneNumberListener);
		} else {
			net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(81921, "init failure.");
			listener.onModified(result);
		}
	}
	
	/**
	 * Does nothing when the "netmarbles" object is absent; showStipulation below behaves the same.
	 */
	public void showPolicy(Activity activity) {
		net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
		if (sign != null) {
			sign.showPolicy(activity);
		}
	}
	
	public void showStipulation(Activity activity) {
		net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
		if (sign != null) {
			sign.showStipulation(activity);
		}
	}
	
	/**
	 * Forwards to every channel object so whichever one started the activity can read its result.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (signs != null) {
			Set<String> signKeys = signs.keySet();
			Iterator<String> iter = signKeys.iterator();
			while (iter.hasNext()) {
				String signKey = iter.next();
				net.zalvovan.m.sign.Sign sign = signs.get(signKey);
				if (sign != null) {
					sign.onActivityResult(activity, requestCode, resultCode, data);
				}
			}
		}
	}
	
	/**
	 * Destroys every channel object, then clears WebView cookies while keeping those for the two
	 * facebook hosts. Each stored string is split on ";" and re-set piece by piece. For example,
	 * "a=1; b=2" becomes "a=1" and "b=2" after trimming.
	 */
	public void destroy(Context context) {
		if (signs != null) {
			Set<String> signKeys = signs.keySet();
			Iterator<String> signIter = signKeys.iterator();
			while (signIter.hasNext()) {
				String key = signIter.next();
				net.zalvovan.m.sign.Sign sign = signs.get(key);
				if (sign != null) {
					sign.destroy(context);
				}
			}
		}
		
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String facebookCookie1 = cookieManager.getCookie(".facebook.com");
		String facebookCookie2 = cookieManager.getCookie("https://m.facebook.com");
		cookieManager.removeAllCookie();
		if (facebookCookie1 != null) {
			String[] cookieStrArr = facebookCookie1.split(";");
			for (String cookieStr : cookieStrArr) {
				cookieManager.setCookie(".facebook.com", cookieStr.trim());
			}
		}
		if (facebookCookie2 != null) {
			String[] cookieStrArr = facebookCookie2.split(";");
			for (String cookieStr : cookieStrArr) {
				cookieManager.setCookie("https://m.facebook.com", cookieStr.trim());
			}
		}
		cookieSyncManager.sync();

		// After this, initialize must run again before any other method. settingConfig,
		// profileUrl, isLogging and the three setting flags keep their values.
		signTime = 0;
		signs = null;
		cipherOption = null;
		networkManager = null;
		encryptedDeviceKey = null;
		curSignKey = null;
		cn = null;
		pinId = null;
		emailId = null;
		facebookId = null;
		mobileNumber = null;
		gameCode = null;
		cookies = null;
		cookiesWithoutDomain = null;
		serverData = null;
		channelData = null;
	}
	
	// 디바이스 코드로 유저정보를 요청하려는 경우
	// sign 호출 시
	public void updateUser(final SignCallback callback) {
		// Re-reads the profile for the device key. Absent values become null and absent flags
		// false. On a parse or decryption failure with a callback, the callback gets 69634 and
		// returns early; with no callback, the failure is only printed. Any non-200 status leaves
		// the fields untouched.
		SignCallback getUserCallback = new SignCallback() {
			@Override
			public void onReceive(int statusCode, String response) {
				if (HttpURLConnection.HTTP_OK == statusCode) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String encryptedCn = jsonObject.optString("encryptedCn");
						String encryptedEmailId = jsonObject.optString("encryptedEmailId");
						String encryptedFacebookId = jsonObject.optString("encryptedFacebookId");
						String encryptedMobileNumber = jsonObject.optString("encryptedMobileNumber");
						emailIdSetting = jsonObject.optBoolean("emailIdSettingFlag", false);
						facebookIdSetting = jsonObject.optBoolean("facebookIdSettingFlag", false);
						mobileVerification = jsonObject.optBoolean("mobileNumberSettingFlag", false);
						
						if (encryptedCn != null && encryptedCn.length() != 0) {
							cn = SimpleCrypto.decrypt(encryptedCn, cipherOption);
						} else {
							cn = null;
						}
						if (encryptedEmailId != null && encryptedEmailId.length() != 0) {
							emailId = SimpleCrypto.decrypt(encryptedEmailId, cipherOption);
						} else {
							emailId = null;
						}
						if (encryptedFacebookId != null && encryptedFacebookId.length() != 0) {
							facebookId = SimpleCrypto.decrypt(encryptedFacebookId, cipherOption);
						} else {
							facebookId = null;
						}
						if (encryptedMobileNumber != null && encryptedMobileNumber.length() != 0) {
							mobileNumber = SimpleCrypto.decrypt(encryptedMobileNumber, cipherOption);
						} else {
							mobileNumber = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (callback != null) {
							callback.onReceive(69634, e.getMessage());
							return;
						}
					}
				}
				// The callback receives the original status and raw response, so callers can
				// inspect either.
				if (callback != null) {
					callback.onReceive(statusCode, response);
				}
			}
		};
		// Relies on profileUrl and encryptedDeviceKey from initialize; the request is sent for the
		// device, not for a channel session.
		networkManager.getUserByDeviceKey(profileUrl, encryptedDeviceKey, getUserCallback);
	}
	
	/**
	 * Chooses by elapsed time since signTime. For example, 10,000,000 ms elapsed exceeds
	 * REFRESH_TIME (9,900,000) but not RELOAD_TIME (10,500,000), so the channel's token is
	 * refreshed. 11,000,000 ms triggers a full auto sign-in, and under 9,900,000 ms reports
	 * success directly.
	 */
	public void refreshToken(final SignCallback callback) {
		long curTime = System.currentTimeMillis();
		net.zalvovan.m.sign.listener.SignInListener refreshTokenListener = new net.zalvovan.m.sign.listener.SignInListener() {
			@Override
			public void onSignIn(Result result) {
				if (result.isSuccess()) {
					// 로긴한 시간 저장
					signTime = System.currentTimeMillis();
				}
				// Success renews signTime, so the next check measures from this refresh.
				callback.onReceive(result.getResponse(), result.getMessage());
			}
		};
		
		if (0 == signTime) {
			callback.onReceive(0, "success");
		} else if (RELOAD_TIME < curTime - signTime) {
			net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
			if (sign != null) {
				sign.autoSignIn(encryptedDeviceKey, refreshTokenListener);
			}
		} else if (REFRESH_TIME < curTime - signTime) {
			net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
			if (sign != null) {
				sign.refreshToken(refreshTokenListener);
			}
		} else {
			callback.onReceive(0, "success");
		}
	}
	
	/**
	 * Refreshes the cached list from the current channel. When that channel is absent, the last
	 * cached list is returned; it is null after signOut or destroy.
	 */
	public List<String> getCookies() {
		net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
		if (sign != null) {
			cookies = sign.getCookies();
		}
		return cookies;
	}
	
	public List<String> getCookiesWithoutDomain() {
		net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
		if (sign != null) {
			cookiesWithoutDomain = sign.getCookiesWithoutDomain();
		}
		return cookiesWithoutDomain;
	}
	
	public String getCn() {
		return cn;
	}
	
	public String getPinId() {
		return pinId;
	}
	
	public boolean getMobileVerification() {
		return this.mobileVerification;
	}
	
	public JSONObject getServerData() {
		return serverData;
	}
	
	/**
	 * Reads from the qihoo360 object when it is current, and otherwise from the "facebook" object
	 * even when another channel is signed in. The cached channelData is returned as JSON, or null
	 * when none is held.
	 */
	public JSONObject getChannelData() {
		net.zalvovan.m.sign.Sign sign;
		if ("qihoo360".equals(curSignKey)) {
			sign = signs.get(curSignKey);
		} else {
			sign = signs.get("facebook");
		}
		if (sign != null) {
			channelData = sign.getChannelData();
		}
		return channelData == null ? null : channelData.toJSONObject();
	}

	/**
	 * Used by setUserFacebookId to keep the facebook session data fetched there.
	 */
	private void setChannelData(ChannelData channelData) {
		this.channelData = channelData;
	}

	public String getEmailId() {
		return emailId;
	}
	
	public String getFacebookId() {
		return facebookId;
	}
	
	public String getMobileNumber() {
		return mobileNumber;
	}
}
