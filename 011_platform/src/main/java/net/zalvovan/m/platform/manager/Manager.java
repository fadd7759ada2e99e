package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.telephony.PhoneNumberUtils;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import net.zalvovan.m.banner.Banner;
import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.common.Common;
import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.community.Community;
import net.zalvovan.m.community.callback.OnAccessCallback;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.log.NMLog;
import net.zalvovan.m.marblepop.MarblePop;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.exception.ZalvovanIllegalStateException;
import net.zalvovan.m.platform.api.exception.ZalvovanNullPointerException;
import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.manager.AbstractManager;
import net.zalvovan.m.platform.htmon.HTMon;
import net.zalvovan.m.platform.sign.Sign;
import net.zalvovan.m.push.Push;
import net.zalvovan.m.push.listener.UpdatePushListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facade over the sign, channel, community and push modules. It tracks the sign-in state and the
 * sign key of the current session.
 */
public class Manager extends AbstractManager {
	public static final String VERSION = "2.2.0_r2";
	public static final String GMC2_VERSION = "Android_v2.2.0"; 

	public SettingConfig settingConfig = null;
	public CipherOption cipherOption = null;

	public Environment environment = null;

	public int state = 0;

	/**
	 * Two entries are equal only by number. photoId and name are ignored.
	 */
	public class PhoneNumber {
		String number;
		String photoId;
		String name;
		
		@Override
		public boolean equals(Object o) {
			if (o == null) { return false; }
			if (o instanceof PhoneNumber) {
				PhoneNumber n = (PhoneNumber) o;
				
				// An entry with a null number is never equal to anything, not even to itself.
				if (this.number == null || n.number == null)
					return false;
				
				// Matches numbers that differ only in formatting, such as separators or a country
				// prefix.
				return PhoneNumberUtils.compare(this.number, n.number);
			}
			return false;
		}
	}

	/**
	 * Values stored in state. SignIn and AccessComplete both count as signed in for isSigned.
	 */
	public class State {
		static final public int None = 0;
		static final public int InitComplete = 1;
		static final public int SignIn = 2;
		static final public int AccessComplete = 3;
	}

	private Community community = null;
	private Map<String, Channel> channels = null;
	private Sign sign = null;
	private Push push = null;
	private HTMon htmon = null;
	
	private String nickname = null;
	private String userKey = null;
	private String curSignKey = null;

	private ChannelAvailableAPI channelAvailableAPI;

	private static OnAccessCallback accessCallback = null;

	/**
	 * Fills the given map with component versions and returns the same map. A null map is returned
	 * unchanged.
	 */
	public Map<String, String> getVersion(Map<String, String> map) {
		if (map == null) {
			return map;
		}

		map.put("platform", VERSION);
		Community.getVersion(map);
		Channel.getVersion(map);
		net.zalvovan.m.sign.Sign.getVersion(map);

		Push.getVersion(map);

		map.put("common", Common.getVersion());

		map.put("banner", Banner.getVersion());

		// Instance entries are written after the static ones, so where a key is shared the
		// instance value wins.
		if (this.sign != null) {
			this.sign.getVersion(map);
		}

		if (this.channels != null) {
			Set<String> keys = this.channels.keySet();
			Iterator<String> iter = keys.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				Channel channel = this.channels.get(key);
				if (channel != null) {
					map.put("channel-" + key, channel.getVersion());
				}
			}
		}

		if (this.community != null) {
			map.put("community", this.community.getVersion());
		}

		if (this.push != null) {
			map.put("push", this.push.getVersion());
		}

		map.put("popup", MarblePop.getVersion());

		map.put("coupon", "v1.2.0_r2");

		map.put("achievement", "v1.2.0_r2");

		map.put("log", NMLog.getVersion());

		return map;
	}

	/**
	 * Reports an unsupported API before anything else. With checkValidAuth false it reports
	 * success without checking authentication.
	 */
	public void isAccessPermission(String api, boolean checkValidAuth, IsAccessPermissionListener listener) {
		boolean support = this.channelAvailableAPI.isAvailable(api);

		if (support == false) {
			Result result = new Result(81921, "not supported API");
			listener.onCompleted(result);
			return;
		}

		if (checkValidAuth == false) {
			Result result = new Result(0, "success");
			listener.onCompleted(result);
			return;
		}

		checkValidAuth(listener);
	}
	
	protected void setNickname(String nickname) {
		this.nickname = nickname;
	}

	protected String getNickname() {
		return this.nickname;
	}
	
	/**
	 * Fails if any URL key is missing or null. The two set_profile keys only need to be present,
	 * and their values may be null.
	 */
	private boolean setEnvironment(Environment environment, Map<String, String> map) {
		String url = null;
		
		url = map.get("policy_url");	if (url == null) {	return false;	}

		url = map.get("stipulation_url"); if (url == null) { return false; }

		url = map.get("find_id_url"); if (url == null) { return false; }

		url = map.get("find_password_url"); if (url == null) { return false; }

		url = map.get("sign_up_url"); if (url == null) { return false; }

		url = map.get("modify_password_url"); if (url == null) { return false; }

		url = map.get("modify_phone_number_url"); if (url == null) { return false; }

		url = map.get("profile_url"); if (url == null) { return false; }

		url = map.get("community_url"); if (url == null) { return false; }
		
		url = map.get("game_info_url"); if (url == null) { return false; }
		
		url = map.get("channel_signin_url"); if (url == null) { return false; }

		url = map.get("banner_url"); if (url == null) { return false; }

		url = map.get("push_url"); if (url == null) { return false; }

		if (map.containsKey("set_profile_url") == false) {	return false;	}
		
		if (map.containsKey("set_profile_complete_url") == false) { return false; }
		
		return true;
	}

	/**
	 * Two chained fetches. The security config is fetched first and supplies the key and iv. Only
	 * then are the main settings fetched, and listener.onInitialized is called exactly once on
	 * every path.
	 */
	private void getGMC2(final Activity activity, final Environment environment, final InitializeListener listener) {
		final int errorResId = ResourceUtility.getStringId(activity, "nm_cannot_loading_and_retry");
		
		final OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {

			@Override
			public void onGetGMC2(net.zalvovan.m.common.Result result, Map<String, String> map) {
				boolean res = false;
				Result initResult = null;

				if (result.isSuccess() == true) {
					// Manager.initialize runs only after every required URL is present, so a
					// partial config fails with the same error as a failed fetch.
					res = setEnvironment(environment, map);

					if (res) {
						res = Manager.initialize(activity, environment);
						if (res == false) {
							initResult = new Result(65537, activity.getString(errorResId));
						} else {
							initResult = new Result(0, result.getMessage());
						}
					} else {
						initResult = new Result(65537, activity.getString(errorResId));
					}
				} else {
					initResult = new Result(65537, activity.getString(errorResId));
				}

				listener.onInitialized(initResult);
			}

		};

		OnGetGMC2Listener securityGMC2Listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(net.zalvovan.m.common.Result result, Map<String, String> map) {
				Result initResult = null;

				if (result.isSuccess() == true) {
					String algorithm = "AES/CBC/PKCS7Padding";
					String iv = map.get("iv");
					String key = map.get("key");
					
					// Without both iv and key, cipherOption stays unset and the main settings
					// fetch never starts.
					if (iv == null || key == null) {
						initResult = new Result(65537, activity.getString(errorResId));
						listener.onInitialized(initResult);
						return;
					}

					cipherOption = new CipherOption(algorithm, key, iv);

					// Stored on the instance so the same config stays reachable after
					// initialization.
					settingConfig = new SettingConfig(environment.channel, environment.locale, GMC2_VERSION, environment.zone);

					GMC2Controller.getGMC2(activity, settingConfig, getGMC2Listener);
				} else {
					initResult = new Result(65537, activity.getString(errorResId));
					listener.onInitialized(initResult);
				}
			}
		};

		SettingConfig securityConfig = new SettingConfig("security", environment.locale, "1.0.0", environment.zone);
		GMC2Controller.getGMC2(activity, securityConfig, securityGMC2Listener);
	}

	/**
	 * Parses the XML config synchronously. Any parse error becomes a ZalvovanException before any
	 * network request is made.
	 */
	public void initialize(Activity activity, int resourceId, InitializeListener listener) throws ZalvovanException {
		XmlResourceParser parser = activity.getResources().getXml(resourceId);

		this.environment = new Environment();

		try {
			this.environment.loadXml(parser);
		} catch (Exception e) {
			if (this.environment.isLogging) {
				e.printStackTrace();
			}
			throw new ZalvovanException("Wrong Configuration XML File");
		}

		// Built before the fetch, so isAccessPermission can answer by sign type even while
		// initialization is still pending.
		this.channelAvailableAPI = new ChannelAvailableAPI();
		this.channelAvailableAPI.initialze(this.environment.signType);
		
		this.getGMC2(activity, this.environment, listener);
	}

	/**
	 * Destroys the modules, clears the cached settings and returns to State.None. nickname,
	 * userKey and curSignKey are not reset here.
	 */
	public void destroy(Context context) {
		if (this.community != null) {
			this.community.destroy(context);
		}
		
		if (this.sign != null) {
			this.sign.destroy(context);
		}

		if (this.channels != null) {
			Set<String> keys = this.channels.keySet();
			Iterator<String> iter = keys.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				Channel channel = this.channels.get(key);
				if (channel != null) {
					channel.destroy(context);
				}
			}
		}

		if (this.push != null) {
			this.push.destroy(context);
		}
		
		GMC2Controller.clear();

		this.channelAvailableAPI = null;
		this.community = null;
		this.sign = null;
		this.channels = null;
		this.push = null;

		this.state = State.None;
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (this.sign != null) {
			this.sign.onActivityResult(activity, requestCode, resultCode, data);
		}
		
		// Only the channel for the current sign key gets the result.
		if (this.channels != null && this.curSignKey != null) {
			String channelKey = this.curSignKey;
			
			// signIn stores "device" as "netmarbles", and that session's activity results go to
			// the channel under "facebook".
			if (channelKey.equals("netmarbles")) {
				channelKey = "facebook";
			}
			
			Channel channel = this.channels.get(channelKey);
			if (channel != null) {
				channel.onActivityResult(activity, requestCode, resultCode, data);
			}
		}
		
		if (this.community != null) {
			this.community.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public boolean isSigned(Context context) {
		if (State.AccessComplete != state && State.SignIn != state) {
			return false;
		}
		
		return true;
	}

	/**
	 * Precondition: curSignKey must already be set by signIn or persistedSignIn. With "facebook"
	 * the token comes from the channel data, not the server data.
	 */
	public String getUserTokenForZalvovan() {
		
		if (this.curSignKey.equals("kakao")) {
			Channel kakao = this.channels.get(this.curSignKey);
			
			if (kakao != null) {
				JSONObject jsonObject = kakao.getChannelData();
				if (jsonObject == null) {
					return null;
				}
				
				return jsonObject.optString("accessToken");
			}
			
			return null;
		}
		
		if (this.curSignKey.equals("facebook")) {
			if (this.sign != null) {
				JSONObject jsonObject = this.sign.getChannelData();
				if (jsonObject == null) {
					return null;
				}
				
				return jsonObject.optString("accessToken");
			}
		}
		else {
			if (this.sign != null) {
				JSONObject jsonObject = this.sign.getServerData();
				if (jsonObject == null) {
					return null;
				}
				
				return jsonObject.optString("userToken");
			}
		}
		
		
		return null;
	}
	
	/**
	 * Same precondition on curSignKey. Unlike getUserTokenForZalvovan, every key except "kakao"
	 * reads userToken from the server data.
	 */
	public String getUserToken() {
		
		if (this.curSignKey.equals("kakao")) {
			Channel kakao = this.channels.get(this.curSignKey);
			
			if (kakao != null) {
				JSONObject jsonObject = kakao.getChannelData();
				if (jsonObject == null) {
					return null;
				}
				
				return jsonObject.optString("accessToken");
			}
			
			return null;
		}
		
		if (this.sign != null) {
			JSONObject jsonObject = this.sign.getServerData();
			if (jsonObject == null) {
				return null;
			}
			
			return jsonObject.optString("userToken");
		}
		
		
		return null;
	}

	public String getPinId() {
		if (this.sign != null) {
			return this.sign.getPinId();
		}
		return null;
	}
	
	public JSONObject getChannelData() {
		if (sign != null) {
			return sign.getChannelData();
		}
		return null;
	}

	/**
	 * Requires sign to exist and state to be past None. On success the state goes straight to
	 * AccessComplete.
	 */
	public void persistedSignIn(final Activity activity, final SignInListener listener) throws ZalvovanException {
		if (this.sign != null) {
		
			if (this.state == 0) {
				throw new ZalvovanIllegalStateException("Invalid State");
			}
			
			if (activity == null) {
				throw new ZalvovanNullPointerException("activity is Null");
			}
			
			if (listener == null) {
				throw new ZalvovanNullPointerException("listener is Null");
			}
			
			// With no earlier sign-in in this session, it falls back to the configured sign type.
			if (this.curSignKey == null) {
				this.curSignKey = this.environment.signType;
			}
			
			if (this.curSignKey.equals("kakao")) {
				
				ExecuteCallback callback = new ExecuteCallback() {
					@Override
					public void onCompleted(JSONObject result) {
						try {
							int response = result.getInt("response");
							String message = result.getString("message");
							
							if (response == 0) {
								// State and userKey are set before the push update and the
								// listener, so both see the new values.
								Manager.this.state = State.AccessComplete;
								
								Manager.this.userKey = result.getString("user_id");

								// The push update is posted to the UI thread, so it may run after
								// listener.onSignIn returns.
								activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Manager.pushUpdate(activity, Manager.this.userKey, null, null, 
												new UpdatePushListener() {
													public void onUpdated(net.zalvovan.m.common.Result result) {
														if (Manager.this.environment.isLogging == true) {
															System.out.println("push update : " + result.getMessage());
														}
													}});
									}
								});
							} else {
								// A failed response clears userKey, and the listener gets null as
								// its key.
								Manager.this.userKey = null;
								
							}

							Result signInResult = new Result(response, message);
							listener.onSignIn(signInResult, Manager.this.userKey);

						} catch (JSONException e) {
							e.printStackTrace();
							// A reply missing a required field is reported with code 69634 and the
							// exception message.
							Result signInResult = new Result(69634, e.getMessage());
							listener.onSignIn(signInResult, null);
						}
					}
				};

				Channel kakao = this.channels.get(this.curSignKey);
				kakao.execute(null, activity, "persisted_sign_in", null, null, null, callback);
				
			} else {
				SignInListener signInListener = new SignInListener() {
					@Override
					public void onSignIn(Result result, String cn) {
						
						if (result.isSuccess() == true) {
							Manager.this.state = State.AccessComplete;
							
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The non-kakao path registers push with the cookie and cn,
									// not with userKey.
									Manager.pushUpdate(activity, Manager.getCookieWithoutDomain(), cn, null, null, 
											new UpdatePushListener() {
												public void onUpdated(net.zalvovan.m.common.Result result) {
													if (Manager.this.environment.isLogging == true) {
														System.out.println("push update : " + result.getMessage());
													}
												}});
								}
							});
						}

						listener.onSignIn(result, cn);
					}
				};

				this.sign.persistedSignIn(activity, signInListener);
			}
			
		} else {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
	}
	
	public void signIn(Activity activity, SignInListener listener) throws ZalvovanException {
		this.signIn("device", activity, listener);
	}

	/**
	 * curSignKey is assigned before the state and argument checks, so it changes even when this
	 * method throws.
	 */
	public void signIn(String signKey, final Activity activity, final SignInListener listener) throws ZalvovanException {
		if (this.sign != null) {
		curSignKey = signKey;
		if (curSignKey.equals("device")) {
			// Only curSignKey is rewritten. The original signKey is still passed to sign.signIn.
			curSignKey = "netmarbles";
		}
		
		if (this.state == 0) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		if (this.curSignKey.equals("kakao")) {
			ExecuteCallback callback = new ExecuteCallback() {
				@Override
				public void onCompleted(JSONObject result) {
					try {
						int response = result.getInt("response");
						String message = "success";
						
						if (response != 0) {
							// On failure the message carries both status codes, for example
							// "httpStatus:401,kakaoStatus:-1".
							message = "httpStatus:" + result.getInt("httpStatus") + ",kakaoStatus:" + result.getInt("kakaoStatus");
							Manager.this.userKey = null;
						} else {
							Manager.this.state = State.SignIn;
							Manager.this.userKey = result.getString("user_id");
						}
						
						// This runs on failure too. In that case userKey is null when push is
						// updated.
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Manager.pushUpdate(activity, Manager.this.userKey, null, null, 
										new UpdatePushListener() {
											public void onUpdated(net.zalvovan.m.common.Result result) {
												if (Manager.this.environment.isLogging == true) {
													System.out.println("push update : " + result.getMessage());
												}
											}});
							}
						});
						
						Result signInResult = new Result(response, message);
						listener.onSignIn(signInResult, Manager.this.userKey);
					} catch (JSONException e) {
						e.printStackTrace();
						Result signInResult = new Result(69634, e.getMessage());
						listener.onSignIn(signInResult, null);
					}
				}
			};
			
			Channel kakao = this.channels.get(this.curSignKey);
			kakao.execute(null, activity, "sign_in", null, null, null, callback);
		} else {
			SignInListener signInListener = new SignInListener() {
				@Override
				public void onSignIn(Result result, String cn) {
					if (result.isSuccess() == true) {
						// This path reaches only SignIn. access, called from login, is what moves
						// past it.
						Manager.this.state = State.SignIn;

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Manager.pushUpdate(activity, Manager.getCookieWithoutDomain(), cn, null, null,
										new UpdatePushListener() {
											public void onUpdated(net.zalvovan.m.common.Result result) {
										if (Manager.this.environment.isLogging == true) {
											System.out.println("push update : " + result.getMessage());
										}
									}
								});
							}
						});
					}
					
					listener.onSignIn(result, cn);
				}
			};
			
			this.sign.signIn(activity, signKey, signInListener);
		}
		
		} else {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
	}

	/**
	 * Signs in with the configured sign type. Except for "kakao", a successful sign-in is followed
	 * by access. If access fails, the user is signed out again and the listener gets the access
	 * result with a null key.
	 */
	public void login(final Activity activity, final SignInListener listener) throws ZalvovanException {
		// The result of this automatic sign-out is ignored. The caller only sees the access
		// failure.
		SignOutListener signOutListener = new SignOutListener() {
			@Override
			public void onSignOut(Result result) {
				
			}
		};
		final SignOutListener finalSignOutListener = signOutListener;

		AccessListener accessListener = new AccessListener() {
			@Override
			public void onAccess(Result result, String nickname) {
				if (result.isSuccess() == true) {
					listener.onSignIn(result, Manager.this.userKey);
				} else {
					try {
						signOut(activity, finalSignOutListener);
					} catch (ZalvovanException e) {
						e.printStackTrace();
					}
					listener.onSignIn(result, null);
				}
			}
		};
		final AccessListener finalAccessListener = accessListener;
		
		SignInListener signInListener = new SignInListener() {
			@Override
			public void onSignIn(Result result, String cn) {

				if (result.isSuccess() == true) {
					// userKey has to be set here because the access callback reports it on
					// success.
					Manager.this.userKey = cn;
					
					if (environment.signType.equals("kakao") == false) {
						try {
							access(activity, finalAccessListener);
						} catch (ZalvovanException e) {
							e.printStackTrace();
							Result signInResult = new Result(69634, e.getMessage());
							listener.onSignIn(signInResult, null);
						}
					} else {
						// The "kakao" sign type skips access and is marked AccessComplete
						// directly.
						state = State.AccessComplete;
						
						listener.onSignIn(result, cn);
					}
				} else {
					listener.onSignIn(result, cn);
				}
			}
		};
		final SignInListener finalSignInListener = signInListener;
		
		this.signIn(environment.signType, activity, finalSignInListener);
	}

	/**
	 * Requires sign to exist and curSignKey to be set. Unlike signIn, it does not check state.
	 */
	public void signOut(final Activity activity, final SignOutListener listener) throws ZalvovanException {
		if (this.sign != null) {
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		if (this.curSignKey.equals("kakao")) {
			ExecuteCallback callback = new ExecuteCallback() {
				@Override
				public void onCompleted(JSONObject result) {
					try {
						int response = result.getInt("response");
						String message = "success";
						
						if (response != 0) {
							message = "httpStatus:" + result.getInt("httpStatus") + ",kakaoStatus:" + result.getInt("kakaoStatus");
						} else {
							// Only a successful "kakao" sign-out returns to InitComplete and
							// clears the push key with an empty string.
							Manager.this.state = State.InitComplete;
							
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Manager.pushUpdate(activity, "", null, null, 
											new UpdatePushListener() {
												public void onUpdated(net.zalvovan.m.common.Result result) {
													if (Manager.this.environment.isLogging == true) {
														System.out.println("push update : " + result.getMessage());
													}
												}});
								}
							});
						}

						Result signInResult = new Result(response, message);
						listener.onSignOut(signInResult);
					} catch (JSONException e) {
						e.printStackTrace();
						Result signInResult = new Result(69634, e.getMessage());
						listener.onSignOut(signInResult);
					}
				}
			};
			
			Channel kakao = this.channels.get(this.curSignKey);
			kakao.execute(null, activity, "sign_out", null, null, null, callback);
		} else {
			SignOutListener signOutListener = new SignOutListener() {
				@Override
				public void onSignOut(Result result) {
					// On this path the cache is cleared and the state drops to InitComplete
					// whatever result the sign-out reports. Push is then cleared with null.
					community.clearCache();

					Manager.this.state = State.InitComplete;
					
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Manager.pushUpdate(activity, null, null, null, null,
									new UpdatePushListener() {
										public void onUpdated(net.zalvovan.m.common.Result result) {
									if (Manager.this.environment.isLogging == true) {
										System.out.println("push update : " + result.getMessage());
									}
								}
							});
						}
					});
					
					// Passes on the response and message from sign as a new Result object.
					Result signOutResult = new Result(result.getResponse(), result.getMessage());
					listener.onSignOut(signOutResult);
				}
			};
			
			this.sign.signOut(activity, signOutListener);
		}
		
		} else {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
	}
}
