/*
 * Implements the push SDK's client side on top of a remote settings service (GMC2) and a push
 * server. `initialize` runs a two-stage asynchronous chain. It first fetches a "security" config
 * that supplies the cipher key and IV, then the caller's config that supplies `push_url`. Only
 * after both succeed does it report success, broadcast the sender ID and start the background
 * service. `register`, `update`, `unregister` and `getRegistedData` each build an encrypted device
 * key and call `{pushUrl}/v2/devices` on a `PushThread` with POST, PUT, DELETE or GET, and
 * `sendPush` posts to `{pushUrl}/messages/ingame`. `initialize` sets `storage`, `gameCode`,
 * `pushUrl` and `cipherOption`, which every later call reads, so it has to run before them.
 */
package net.zalvovan.m.push.ncm.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.push.Push;
import net.zalvovan.m.push.listener.GetRegistedDataListener;
import net.zalvovan.m.push.listener.InitializeListener;
import net.zalvovan.m.push.listener.SendPushListener;
import net.zalvovan.m.push.listener.UpdatePushListener;
import net.zalvovan.m.push.ncm.NCMService;
import net.zalvovan.m.gmc2.network.NetworkEnvironment;
import net.zalvovan.m.push.ncm.impl.network.PushCallback;
import net.zalvovan.m.push.ncm.impl.network.PushThread;
import net.zalvovan.m.push.ncm.impl.result.ResultImpl;
import net.zalvovan.m.push.ncm.impl.storage.SDCardCommonFileStorage;
import net.zalvovan.m.push.gcm.impl.storage.SharedPreferencesStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ZalvovanM Push SDK 구현 관련 클래스
 * 
 * @see net.zalvovan.m.push.Push
 * 
 */
public class PushImpl extends Push {
	/**
	 * Returned by getVersion, saved to storage after a successful register or update, and compared
	 * against the saved value in update to decide whether a request is needed.
	 */
	static final String VERSION = "2.1.0_r1";

	/**
	 * Sent as "serviceCode" in every device request; set at the start of initialize.
	 */
	private String gameCode;
	/**
	 * Holds the first-registration flag, registration ID, user key and saved version that
	 * register, update and unregister read and write.
	 */
	private SharedPreferencesStorage storage;
	/**
	 * Base URL taken from the "push_url" constant of the main config; it is only assigned inside
	 * the asynchronous callback, so it is null until that callback succeeds.
	 */
	private String pushUrl;
	private boolean logging;
	/**
	 * Built from the security config's key and IV; used to encrypt the device key in every device
	 * request and the access token in sendPush.
	 */
	private CipherOption cipherOption;

	/* public functions */

	/*
	 * 
	 * Push SDK 구현 버전을 반환한다.
	 * 
	 * @return Push SDK 구현 버전
	 */
	public String getVersion() {
		return VERSION;
	}

	/*
	 * 
	 * Push SDK를 초기화한다.
	 * 
	 * @param context 안드로이드 context 객체
	 * @param config 서버 관련 설정 클래스
	 * @param gameCode 게임 코드
	 * @param logging 로그 출력 여부
	 * @param listener 초기화 결과 리스너
	 * 
	 */
	public void initialize(final Context context, SettingConfig config,
			String gameCode, boolean logging, final InitializeListener listener) {

		// Assigned before the asynchronous lookups so that later requests can use them once
		// initialization finishes.
		this.gameCode = gameCode;
		this.logging = logging;

		ApplicationInfo appInfo = null;
		// GET_META_DATA is required for appInfo.metaData to be filled from this package's
		// manifest.
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// A failed package lookup reports failure synchronously, before any network call is made.
		if (appInfo == null) {
			Result initResult = new ResultImpl(65538,
					"initialize failure");
			listener.onInitialized(initResult);
			return;
		}

		// metaData is null when the manifest declares no meta-data at all, so it is guarded before
		// reading the sender ID.
		final String senderId = appInfo.metaData != null
				? appInfo.metaData.getString("net.zalvovan.m.push.id") : null;

		if (senderId == null) {
			Result initResult = new ResultImpl(65538,
					"initialize failure - senderId is null");
			listener.onInitialized(initResult);
			return;
		}
		

		// Second stage of the chain; it is only passed to GMC2Controller by the security callback
		// below, so it always runs after cipherOption has been set.
		OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> consts) {

				if (result.isSuccess()) {
					// Without a push URL none of the request URLs can be built, so a successful
					// fetch lacking "push_url" still counts as a failure.
					pushUrl = consts.get("push_url");

					if (pushUrl != null) {
						// The listener is told about success before the broadcast and service
						// start, so the caller's callback runs before those steps.
						listener.onInitialized(result);
						
						//save sender id
						Intent intent = new Intent("zalvovan.push.action.PUSH_REGISTERED");
						// The manifest sender ID travels to the receiver of this action as the
						// "senderId" extra.
						intent.putExtra("senderId", senderId);
						context.sendBroadcast(intent);

						// Chooses which installed app owns the shared push service and launches
						// NCMService with the push URL and device key.
						startService(context);
					} else {
						Result initResult = new ResultImpl(
								65538, "initialize failure");
						listener.onInitialized(initResult);
					}
				} else {
					listener.onInitialized(result);
				}
			}
		};

		// First stage: obtains the cipher parameters, and only on success requests the main config
		// with the caller's settings.
		OnGetGMC2Listener securityGMC2Listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> consts) {

				if (result.isSuccess()) {
					// The algorithm is fixed here; only the key and IV come from the server.
					String algorithm = "AES/CBC/PKCS7Padding";
					String iv = consts.get("iv");
					String key = consts.get("key");

					// Either value missing aborts initialization with the same generic failure
					// result used for the other setup failures.
					if (iv == null || key == null) {
						Result initResult = new ResultImpl(
								65538, "initialize failure");
						listener.onInitialized(initResult);
						return;
					}

					cipherOption = new CipherOption(algorithm, key, iv);

					// Uses the caller's original config, not securityConfig, so push_url comes
					// from the caller's own settings.
					GMC2Controller.getGMC2(context, config, getGMC2Listener);
				} else {
					listener.onInitialized(result);
				}
			}

		};

		// Created synchronously before the asynchronous chain, so storage exists even if
		// initialization later fails.
		storage = new SharedPreferencesStorage(context, config);

		// A separate config named "security" with a fixed version "1.0.0", reusing the caller's
		// locale and zone.
		SettingConfig securityConfig = new SettingConfig("security",
				config.locale, "1.0.0", config.zone);

		// Starts the chain: security config, then main config, then the listener call, the
		// broadcast and the service start.
		GMC2Controller.getGMC2(context, securityConfig, securityGMC2Listener);
	}

	/**
	 * 
	 * Push SDK 모듈이 갖고 있는 자원을 반환한다.
	 * 
	 * @param context 안드로이드 context 객체
	 * 
	 */
	public void destroy(Context context) {
	}

	/**
	 * 
	 * Push 정보를 서버에 등록한다.
	 * 
	 * @param context 안드로이드 context 객체
	 * @param cookie 쿠키 정보
	 * @param registrationId RegistrationId
	 * 
	 */
	public void register(final Context context, List<String> cookie, final String registrationId) {

		// Only the first registration reaches the server; once a successful response clears the
		// flag, later calls return here without any callback.
		boolean isFirstPushRegistration = storage.isFirstPushRegistration();
		
		if (!isFirstPushRegistration) {
			return;
		}

		// The same MAC-based device key derivation is repeated in every device request, so the
		// server sees the same key for this device across calls.
		String macAddress = DeviceManager.getMacAddress(context);

		String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);

		if (deviceKey == null) {
			System.out.println("fail to generate a devicekey");
			return;
		}

		// Encryption failure ends registration silently; register has no listener to report it to.
		String encryptedDeviceKey = null;
		try {
			encryptedDeviceKey = SimpleCrypto.encrypt(deviceKey, cipherOption);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("fail to encrypt a devicekey");
			return;
		}

		JSONObject jsonObject = new JSONObject();
		JSONObject pushInformation = new JSONObject();
		try {
			// A new registration always starts with pushAllowFlag 0 and pushServiceType 2; update
			// sends the same service type.
			pushInformation.put("pushAllowFlag", 0);
			pushInformation.put("pushServiceType", 2);
			pushInformation.put("serviceCode", gameCode);
			pushInformation.put("deviceKey", encryptedDeviceKey);
			
			// The registration ID is optional; when null the key is left out of the body instead
			// of being sent empty.
			if(registrationId != null) {
				pushInformation.put("pushRegistrationID", registrationId);
			}

			jsonObject.put("pushInformation", pushInformation);
		} catch (JSONException e) {
			// The exception is only printed, and sending continues with whatever fields were put
			// before it.
			e.printStackTrace();
		}

		// For a pushUrl of X this yields X/v2/devices, the same endpoint that update, unregister
		// and getRegistedData use with other HTTP methods.
		String url = String.format("%s/v2/devices", pushUrl);
		NetworkEnvironment environment = new NetworkEnvironment(url, "POST");

		if (logging) {
			System.out.println("url: " + url);
		}

		// The callback runs when the request completes; storage changes only there, so the
		// first-registration flag stays set until the server confirms.
		PushThread thread = new PushThread(environment, null,
				new PushCallback() {
					@Override
					public void onReceive(int responseCode, String responseData) {

						if (logging) {
							System.out.println("responseData: " + responseData);
						}

						// Status 200 or 201 only means the transport succeeded; the body must also
						// carry errorCode 0.
						if (HttpURLConnection.HTTP_OK == responseCode
								|| HttpURLConnection.HTTP_CREATED == responseCode) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseData);

								// A body without errorCode defaults to -1 and is treated as a
								// failure.
								int errorCode = jsonObject.optInt(
										"errorCode", -1);

								if (errorCode == 0) {
									// These saved values are exactly what update later compares
									// against to decide whether anything changed.
									storage.saveRegistrationId(registrationId);
									storage.saveIsFirstPushRegistration(false);
									storage.savePushVersion(VERSION);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				});

		// When a cookie list is given, it is attached as "Cookie" header values.
		if (cookie != null) {
			thread.addCookie("Cookie", cookie);
		}

		thread.start(jsonObject);
	}

	/**
	 * Push 정보를 업데이트한다.
	 * 
	 * @param context 안드로이드 context 객체
	 * @param cookie 쿠키 정보
	 * @param cn 유저 키
	 * @param pushAllowFlag Push 수신 여부
	 * @param registrationId RegistrationId
	 * @param listener Push 업데이트 결과 리스너
	 * 
	 */
	public void update(final Context context, List<String> cookie, final String cn,
			Integer pushAllowFlag, final String registrationId, final UpdatePushListener listener) {
		
		Result result;
		
		// Update requires a prior confirmed register; otherwise it reports 65541 synchronously and
		// sends nothing.
		boolean isFirstPushRegistration = storage.isFirstPushRegistration();
		
		if (isFirstPushRegistration) {
			result = new ResultImpl(
					65541, "push not registered");
			listener.onUpdated(result);
			return;
		}
		
		// The next three comparisons check the saved version, user key and registration ID against
		// the current call.
		String version = storage.loadPushVersion();
		
		boolean isEqualVersion = false;
		
		// A null saved version, as after unregister, counts as a mismatch.
		if(version != null && version.equals(VERSION))
			isEqualVersion = true;
			
			
		String currUserKey = storage.loadUserKey();
		
		boolean isEqualUserKey = false;
		
		// A null cn never matches, so a call with a null cn always reaches the server.
		if(currUserKey != null && cn != null && currUserKey.equals(cn))
			isEqualUserKey = true;
		
		
		String currRegId = storage.loadRegistrationId();
		
		boolean isEqualRegId = false;
		
		// A null registrationId counts as unchanged; a non-null one matches only an equal saved
		// ID. For example, saved null and argument "abc" gives a mismatch, so a request is sent.
		if(currRegId != null && registrationId != null) {
			if(currRegId.equals(registrationId))
				isEqualRegId = true;
		} else if(registrationId == null) {
			isEqualRegId = true;
		}
		
		// The call is answered locally only when no allow flag is given and all three values
		// match, with code 0 and no network call.
		if (pushAllowFlag == null &&
				isEqualRegId &&
				isEqualUserKey &&
				isEqualVersion) {
			result = new ResultImpl(0,
					"already updated data");
			listener.onUpdated(result);
			return;
		}
		
		String macAddress = DeviceManager.getMacAddress(context);

		String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);

		// Unlike register, each failure in this method is reported to the listener rather than
		// only printed.
		if (deviceKey == null) {
			System.out.println("fail to generate a devicekey");

			result = new ResultImpl(
					65538, "fail to generate a devicekey");
			listener.onUpdated(result);
			return;
		}

		String encryptedDeviceKey = null;
		try {
			encryptedDeviceKey = SimpleCrypto.encrypt(deviceKey, cipherOption);
		} catch (Exception e) {
			e.printStackTrace();

			result = new ResultImpl(
					65538, "fail to encrypt a devicekey");
			listener.onUpdated(result);
			return;
		}

		JSONObject jsonObject = new JSONObject();
		JSONObject pushInformation = new JSONObject();
		try {
			// Unlike register, pushAllowFlag is sent only when the caller supplies one.
			pushInformation.put("serviceCode", gameCode);
			pushInformation.put("deviceKey", encryptedDeviceKey);
			pushInformation.put("pushServiceType", 2);
			
			if (pushAllowFlag != null) {
				pushInformation.put("pushAllowFlag", pushAllowFlag);
			}
			
			if (registrationId != null) {
				pushInformation.put("pushRegistrationID", registrationId);
			}

			jsonObject.put("pushInformation", pushInformation);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = String.format("%s/v2/devices", pushUrl);
		// PUT on the same endpoint that register uses with POST.
		NetworkEnvironment environment = new NetworkEnvironment(url, "PUT");

		if (logging) {
			System.out.println("url: " + url);
		}

		PushThread thread = new PushThread(environment, null,
				new PushCallback() {
					@Override
					public void onReceive(int responseCode, String responseData) {

						if (logging) {
							System.out.println("responseData: " + responseData);
						}
						
						if (HttpURLConnection.HTTP_OK == responseCode
								|| HttpURLConnection.HTTP_CREATED == responseCode) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseData);

								int errorCode = jsonObject.optInt(
										"errorCode", -1);

								// Saving the registration ID, cn and version makes an identical
								// follow-up call with no flag short-circuit at the check above.
								if (errorCode == 0) {
									storage.saveRegistrationId(registrationId);
									storage.saveUserKey(cn);
									storage.savePushVersion(VERSION);
									Result result = new ResultImpl(
											0, "success");
									listener.onUpdated(result);
								} else {
									// A server-side error is reported as 65538 with the server's
									// errorCode as the message text.
									Result result = new ResultImpl(
											65538, Integer.toString(errorCode));
									listener.onUpdated(result);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								// An unparseable response body is reported as 69634 with the
								// parser's message.
								Result result = new ResultImpl(
										69634, e.getMessage());
								listener.onUpdated(result);
							}
						} else {
							// Any status other than 200 or 201 is reported as 69633 with the
							// status code as the message text.
							Result result = new ResultImpl(
									69633, Integer.toString(responseCode));
							listener.onUpdated(result);
						}
					}
				});
		
		if (cookie != null) {
			thread.addCookie("Cookie", cookie);
		}

		thread.start(jsonObject);

	}

	/**
	 * Push 정보를 업데이트한다.
	 * 
	 * @param context 안드로이드 context 객체
	 * @param userKey 유저 키
	 * @param pushAllowFlag Push 수신 여부
	 * @param registrationId RegistrationId
	 * @param listener Push 업데이트 결과 리스너
	 * 
	 */
	public void update(final Context context, final String userKey,
			Integer pushAllowFlag, final String registrationId, final UpdatePushListener listener) {
		// Same pre-checks as the cookie overload: not registered gives 65541, and nothing changed
		// gives 0 without a request.
		Result result;
		
		boolean isFirstPushRegistration = storage.isFirstPushRegistration();
		
		if (isFirstPushRegistration) {
			result = new ResultImpl(
					65541, "push not registered");
			listener.onUpdated(result);
			return;
		}
		
		String version = storage.loadPushVersion();
		
		boolean isEqualVersion = false;
		
		if(version != null && version.equals(VERSION))
			isEqualVersion = true;
			
			
		String currUserKey = storage.loadUserKey();
		
		boolean isEqualUserKey = false;
		
		// A null userKey never matches, so such a call always goes to the server.
		if(currUserKey != null && userKey != null && currUserKey.equals(userKey))
			isEqualUserKey = true;
		
		
		String currRegId = storage.loadRegistrationId();
		
		boolean isEqualRegId = false;
		
		// Same registration ID rule as the other overload: a null argument matches whatever is
		// saved.
		if(currRegId != null && registrationId != null) {
			if(currRegId.equals(registrationId))
				isEqualRegId = true;
		} else if(registrationId == null) {
			isEqualRegId = true;
		}
		
		if (pushAllowFlag == null &&
				isEqualRegId &&
				isEqualUserKey &&
				isEqualVersion) {
			result = new ResultImpl(0,
					"already updated data");
			listener.onUpdated(result);
			return;
		}
		
		String macAddress = DeviceManager.getMacAddress(context);

		String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);

		if (deviceKey == null) {
			System.out.println("fail to generate a devicekey");

			result = new ResultImpl(
					65538, "fail to generate a devicekey");
			listener.onUpdated(result);
			return;
		}

		String encryptedDeviceKey = null;
		try {
			encryptedDeviceKey = SimpleCrypto.encrypt(deviceKey, cipherOption);
		} catch (Exception e) {
			e.printStackTrace();

			result = new ResultImpl(
					65538, "fail to encrypt a devicekey");
			listener.onUpdated(result);
			return;
		}

		JSONObject jsonObject = new JSONObject();
		JSONObject pushInformation = new JSONObject();
		try {
			pushInformation.put("serviceCode", gameCode);
			pushInformation.put("deviceKey", encryptedDeviceKey);
			pushInformation.put("pushServiceType", 2);
			
			if (pushAllowFlag != null) {
				pushInformation.put("pushAllowFlag", pushAllowFlag);
			}
			
			if (registrationId != null) {
				pushInformation.put("pushRegistrationID", registrationId);
			}
			
			// Unlike the cookie overload, this one always sends userKey, using an empty string
			// when it is null.
			if (userKey != null) {
				pushInformation.put("userKey", userKey);
			} else {
				pushInformation.put("userKey", "");
			}

			jsonObject.put("pushInformation", pushInformation);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = String.format("%s/v2/devices", pushUrl);
		NetworkEnvironment environment = new NetworkEnvironment(url, "PUT");

		if (logging) {
			System.out.println(url);
		}

		PushThread thread = new PushThread(environment, null,
				new PushCallback() {
					@Override
					public void onReceive(int responseCode, String responseData) {

						if (logging) {
							System.out.println("response : " + responseData);
						}
						
						if (HttpURLConnection.HTTP_OK == responseCode
								|| HttpURLConnection.HTTP_CREATED == responseCode) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseData);

								int errorCode = jsonObject.optInt(
										"errorCode", -1);

								// The saved userKey is what the equality check compares on the
								// next call.
								if (errorCode == 0) {
									storage.saveRegistrationId(registrationId);
									storage.saveUserKey(userKey);
									storage.savePushVersion(VERSION);
									Result result = new ResultImpl(
											0, "success");
									listener.onUpdated(result);
								} else {
									Result result = new ResultImpl(
											65538, Integer.toString(errorCode));
									listener.onUpdated(result);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Result result = new ResultImpl(
										69634, e.getMessage());
								listener.onUpdated(result);
							}
						} else {
							Result result = new ResultImpl(
									69633, Integer.toString(responseCode));
							listener.onUpdated(result);
						}
					}
				});

		// This overload takes no cookie list, so the request carries no Cookie header.
		thread.start(jsonObject);

	}

	/**
	 * 
	 * Push 정보를 서버에서 삭제한다.
	 * 
	 * @param context 안드로이드 context 객체
	 * @param cookie 쿠키 정보
	 * 
	 */
	public void unregister(final Context context, List<String> cookie) {

		// There is no first-registration check here, so unregister sends a request even if
		// register never succeeded.
		String macAddress = DeviceManager.getMacAddress(context);

		String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);

		if (deviceKey == null) {
			System.out.println("fail to generate a devicekey");
			return;
		}

		String encryptedDeviceKey = null;
		try {
			encryptedDeviceKey = SimpleCrypto.encrypt(deviceKey, cipherOption);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("fail to encrypt a devicekey");
			return;
		}

		JSONObject jsonObject = new JSONObject();
		JSONObject pushInformation = new JSONObject();
		try {
			pushInformation.put("serviceCode", gameCode);
			// Only the service code and encrypted device key identify the device for deletion.
			pushInformation.put("deviceKey", encryptedDeviceKey);

			jsonObject.put("pushInformation", pushInformation);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = String.format("%s/v2/devices", pushUrl);
		// DELETE on the device endpoint, with the JSON body passed to start below.
		NetworkEnvironment environment = new NetworkEnvironment(url, "DELETE");

		if (logging) {
			System.out.println("url: " + url);
		}

		PushThread thread = new PushThread(environment, null,
				new PushCallback() {
					@Override
					public void onReceive(int responseCode, String responseData) {

						if (logging) {
							System.out.println("responseData: " + responseData);
						}
						
						if (HttpURLConnection.HTTP_OK == responseCode
								|| HttpURLConnection.HTTP_CREATED == responseCode) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseData);

								int errorCode = jsonObject.optInt(
										"errorCode", -1);

								// Resets all four stored values; the flag set to true makes the
								// next register send a POST again and makes update report "push
								// not registered".
								if (errorCode == 0) {
									storage.saveRegistrationId(null);
									storage.saveIsFirstPushRegistration(true);
									storage.saveUserKey(null);
									storage.savePushVersion(null);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

		if (cookie != null) {
			thread.addCookie("Cookie", cookie);
		}

		thread.start(jsonObject);
	}

	/**
	 * 
	 * 유저가 등록한 Push 정보를 반환한다.
	 * 
	 * @param context 안드로이드 context 객체
	 * @param listener Push 등록 정보 반환 리스너
	 * 
	 */
	public void getRegistedData(Context context, final GetRegistedDataListener listener) {

		String macAddress = DeviceManager.getMacAddress(context);

		String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);

		Result result;

		// Local failures reach the listener with null data, the same shape as the network failures
		// below.
		if (deviceKey == null) {
			System.out.println("fail to generate a devicekey");

			result = new ResultImpl(
					65538, "fail to generate a devicekey");
			listener.onReceived(result, null);
			return;
		}

		String encryptedDeviceKey = null;
		try {
			encryptedDeviceKey = SimpleCrypto.encrypt(deviceKey, cipherOption);
		} catch (Exception e) {
			e.printStackTrace();

			result = new ResultImpl(
					65538, "fail to encrypt a devicekey");
			listener.onReceived(result, null);
			return;
		}

		// The lookup passes a parameter map to PushThread instead of a JSON body.
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceKey", encryptedDeviceKey);
		params.put("serviceCode", gameCode);

		String url = String.format("%s/v2/devices", pushUrl);
		NetworkEnvironment environment = new NetworkEnvironment(url, "GET");

		if (logging) {
			System.out.println("url: " + url);
		}

		PushThread thread = new PushThread(environment, null,
				new PushCallback() {
					@Override
					public void onReceive(int responseCode, String responseData) {

						if (logging) {
							System.out.println("responseData: " + responseData);
						}

						Result result;

						if (HttpURLConnection.HTTP_OK == responseCode
								|| HttpURLConnection.HTTP_CREATED == responseCode) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseData);

								int errorCode = jsonObject.optInt(
										"errorCode", -1);

								if (errorCode == 0) {
									// optJSONObject gives null when "device" is missing or not an
									// object, so the listener can get success with null data.
									JSONObject registedData = jsonObject
											.optJSONObject("device");
									result = new ResultImpl(
											0, "success");
									listener.onReceived(result, registedData);
								} else {
									// A server-side error here uses 65537, not the 65538 used by
									// update.
									result = new ResultImpl(
											65537, Integer.toString(errorCode));
									listener.onReceived(result, null);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								result = new ResultImpl(
										69634, e.getMessage());
								listener.onReceived(result, null);
							}
						} else {
							result = new ResultImpl(
									69633, Integer.toString(responseCode));
							listener.onReceived(result, null);
						}
					}
				});

		thread.start(params);
	}

	/**
	 * 
	 * Push 메시지를 유저에게 전송한다.
	 * 
	 * @param context 안드로이드 context 객체
	 * @param cookie 쿠키 정보
	 * @param params Push 메시지 전송시 파라미터 정보
	 * @param listener Push 메시지 전송 결과 리스너
	 * 
	 */
	public void sendPush(Context context, List<String> cookie, Map<String, String> params, final SendPushListener listener) {

		JSONObject jsonObject = new JSONObject();
		try {
			// This overload always sends senderType 0 and channelCode 0.
			jsonObject.put("senderType", 0);
			jsonObject.put("channelCode", 0);

			if (params.containsKey("serviceCode")) {
				jsonObject.put("serviceCode", params.get("serviceCode"));
			}

			if (params.containsKey("userKey")) {
				jsonObject.put("userKey", params.get("userKey"));
			}

			// "message" must be JSON object text; invalid text throws JSONException, which is
			// caught below and reported as 69634 with nothing sent.
			if (params.containsKey("message")) {
				JSONObject payload = new JSONObject(params.get("message"));

				jsonObject.put("payload", payload);
			}

			if (params.containsKey("to")) {
				// Spaces are removed, then the list is split on commas. For example, "a, b ,c"
				// becomes ["a","b","c"]. Trailing empty entries are dropped by split, but an empty
				// string yields one empty entry.
				String destinationUserList = params.get("to").replace(" ", "");

				String[] usersSplit = destinationUserList.split(",");

				JSONArray users = new JSONArray();

				for (String user : usersSplit) {
					users.put(user);
				}

				jsonObject.put("targetUserList", users);
			}

			if (params.containsKey("reserveDate")) {
				jsonObject.put("reserveDate", params.get("reserveDate"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Result result = new ResultImpl(69634, e.getMessage());
			listener.onSend(result);
			return;
		}

		// Messages go to a separate endpoint under the same push URL.
		String url = String.format("%s/messages/ingame", pushUrl);
		
		NetworkEnvironment environment = new NetworkEnvironment(url, "POST");

		PushThread thread = new PushThread(environment, null,
				new PushCallback() {
					@Override
					public void onReceive(int responseCode, String responseData) {

						if (logging) {
							System.out.println("response : " + responseData);
						}

						if (HttpURLConnection.HTTP_OK == responseCode
								|| HttpURLConnection.HTTP_CREATED == responseCode) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseData);

								int errorCode = jsonObject.optInt(
										"errorCode", -1);

								// Success needs errorCode 0; any other value becomes 65537 with
								// the code as text.
								if (errorCode == 0) {
									Result result = new ResultImpl(
											0, "success");
									listener.onSend(result);
								} else {
									Result result = new ResultImpl(
											65537, Integer.toString(errorCode));
									listener.onSend(result);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Result result = new ResultImpl(
										69634, e.getMessage());
								listener.onSend(result);
							}
						} else {
							Result result = new ResultImpl(
									69633, Integer.toString(responseCode));
							listener.onSend(result);
						}
					}
				});

		if (cookie != null) {
			thread.addCookie("Cookie", cookie);
		}
		
		thread.start(jsonObject);
	}
	
	/**
	 * 
	 * Push 메시지를 유저에게 전송한다.
	 * 
	 * @param context 안드로이드 context 객체
	 * @param params Push 메시지 전송시 파라미터 정보
	 * @param listener Push 메시지 전송 결과 리스너
	 * 
	 */
	public void sendPush(Context context, Map<String, String> params, final SendPushListener listener) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("senderType", 0);

			// channelCode is only set when that parameter is present: one specific value maps to 1
			// and every other value maps to 0.
			if (params.containsKey("channelCode")) {
				String channelCode = params.get("channelCode");
				if (channelCode.equals("kakao")) {
					jsonObject.put("channelCode", 1);
				} else {
					jsonObject.put("channelCode", 0);
				}
			}

			if (params.containsKey("serviceCode")) {
				jsonObject.put("serviceCode", params.get("serviceCode"));
			}

			if (params.containsKey("userKey")) {
				jsonObject.put("userKey", params.get("userKey"));
			}

			// signExtraData is always sent, even when none of appId, sdkVersion or accessToken is
			// given.
			JSONObject signExtraData = new JSONObject();

			if (params.containsKey("appId")) {
				signExtraData.put("client_id", params.get("appId"));
			}

			if (params.containsKey("sdkVersion")) {
				signExtraData.put("sdkver", params.get("sdkVersion"));
			}

			// The access token is encrypted with the same cipher as the device key; if encryption
			// throws, the field is left out and the message is still sent.
			if (params.containsKey("accessToken")) {
				String accessToken = null;
				try {
					accessToken = SimpleCrypto.encrypt(
							params.get("accessToken"), cipherOption);
					signExtraData.put("accessToken", accessToken);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			jsonObject.put("signExtraData", signExtraData);

			if (params.containsKey("message")) {
				JSONObject payload = new JSONObject(params.get("message"));

				jsonObject.put("payload", payload);
			}

			if (params.containsKey("to")) {
				String destinationUserList = params.get("to").replace(" ", "");

				String[] usersSplit = destinationUserList.split(",");

				JSONArray users = new JSONArray();

				for (String user : usersSplit) {
					users.put(user);
				}

				jsonObject.put("targetUserList", users);
			}

			if (params.containsKey("reserveDate")) {
				jsonObject.put("reserveDate", params.get("reserveDate"));
			}

		} catch (JSONException e) {
			// Unlike the cookie overload, a JSON error here is only printed, and the request still
			// goes out with the fields added before it.
			e.printStackTrace();
		}

		String url = String.format("%s/messages/ingame", pushUrl);
		NetworkEnvironment environment = new NetworkEnvironment(url, "POST");

		PushThread thread = new PushThread(environment, null,
				new PushCallback() {
					@Override
					public void onReceive(int responseCode, String responseData) {

						if (logging) {
							System.out.println("response : " + responseData);
						}

						if (HttpURLConnection.HTTP_OK == responseCode
								|| HttpURLConnection.HTTP_CREATED == responseCode) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseData);

								int errorCode = jsonObject.optInt(
										"errorCode", -1);

								if (errorCode == 0) {
									Result result = new ResultImpl(
											0, "success");
									listener.onSend(result);
								} else {
									Result result = new ResultImpl(
											65537, Integer.toString(errorCode));
									listener.onSend(result);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Result result = new ResultImpl(
										69634, e.getMessage());
								listener.onSend(result);
							}
						} else {
							Result result = new ResultImpl(
									69633, Integer.toString(responseCode));
							listener.onSend(result);
						}
					}
				});

		// No cookie header is added in this overload.
		thread.start(jsonObject);
	}

	/**
	 * The ownership record on external storage holds a package name, a version and the push URL;
	 * this method updates that record and then starts NCMService.
	 */
	private void startService(Context context) {

		SDCardCommonFileStorage storage = new SDCardCommonFileStorage();
		String currPkgName = context.getPackageName();

		// An existing record with an empty package name stops here, and the service is not
		// started.
		if (storage.isExistFile()) {
			String pkgName = storage.loadPackageName();

			if (pkgName == null || pkgName.length() == 0) {
				return;
			}

			int version = storage.loadVersion();

			// From record version 3 onward, a different package that is still installed keeps
			// ownership and this app returns without starting the service.
			if (3 <= version) {
				if (!pkgName.equals(currPkgName)) {
					PackageManager pm = context.getPackageManager();

					try {
						// another installed app already owns the push service
						pm.getApplicationInfo(pkgName, 0);
						// Returning here skips both the push URL update and the service start for
						// this app.
						return;
					} catch (PackageManager.NameNotFoundException e) {

						// app uninstalled

						storage.savePackageName(currPkgName);

					}
				}
			} else {
				// An older record is taken over unconditionally and upgraded to version 3, without
				// checking whether the other package is installed.
				storage.savePackageName(currPkgName);
				storage.saveVersion(3);
			}

			// Every path that continues refreshes the stored push URL to this app's current value.
			storage.savePushUrl(pushUrl);

		} else {

				// With no record yet, this app becomes the owner at version 3.
				storage.savePackageName(currPkgName);

				storage.savePushUrl(pushUrl);
				storage.saveVersion(3);

		}

		// This device key is passed to the service as generated, without encryption and without
		// the null check used in the request methods.
		String macAddress = DeviceManager.getMacAddress(context);
		String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);

		Intent intent = new Intent(context, NCMService.class);
		intent.putExtra("pushUrl", pushUrl);
		intent.putExtra("deviceKey", deviceKey);

		context.startService(intent);

	}
}
