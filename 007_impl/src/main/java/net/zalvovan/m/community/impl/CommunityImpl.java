/*
 * Implements the community API as an asynchronous client. initialize fetches a remote settings map
 * through GMC2Controller, keeps its seven endpoint URLs in an Environment, and installs a
 * CipherOption in the NetworkManager, either from a second "security" settings fetch or from the
 * caller. Each request method checks its arguments; on a bad one it records a code with
 * Error.setLastError and returns false, otherwise it answers from the cache or hands a
 * DukeCallback to NetworkManager and returns true. The callbacks decrypt where the endpoint is
 * encrypted, turn status 200 into parsed data with code 0 and status 510 into
 * Error.getDukeCustomError of the body's msg, and pass other statuses through. Buddy, block and
 * played-game lists are cached and dropped after successful changes, and the list lookups send
 * their input in chained batches of up to 99 items.
 */
package net.zalvovan.m.community.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.community.Community;
import net.zalvovan.m.community.CommunityActivity;
import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnAccessCallback;
import net.zalvovan.m.community.callback.OnAddBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnAddBuddyCallback;
import net.zalvovan.m.community.callback.OnAddGroupCallback;
import net.zalvovan.m.community.callback.OnGetAllGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyNumCallback;
import net.zalvovan.m.community.callback.OnGetBuddyPlayedGameCallback;
import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetFixedGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGameMasterListCallback;
import net.zalvovan.m.community.callback.OnGetGamePlayHistoryListCallback;
import net.zalvovan.m.community.callback.OnGetGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetGroupProfileListCallback;
import net.zalvovan.m.community.callback.OnGetGroupTalkListCallback;
import net.zalvovan.m.community.callback.OnGetLastTalkSeqCallback;
import net.zalvovan.m.community.callback.OnGetMyLastReadTalkSeqCallback;
import net.zalvovan.m.community.callback.OnGetProfileCallback;
import net.zalvovan.m.community.callback.OnGetProfileListCallback;
import net.zalvovan.m.community.callback.OnGetPushActivateCallback;
import net.zalvovan.m.community.callback.OnGetRecentGamePlayHistoryCallback;
import net.zalvovan.m.community.callback.OnGetTalkGroupReadSeqListCallback;
import net.zalvovan.m.community.callback.OnGetUserCallback;
import net.zalvovan.m.community.callback.OnInitializeCallback;
import net.zalvovan.m.community.callback.OnInviteGroupCallback;
import net.zalvovan.m.community.callback.OnNotificationEventCallback;
import net.zalvovan.m.community.callback.OnRemoveBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveFixedGroupCallback;
import net.zalvovan.m.community.callback.OnRemoveGroupCallback;
import net.zalvovan.m.community.callback.OnSendGroupTalkCallback;
import net.zalvovan.m.community.callback.OnSetNicknameCallback;
import net.zalvovan.m.community.callback.OnSetPushActivateCallback;
import net.zalvovan.m.community.callback.OnUpdateProfileCallback;
import net.zalvovan.m.community.callback.OnWriteNotificationEventCallback;
import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.community.data.buddy.BuddyList;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;
import net.zalvovan.m.community.data.gamemaster.GameMasterList;
import net.zalvovan.m.community.data.gamemaster.GamePlayHistory;
import net.zalvovan.m.community.data.gamemaster.GamePlayHistoryList;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.community.data.profile.User;
import net.zalvovan.m.community.data.talk.ActivationList;
import net.zalvovan.m.community.data.talk.FixedGroupList;
import net.zalvovan.m.community.data.talk.GroupList;
import net.zalvovan.m.community.data.talk.NewTalkNumList;
import net.zalvovan.m.community.data.talk.Talk;
import net.zalvovan.m.community.data.talk.TalkGroupProfileList;
import net.zalvovan.m.community.data.talk.TalkGroupReadSeq;
import net.zalvovan.m.community.data.talk.TalkGroupReadSeqList;
import net.zalvovan.m.community.data.talk.TalkList;
import net.zalvovan.m.community.impl.cache.Cache;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.community.impl.network.NetworkManager;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityImpl extends Community {
	/**
	 * Reported unchanged by getVersion; nothing else in this class reads it.
	 */
	static final String VERSION = "1.0.5_r2";
	
	/**
	 * Keys of the settings map that getEnvironment requires. URL_AGREEMENT, URL_SET_PROFILE and
	 * URL_SET_PROFILE_COMPLETE also serve as Intent extra names in setNickname, so renaming one
	 * changes both the settings key that is read and the extra name that is written.
	 */
	public static final String URL_AGREEMENT = "agreement_url";
	public static final String URL_PROFILE = "profile_url";
	public static final String URL_COMMUNITY = "community_url";
	public static final String URL_TALK = "talk_url";
	public static final String URL_GAME_INFO = "game_info_url";
	public static final String URL_SET_PROFILE = "set_profile_url";
	public static final String URL_SET_PROFILE_COMPLETE = "set_profile_complete_url";
	/**
	 * Extra names used only by setNickname, for the cookie list, the encrypted device key and the
	 * game code.
	 */
	public static final String COOKIE = "cookie";
	public static final String ENCRYPTED_DEVICE_KEY = "encrypted_device_key";
	public static final String GAME_CODE = "game_code";
	
	/**
	 * Extra name under which setNickname stores SET_NICKNAME when it starts CommunityActivity.
	 */
	static final String CONTROLLER_TYPE = "controller_type";
	
	/**
	 * Serves as both the CONTROLLER_TYPE extra value and the startActivityForResult request code.
	 * onActivityResult recognises the finished screen only by this request code, so a host
	 * activity that uses 20000 for one of its own screens would have that result routed to the
	 * nickname callback.
	 */
	static final int SET_NICKNAME = 20000;
	
	/**
	 * Null until the first settings fetch in initialize succeeds and contains all seven URLs. The
	 * request methods read its URLs directly, so they depend on initialize having reported 0
	 * first.
	 */
	private Environment environment = null;
	/**
	 * Set by either initialize before its settings fetch starts. access rejects calls while it is
	 * null, and getPushActivate and the listen-key writeNotificationEvent send this field with
	 * their requests.
	 */
	private String gameCode = null;
	/**
	 * Public, and read at response time by every decrypting callback, so whichever option is
	 * current when a response arrives is the one used. It is set from the security settings in the
	 * two-step initialize, or from the argument in the other overload.
	 */
	public CipherOption cipherOption;
	/**
	 * Only the initialize overload that receives a CipherOption fills this field. The two-step
	 * initialize leaves it unchanged, so after that path alone setNickname passes null in its
	 * extra.
	 */
	private String encryptedDeviceKey = null;
	
	/**
	 * Shared by NetworkManager and by both GMC2Controller fetches. With 2 core threads, a maximum
	 * of 32 and a 100-slot queue, a ThreadPoolExecutor starts threads beyond the second only once
	 * the queue is full. Up to 102 tasks can therefore be queued or running on just two threads,
	 * and any extra threads end after 20 idle seconds.
	 */
	private NetworkManager networkManager = null;
	private ThreadPoolExecutor threadPool = null;
	private ArrayBlockingQueue<Runnable> queue = null;
	
	/**
	 * Holds the buddy, block, deletion and played-game lists between calls. clearCache empties it,
	 * and the buddy and block mutations drop the affected entries after a successful response.
	 */
	private Cache cache;
	
	/**
	 * Holds the one pending nickname callback. A second setNickname before the first result
	 * replaces it, so only the later caller hears from onActivityResult.
	 */
	private OnSetNicknameCallback setNicknameCallback = null;
	
	/**
	 * Builds the pool, the network layer on top of it and an empty cache. No request can succeed
	 * until initialize has supplied URLs and a cipher.
	 */
	public CommunityImpl() {
		queue = new ArrayBlockingQueue<Runnable>(100);
		threadPool = new ThreadPoolExecutor(2, 32, 20, TimeUnit.SECONDS, queue);
		networkManager = new NetworkManager(threadPool);
		
		cache = new Cache();
	}

	/**
	 * Returns an Environment only when all seven URL keys are present, and null otherwise; both
	 * initialize paths report that null as 5377. Only null is tested, so an empty string value is
	 * accepted as it stands. Example: a map holding six URLs but no talk_url fails the fourth
	 * check, returns null, and nothing is built.
	 */
	private Environment getEnvironment(SettingConfig config, String gameCode, boolean isLogging, Map<String, String> envMap) {
		String agreementUrl = envMap.get(URL_AGREEMENT);
		if (agreementUrl == null) {
			return null;
		}
		
		String profileUrl = envMap.get(URL_PROFILE);
		if (profileUrl == null) {
			return null;
		}
		
		String communityUrl = envMap.get(URL_COMMUNITY);
		if (communityUrl == null) {
			return null;
		}
		
		String talkUrl = envMap.get(URL_TALK);
		if (talkUrl == null) {
			return null;
		}
		
		String gameInfoUrl = envMap.get(URL_GAME_INFO);
		if (gameInfoUrl == null) {
			return null;
		}
		
		String setProfileUrl = envMap.get(URL_SET_PROFILE);
		if (setProfileUrl == null) {
			return null;
		}
		
		String setProfileCompleteUrl = envMap.get(URL_SET_PROFILE_COMPLETE);
		if (setProfileCompleteUrl == null) {
			return null;
		}
		
		Environment environment = new Environment();
		environment.agreementUrl = agreementUrl;
		environment.profileUrl = profileUrl;
		environment.communityUrl = communityUrl;
		environment.talkUrl = talkUrl;
		environment.gameInfoUrl = gameInfoUrl;
		environment.setProfileUrl = setProfileUrl;
		environment.setProfileCompleteUrl = setProfileCompleteUrl;
		environment.config = config;
		environment.gameCode = gameCode;
		environment.isLogging = isLogging;
		
		return environment;
	}
	
	@Override
	public String getVersion() {
		return VERSION;
	}
	
	/**
	 * Two-step start-up. The first settings fetch supplies the URLs, and only when it yields a
	 * full Environment does a second fetch of the "security" settings supply the key and iv. The
	 * callback receives 0 only after both steps succeed; a failure or a missing value at either
	 * step gives 5377. Unlike the other overload, this one neither encrypts a device key nor takes
	 * a cipher from the caller.
	 */
	@Override
	public void initialize(final Activity activity, final SettingConfig config, final String gameCode,
			final boolean isLogging, final OnInitializeCallback callback) {
		
		// Second stage. It is declared first so the first-stage listener can pass it on, and it
		// runs only after environment has been built.
		OnGetGMC2Listener securityGMC2Listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> map) {
				if (result.isSuccess() == true) {
					// The cipher mode and padding are fixed here; only the key and iv come from
					// the security settings. Both must be present, or initialization reports 5377
					// without touching cipherOption.
					String transformation = "AES/CBC/PKCS7Padding";
					String iv = map.get("iv");
					String key = map.get("key");
					if (iv == null || key == null) {
						callback.onReceive(5377);
					}
					else {
						cipherOption = new CipherOption(transformation, key, iv);
						
						// NetworkManager needs the option before any request goes out; the 0 below
						// is sent only after it has been installed.
						networkManager.setCipherOption(cipherOption);
						callback.onReceive(0);
					}
				}
				else {
					// A failed security fetch leaves environment set from the first stage but
					// installs no cipher.
					callback.onReceive(5377);
				}
			}
		};
		
		
		// First stage. environment is assigned whatever getEnvironment returns, so a settings map
		// with a missing URL leaves the field null.
		OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> map) {
				if (result.isSuccess() == true) {
					// This assignment stays in place even if the security fetch later fails, so
					// URLs can be set while no cipher is installed.
					environment = getEnvironment(config, gameCode, isLogging, map);
					if (environment != null) {
						// Asks for a settings set named "security" at "1.0.0", keeping the
						// caller's locale and zone.
						SettingConfig securityConfig = new SettingConfig("security", config.locale, "1.0.0", config.zone);
						GMC2Controller.getGMC2(activity, securityConfig, securityGMC2Listener, threadPool);
					}
					else {
						// Reached when the settings lack any of the seven URLs; the security fetch
						// is then not started.
						callback.onReceive(5377);
					}
				}
				else {
					callback.onReceive(5377);
				}
			}
		};
		
		
		// The logging flag and game code are stored before the asynchronous fetch, so they are set
		// even if initialization later fails.
		networkManager.setIsLogging(isLogging);
		this.gameCode = gameCode;
		GMC2Controller.getGMC2(activity, config, getGMC2Listener, threadPool);
	}
	
	/**
	 * One-step start-up for a caller that already holds the cipher. The cipher is installed at
	 * once, the device key is encrypted with it, and only the URL settings are fetched; 0 means a
	 * full Environment was built.
	 */
	@Override
	public void initialize(final Activity activity, final SettingConfig config, final String gameCode,
			final boolean isLogging, CipherOption cipherOption, final OnInitializeCallback callback) {
		
		// Installed before the fetch, so that a request made after the callback reports 0 is
		// encrypted with this option.
		this.cipherOption = cipherOption;
		this.networkManager.setCipherOption(cipherOption);
		
		OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> map) {
				if (result.isSuccess() == true) {
					// No second fetch happens here: the cipher is already installed, so a full
					// Environment alone completes start-up.
					environment = getEnvironment(config, gameCode, isLogging, map);
					if (environment != null) {
						callback.onReceive(0);
					}
					else {
						callback.onReceive(5377);
					}
				}
				else {
					//GetGMC2 실패
					callback.onReceive(5377);
				}
			}
		};
		
		networkManager.setIsLogging(isLogging);
		this.gameCode = gameCode;
		
		
		// The device key is derived from the MAC address and stored encrypted for setNickname. If
		// encryption throws, the stack trace is printed, encryptedDeviceKey keeps its earlier
		// value, and start-up carries on.
		String macAddr = DeviceManager.getMacAddress(activity);
		String deviceKey = DeviceManager.generateDeviceKey(activity, macAddr);
		
		try {
			this.encryptedDeviceKey = SimpleCrypto.encrypt(deviceKey, cipherOption);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		GMC2Controller.getGMC2(activity, config, getGMC2Listener, threadPool);
	}
	
	@Override
	public void destroy(Context context) {
		threadPool.shutdown();
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// The host activity must forward its results here. Only SET_NICKNAME is handled, and its
		// resultCode is passed to the nickname callback unchanged.
		switch (requestCode) {
		case SET_NICKNAME:
			if (setNicknameCallback != null) {
				setNicknameCallback.onReceive(resultCode);
				// Cleared after delivery, so a repeated result for the same request code is not
				// reported twice.
				setNicknameCallback = null;
			}
			break;
		}
	}

	@Override
	public void clearCache() {
		cache.clear();
	}

	@Override
	public void setNickname(Activity activity, List<String> cookie, boolean agreement, OnSetNicknameCallback callback) {
		setNicknameCallback = callback;
		
		
		Intent intent = new Intent(activity, CommunityActivity.class);
		intent.putExtra(CONTROLLER_TYPE, SET_NICKNAME);
		if (agreement) {
			intent.putExtra(URL_AGREEMENT, environment.agreementUrl + "?type=setProfile");
			intent.putExtra(GAME_CODE, gameCode);
			intent.putExtra(ENCRYPTED_DEVICE_KEY, encryptedDeviceKey);
			intent.putExtra(URL_SET_PROFILE, environment.setProfileUrl);
		}
		else {
			intent.putExtra(URL_SET_PROFILE, environment.setProfileUrl);		
		}
		intent.putExtra(URL_SET_PROFILE_COMPLETE, environment.setProfileCompleteUrl);
		// The cast requires the caller's list to be an ArrayList at run time; any other List type
		// throws ClassCastException here.
		intent.putStringArrayListExtra(COOKIE, (ArrayList<String>)cookie);
		
		// The request code SET_NICKNAME is what onActivityResult matches when the screen finishes.
		activity.startActivityForResult(intent, SET_NICKNAME);
	}
	
	@Override
	public boolean access(List<String> cookie, final OnAccessCallback callback) {
		// Argument failures are reported synchronously: the code goes to Error.setLastError, false
		// is returned, and the callback is not called.
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (cookie == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (this.gameCode == null) {
			Error.setLastError(4865);
			return false;
		}

		String url = environment.profileUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				// This is the status mapping used by most callbacks in this class. 200 is parsed
				// into the result with code 0; 510 carries a msg that Error.getDukeCustomError
				// turns into a code; any other status is passed on as the code itself, so a 404
				// reaches the caller as 404.
				if (200 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String cn = "";
						String nickname = "";
						// A missing cn or nickname becomes an empty string rather than null on
						// success. cn arrives Base62-encoded and is decoded before delivery.
						if (jsonObject.has("cn")) {
							cn = Base62.fromBase62String(jsonObject.getString("cn"));
						}
						if (jsonObject.has("nickname")) {
							nickname = jsonObject.getString("nickname");
						}
						
						callback.onReceive(0, cn, nickname);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						// 4354 is used throughout for a body that cannot be parsed as JSON.
						int error_code = 4354;
						callback.onReceive(error_code, null, null);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						// When msg is absent, the empty string is what getDukeCustomError maps.
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null, null);
				}
			}
		};
		
		// true means the arguments passed the checks and the request was handed on; the outcome
		// arrives only through dukeCallback.
		this.networkManager.access(url, cookie, gameCode, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean getUser(List<String> cookie, String cn, final OnGetUserCallback callback) {
		if (cn == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.profileUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (200 == duke_error) {					
					try {
						String decryptedResponseBody =
								SimpleCrypto.decrypt(responseBody, cipherOption);
						
						User user = new User();
						user.LoadJSON(decryptedResponseBody);
						
						callback.onReceive(0, user);
					} catch (Exception e) {
						e.printStackTrace();
						
						int error_code = 4356;
						callback.onReceive(error_code, null);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getUser(url, cookie, cn, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean getProfile(List<String> cookie, String cn, final OnGetProfileCallback callback) {
		if (cn == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.profileUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (200 == duke_error) {
					try {
						String decryptedResponseBody =
								SimpleCrypto.decrypt(responseBody, cipherOption);
						
						ProfileList profileInfoList = new ProfileList();
						profileInfoList.LoadJSON(decryptedResponseBody);
						
						Profile profileInfo = null;
						if (profileInfoList.infos.size() > 0) {
							profileInfo = (Profile) profileInfoList.infos.get(0);
						}
						else {
							profileInfo = new Profile();
						}
						
						callback.onReceive(0, profileInfo);
					} catch (Exception e) {
						e.printStackTrace();
						
						int error_code = 4356;
						callback.onReceive(error_code, null);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getProfile(url, cookie, cn, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean getProfileListByFacebookIdList(List<String> cookie, List<String> facebookIdList,
			final OnGetProfileListCallback callback) {
		
		if (facebookIdList == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.profileUrl;
		final Queue<String> facebookIdQueue = new LinkedBlockingQueue<String>();
		
		// Copying into a queue leaves the caller's list untouched and lets the callback consume
		// the remainder batch by batch.
		facebookIdQueue.addAll(facebookIdList);
		
		// Builds the first batch. Empty strings are skipped and not counted. The count test comes
		// before the next poll, so the 99th id stays in this batch and the 100th remains in the
		// queue. Example: 250 non-empty ids give batches of 99, 99 and 52, three requests in
		// total. With no non-empty id, idParameter stays null and the first request is still sent
		// with null.
		String idParameter = null;
		String id = facebookIdQueue.poll();
		int count = 0;
		while (id != null) {
			if (id.length() == 0) {
				id = facebookIdQueue.poll();
				continue;
			}
			if (idParameter == null) {
				idParameter = new String();
			}
			else {
				idParameter += ",";
			}
			idParameter += id;
			
			// Pre-increment means the test sees the count including the id just appended.
			if (++count >= 99) {
				break;
			}
			
			id = facebookIdQueue.poll();
		}
		
		// Shared by every batch of this call; each successful response is appended with addJSON.
		final ProfileList profileInfoList = new ProfileList();
		
		// The next batch is sent with this same callback object, so each call keeps its own batches.
		DukeCallback profileListByFacebookIdCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (200 == duke_error) {
					try {
						// Any exception from decryption or from addJSON ends the whole lookup with
						// 4356.
						String decryptedResponseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
						
						if (responseBody != null) {
							profileInfoList.addJSON(decryptedResponseBody);
						}
						
						// Applies the same batching rule to whatever the previous batches left in
						// the queue; these locals shadow the outer ones.
						String idParameter = null;
						String id = facebookIdQueue.poll();
						int count = 0;
						while (id != null) {
							if (id.length() == 0) {
								id = facebookIdQueue.poll();
								continue;
							}
							if (idParameter == null) {
								idParameter = new String();
							}
							else {
								idParameter += ",";
							}
							idParameter += id;
							
							if (++count >= 99) {
								break;
							}
							
							id = facebookIdQueue.poll();
						}
						
						// A null parameter means the queue held no further non-empty id, so the
						// merged list is delivered with 0.
						if (idParameter != null) {
							// Batches go out one after another: the next request is sent only
							// after this response has been merged, never in parallel with it.
							networkManager.getProfileListByFacebookIdList(url, cookie, idParameter, this);
						}
						else {
							callback.onReceive(0, profileInfoList);
						}
					} catch (Exception e) {
						e.printStackTrace();
						
						// Profiles merged from earlier batches are dropped; the caller receives
						// 4356 and null.
						int error_code = 4356;
						callback.onReceive(error_code, null);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						// A 510 on a later batch also discards what was merged so far and stops
						// the chain.
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getProfileListByFacebookIdList(url, cookie, idParameter, profileListByFacebookIdCallback);
		
		return true;
	}
	
	/**
	 * Batched lookup by user id. It uses the same queue, the same 99-item limit and the same
	 * chained requests through the callback as the id-list lookup above, with results merged into
	 * one ProfileList.
	 */
	@Override
	public boolean getProfileListByUserIds(List<String> cookie, List<String> userIds,
			final OnGetProfileListCallback callback) {
		    	
		if (userIds == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = this.environment.profileUrl;
		final Queue<String> userIdQueue = new LinkedBlockingQueue<String>();
		
		userIdQueue.addAll(userIds);
		
		String userIdParameter = null;
		String userId = userIdQueue.poll();
		int count = 0;
		while (userId != null) {
			if (userId.length() == 0) {
				userId = userIdQueue.poll();
				continue;
			}
			if (userIdParameter == null) {
				userIdParameter = new String();
			}
			else {
				userIdParameter += ",";
			}
			userIdParameter += userId;
			
			// The 99-per-request limit applies here as well; for example, 100 user ids go out as
			// 99 and then 1.
			if (++count >= 99) {
				break;
			}
			
			userId = userIdQueue.poll();
		}
		
		final ProfileList profileInfoList = new ProfileList();
		
		DukeCallback profileListByUserIdCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (200 == duke_error) {
					try {
						String decryptedResponseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
						
						// The decrypted body is appended directly; any exception ends the call
						// with 4356 and null.
						profileInfoList.addJSON(decryptedResponseBody);
						
						String userIdParameter = null;
						String userId = userIdQueue.poll();
						int count = 0;
						while (userId != null) {
							if (userId.length() == 0) {
								userId = userIdQueue.poll();
								continue;
							}
							if (userIdParameter == null) {
								userIdParameter = new String();
							}
							else {
								userIdParameter += ",";
							}
							userIdParameter += userId;
							
							if (++count >= 99) {
								break;
							}
							
							userId = userIdQueue.poll();
						}
						
						// A non-empty remainder is sent with this same callback; only an empty
						// remainder delivers the merged list.
						if (userIdParameter != null) {
							networkManager.getProfileListByUserIds(url, cookie, userIdParameter, this);
						}
						else {
							callback.onReceive(0, profileInfoList);
						}
					} catch (Exception e) {
						e.printStackTrace();
						
						int error_code = 4356;
						callback.onReceive(error_code, null);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getProfileListByUserIds(url, cookie, userIdParameter, profileListByUserIdCallback);
		
		return true;
	}
	
	/**
	 * Batched lookup by nickname, following the same queue and 99-per-request pattern. Empty
	 * nicknames are skipped, and each request joins its nicknames with commas exactly as they are
	 * given.
	 */
	@Override
	public boolean getProfileListByNickName(List<String> cookie, List<String> nicknameList,
			final OnGetProfileListCallback callback) {
		    	
		if (nicknameList == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = this.environment.profileUrl;
		final Queue<String> nicknameQueue = new LinkedBlockingQueue<String>();
		
		nicknameQueue.addAll(nicknameList);
		
		String nicknameParameter = null;
		String nickname = nicknameQueue.poll();
		int count = 0;
		while (nickname != null) {
			if (nickname.length() == 0) {
				nickname = nicknameQueue.poll();
				continue;
			}
			if (nicknameParameter == null) {
				nicknameParameter = new String();
			}
			else {
				nicknameParameter += ",";
			}
			nicknameParameter += nickname;
			
			if (++count >= 99) {
				break;
			}
			
			nickname = nicknameQueue.poll();
		}
		
		final ProfileList profileInfoList = new ProfileList();
		
		DukeCallback profileListByNicknameCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (200 == duke_error) {
					try {
						String decryptedResponseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
						
						profileInfoList.addJSON(decryptedResponseBody);
						
						String nicknameParameter = null;
						String nickname = nicknameQueue.poll();
						int count = 0;
						while (nickname != null) {
							if (nickname.length() == 0) {
								nickname = nicknameQueue.poll();
								continue;
							}
							if (nicknameParameter == null) {
								nicknameParameter = new String();
							}
							else {
								nicknameParameter += ",";
							}
							nicknameParameter += nickname;
							
							if (++count >= 99) {
								break;
							}
							
							nickname = nicknameQueue.poll();
						}
						
						if (nicknameParameter != null) {
							networkManager.getProfileListByNickName(url, cookie, nicknameParameter, this);
						}
						else {
							// Delivered once after the last batch; the list holds the profiles
							// appended by every batch of this call.
							callback.onReceive(0, profileInfoList);
						}
					} catch (Exception e) {
						e.printStackTrace();
						
						int error_code = 4356;
						callback.onReceive(error_code, null);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getProfileListByNickName(url, cookie, nicknameParameter, profileListByNicknameCallback);
		
		return true;
	}
	
	/**
	 * Batched lookup by cn list, using the same pattern. Each later batch is sent from the
	 * callback, so at most one request of this call is outstanding at a time.
	 */
	@Override
	public boolean getProfileListByCNList(List<String> cookie, List<String> cnList,
			final OnGetProfileListCallback callback) {
		    	
		if (cnList == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = this.environment.profileUrl;
		final Queue<String> cnQueue = new LinkedBlockingQueue<String>();
		
		cnQueue.addAll(cnList);
		
		String cnParameter = null;
		String cn = cnQueue.poll();
		int count = 0;
		while (cn != null) {
			if (cn.length() == 0) {
				cn = cnQueue.poll();
				continue;
			}
			if (cnParameter == null) {
				cnParameter = new String();
			}
			else {
				cnParameter += ",";
			}
			cnParameter += cn;
			
			if (++count >= 99) {
				break;
			}
			
			cn = cnQueue.poll();
		}
		
		// One list per call, so two concurrent lookups do not mix their results.
		final ProfileList profileInfoList = new ProfileList();
		
		DukeCallback profileListByCnCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (200 == duke_error) {
					try {
						String decryptedResponseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
						
						profileInfoList.addJSON(decryptedResponseBody);
						
						String cnParameter = null;
						String cn = cnQueue.poll();
						int count = 0;
						while (cn != null) {
							if (cn.length() == 0) {
								cn = cnQueue.poll();
								continue;
							}
							if (cnParameter == null) {
								cnParameter = new String();
							}
							else {
								cnParameter += ",";
							}
							cnParameter += cn;
							
							if (++count >= 99) {
								break;
							}
							
							cn = cnQueue.poll();
						}
						
						if (cnParameter != null) {
							networkManager.getProfileListByCNList(url, cookie, cnParameter, this);
						}
						else {
							callback.onReceive(0, profileInfoList);
						}
					} catch (Exception e) {
						e.printStackTrace();
						
						int error_code = 4356;
						callback.onReceive(error_code, null);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getProfileListByCNList(url, cookie, cnParameter, profileListByCnCallback);		
		
		return true;
	}
	
	/**
	 * Batched lookup by mobile numbers. An empty list sends a single request with a null
	 * parameter, and the profiles from that one response are what gets delivered.
	 */
	@Override
	public boolean getProfileListByMobileNumbers(List<String> cookie, List<String> mobileNumberList,
			final OnGetProfileListCallback callback) {
		
		if (mobileNumberList == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = this.environment.profileUrl;
		final Queue<String> mobileNumberQueue = new LinkedBlockingQueue<String>();
		
		mobileNumberQueue.addAll(mobileNumberList);
		
		String mobileNumberParameter = null;
		String mobileNumber = mobileNumberQueue.poll();
		int count = 0;
		while (mobileNumber != null) {
			if (mobileNumber.length() == 0) {
				mobileNumber = mobileNumberQueue.poll();
				continue;
			}
			if (mobileNumberParameter == null) {
				mobileNumberParameter = new String();
			}
			else {
				mobileNumberParameter += ",";
			}
			mobileNumberParameter += mobileNumber;
			
			if (++count >= 99) {
				break;
			}
			
			mobileNumber = mobileNumberQueue.poll();
		}
		
		final ProfileList profileInfoList = new ProfileList();
		
		DukeCallback profileListByMobileNumberCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (200 == duke_error) {
					try {
						String decryptedResponseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
						
						profileInfoList.addJSON(decryptedResponseBody);
						
						String mobileNumberParameter = null;
						String mobileNumber = mobileNumberQueue.poll();
						int count = 0;
						while (mobileNumber != null) {
							if (mobileNumber.length() == 0) {
								mobileNumber = mobileNumberQueue.poll();
								continue;
							}
							if (mobileNumberParameter == null) {
								mobileNumberParameter = new String();
							}
							else {
								mobileNumberParameter += ",";
							}
							mobileNumberParameter += mobileNumber;
							
							if (++count >= 99) {
								break;
							}
							
							mobileNumber = mobileNumberQueue.poll();
						}
						
						if (mobileNumberParameter != null) {
							networkManager.getProfileListByMobileNumbers(url, cookie, mobileNumberParameter, this);
						}
						else {
							callback.onReceive(0, profileInfoList);
						}
					} catch (Exception e) {
						e.printStackTrace();
						
						int error_code = 4356;
						callback.onReceive(error_code, null);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getProfileListByMobileNumbers(url, cookie, mobileNumberParameter, profileListByMobileNumberCallback);
		
		return true;
	}
	
	/**
	 * Batched lookup by pin ids, using the same pattern again. pinIds must be non-null, while the
	 * cookie is passed on as given.
	 */
	@Override
	public boolean getProfileListByPinIds(List<String> cookie, List<String> pinIds,
			final OnGetProfileListCallback callback) {
		    	
		if (pinIds == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = this.environment.profileUrl;
		
		final Queue<String> pinIdQueue = new LinkedBlockingQueue<String>();
		
		pinIdQueue.addAll(pinIds);
		
		String pinIdParameter = null;
		String pinId = pinIdQueue.poll();
		int count = 0;
		while (pinId != null) {
			if (pinId.length() == 0) {
				pinId = pinIdQueue.poll();
				continue;
			}
			if (pinIdParameter == null) {
				pinIdParameter = new String();
			}
			else {
				pinIdParameter += ",";
			}
			pinIdParameter += pinId;
			
			if (++count >= 99) {
				break;
			}
			
			pinId = pinIdQueue.poll();
		}
		
		final ProfileList profileInfoList = new ProfileList();
		
		DukeCallback profileListByPinIdCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (200 == duke_error) {
					try {
						String decryptedResponseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
						
						profileInfoList.addJSON(decryptedResponseBody);
						
						String pinIdParameter = null;
						String pinId = pinIdQueue.poll();
						int count = 0;
						while (pinId != null) {
							if (pinId.length() == 0) {
								pinId = pinIdQueue.poll();
								continue;
							}
							if (pinIdParameter == null) {
								pinIdParameter = new String();
							}
							else {
								pinIdParameter += ",";
							}
							pinIdParameter += pinId;
							
							if (++count >= 99) {
								break;
							}
							
							pinId = pinIdQueue.poll();
						}
						
						if (pinIdParameter != null) {
							networkManager.getProfileListByPinIds(url, cookie, pinIdParameter, this);
						}
						else {
							callback.onReceive(0, profileInfoList);
						}
					} catch (Exception e) {
						e.printStackTrace();
						
						int error_code = 4356;
						callback.onReceive(error_code, null);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getProfileListByPinIds(url, cookie, pinIdParameter, profileListByPinIdCallback);
		
		return true;
	}
	
	@Override
	public boolean updateProfile(List<String> cookie, Profile profile,
			final OnUpdateProfileCallback callback) {
		
		if (profile == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.profileUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (200 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						boolean result = false;
						if (jsonObject.has("result")) {
							result = jsonObject.getBoolean("result");
						}
						
						callback.onReceive(0, result, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, false, null);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						// Here the description comes from the "error" key, whereas addGroup reads
						// "description" and defaults to an empty string.
						String description = null;
						if (jsonObject.has("error")) {
							description = jsonObject.getString("error");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, false, description);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, false, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, false, null);
				}
			}
		};
		
		this.networkManager.updateProfile(url, cookie, profile, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean getBuddyList(List<String> cookie, final OnGetBuddyListCallback callback) {
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		BuddyList buddyList = this.cache.getAllBuddyList();
		if (buddyList != null) {
			callback.onReceive(0, buddyList);
			
			return true;
		}
		
		String url = environment.communityUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				// Every body, error bodies included, is decrypted before the status is examined.
				// If decryption throws, the stack trace is printed and the body is used as
				// received.
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					BuddyList buddyList = new BuddyList();
					buddyList.LoadJSON(responseBody);
					
					// Cached before delivery, so a getBuddyList call made from inside the callback
					// is answered from the cache.
					cache.setAllBuddyList(buddyList);
					
					callback.onReceive(0, buddyList);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getBuddyList(url, cookie, dukeCallback);
		
		return true;
	}

	@Override
	public boolean getBuddyList(List<String> cookie, final String gameCode,
			final OnGetBuddyListCallback callback) {
		
		if (gameCode == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		BuddyList buddyList = this.cache.getGameBuddyList(gameCode);
		if (buddyList != null) {
			callback.onReceive(0, buddyList);
			
			return true;
		}
		
		String url = environment.communityUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					BuddyList buddyList = new BuddyList();
					buddyList.LoadJSON(responseBody);
					
					// The gameCode argument, not the field set by initialize, keys both the cache
					// entry and the request.
					cache.setGameBuddyList(gameCode, buddyList);
					
					callback.onReceive(0, buddyList);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getBuddyList(url, cookie, gameCode, dukeCallback);
		
		return true;
	}

	@Override
	public boolean getBuddyNum(List<String> cookie, final OnGetBuddyNumCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.communityUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						int buddyNum = 0;
						if (jsonObject.has("buddyNum")) {
							buddyNum = jsonObject.getInt("buddyNum");
						}
						
						callback.onReceive(0, buddyNum);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, 0);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, 0);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, 0);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, 0);
				}
			}
		};
		
		this.networkManager.getBuddyNum(url, cookie, dukeCallback);
		
		return true;
	}

	@Override
	public boolean getBlockBuddyList(List<String> cookie, final OnGetBlockBuddyListCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		BlockBuddyList blockBuddyList = this.cache.getBlockList();
		if (blockBuddyList != null) {
			callback.onReceive(0, blockBuddyList);
			
			return true;
		}
		
		String url = environment.communityUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					BlockBuddyList blockBuddyList = new BlockBuddyList();
					blockBuddyList.LoadJSON(responseBody);
					
					// Stored before delivery, as with the buddy list.
					cache.setBlockList(blockBuddyList);
					
					callback.onReceive(0, blockBuddyList);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getBlockBuddyList(url, cookie, dukeCallback);
		
		return true;
	}

	@Override
	public boolean addBuddy(final List<String> cookie, final List<String> buddyCnList,
			final OnAddBuddyCallback callback) {
		
		if (buddyCnList == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (buddyCnList.size() == 0) {
			Error.setLastError(4866);
			return false;
		}
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.communityUrl;
		
		final Queue<String> buddyCnQueue = new LinkedBlockingQueue<String>();
		
		buddyCnQueue.addAll(buddyCnList);
		
		// A list holding only empty strings passes the size check but yields an empty first batch,
		// which is still sent.
		List<String> body_cnList = new ArrayList<String>();
		String cn = buddyCnQueue.poll();
		int count = 0;
		while (cn != null) {
			if (cn.length() == 0) {
				cn = buddyCnQueue.poll();
				continue;
			}
			body_cnList.add(cn);
			
			// Example: 150 cns go out as 99 and then 51. The count test precedes the next poll, so
			// no cn is skipped between batches.
			if (++count >= 99) {
				break;
			}
			
			cn = buddyCnQueue.poll();
		}


		// As with the profile lookups, later batches are sent with this same callback object.
		DukeCallback addBuddyCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						// -1 stands for a response without buddySeq; the error paths also deliver
						// -1.
						long buddySeq = -1;
						if (jsonObject.has("buddySeq")) {
							buddySeq = jsonObject.getLong("buddySeq");
						}
						
						int count = 0;
						List<String> newBuddyCnList = new ArrayList<String>();
						String cn = buddyCnQueue.poll();
						while (cn != null) {
							if (cn.length() == 0) {
								cn = buddyCnQueue.poll();
								continue;
							}
							newBuddyCnList.add(cn);
							
							if (++count >= 99) {
								break;
							}
							
							cn = buddyCnQueue.poll();
						}
						
						// A non-empty remainder is chained with this same callback. Only the final
						// success clears the all-buddy, per-game, played-game and per-game played
						// lists. The deletion list is left as it is here, unlike in removeBuddy.
						if (newBuddyCnList.size() != 0) {
							networkManager.addBuddy(url, cookie, newBuddyCnList, this);
						}
						else {
							cache.setAllBuddyList(null);
							cache.clearGameBuddyList();
							cache.setBuddyPlayedGameList(null);
							cache.clearBuddyPlayedGame();
							
							callback.onReceive(0, buddySeq);
						}
					}
					catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, -1);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, -1);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, -1);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, -1);
				}
			}
		};
		
		this.networkManager.addBuddy(url, cookie, body_cnList, addBuddyCallback);
		
		return true;
	}

	@Override
	public boolean removeBuddy(List<String> cookie, String buddyCn,
			final OnRemoveBuddyCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.communityUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						boolean result = false;
						if (jsonObject.has("result")) {
							result = jsonObject.getBoolean("result");
						}
						
						// The caches are cleared whatever the result flag says, as long as the
						// status was 200 and the JSON parsed.
						cache.setAllBuddyList(null);
						cache.clearGameBuddyList();
						cache.setDeletionBuddyList(null);
						cache.setBuddyPlayedGameList(null);
						cache.clearBuddyPlayedGame();
						
						callback.onReceive(0, result);
					}
					catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, false);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, false);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, false);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, false);
				}
			}
		};
		
		this.networkManager.removeBuddy(url, cookie, buddyCn, dukeCallback);
		
		return true;
	}

	@Override
	public boolean addBlockBuddy(List<String> cookie, List<String> blockBuddyCn,
			final OnAddBlockBuddyCallback callback) {
		
		if (blockBuddyCn == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (blockBuddyCn.size() == 0) {
			Error.setLastError(4866);
			return false;
		}
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.communityUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);

						long blockSeq = -1;
						if (jsonObject.has("blockSeq")) {
							blockSeq = jsonObject.getLong("blockSeq");
						}						
						
						// Dropped rather than updated, so the next getBlockBuddyList fetches a
						// fresh list.
						cache.setBlockList(null);
						
						callback.onReceive(0, blockSeq);
					}
					catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, -1);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, -1);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, -1);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, -1);
				}
			}
		};
		
		this.networkManager.addBlockBuddy(url, cookie, blockBuddyCn, dukeCallback);
		
		return true;
	}

	@Override
	public boolean removeBlockBuddy(List<String> cookie, String blockBuddyCn,
			final OnRemoveBlockBuddyCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.communityUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						boolean result = false;
						if (jsonObject.has("result")) {
							result = jsonObject.getBoolean("result");
						}
						
						cache.setBlockList(null);
						
						callback.onReceive(0, result);
					}
					catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, false);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, false);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, false);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, false);
				}
			}
		};
		
		this.networkManager.removeBlockBuddy(url, cookie, blockBuddyCn, dukeCallback);
		
		return true;
	}

	@Override
	public boolean getBuddyPlayedGames(List<String> cookie,
			final OnGetBuddyPlayedGameCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		BuddyPlayedGameList buddyPlayedGameList = this.cache.getBuddyPlayedGameList();
		if (buddyPlayedGameList != null) {
			callback.onReceive(0, buddyPlayedGameList);
			
			return true;
		}
		
		String url = environment.communityUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					BuddyPlayedGameList buddyPlayedGameList = new BuddyPlayedGameList();
					buddyPlayedGameList.LoadJSON(responseBody);
					
					cache.setBuddyPlayedGameList(buddyPlayedGameList);
					
					callback.onReceive(0, buddyPlayedGameList);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getBuddyPlayedGames(url, cookie, dukeCallback);
		
		return true;
	}

	@Override
	public boolean getBuddyPlayedGames(List<String> cookie, final String gameCode,
			final OnGetBuddyPlayedGameCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (gameCode == null) {
			Error.setLastError(4865);
			return false;
		}
		
		BuddyPlayedGameList buddyPlayedGameList = this.cache.getBuddyPlayedGame(gameCode);
		if (buddyPlayedGameList != null) {
			callback.onReceive(0, buddyPlayedGameList);
			
			return true;
		}
		
		String url = environment.communityUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					BuddyPlayedGameList buddyPlayedGameList = new BuddyPlayedGameList();
					buddyPlayedGameList.LoadJSON(responseBody);
					
					// Stored under the gameCode argument; clearBuddyPlayedGame in the buddy
					// mutations removes all such entries.
					cache.setBuddyPlayedGame(gameCode, buddyPlayedGameList);
					
					callback.onReceive(0, buddyPlayedGameList);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getBuddyPlayedGames(url, cookie, gameCode, dukeCallback);
		
		return true;
	}

	@Override
	public boolean getDeletionBuddyList(List<String> cookie,
			final OnGetDeletionBuddyListCallback callback) {
		    	
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		BuddyList buddyList = this.cache.getDeletionBuddyList();
		if (buddyList != null) {
			callback.onReceive(0, buddyList);
			
			return true;
		}
		
		String url = environment.communityUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					BuddyList buddyList = new BuddyList();
					buddyList.LoadJSON(responseBody);
					
					cache.setDeletionBuddyList(buddyList);
					
					callback.onReceive(0, buddyList);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getDeletionBuddyList(url, cookie, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean getGroupList(List<String> cookie, final OnGetGroupListCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					GroupList groupList = new GroupList();
					groupList.LoadJSON(responseBody);
					
					callback.onReceive(0, groupList);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getGroupList(url, cookie, dukeCallback);
		
		return true;		
	}
	
	@Override
	public boolean addGroup(List<String> cookie, String buddyCn, String fixedGroupFlag,
			String groupName, final OnAddGroupCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						long groupSeq = 0;
						if (jsonObject.has("groupSeq")) {
							groupSeq = jsonObject.getLong("groupSeq");
						}
						
						callback.onReceive(0, groupSeq, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, 0, null);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						String description = "";
						if (jsonObject.has("description")) {
							description = jsonObject.getString("description");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, 0, description);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, 0, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, 0, null);
				}
			}
		};
		
		networkManager.addGroup(url, cookie, buddyCn, fixedGroupFlag, groupName, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean removeGroup(List<String> cookie, long groupSeq,
			final OnRemoveGroupCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						boolean result = false;
						if (jsonObject.has("result")) {
							result = jsonObject.getBoolean("result");
						}
						
						callback.onReceive(0, result);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, false);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, false);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, false);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, false);
				}
			}
		};
		
		networkManager.removeGroup(url, cookie, groupSeq, dukeCallback);
		
		return true;
	}

	@Override
	public boolean inviteGroup(List<String> cookie, long groupSeq, List<String> buddyCnList,
			final OnInviteGroupCallback callback) {
		
		if (buddyCnList == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						boolean result = false;
						if (jsonObject.has("result")) {
							result = jsonObject.getBoolean("result");
						}
						
						callback.onReceive(0, result);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, false);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, false);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, false);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, false);
				}
				
			}
		};
		
		networkManager.inviteGroup(url, cookie, groupSeq, buddyCnList, dukeCallback);
		
		return true;
	}

	@Override
	public boolean getGroupProfiles(List<String> cookie, long groupSeq,
			final OnGetGroupProfileListCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
						if (environment.isLogging == true) {
							System.out.println("decrypted response : " + responseBody);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					TalkGroupProfileList infos = new TalkGroupProfileList();
					infos.LoadJSON(responseBody);
					
					callback.onReceive(0, infos);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		networkManager.getGroupProfiles(url, cookie, groupSeq, dukeCallback);
		
		return true;
	}

	@Override
	public boolean getGroupTalkList(List<String> cookie, long groupSeq, int limit,
			final OnGetGroupTalkListCallback callback) {
		
		if (limit < 0) {
			Error.setLastError(4866);
			return false;
		}
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		final int callback_requestCnt = limit;
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					TalkList infos = new TalkList();
					infos.LoadJSON(responseBody);
					
					// callback_requestCnt is the caller's limit, not the number of talks returned.
					callback.onReceive(0, callback_requestCnt, infos);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, callback_requestCnt, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, callback_requestCnt, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, callback_requestCnt, null);
				}
			}
		};
		
		this.networkManager.getGroupTalkList(url, cookie, groupSeq, limit, dukeCallback);
		
		return true;
	}

	@Override
	public boolean getGroupTalkList(List<String> cookie, long groupSeq, int limit,
			long talkSeq, String loadType, final OnGetGroupTalkListCallback callback) {
		
		if (limit < 0) {
			Error.setLastError(4866);
			return false;
		}
		
		if (loadType == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		final int callback_requestCnt = limit;
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					TalkList infos = new TalkList();
					infos.LoadJSON(responseBody);
					
					callback.onReceive(0, callback_requestCnt, infos);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, callback_requestCnt, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, callback_requestCnt, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, callback_requestCnt, null);
				}
			}
		};
		
		this.networkManager.getGroupTalkList(url, cookie, groupSeq, limit, talkSeq, loadType, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean getGroupNewTalkNum(List<String> cookie, long groupSeq,
			final OnGetGroupNewTalkNumCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (200 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						int talkNum = 0;
						if (jsonObject.has("talkNum")) {
							talkNum = jsonObject.getInt("talkNum");
						}
						
						callback.onReceive(0, talkNum);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, 0);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, 0);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, 0);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, 0);
				}
			}
		};
		
		this.networkManager.getGroupNewTalkNum(url, cookie, groupSeq, dukeCallback);
		
		return true;		
	}

	@Override
	public boolean getAllGroupNewTalkNum(List<String> cookie,
			final OnGetAllGroupNewTalkNumCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					NewTalkNumList infos = new NewTalkNumList();
					infos.LoadJSON(responseBody);
					
					callback.onReceive(0, infos);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getAllGroupNewTalkNum(url, cookie, dukeCallback);
		
		return true;		
	}
	
	@Override
	public boolean sendGroupTalk(List<String> cookie, String gameCode, long groupSeq, String content,
			int contentType, long clientTalkSeq, final OnSendGroupTalkCallback callback) {
		
		if (content == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		final long callback_clientTalkSeq = clientTalkSeq;
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);

						// -1 stands for a missing talkSeq and is also delivered on every failure.
						long talkSeq = -1;
						if (jsonObject.has("talkSeq")) {
							talkSeq = jsonObject.getLong("talkSeq");
						}						
						
						callback.onReceive(0, callback_clientTalkSeq, talkSeq);
					}
					catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, callback_clientTalkSeq, -1);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, callback_clientTalkSeq, -1);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, callback_clientTalkSeq, -1);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, callback_clientTalkSeq, -1);
				}
			}
		};
		
		this.networkManager.sendGroupTalk(url, cookie, gameCode, groupSeq, content, contentType, dukeCallback);
		
		return true;
	}

	@Override
	public boolean getFixedGroupList(List<String> cookie,
			final OnGetFixedGroupListCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					FixedGroupList fixedGroupList = new FixedGroupList();
					fixedGroupList.LoadJSON(responseBody);
					
					callback.onReceive(0, fixedGroupList);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);			
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getFixedGroupList(url, cookie, dukeCallback);
		
		return true;
	}

	@Override
	public boolean removeFixedGroup(List<String> cookie, long groupSeq,
			final OnRemoveFixedGroupCallback callback) {
				
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						boolean result = false;
						if (jsonObject.has("result")) {
							result = jsonObject.getBoolean("result");
						}
						
						callback.onReceive(0, result);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, false);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, false);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, false);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, false);
				}
			}
		};
		
		this.networkManager.removeFixedGroup(url, cookie, groupSeq, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean getTalkGroupReadSeq(List<String> cookie, long groupSeq, final OnGetTalkGroupReadSeqListCallback callback) {
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					TalkGroupReadSeqList talkGroupNoReadCountList = new TalkGroupReadSeqList();
					talkGroupNoReadCountList.LoadJSON(responseBody);
					
					callback.onReceive(0, talkGroupNoReadCountList);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);			
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getTalkGroupReadSeq(url, cookie, groupSeq, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean getMyLastReadTalkSeq(List<String> cookie, long groupSeq, final OnGetMyLastReadTalkSeqCallback callback) {
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					TalkGroupReadSeqList talkGroupNoReadCountList = new TalkGroupReadSeqList();
					talkGroupNoReadCountList.LoadJSON(responseBody);
					
					long talkSeq = 0;
					
					if (talkGroupNoReadCountList.infos.size() > 0) {
						// Only the first entry counts; any further entries in the response are
						// ignored.
						talkSeq = ((TalkGroupReadSeq) talkGroupNoReadCountList.infos.get(0)).talkSeq;
					}
					
					callback.onReceive(0, talkSeq);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, 0);			
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, 0);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, 0);
				}
			}
		};
		
		this.networkManager.getMyLastReadTalkSeq(url, cookie, groupSeq, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean getLastTalkSeq(List<String> cookie, long groupSeq, final OnGetLastTalkSeqCallback callback) {
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						long talkSeq = 0L;
						if (jsonObject.has("talkSeq")) {
							talkSeq = jsonObject.getLong("talkSeq");
						}
						
						callback.onReceive(0, talkSeq);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, 0);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, 0);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, 0);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, 0);
				}
			}
		};
		
		this.networkManager.getLastTalkSeq(url, cookie, groupSeq, dukeCallback);
		
		return true;
	}

	@Override
	public boolean setDisablePushActivate(List<String> cookie, String gameCode,
			final OnSetPushActivateCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.communityUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					callback.onReceive(0, responseBody);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.setDisablePushActivate(url, cookie, gameCode, dukeCallback);
		
		return true;
	}

	@Override
	public boolean setEnablePushActivate(List<String> cookie, String gameCode,
			final OnSetPushActivateCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.communityUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					callback.onReceive(0, responseBody);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};		
		
		this.networkManager.setEnablePushActivate(url, cookie, gameCode, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean getPushActivate(List<String> cookie, List<String> cnList,
			final OnGetPushActivateCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		final String url = environment.communityUrl;
		
		final Queue<String> cnQueue = new LinkedBlockingQueue<String>();
		
		cnQueue.addAll(cnList);
		
		String cnParameter = null;
		String cn = cnQueue.poll();
		int count = 0;
		while (cn != null) {
			if (cn.length() == 0) {
				cn = cnQueue.poll();
				continue;
			}
			if (cnParameter == null) {
				cnParameter = new String();
			}
			else {
				cnParameter += ",";
			}
			cnParameter += cn;
			
			if (++count >= 99) {
				break;
			}
			
			cn = cnQueue.poll();
		}
		
		// Accumulates across batches and is delivered once, after the last one.
		final ActivationList activationList = new ActivationList();
		
		DukeCallback getPushActivateCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (200 == duke_error) {
					activationList.addJSON(responseBody);
					
					String cnParameter = null;
					String cn = cnQueue.poll();
					int count = 0;
					while (cn != null) {
						if (cn.length() == 0) {
							cn = cnQueue.poll();
							continue;
						}
						if (cnParameter == null) {
							cnParameter = new String();
						}
						else {
							cnParameter += ",";
						}
						cnParameter += cn;
						
						if (++count >= 99) {
							break;
						}
						
						cn = cnQueue.poll();
					}
					
					// The next batch goes out only from this callback, so the requests of one call
					// run one after another.
					if (cnParameter != null) {
						networkManager.getPushActivate(url, cookie, gameCode, cnParameter, this);
					}
					else {
						callback.onReceive(0, activationList);
					}
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);			
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getPushActivate(url, cookie, gameCode, cnParameter, getPushActivateCallback);
		
		return true;
	}
	
	@Override
	public boolean readNotificationEvent(List<String> cookie, long groupSeq, long talkNo,
			String uuid, String castType, final OnNotificationEventCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (200 == duke_error) {
					callback.onReceive(0);
				}
				else if (500 == duke_error) {
					// On the notification calls, a 500 is mapped to the fixed code 9985; other
					// statuses keep their value.
					callback.onReceive(9985);
				}
				else {
					callback.onReceive(duke_error);
				}
			}
		};
		
		this.networkManager.readNotificationEvent(url, cookie, groupSeq, talkNo, uuid, castType, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean writeNotificationEvent(List<String> cookie, long groupSeq, long talkSeq,
			String uuid, final OnWriteNotificationEventCallback callback) {
		
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
								
				if (200 == duke_error) {
					Talk talkInfo = new Talk();
					talkInfo.LoadJSONNotification(responseBody);
					
					callback.onReceive(0, talkInfo);
				}
				else if (500 == duke_error) {
					callback.onReceive(9985, null);
				}
				else {
					callback.onReceive(duke_error, null);
				}
			}
		};
		
		this.networkManager.writeNotificationEvent(url, cookie, groupSeq, talkSeq, uuid, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean writeNotificationEvent(List<String> cookie, long groupSeq, String listenKey,
			String cast, String content, String contentType, final OnWriteNotificationEventCallback callback) {

		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				if (responseBody != null) {
					try {
						responseBody = SimpleCrypto.decrypt(responseBody, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
								
				if (200 == duke_error) {
					Talk talkInfo = new Talk();
					talkInfo.LoadJSONNotification(responseBody);
					
					callback.onReceive(0, talkInfo);
				}
				else if (500 == duke_error) {
					callback.onReceive(9985, null);
				}
				else {
					callback.onReceive(duke_error, null);
				}
			}
		};
		
		this.networkManager.writeNotificationEvent(url, cookie, groupSeq, listenKey, cast, content, contentType, gameCode, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean goInNotificationEvent(List<String> cookie, long groupSeq, int inviteCnt,
			final OnNotificationEventCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				
				if (200 == duke_error) {
					callback.onReceive(0);
				}
				else if (500 == duke_error) {
					callback.onReceive(9985);
				}
				else {
					callback.onReceive(duke_error);
				}
			}
		};
		
		this.networkManager.goInNotificationEvent(url, cookie, groupSeq, inviteCnt, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean goOutNotificationEvent(List<String> cookie, long groupSeq,
			final OnNotificationEventCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		
		String url = environment.talkUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				
				if (200 == duke_error) {
					callback.onReceive(0);
				}
				else if (500 == duke_error) {
					callback.onReceive(9985);
				}
				else {
					callback.onReceive(duke_error);
				}
			}
		};
		
		this.networkManager.goOutNotificationEvent(url, cookie, groupSeq, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean getGameMasterList(final OnGetGameMasterListCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.gameInfoUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				
				if (200 == duke_error) {
					GameMasterList gameMasterList = new GameMasterList();
					gameMasterList.LoadJSON(responseBody);
					
					callback.onReceive(0, gameMasterList);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getGameMasterList(url, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean getGameMasterExtendList(final OnGetGameMasterListCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.gameInfoUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				
				if (200 == duke_error) {
					GameMasterList gameMasterList = new GameMasterList();
					gameMasterList.LoadJSON(responseBody);
					
					callback.onReceive(0, gameMasterList);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, null);
				}
			}
		};
		
		this.networkManager.getGameMasterExtendList(url, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean getGamePlayHistoryList(List<String> cookie, String cn,
			final OnGetGamePlayHistoryListCallback callback) {
		
		if (cn == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		final String callback_cn = cn;
		String url = environment.profileUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				
				if (200 == duke_error) {
					GamePlayHistoryList gamePlayHistoryList = new GamePlayHistoryList();
					gamePlayHistoryList.LoadJSON(responseBody);
					
					callback.onReceive(0, callback_cn, gamePlayHistoryList);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, callback_cn, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, callback_cn, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, callback_cn, null);
				}
			}
		};
		
		this.networkManager.getGamePlayHistoryList(url, cookie, cn, null, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean getGamePlayHistoryList(List<String> cookie, final String cn, final String gameCode,
			final OnGetGamePlayHistoryListCallback callback) {
		
		if (cn == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (gameCode == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.profileUrl;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				
				if (200 == duke_error) {
					GamePlayHistoryList gamePlayHistoryList = new GamePlayHistoryList();
					gamePlayHistoryList.LoadJSON(responseBody);
					
					callback.onReceive(0, cn, gamePlayHistoryList);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, cn, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, cn, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, cn, null);
				}
			}
		};
		
		this.networkManager.getGamePlayHistoryList(url, cookie, cn, gameCode, dukeCallback);
		
		return true;
	}
	
	@Override
	public boolean getRecentGamePlayHistory(List<String> cookie, String cn,
			final OnGetRecentGamePlayHistoryCallback callback) {
		
		if (cn == null) {
			Error.setLastError(4865);
			return false;
		}
		
		if (callback == null) {
			Error.setLastError(4865);
			return false;
		}
		
		String url = environment.profileUrl;
		final String callback_cn = cn;
		
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int duke_error, String responseBody) {
				
				if (200 == duke_error) {
					GamePlayHistory gamePlayHistory = new GamePlayHistory();
					gamePlayHistory.LoadJSON(responseBody);
					
					callback.onReceive(0, callback_cn, gamePlayHistory);
				}
				else if (510 == duke_error) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						
						String msg = "";
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						
						int error_code = Error.getDukeCustomError(msg);
						callback.onReceive(error_code, callback_cn, null);
					} catch (JSONException e) {
						if (environment.isLogging == true) {
							e.printStackTrace();
						}
						
						int error_code = 4354;
						callback.onReceive(error_code, callback_cn, null);
					}
				}
				else {
					int error_code = duke_error;
					callback.onReceive(error_code, callback_cn, null);
				}
			}
		};
		
		this.networkManager.getRecentGamePlayHistory(url, cookie, cn, dukeCallback);
		
		return true;
	}
}
