/*
 * Fronts the sign-in, channel, community, push, hack-tool, popup, coupon and log modules, and its
 * static helpers reach this object's fields through AbstractManager.getInstance(Manager.class).
 * Setup runs in stages: initialize(activity, resourceId, listener) parses XML into an Environment,
 * a "security" GMC2 config supplies the cipher key and iv, a second config is checked for required
 * URLs, and the static initialize builds the modules and sets state to 1. Sign-in moves state to
 * 2, while access or persisted sign-in moves it to 3, and most community calls need 3. curSignKey
 * picks the path: "kakao" uses Channel.execute function codes, other keys use Sign, and
 * "netmarbles" is looked up as the "facebook" channel.
 */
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
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import java.util.HashMap;
import net.zalvovan.m.achievement.AchievementWebViewController;
import net.zalvovan.m.achievement.AchievementWebViewListener;
import net.zalvovan.m.community.callback.OnSetNicknameCallback;
import net.zalvovan.m.coupon.CouponWebViewController;
import net.zalvovan.m.coupon.CouponWebViewListener;
import net.zalvovan.m.platform.api.Popup;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.api.listener.CreatePopupListener;
import net.zalvovan.m.platform.api.listener.DetectHackToolListener;
import net.zalvovan.m.platform.api.listener.ExecuteListener;
import net.zalvovan.m.platform.api.listener.ModifyIdListener;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.platform.api.listener.SetNicknameListener;
import net.zalvovan.m.platform.api.listener.SetUserListener;
import net.zalvovan.m.platform.api.listener.ShowAchievementListener;
import net.zalvovan.m.platform.api.listener.ShowCouponListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;
import net.zalvovan.m.platform.api.listener.UnregisterListener;
import net.zalvovan.m.platform.api.listener.UserLinkedStateListener;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.UserLinkedState;
import net.zalvovan.m.platform.banner.BannerFactory;
import net.zalvovan.m.platform.htmon.HackToolScanCallback;
import net.zalvovan.m.platform.model.ModelFactory;
import net.zalvovan.m.platform.popup.PopupFactory;
import net.zalvovan.m.platform.sign.listener.AddInfoListener;
import net.zalvovan.m.platform.sign.listener.SetUserFacebookIdListener;
import net.zalvovan.m.platform.sign.network.SignCallback;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetProfileCallback;
import net.zalvovan.m.community.callback.OnGetProfileListCallback;
import net.zalvovan.m.community.data.buddy.BlockBuddy;
import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.listener.UserListListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserList;
import net.zalvovan.m.community.callback.OnAddBuddyCallback;
import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyPlayedGameCallback;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGame;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.model.ChannelBuddy;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.storage.CacheStorage;
import net.zalvovan.m.platform.storage.data.PhoneBook;
import org.json.JSONArray;
import net.zalvovan.m.channel.callback.GetChannelUserCallback;
import net.zalvovan.m.community.callback.OnAddGroupCallback;
import net.zalvovan.m.community.callback.OnSendGroupTalkCallback;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.platform.api.listener.PostStoryListener;
import net.zalvovan.m.platform.api.listener.SendMessageListener;
import net.zalvovan.m.platform.api.listener.SendPushListener;
import net.zalvovan.m.platform.api.model.ChannelProfile;
import net.zalvovan.m.platform.api.model.Message;
import net.zalvovan.m.platform.api.model.Story;
import net.zalvovan.m.push.listener.GetRegistedDataListener;
import net.zalvovan.m.channel.ChannelFactory;
import net.zalvovan.m.channel.callback.GetChannelBuddyListCallback;
import net.zalvovan.m.channel.callback.GetChannelUserListCallback;
import net.zalvovan.m.channel.callback.InitializeCallback;
import net.zalvovan.m.channel.model.ChannelUserList;
import net.zalvovan.m.community.CommunityFactory;
import net.zalvovan.m.community.callback.OnInitializeCallback;
import net.zalvovan.m.platform.api.listener.AddBuddyFromChannelListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListListener;
import net.zalvovan.m.push.PushFactory;
import net.zalvovan.m.community.callback.OnAddBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnGetBuddyNumCallback;
import net.zalvovan.m.community.callback.OnGetUserCallback;
import net.zalvovan.m.community.callback.OnRemoveBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveBuddyCallback;
import net.zalvovan.m.community.callback.OnUpdateProfileCallback;
import net.zalvovan.m.platform.sign.listener.DeviceCountListener;
import net.zalvovan.m.platform.sign.listener.SetDisconnectDeviceListener;
import net.zalvovan.m.community.callback.OnGetAllGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetFixedGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGameMasterListCallback;
import net.zalvovan.m.community.callback.OnGetGamePlayHistoryListCallback;
import net.zalvovan.m.community.callback.OnGetGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetGroupProfileListCallback;
import net.zalvovan.m.community.callback.OnGetGroupTalkListCallback;
import net.zalvovan.m.community.callback.OnGetLastTalkSeqCallback;
import net.zalvovan.m.community.callback.OnGetMyLastReadTalkSeqCallback;
import net.zalvovan.m.community.callback.OnGetPushActivateCallback;
import net.zalvovan.m.community.callback.OnGetRecentGamePlayHistoryCallback;
import net.zalvovan.m.community.callback.OnGetTalkGroupReadSeqListCallback;
import net.zalvovan.m.community.callback.OnInviteGroupCallback;
import net.zalvovan.m.community.callback.OnNotificationEventCallback;
import net.zalvovan.m.community.callback.OnRemoveFixedGroupCallback;
import net.zalvovan.m.community.callback.OnRemoveGroupCallback;
import net.zalvovan.m.community.callback.OnSetPushActivateCallback;
import net.zalvovan.m.community.callback.OnWriteNotificationEventCallback;

public class Manager extends AbstractManager {
	/**
	 * Reported under the "platform" key by getVersion and nowhere else in this class.
	 */
	public static final String VERSION = "2.2.0_r2";
	/**
	 * Sent as the version field of the channel's SettingConfig in the second GMC2 fetch.
	 * showCoupon and showAchievement write the same text as their own literal, so changing this
	 * constant does not change what those two send.
	 */
	public static final String GMC2_VERSION = "Android_v2.2.0"; 

	/**
	 * Built in the security-config callback from the environment's channel, locale, this class's
	 * GMC2_VERSION and zone. It stays null until that first GMC2 stage succeeds. The static
	 * initialize passes it to every module, createPopup reads its service, locale, version and
	 * zone back out, and sendGameLog refuses to run while it is null.
	 */
	public SettingConfig settingConfig = null;
	/**
	 * AES/CBC/PKCS7Padding with the key and iv taken from the "security" GMC2 config. The static
	 * initialize hands it to Sign and Community only, not to Push, channels or HTMon.
	 */
	public CipherOption cipherOption = null;

	/**
	 * Replaced by initialize(activity, resourceId, listener) before the XML is parsed, and
	 * assigned again by the static initialize. It supplies signType, market, locale, zone,
	 * channel, gameCode and the isLogging switch that gates debug printing throughout this class.
	 */
	public Environment environment = null;

	/**
	 * Holds one of the State values. The static initialize sets 1, signIn and signUp set 2 on
	 * success, and access, persisted sign-in or a "kakao" login set 3. signOut drops it back to 1
	 * and destroy to 0. Many methods compare it with the literal 3 rather than
	 * State.AccessComplete.
	 */
	public int state = 0; // current user nick name



    /**
     * Device contact entry used as a set element while the contact list is diffed against known
     * accounts. Only number takes part in equality, and name and photoId just ride along into the
     * invite list.
     */
    public class PhoneNumber {
        String number;
        String name;
        String photoId;

        /**
         * Two entries are equal when both numbers are non-null and PhoneNumberUtils.compare judges
         * them the same number, so "555-0100" and "5550100" match. Distinct entries with null
         * numbers never match anything, so each one stays in a set as its own element.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null)
                return false;
            if (obj instanceof PhoneNumber) {
                PhoneNumber ph = (PhoneNumber)obj;
                if (number != null && ph.number != null) {
                    return PhoneNumberUtils.compare(number, ph.number);
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }

        // equals() matches loosely formatted numbers, so a constant hash keeps hashed sets consistent with it
        @Override
        public int hashCode() {
            // Because every entry lands in the same bucket, add, contains and remove on a
            // HashSet<PhoneNumber> walk the whole set calling equals. With 300 contacts, inserting
            // the last one can make up to 299 compare calls.
            return 0;
        }
    }

	/**
	 * Integer names for the values stored in state. Code elsewhere in this class tests the raw
	 * numbers 0, 1, 2 and 3, so the numbers themselves must stay as they are.
	 */
	public class State {
		static final public int None = 0;
		static final public int InitComplete = 1;
		static final public int SignIn = 2;
		static final public int AccessComplete = 3;
	}

	/**
	 * Created by the static initialize and nulled by destroy. Nearly every buddy, profile and talk
	 * call refuses, by exception or by last-error code 4609, while it is null.
	 */
	private Community community = null;
	/**
	 * Created by the static initialize with at most one entry, stored under environment.signType.
	 * Lookups use curSignKey, mapping "netmarbles" to "facebook", so an entry is found only when
	 * the key names the channel that was stored.
	 */
	private Map<String, Channel> channels = null;
	/**
	 * Created by the static initialize for every sign type, but on the "kakao" path
	 * Sign.initialize is skipped. Its cookies, cn, pin id and server data feed most requests made
	 * by this class.
	 */
	private Sign sign = null;
	private Push push = null;
	private HTMon htmon = null;
	
	/**
	 * Filled from each access reply, including failed ones. setNickname(Activity, listener) reads
	 * it to decide whether a nickname is still missing.
	 */
	private String nickname = null;
	/**
	 * For the "kakao" path this is the channel's user_id from sign-in. login overwrites it with
	 * the cn reported by sign-in. createPopup, showCoupon, sendPush, sendGameLog and
	 * enablePushNotification read it on the "kakao" path.
	 */
	private String userKey = null;
	/**
	 * Decides which path almost every call takes. It is set by the static initialize ("kakao" or
	 * Sign's channel name), by signIn ("device" is stored as "netmarbles"), by persistedSignIn
	 * when unset (falls back to signType), and by signUp when empty ("netmarbles").
	 */
	private String curSignKey = null;

	/**
	 * Built from the XML sign type by initialize(activity, resourceId, listener).
	 * isAccessPermission asks it whether an API name is available, and destroy nulls it.
	 */
	private ChannelAvailableAPI channelAvailableAPI;

	/**
	 * Fills the caller's map and returns it, while a null map comes back with nothing written.
	 * Static module versions are always written, and entries for sign, each channel, community and
	 * push appear only for modules that exist at the time of the call. A channel stored under
	 * "kakao" is reported as "channel-kakao".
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

		// The coupon and achievement versions are fixed literals here rather than values read from
		// their modules.
		map.put("coupon", "v1.2.0_r2");

		map.put("achievement", "v1.2.0_r2");

		map.put("log", NMLog.getVersion());

		return map;
	}

	/**
	 * Answers in three ways. An API that channelAvailableAPI rejects gets 81921 "not supported
	 * API" at once. An allowed API with checkValidAuth false gets 0 "success" at once. Otherwise
	 * checkValidAuth refreshes the token and answers later with 0 or 77825. This needs
	 * initialize(activity, resourceId, listener) to have run, and destroy not to have run since.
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
	
	/**
	 * Called from the access callback with whatever nickname Community returns, null included.
	 * getNickname hands it back to setNickname(Activity, listener).
	 */
	protected void setNickname(String nickname) {
		this.nickname = nickname;
	}

	protected String getNickname() {
		return this.nickname;
	}
	
	/**
	 * Only checks the GMC2 map and stores nothing, in environment or elsewhere. Each of the
	 * thirteen URL keys must map to a non-null value. The last two keys, set_profile_url and
	 * set_profile_complete_url, only need to be present, so a key mapped to null passes for them.
	 * The first missing key returns false, and the caller then reports 65537.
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
	 * Two chained GMC2 fetches. The "security" config goes first and yields the cipher option,
	 * then the channel's own config is validated and the static initialize runs. Every failure
	 * reaches the listener once as 65537 with the localized retry text, and success reaches it
	 * once as 0.
	 */
	private void getGMC2(final Activity activity, final Environment environment, final InitializeListener listener) {
		// The retry-message resource id is resolved once up front, so both stages build their
		// failure Result from the same string.
		final int errorResId = ResourceUtility.getStringId(activity, "nm_cannot_loading_and_retry");
		
		// Second stage, reached only after the security stage has set settingConfig and
		// cipherOption. Three failure points share one answer: a failed fetch, a missing URL key,
		// and a false return from the static initialize each give 65537.
		final OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {

			@Override
			public void onGetGMC2(net.zalvovan.m.common.Result result, Map<String, String> map) {
				boolean res = false;
				Result initResult = null;

				if (result.isSuccess() == true) {
					res = setEnvironment(environment, map);

					if (res) {
						// The static initialize returns true without doing anything when state is
						// already non-zero. Running setup a second time without destroy therefore
						// reports 0 without rebuilding modules.
						res = Manager.initialize(activity, environment);
						if (res == false) {
							initResult = new Result(65537, activity.getString(errorResId));
						} else {
							// On success the GMC2 result's own message is passed through with code
							// 0.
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

		// First stage. Its map must carry both "iv" and "key". If either one is missing, setup
		// ends with 65537 and the second fetch is never made.
		OnGetGMC2Listener securityGMC2Listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(net.zalvovan.m.common.Result result, Map<String, String> map) {
				Result initResult = null;

				if (result.isSuccess() == true) {
					String algorithm = "AES/CBC/PKCS7Padding";
					String iv = map.get("iv");
					String key = map.get("key");
					
					if (iv == null || key == null) {
						initResult = new Result(65537, activity.getString(errorResId));
						listener.onInitialized(initResult);
						return;
					}

					// cipherOption and settingConfig are assigned before the second fetch because
					// the static initialize reads platform.settingConfig and platform.cipherOption
					// when it creates the modules. On a first setup, doing the fetch earlier would
					// hand those modules nulls.
					cipherOption = new CipherOption(algorithm, key, iv);

					// The service field is the environment's channel, and the version is
					// GMC2_VERSION. createPopup later sends these same fields to the popup module.
					settingConfig = new SettingConfig(environment.channel, environment.locale, GMC2_VERSION, environment.zone);

					GMC2Controller.getGMC2(activity, settingConfig, getGMC2Listener);
				} else {
					initResult = new Result(65537, activity.getString(errorResId));
					listener.onInitialized(initResult);
				}
			}
		};

		// Security config request: service "security", version "1.0.0", with the same locale and
		// zone as the main config.
		SettingConfig securityConfig = new SettingConfig("security", environment.locale, "1.0.0", environment.zone);
		GMC2Controller.getGMC2(activity, securityConfig, securityGMC2Listener);
	}

	/**
	 * Parses the XML config synchronously. Any parse error becomes a ZalvovanException before any
	 * network request is made.
	 */
	public void initialize(Activity activity, int resourceId, InitializeListener listener) throws ZalvovanException {
		// getXml runs outside the try block, so a bad resourceId fails with the Resources lookup
		// exception rather than with ZalvovanException.
		XmlResourceParser parser = activity.getResources().getXml(resourceId);

		// A fresh Environment replaces any earlier one before parsing starts. After a failed
		// parse, this.environment holds whatever loadXml filled in before it threw.
		this.environment = new Environment();

		try {
			this.environment.loadXml(parser);
		} catch (Exception e) {
			// isLogging comes from the XML itself, so the stack trace prints only if the part
			// parsed before the failure already turned logging on.
			if (this.environment.isLogging) {
				e.printStackTrace();
			}
			throw new ZalvovanException("Wrong Configuration XML File");
		} finally {
			// The parser is closed on both the success and the failure path, before the exception
			// propagates.
			parser.close();
		}

		// Built from the XML sign type. Until this runs, isAccessPermission has nothing to
		// consult.
		this.channelAvailableAPI = new ChannelAvailableAPI();
		this.channelAvailableAPI.initialze(this.environment.signType);
		
		// Returns before setup finishes. The listener's onInitialized fires later from a GMC2
		// callback.
		this.getGMC2(activity, this.environment, listener);
	}

	/**
	 * Tears modules down in a fixed order: community, sign, every stored channel, push. Then the
	 * GMC2 cache is cleared and the module references are nulled. environment, settingConfig,
	 * cipherOption, curSignKey, userKey and htmon keep their values, and the static initialize
	 * only recreates modules that are null, so it reuses the existing HTMon.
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

		// Returning to 0 matters because the static initialize returns early whenever state is
		// non-zero. Without this reset, a later setup would skip module creation.
		this.state = State.None;
	}

	/**
	 * Forwards the activity result to Sign, then to the channel for the current key, then to
	 * Community. Only one channel is called, chosen by curSignKey with "netmarbles" looked up as
	 * "facebook". No channel is called before a sign key is set.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (this.sign != null) {
			this.sign.onActivityResult(activity, requestCode, resultCode, data);
		}
		
		if (this.channels != null && this.curSignKey != null) {
			String channelKey = this.curSignKey;
			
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

	/**
	 * True only for states 2 and 3. State 1 after sign-out and state 0 after destroy both give
	 * false.
	 */
	public boolean isSigned(Context context) {
		if (State.AccessComplete != state && State.SignIn != state) {
			return false;
		}
		
		return true;
	}

	/**
	 * Takes the token from the source that matches curSignKey. For "kakao" it reads the channel's
	 * "accessToken", for "facebook" the Sign channel data's "accessToken", and for any other key
	 * the Sign server data's "userToken". curSignKey must already be set. optString yields "" for
	 * a missing key, so null means the module or its data is absent.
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
		
		// For "kakao" the token comes from the channel because the static initialize skips
		// Sign.initialize on that path.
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

	/**
	 * null until the static initialize has created Sign. sendGameLog and getUser use it as the pin
	 * id for non-"kakao" accounts.
	 */
	public String getPinId() {
		if (this.sign != null) {
			return this.sign.getPinId();
		}
		return null;
	}
	
	/**
	 * The Sign module's channel data. execute, getChannelUser and getChannelBuddyList pass it to
	 * non-"kakao" channels, and execute throws when it is null.
	 */
	public JSONObject getChannelData() {
		if (sign != null) {
			return sign.getChannelData();
		}
		return null;
	}

	/**
	 * Restores a stored session without user input. The checks run in order: Sign exists, state is
	 * non-zero, activity is non-null, listener is non-null, and each failure throws. Unlike
	 * signIn, success goes straight to state 3, so no access call has to follow.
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
			
			// A null curSignKey falls back to the XML sign type. Unlike signIn, "device" is not
			// rewritten to "netmarbles" here.
			if (this.curSignKey == null) {
				this.curSignKey = this.environment.signType;
			}
			
			// The "kakao" path asks the channel for "persisted_sign_in". The static initialize
			// both stores the channel under the sign type and sets curSignKey to "kakao", so this
			// lookup finds it.
			if (this.curSignKey.equals("kakao")) {
				
				ExecuteCallback callback = new ExecuteCallback() {
					@Override
					public void onCompleted(JSONObject result) {
						try {
							int response = result.getInt("response");
							String message = result.getString("message");
							
							// A response of 0 means the stored session is valid. State becomes 3,
							// and userKey takes the reply's user_id, which then serves as the push
							// registration key.
							if (response == 0) {
								Manager.this.state = State.AccessComplete;
								
								Manager.this.userKey = result.getString("user_id");

								// Push registration runs on the UI thread. Its result is printed
								// only when logging is on and never reaches the caller.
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
								// On failure userKey is cleared, so the listener and later readers
								// get null rather than an earlier id.
								Manager.this.userKey = null;
								
							}

							// The listener receives the channel's raw response code and message
							// whether it succeeded or not.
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
				kakao.execute(null, activity, "persisted_sign_in", null, null, null, callback);
				
			} else {
				// On the Sign path, Sign restores the session and reports the cn. Success sets
				// state 3 and registers push with the domain-less cookies and that cn, and the
				// Sign result reaches the caller unchanged.
				SignInListener signInListener = new SignInListener() {
					@Override
					public void onSignIn(Result result, String cn) {
						
						if (result.isSuccess() == true) {
							Manager.this.state = State.AccessComplete;
							
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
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
	 * Signs in through the channel or through Sign, and on success moves state to 2, not 3.
	 * Callers that need community calls still have to run access, or use login, which does both.
	 */
	public void signIn(String signKey, final Activity activity, final SignInListener listener) throws ZalvovanException {
		if (this.sign != null) {
		// curSignKey is overwritten before any check, so a call that then throws still leaves the
		// new key in place. "device" is stored as "netmarbles", but Sign receives the original
		// signKey: signIn(activity, listener) passes "device" to Sign while curSignKey becomes
		// "netmarbles".
		curSignKey = signKey;
		if (curSignKey.equals("device")) {
			curSignKey = "netmarbles";
		}
		
		// State 0 means the static initialize has not run. Every other state is accepted, so
		// signing in again while already signed in is allowed.
		if (this.state == 0) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		// The "kakao" path runs channel function "sign_in". The channel is found under "kakao"
		// because the static initialize stored it under the sign type.
		if (this.curSignKey.equals("kakao")) {
			ExecuteCallback callback = new ExecuteCallback() {
				@Override
				public void onCompleted(JSONObject result) {
					try {
						int response = result.getInt("response");
						String message = "success";
						
						// On failure the message is built from two reply fields: httpStatus 401
						// and kakaoStatus -10 give "httpStatus:401,kakaoStatus:-10". If either
						// field is missing, the JSONException branch reports 69634 instead.
						if (response != 0) {
							message = "httpStatus:" + result.getInt("httpStatus") + ",kakaoStatus:" + result.getInt("kakaoStatus");
							Manager.this.userKey = null;
						} else {
							Manager.this.state = State.SignIn;
							Manager.this.userKey = result.getString("user_id");
						}
						
						// The push update runs after both outcomes. After a failure userKey is
						// null, so null is sent as the user key.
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
			// Non-"kakao" path. Sign signs in for the original signKey, and success sets state 2
			// and registers push with the domain-less cookies and the reported cn. Failures pass
			// through unchanged.
			SignInListener signInListener = new SignInListener() {
				@Override
				public void onSignIn(Result result, String cn) {
					if (result.isSuccess() == true) {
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
	 * Combines sign-in with access so a caller reaches state 3 in one call. The sign type comes
	 * from environment.signType, so the XML decides the path, and a "device" sign type is
	 * rewritten to "netmarbles" inside signIn.
	 */
	public void login(final Activity activity, final SignInListener listener) throws ZalvovanException {
		SignOutListener signOutListener = new SignOutListener() {
			@Override
			public void onSignOut(Result result) {
				
			}
		};
		final SignOutListener finalSignOutListener = signOutListener;

		// An access failure rolls the session back. signOut runs with a listener that ignores its
		// result, and the caller gets the access failure with a null key.
		AccessListener accessListener = new AccessListener() {
			@Override
			public void onAccess(Result result, String nickname) {
				if (result.isSuccess() == true) {
					listener.onSignIn(result, Manager.this.userKey);
				} else {
					try {
						// signOut itself can throw, for example when Sign is missing. That
						// exception is printed, and the caller still receives the access failure
						// below.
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
					// userKey takes the cn reported by sign-in. On the "kakao" path this is the
					// user_id that signIn already stored.
					Manager.this.userKey = cn;
					
					// Only non-"kakao" sign types call access, which needs Community and a cn from
					// Sign. For "kakao" this code sets state 3 directly, without a community
					// access call.
					if (environment.signType.equals("kakao") == false) {
						try {
							access(activity, finalAccessListener);
						} catch (ZalvovanException e) {
							// If access throws synchronously, for example because Sign has no cn
							// yet, the caller hears 69634 with the exception text.
							e.printStackTrace();
							Result signInResult = new Result(69634, e.getMessage());
							listener.onSignIn(signInResult, null);
						}
					} else {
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
	 * Sign must exist even for the "kakao" path, because this null check guards both branches.
	 * curSignKey must also be set, since it is read without a null check.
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
						
						// Only a 0 response drops state to 1 and clears the push user key, which
						// is sent as "". A failed channel sign-out leaves state and push as they
						// were.
						if (response != 0) {
							message = "httpStatus:" + result.getInt("httpStatus") + ",kakaoStatus:" + result.getInt("kakaoStatus");
						} else {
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
			// The Sign path clears Community's cache, sets state 1 and clears the push
			// registration with null cookies and key whatever Sign reported. It then copies Sign's
			// code and message into the caller's Result.
			SignOutListener signOutListener = new SignOutListener() {
				@Override
				public void onSignOut(Result result) {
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
    
    /**
     * Non-"kakao" sign types only sign out, and the listener receives the sign-out Result as it
     * is. The "kakao" path runs channel function "kakao_unregister" through execute. The branch
     * follows environment.signType, not curSignKey.
     */
    @Override
    public void unregister(final Activity activity, final UnregisterListener listener)
    throws ZalvovanException
    {
        final SignOutListener signOutListener = new SignOutListener() {
            @Override
            public void onSignOut(final net.zalvovan.m.platform.api.Result result) {
                listener.onUnregister(result);
            }
        };
        
        // A null reply, which execute sends when no channel is stored for the key, gives 65541.
        // Otherwise the code is the reply's "response" and the message is the whole reply as JSON
        // text.
        final ExecuteListener executeListener = new ExecuteListener() {
            @Override
            public void onCompleted(JSONObject object) {
                
                Result result;
                if(object == null)
                {
                    result = new Result(65541, "result is null");
                    listener.onUnregister(result);
                    return;
                }
                
                try {
                    int response = object.getInt("response");
                    String message = object.toString();
                    result = new Result(response, message);
                    listener.onUnregister(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = new Result(69634, e.getMessage());
                    listener.onUnregister(result);
                }
            }
        };
        
        if(!environment.signType.equals("kakao")){
        	signOut(activity, signOutListener);
        }else{
	        execute(activity, "kakao_unregister", null, null, executeListener);
        }    
    }
    
    /**
     * An empty or null curSignKey defaults to "netmarbles" before the argument checks, so the key
     * changes even when a check then throws. Success sets state 2 and registers push with cookies
     * and cn, and the push result is ignored.
     */
    @Override
    public void signUp(final Activity activity, final SignUpListener listener)
            throws ZalvovanException
    {
        if (sign != null) {
        	if(curSignKey == null || curSignKey.length()==0){

        		curSignKey = "netmarbles";
        	}
        	if(activity == null){
        		throw new ZalvovanNullPointerException("activity is Null");
        	}
            if (listener == null) {
                throw new ZalvovanNullPointerException("listener is Null");
            }
            
            SignUpListener signUpListener = new SignUpListener() {
                public void onSignUp(Result result, final String cn) {
                    if (result.isSuccess()) {
                        state = 2;
                        
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Manager.pushUpdate(activity, Manager.getCookieWithoutDomain(), cn, null, null, new UpdatePushListener() {
    								@Override
    								public void onUpdated(net.zalvovan.m.common.Result result) {
    								}
    							});
                            }
                        });
                    }
                    listener.onSignUp(result, cn);
                }
            };
            sign.signUp(activity, signUpListener);
        } else {
            throw new ZalvovanIllegalStateException("Invalid State");
        }
    }
    
    @Override
    public void modifyId(Activity activity, ModifyIdListener listener)
            throws ZalvovanException
    {
        // The listener is checked before sign, so a null listener throws
        // ZalvovanNullPointerException even when sign is missing. modifyPassword and
        // modifyPhoneNumber use the same order.
        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }
        if (sign != null) {
        	sign.modifyId(activity, listener);
        } else {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
    }
    
    @Override
    public void modifyPassword(Activity activity, ModifyPasswordListener listener)
            throws ZalvovanException
    {
        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }
        if (sign != null) {
        	sign.modifyPassword(activity, listener);
        }else {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
    }
    
    
    
    @Override
    public void modifyPhoneNumber(Activity activity, ModifyPhoneNumberListener listener)
            throws ZalvovanException
    {
        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }
        if (sign != null) {
        	sign.modifyPhoneNumber(activity, listener);
        } else {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
    }
    
    
    
    /**
     * Here activity is checked before Sign, so a null activity throws ZalvovanNullPointerException
     * even when Sign is missing. showStipulation uses the same order.
     */
    @Override
    public void showPolicy(Activity activity)
            throws ZalvovanException
    {
    	if(activity == null){
    		throw new ZalvovanNullPointerException("activity is Null");
    	}
    	
    	if (sign != null) {
            sign.showPolicy(activity);
        } else {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
    }
    
    @Override
    public void showStipulation(Activity activity)
            throws ZalvovanException
    {
        if(activity == null){
            throw new ZalvovanNullPointerException("activity is Null");
        }
        
        if (sign != null) {
            sign.showStipulation(activity);
        } else {
            throw new ZalvovanIllegalStateException("Invalid State");
        }
    }
    
    
    
    
    /**
     * Only environment is checked. Without it, the listener hears 86017 "environment is null" and
     * null is returned, and otherwise BannerFactory builds the banner.
     */
    @Override
    public net.zalvovan.m.platform.api.Banner createBanner(Activity activity, RelativeLayout view, CreateBannerListener listener) {
        if (environment == null) {
            Result result = new Result(86017, "environment is null");
            listener.onCreate(result);
            return null;
        }
        
        return BannerFactory.createBanner(activity, view, listener);
    }

    /**
     * Builds the popup parameter map from settingConfig and the current sign state, then lets
     * PopupFactory create the popup. The environment check means initialize(activity, resourceId,
     * listener) must have been called first.
     */
    @Override
    public Popup createPopup(Activity activity, boolean isFullScreen, CreatePopupListener listener) {
        if (environment == null) {
            Result result = new Result(86017, "environment is null");
            listener.onCreate(result);
            return null;
        }
        
        
        // marblePopType is "0" for full screen and "1" otherwise.
        String marblePopType = "0";
        if (isFullScreen == false) {
            marblePopType = "1";
        }
        
        // gameCode comes from the environment, and service, locale, version and zone come from
        // settingConfig, so both must be loaded before a popup can be built.
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameCode", getGameCode());
        params.put("service", settingConfig.service);
        params.put("locale", settingConfig.locale);
        params.put("version", settingConfig.version);
        params.put("zone", settingConfig.zone);
        params.put("marblePopType", marblePopType);
        params.put("marketType", environment.market);
        
        // For "kakao" the map carries channelCode "1", the channel user key when it is known, the
        // channel's access token, the channel SDK version, and the application's "kakao.client.id"
        // manifest meta-data as appId. Other keys send channelCode "0" and the Sign cn as userKey
        // when there is one.
        if(curSignKey.equals("kakao")){
        	params.put("channelCode","1");
        	
        	if(userKey != null){
        		params.put("userKey", userKey);
        	}
        	
        	Channel channel = channels.get("kakao");
        	JSONObject jsObj = channel.getChannelData();
        	String accessToken = null;
            //이떄 시그 엑세서 토큰을 보낸다.
			accessToken = jsObj.optString("accessToken");
			if(accessToken != null)
			{
				params.put("accessToken",accessToken);
			}
			params.put("sdkVersion", channel.getChannelVersion());
        	
        	
        	ApplicationInfo ai = null;
			try {
				ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			 
			Bundle aBundle = ai.metaData;
			String clientId = aBundle.getString("kakao.client.id");
			
        	params.put("appId",clientId);
        }else{
        	params.put("channelCode","0");
        	if(getCn() != null)
        	{
        		params.put("userKey",getCn());
        	}
        }
        
        return PopupFactory.createPopup(activity, params, listener);
    }
    
    
    /**
     * Opens the coupon web view with the caller's params map. The map is changed in place, gaining
     * game, market, service, locale, zone and channel entries before it is shown. The web view's
     * failed, closed and reward events are forwarded to onFailed, onClosed and onReward.
     */
    public void showCoupon(Activity activity, Map<String, String> params, final ShowCouponListener listener)
    {
        CouponWebViewController webViewController = new CouponWebViewController();
        
        // environment.market maps to a market code, ignoring case: "google" and any unlisted name
        // give "001", "tstore" "003", "olleh" "004", "nstore" "005", "uplus" "006". Market
        // "NStore", for example, sends "005". showAchievement repeats this table, so a new market
        // has to be added in both places.
        String marketType = "001";
        if (environment.market.equalsIgnoreCase("google")) {
            marketType = "001";
        }
        else if (environment.market.equalsIgnoreCase("nstore")) {
            marketType = "005";
        }
        else if (environment.market.equalsIgnoreCase("olleh")) {
            marketType = "004";
        }
        else if (environment.market.equalsIgnoreCase("tstore")) {
            marketType = "003";
        }
        else if (environment.market.equalsIgnoreCase("uplus")) {
            marketType = "006";
        }
        
        params.put("gameCode", getGameCode());
        params.put("marketType", marketType);
        params.put("commonService", environment.channel);
        // A literal rather than GMC2_VERSION, so the two can drift apart.
        params.put("commonServiceVer","Android_v2.2.0");
        params.put("locale", environment.locale);
        params.put("zone", environment.zone);
        
        // For "kakao" the access token and SDK version are added inside one try. Channel data
        // without "accessToken" therefore sends neither, while userId, clientId and channelingCode
        // "003" are still added. Other keys send only channelingCode "001".
        if(curSignKey.equals("kakao")){
       	 	Channel channel = channels.get("kakao");
            //이떄 시그 엑세서 토큰을 보낸다.
			JSONObject jsObj = channel.getChannelData();
			try {
				String accessToken = jsObj.getString("accessToken");
				params.put("accessToken", accessToken);
				params.put("sdkVer", channel.getChannelVersion());
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	
			ApplicationInfo ai = null;
			try {
				ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			 
			Bundle aBundle = ai.metaData;
			String clientId = aBundle.getString("kakao.client.id");
			
			params.put("userId", userKey);
	        params.put("clientId", clientId);
	        params.put("channelingCode", "003");
        }
        else{
            params.put("channelingCode", "001");
        }
        
        
        
        webViewController.setListener(new CouponWebViewListener() {
            @Override
            public void onWebViewFailed(CouponWebViewController controller) {
                listener.onFailed();
            }
            @Override
            public void onWebViewClosed(CouponWebViewController controller) {
                listener.onClosed();
            }
            @Override
            public void onReceiveReward(CouponWebViewController controller) {
                listener.onReward();
            }
        });
        webViewController.show(activity, params);
    }
    
    
    /**
     * Same parameter building as showCoupon, on the caller's map, but for the achievement web
     * view: the same market table, service and locale fields, channel entries and three forwarded
     * events.
     */
    public void showAchievement(Activity activity, Map<String, String> params, final ShowAchievementListener listener)
    {
        AchievementWebViewController webViewController = new AchievementWebViewController();
        
        String marketType = "001";
        if (environment.market.equalsIgnoreCase("google")) {
            marketType = "001";
        }
        else if (environment.market.equalsIgnoreCase("nstore")) {
            marketType = "005";
        }
        else if (environment.market.equalsIgnoreCase("olleh")) {
            marketType = "004";
        }
        else if (environment.market.equalsIgnoreCase("tstore")) {
            marketType = "003";
        }
        else if (environment.market.equalsIgnoreCase("uplus")) {
            marketType = "006";
        }
        
        params.put("gameCode", getGameCode());
        params.put("marketType", marketType);
        params.put("commonService", environment.channel);
        params.put("commonServiceVer","Android_v2.2.0");
        params.put("locale", environment.locale);
        params.put("zone", environment.zone);
        
        // On the "kakao" path userId is the channel user key and may be null when sign-in failed.
        if(curSignKey.equals("kakao")){
       	 	Channel channel = channels.get("kakao");
            //이떄 시그 엑세서 토큰을 보낸다.
			JSONObject jsObj = channel.getChannelData();
			try {
				String accessToken = jsObj.getString("accessToken");
				params.put("accessToken", accessToken);
				params.put("sdkVer", channel.getChannelVersion());
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	
			ApplicationInfo ai = null;
			try {
				ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			 
			Bundle aBundle = ai.metaData;
			String clientId = aBundle.getString("kakao.client.id");
			
			params.put("userId", userKey);
	        params.put("clientId", clientId);
	        params.put("channelingCode", "003");
        }
        else{
            params.put("channelingCode", "001");
        }
        
        webViewController.setListener(new AchievementWebViewListener() {
            @Override
            public void onWebViewFailed(AchievementWebViewController controller) {
                listener.onFailed();
            }
            @Override
            public void onWebViewClosed(AchievementWebViewController controller) {
                listener.onClosed();
            }
            @Override
            public void onReceiveReward(AchievementWebViewController controller) {
                listener.onReward();
            }
        });
        webViewController.show(activity, params);
    }
    
    
    /**
     * HTMon must exist, and the static initialize creates it. The Sign cn, which may be null, goes
     * along with the scan. The module's Result is copied into an api Result with the same code and
     * message, together with the name of the detected tool.
     */
    @Override
    public void detectHackTool(Activity activity, int detectType,
                               final DetectHackToolListener listener)
            throws ZalvovanException
    {
        if (htmon == null) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }
        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }
        
        HackToolScanCallback callback = new HackToolScanCallback() {
            @Override
            public void onDetected(net.zalvovan.m.common.Result ret, String detectedHackToolName) {
                Result result = new Result(ret.getResponse(), ret.getMessage());
                listener.onDetected(result, detectedHackToolName);
            }
        };
        
        htmon.hackToolScan(activity, detectType, getCn(), callback);
    }
    
    
    /**
     * Adds identifying fields to the caller's log map and hands it to NMLog with settingConfig.
     * The guard is on settingConfig rather than state because settingConfig is what NMLog needs,
     * and it is only set once the security stage succeeds.
     */
    @Override
    public void sendGameLog(Context context, Map<String, Object> log)
            throws ZalvovanException
    {
    	if(settingConfig == null){
    		throw new ZalvovanIllegalStateException("Invalid State");
    	}
    	
        // The channel user id is the channel user key for "kakao" and the Sign pin id otherwise. A
        // missing id becomes "" so the debug line can print it. The empty value then keeps
        // I_ChannelUserId out of the map instead of sending an empty entry.
        String channelUserID = null;
        if(curSignKey.equals("kakao")){
	       channelUserID = userKey;
        }else{
	       channelUserID = getPinId();
        }
        if (channelUserID == null) {
            channelUserID = "";
        }
        if (environment.isLogging) {
            Log.d("PinID", ""+channelUserID);
        }
        
        log.put("I_GameCode", getGameCode());
        if (channelUserID != null && channelUserID.length() != 0) {
            log.put("I_ChannelUserId", channelUserID);
        }
        // I_ConnectIP is always sent as the literal "0".
        log.put("I_ConnectIP", "0");
        
        NMLog.sendGameLog(context, log, this.settingConfig);
    }
    
    
    /**
     * Requires Community, a listener and a cn from Sign, checked in that order. The static access
     * sets state 3 on a 0 reply before this wrapper's callback runs, so a caller that receives
     * success already sees state 3.
     */
    @Override
    public void access(final Activity activity, final AccessListener listener)
            throws ZalvovanException
    {
        if (community == null) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }
        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }
        if (getCn() == null) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }
        
        boolean res = access(activity, new OnAccessCallback() {
            public void onReceive(int errorCode, String cn, String nickname)
            {
                int response = errorCode;
                // Any non-zero community code becomes 65537, while the message keeps the original
                // number as text: errorCode 5377 gives Result(65537, "5377"). The nickname is
                // stored even on failure.
                if (errorCode != 0) {
                    response = 65537;
                }
                
                Manager.this.setNickname(nickname);
                
                String message = Integer.toString(errorCode);
                Result result = new Result(response, message);
                listener.onAccess(result, nickname);
            }
        });
        // false means the request was not sent. The reason is the community last-error code,
        // reported as the message with 65537 and a null nickname.
        if (res == false) {
            int errorCode = net.zalvovan.m.community.Error.getLastError();
            int response = 65537;
            
            String message = Integer.toString(errorCode);
            Result result = new Result(response, message);
            listener.onAccess(result, null);
        }
    }
    
    /**
     * Asks Community to set the nickname, sending the cookies with domains. Any non-zero community
     * code becomes 69635 with the raw code as the message, and the result arrives through the
     * listener's onCreate.
     */
    @Override
    public void setNickname(final Activity activity, final SetNicknameListener listener)
            throws ZalvovanException
    {
        if (community == null) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }
        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }
        if (getCn() == null) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }
        
        OnSetNicknameCallback callback = new OnSetNicknameCallback() {
            @Override
            public void onReceive(int errorCode) {
                int response = 69635;
                if (errorCode == 0) {
                    response = 0;
                }
                
                String message = Integer.toString(errorCode);
                Result result = new Result(response, message);
                listener.onCreate(result);
            }
        };
        
        // isNickname is true only when the account has no email id, does have a Facebook id, and
        // has no nickname cached from access. emailId "", facebookId "123" and nickname null give
        // true, while any non-empty email id gives false.
        boolean isNickname = false;
        String emailId = sign.getEmailId();
        String id = sign.getFacebookId();
        String nickname = getNickname();
        if ((emailId == null || emailId.length() == 0)
            && (id != null && id.length() != 0)
            && (nickname == null || nickname.length() == 0)
        ) {
            isNickname = true;
        }
        community.setNickname(activity, getCookie(), isNickname, callback);
    }
    


    /**
     * Reports how the account is linked: the played-buddy count, and whether an email id, a
     * Facebook id and a mobile number are set. The flags are read from Sign only after updateUser
     * has answered.
     */
    @Override
    public void getUserLinkedState(final Activity activity, final UserLinkedStateListener listener)
            throws ZalvovanException
    {
        if (community == null) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }
        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }
        if (getCn() == null) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }
        
        final BuddyListListener buddyListListener = new BuddyListListener() {
            @Override
            public void onReceiveBuddyList(Result result, BuddyList buddyList) {
                if (result.isSuccess()) {
                    // buddyNum counts only the played list from getZalvovanBuddyList, meaning
                    // buddies on this game's played list minus blocked ones. Unplayed buddies are
                    // not counted.
                    int buddyNum = buddyList.getPlayedList().size();
                    
                    boolean isEmailId = false;
                    boolean isFacebookId = false;
                    boolean isMobileNumber = false;
                    
                    String emailId = sign.getEmailId();
                    String facebookId = sign.getFacebookId();
                    String mobileNumber = sign.getMobileNumber();
                    
                    // 회원 계정 가입 여부
                    if (emailId != null && emailId.length() != 0)
                    {
                        isEmailId = true;
                    }
					
					if (facebookId != null && facebookId.length() != 0)
					{
						isFacebookId = true;
					}
                    
                    if (mobileNumber != null && mobileNumber.length() != 0) {
                        isMobileNumber = true;
                    }
                    
                    // A flag is true when its string is non-null and non-empty. The Facebook id
                    // itself is passed along too, so it may be null or "".
                    UserLinkedState userLinkedState = ModelFactory.createUserLinkedState();
                    userLinkedState.setBuddyNum(buddyNum);
                    userLinkedState.setIsEmailId(isEmailId);
                    userLinkedState.setIsFacebookId(isFacebookId);
                    userLinkedState.setFacebookId(facebookId);
                    userLinkedState.setIsMobileNumber(isMobileNumber);
                    
                    listener.onCompleted(result, userLinkedState);
                }
                else {
                    // error
                    listener.onCompleted(result, null);
                }
            }
        };
        
        // The buddy list is requested only after updateUser answers 200. Any other status gives
        // 69633 with the status as the message and a null state. A ZalvovanException from the
        // buddy-list request gives 69634.
        sign.updateUser(new SignCallback() {
            // The buddy-list request needs state 3 and throws otherwise, which is how a caller not
            // yet through access ends up with 69634.
            public void onReceive(int errorCode, String result) {
                // HTTP 200
                if (200 == errorCode) {
                    try {
                        getZalvovanBuddyList(activity, buddyListListener);
                    } catch (ZalvovanException e) {
                        e.printStackTrace();
                        Result ret = new Result(69634, e.getMessage());
                        listener.onCompleted(ret, null);
                    }
                }
                else {
                    // error
                    Result ret = new Result(69633, Integer.toString(errorCode));
                    listener.onCompleted(ret, null);
                }
            }
        });
    }
    
    /**
     * Routes one account-completion action by setUserType and funnels every module's result into
     * listener.onCompleted. These calls go straight to Sign, so unlike Manager.signUp they change
     * neither state nor push registration.
     */
    @Override
    public void setUser(Activity activity, int setUserType, final SetUserListener listener)
            throws ZalvovanException
    {
        if (sign == null) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }
        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }
        
        SignUpListener signUpListener = new SignUpListener() {
            @Override
            public void onSignUp(Result result, String cn) {
                listener.onCompleted(result);
            }
        };
        AddInfoListener addInfoListener = new AddInfoListener() {
            @Override
            public void onCompleted(Result result) {
                listener.onCompleted(result);
            }
        };
        SetUserFacebookIdListener setUserFacebookIdListener = new SetUserFacebookIdListener() {
            @Override
            public void onCompleted(Result result) {
                listener.onCompleted(result);
            }
        };
        ModifyPhoneNumberListener modifyPhoneNumberListener = new ModifyPhoneNumberListener() {
            @Override
            public void onModified(Result result) {
                listener.onCompleted(result);
            }
        };
        
        String facebookId = sign.getFacebookId();
        
        // Type 0 adds info to an account that already has a Facebook id and signs up otherwise.
        // Type 1 changes the phone number, and type 2 links a Facebook id. Any other value, such
        // as 3, gets 86017 "wrong value : setUserType" without calling Sign.
        switch (setUserType) {
            case 0:
                if (facebookId != null && facebookId.length() != 0) {
                    sign.addInfo(activity, addInfoListener);
                } else {
                    //signUp
                    sign.signUp(activity, signUpListener);
                }
                break;
            case 1:
                sign.modifyPhoneNumber(activity, modifyPhoneNumberListener);
                break;
            case 2:
                sign.setUserFacebookId(activity, setUserFacebookIdListener);
                break;
                
            default:
                Result result = new Result(86017,
                    "wrong value : setUserType");
                listener.onCompleted(result);
                break;
        }
    }

    // Zalvovan Api

    public void getUser(Activity activity, final UserListener listener) throws ZalvovanException
    {
        // Builds a User for the signed-in account. The checks run in order: Community, listener,
        // then state 3, each one throwing. The branch then follows environment.signType rather
        // than curSignKey.
        if (null == community)
        {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        if (null == listener)
        {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        if (3 != state)
        {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        if (this.environment.signType.equals("netmarbles")) { // signed in with a zalvovan account
            // The own profile is looked up by the Sign cn. The cn becomes both the user key and
            // the message user key, and the pin id comes from Sign.
            final String cn = getCn();

            OnGetProfileCallback callback = new OnGetProfileCallback() {
                @Override
                public void onReceive(int errorCode, Profile info) {
                    if (0 == errorCode) {
                        Result result = new Result(0, "success");
                        User user = ModelFactory.createUser();
                        user.setUserKey(info.cn);
                        user.setProfile(ModelFactory.createProfile());
                        user.getProfile().setAboutMe(info.introduceText);
                        user.getProfile().setNickname(info.nickname);
                        user.getProfile().setProfileImageUrl(info.profileImage);
                        user.getProfile().setProfileThumbnailImageUrl(info.profileThumbnailImage);
                        user.getProfile().setPinId(getPinId());
                        user.getProfile().setMessageUserKey(info.cn);

                        listener.onReceiveUser(result, user);
                    }
                    else {
                        // Community code 5377 becomes 69633 and every other non-zero code becomes
                        // 65537, with the raw code as the message.
                        int resultCode = 65537;
                        if (5377 == errorCode) {
                            resultCode = 69633;
                        }

                        Result result = new Result(resultCode, Integer.toString(errorCode));
                        listener.onReceiveUser(result, null);
                    }
                }
            };

            boolean res = getProfile(cn, callback);

            if (!res) {
                // Only 4865 and 4609 map to specific exception types; any other last error becomes
                // the generic ZalvovanException.
                int error = net.zalvovan.m.community.Error.getLastError();
                if (4865 == error) {
                    throw new ZalvovanNullPointerException("Null Pointer Exception");
                } else if (4609 == error) {
                    throw new ZalvovanIllegalStateException("Invalid State");
                } else  {
                    throw new ZalvovanException("Unknown System Error");
                }
            }
        } else { // other sign-in types read the channel user
            // Two overloads exist because getChannelUser answers either with raw JSON (the "kakao"
            // path) or with a converted ChannelUser (other channels). In the JSON form user_id is
            // read with optLong, so a missing id becomes "0", and the thumbnail reuses
            // profile_image_url.
            ChannelUserListener channelListener = new ChannelUserListener() {
                @Override
                public void onReceiveChannelUser(Result result, JSONObject channel_user) {
                    if (result.isSuccess()) {
                        User user = ModelFactory.createUser();
                        user.setUserKey(Long.toString(channel_user.optLong("user_id")));
                        user.setProfile(ModelFactory.createProfile());
                        user.getProfile().setNickname(channel_user.optString("nickname"));
                        user.getProfile().setProfileImageUrl(channel_user.optString("profile_image_url"));
                        user.getProfile().setProfileThumbnailImageUrl(channel_user.optString("profile_image_url"));
                        user.getProfile().setPinId(Long.toString(channel_user.optLong("user_id")));
                        user.getProfile().setHashedUserKey(channel_user.optString("hashed_talk_user_id"));
                        user.getProfile().setMessageBlocked(Boolean.toString(channel_user.optBoolean("message_blocked")));
                        user.getProfile().setMessageUserKey(channel_user.optString("user_id"));

                        listener.onReceiveUser(result, user);
                    }
                    else {
                        listener.onReceiveUser(result, null);
                    }
                }

                // In the converted form the user key is the Sign cn that getChannelUser filled in,
                // and the pin id comes from Sign. The channel's own user key becomes the message
                // user key.
                @Override
                public void onReceiveChannelUser(Result result, ChannelUser channelUser) {
                    if (result.isSuccess()) {
                        User user = ModelFactory.createUser();
                        user.setUserKey(channelUser.getUserKey());
                        user.setProfile(ModelFactory.createProfile());
                        user.getProfile().setNickname(channelUser.getProfile().getNickname());
                        user.getProfile().setProfileImageUrl(channelUser.getProfile().getProfileImageUrl());
                        user.getProfile().setProfileThumbnailImageUrl(channelUser.getProfile().getProfileImageUrl());
                        user.getProfile().setPinId(getPinId());
                        user.getProfile().setMessageUserKey(channelUser.getChannelUserKey());

                        listener.onReceiveUser(result, user);
                    }
                    else {
                        listener.onReceiveUser(result, null);
                    }
                }
            };

            getChannelUser(activity, channelListener);
        }
    }

    /**
     * Same lookup as the "netmarbles" branch of getUser, but taken for every sign type, so a
     * channel-signed account still gets its community profile, keyed by the Sign cn.
     */
    public void getZalvovanUser(Activity activity, final UserListener listener) throws ZalvovanException
    {
        if (null == community)
        {
            throw new ZalvovanIllegalStateException("Invalid State");

        }

        if (null == listener)
        {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        if (3 != state)
        {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        final String cn = getCn();

        OnGetProfileCallback callback = new OnGetProfileCallback() {
            @Override
            public void onReceive(int errorCode, Profile info) {
                if (0 == errorCode) {
                    Result result = new Result(0, "success");
                    User user = ModelFactory.createUser();
                    user.setUserKey(info.cn);
                    user.setProfile(ModelFactory.createProfile());
                    user.getProfile().setAboutMe(info.introduceText);
                    user.getProfile().setNickname(info.nickname);
                    user.getProfile().setProfileImageUrl(info.profileImage);
                    user.getProfile().setProfileThumbnailImageUrl(info.profileThumbnailImage);
                    user.getProfile().setPinId(getPinId());
                    user.getProfile().setMessageUserKey(info.cn);

                    listener.onReceiveUser(result, user);
                }
                else {
                    int resultCode = 65537;
                    if (5377 == errorCode) {
                        resultCode = 69633;
                    }

                    Result result = new Result(resultCode, Integer.toString(errorCode));
                    listener.onReceiveUser(result, null);
                }
            }
        };

        boolean res = getProfile(cn, callback);

        if (!res) {
            int error = net.zalvovan.m.community.Error.getLastError();
            if (4865 == error) {
                throw new ZalvovanNullPointerException("Null Pointer Exception");
            } else if (4609 == error) {
                throw new ZalvovanIllegalStateException("Invalid State");
            } else  {
                throw new ZalvovanException("Unknown System Error");
            }
        }

    }

    /**
     * Looks up community profiles by cn (type 0) or by mobile number (type 1), and any other type
     * falls back to the cn lookup. A null or empty list answers 86017 through the listener without
     * sending a request, but only after the three throwing checks.
     */
    public void getUserList(int type, List<String> paramList, final UserListListener listener) throws ZalvovanException
    {
        if (null == community)
        {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        if (null == listener)
        {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        if (3 != state)
        {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        if (paramList == null || paramList.size() == 0) {
            Result result = new Result(86017, "param list is null or count 0");
            listener.onReceiveUserList(result, null);

            return;
        }

        // The two callbacks build identical User lists, carrying phone number, about-me text,
        // images and cn, but no pin id. Only the request that feeds them differs.
        OnGetProfileListCallback cnCallback = new OnGetProfileListCallback() {
            @Override
            public void onReceive(int errorCode, ProfileList profileList) {
                if (0 == errorCode) {
                    Result result = new Result(0, "success");

                    UserList userList = ModelFactory.createUserList();

                    List<User> list = new ArrayList<User>();

                    for (Profile profile : profileList.infos) {

                        User user = ModelFactory.createUser();
                        user.setUserKey(profile.cn);
                        user.setProfile(ModelFactory.createProfile());
                        user.getProfile().setAboutMe(profile.introduceText);
                        user.getProfile().setNickname(profile.nickname);
                        user.getProfile().setProfileImageUrl(profile.profileImage);
                        user.getProfile().setProfileThumbnailImageUrl(profile.profileThumbnailImage);
                        user.getProfile().setPhoneNumber(profile.mobileNumber);
                        user.getProfile().setMessageUserKey(profile.cn);
                        list.add(user);
                    }

                    userList.setUserList(list);

                    listener.onReceiveUserList(result, userList);
                }
                else {
                    int resultCode = 65537;
                    if (5377 == errorCode) {
                        resultCode = 69633;
                    }

                    Result result = new Result(resultCode, Integer.toString(errorCode));
                    listener.onReceiveUserList(result, null);

                    return;
                }
            }
        };

        OnGetProfileListCallback mnCallback = new OnGetProfileListCallback() {
            @Override
            public void onReceive(int errorCode, ProfileList profileList) {
                if (0 == errorCode) {
                    Result result = new Result(0, "success");

                    UserList userList = ModelFactory.createUserList();

                    List<User> list = new ArrayList<User>();

                    for (Profile profile : profileList.infos) {

                        User user = ModelFactory.createUser();
                        user.setUserKey(profile.cn);
                        user.setProfile(ModelFactory.createProfile());
                        user.getProfile().setAboutMe(profile.introduceText);
                        user.getProfile().setNickname(profile.nickname);
                        user.getProfile().setProfileImageUrl(profile.profileImage);
                        user.getProfile().setProfileThumbnailImageUrl(profile.profileThumbnailImage);
                        user.getProfile().setPhoneNumber(profile.mobileNumber);
                        user.getProfile().setMessageUserKey(profile.cn);
                        list.add(user);
                    }


                    userList.setUserList(list);

                    listener.onReceiveUserList(result, userList);
                }
                else {
                    int resultCode = 65537;
                    if (5377 == errorCode) {
                        resultCode = 69633;
                    }

                    Result result = new Result(resultCode, Integer.toString(errorCode));
                    listener.onReceiveUserList(result, null);

                    return;
                }
            }
        };

        boolean res = false;
        if (type == 0) {
            res = getProfileListByCNList(paramList, cnCallback);
        }
        else if (type == 1) {
            res = getProfileListByMobileNumbers(paramList, mnCallback);
        }
        else {
            res = getProfileListByCNList(paramList, cnCallback);
        }

        if (!res) {
            int error = net.zalvovan.m.community.Error.getLastError();
            if (4865 == error) {
                throw new ZalvovanNullPointerException("Null Pointer Exception");
            } else if (4609 == error) {
                throw new ZalvovanIllegalStateException("Invalid State");
            } else  {
                throw new ZalvovanException("Unknown System Error");
            }
        }

    }

    /**
     * Builds the invite list as mobile contacts minus everyone already known. The steps run in
     * this chain: block list, deletion list, Zalvovan buddy list, then a profile lookup by the
     * contacts' numbers. Each step adds CNs to curBuddyCnSet before the next starts. The final
     * filter therefore sees every collected CN.
     */
    public void getInviteList(Activity activity, final UserListListener listener) throws ZalvovanException
    {
        // Requires Community, a listener and state 3. The contact provider is then read on the
        // calling thread before any network request is started.
        if (null == community)
        {
            throw new ZalvovanIllegalStateException("Invalid State");

        }

        if (null == listener)
        {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        if (3 != state)
        {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        // Contacts are collected into a set of PhoneNumber, whose equals compares numbers loosely.
        // The same mobile number saved under two names keeps only the entry added first.
        final Set<PhoneNumber> contactNumberSet = new HashSet<PhoneNumber>();

        Uri uri = Phone.CONTENT_URI;
        String[] projection = new String[] {
                Phone.NUMBER,
                Phone.DISPLAY_NAME,
                Phone.TYPE,
                Phone.PHOTO_ID
        };

        // query
        Cursor contactCursor = activity.getContentResolver().query(uri, projection, null, null, null);

        if (contactCursor.moveToFirst()) {

            do {

                // TYPE is read as a string and parsed. Comparing it with 2 selects mobile entries,
                // the same test addBuddyFromContact makes through Phone.TYPE_MOBILE.
                int colType = contactCursor.getColumnIndex(Phone.TYPE);
                String strType = contactCursor.getString(colType);

                int phoneType = Integer.parseInt(strType);

                // mobile numbers only
                if (phoneType == 2) {
                    int phoneColumn = contactCursor.getColumnIndex(Phone.NUMBER);

                    String phoneNumber = contactCursor.getString(phoneColumn);

                    // Spaces are stripped, so "555 0100" becomes "5550100". Dashes and other
                    // characters stay and are left to the loose comparison.
                    if (phoneNumber.contains(" ")) {
                        phoneNumber = phoneNumber.replaceAll(" ", "");
                    }

                    int nameColumn = contactCursor.getColumnIndex(Phone.DISPLAY_NAME);
                    String name = contactCursor.getString(nameColumn);

                    int photoColumn = contactCursor.getColumnIndex(Phone.PHOTO_ID);
                    String photoId = contactCursor.getString(photoColumn);

                    PhoneNumber pph = new PhoneNumber();
                    pph.number = phoneNumber;
                    pph.name = name;
                    pph.photoId = photoId;
                    contactNumberSet.add(pph);
                }

            } while (contactCursor.moveToNext());


        }
        contactCursor.close();

        // The set starts with the caller's own cn, so the caller's own number is also taken out of
        // the invite list.
        final Set<String> curBuddyCnSet = new HashSet<String>();
        curBuddyCnSet.add(getCn());

        // Last step. Only the returned profiles whose cn was collected earlier are matched back to
        // contacts and removed. Contacts with no profile, or with a profile outside the collected
        // set, stay. With contacts A, B and C, where A is a buddy, B a stranger with an account
        // and C has no account, the invite list is B and C.
        final UserListListener userListListener = new UserListListener() {
            @Override
            public void onReceiveUserList(Result result, UserList userList) {
                if (result.isSuccess()) {

                    List<PhoneNumber> curBuddyPhoneNumberList = new ArrayList<>();

                    for (User user : userList.getUserList()) {
                        if (curBuddyCnSet.contains(user.getUserKey())) {
                            PhoneNumber pp = new PhoneNumber();
                            pp.number = user.getProfile().getPhoneNumber();
                            curBuddyPhoneNumberList.add(pp);
                        }
                    }

                    for (PhoneNumber pt : curBuddyPhoneNumberList) {
                        contactNumberSet.remove(pt);
                    }

                    // Invite entries carry no user key. The contact's name becomes the nickname,
                    // the number the phone number, and the raw PHOTO_ID value goes into
                    // profileImageUrl.
                    UserList inviteList = ModelFactory.createUserList();
                    List<User> users = new ArrayList<User>();
                    for (PhoneNumber kk : contactNumberSet) {
                        User user = ModelFactory.createUser();
                        net.zalvovan.m.platform.api.model.Profile profile = ModelFactory.createProfile();
                        profile.setNickname(kk.name);
                        profile.setPhoneNumber(kk.number);
                        profile.setProfileImageUrl(kk.photoId);
                        user.setProfile(profile);
                        users.add(user);
                    }
                    inviteList.setUserList(users);

                    listener.onReceiveUserList(result, inviteList);
                }
                else {
                    listener.onReceiveUserList(result, null);
                }
            }
        };

        // Adds only the played buddies from getZalvovanBuddyList to the collected set. It then
        // looks up profiles for every contact number through getUserList with type 1, the
        // mobile-number lookup.
        BuddyListListener buddyListListener = new BuddyListListener() {
            @Override
            public void onReceiveBuddyList(Result result, BuddyList buddyList) {
                if (result.isSuccess()) {

                    for (Buddy buddy : buddyList.getPlayedList()) {
                        curBuddyCnSet.add(buddy.getUserKey());
                    }

                    List<String> phoneNumberList = new ArrayList<>();
                    for (PhoneNumber n : contactNumberSet) {
                        phoneNumberList.add(n.number);
                    }

                    try {
                        getUserList(1, phoneNumberList, userListListener);
                    } catch (ZalvovanException e) {
                        e.printStackTrace();
                        Result errResult = new Result(69634, e.getMessage());
                        listener.onReceiveUserList(errResult, null);
                    }
                }
                else {
                    listener.onReceiveUserList(result, null);
                }
            }
        };
        
        // Deleted buddies' cns join the set before the Zalvovan buddy list is requested. A
        // ZalvovanException thrown by that request becomes 69634.
        OnGetDeletionBuddyListCallback deletionBuddyListCallback = new OnGetDeletionBuddyListCallback() {
            @Override
            public void onReceive(int error, net.zalvovan.m.community.data.buddy.BuddyList buddyList) {
                if (0 == error) {
                    for (net.zalvovan.m.community.data.buddy.Buddy buddy : buddyList.infos) {
                        curBuddyCnSet.add(buddy.profile.cn);
                    }

                    try {
                        getZalvovanBuddyList(activity, buddyListListener);
                    } catch (ZalvovanException e) {
                        e.printStackTrace();
                        Result errResult = new Result(69634, e.getMessage());
                        listener.onReceiveUserList(errResult, null);
                    }
                }
                else {
                    Result result = new Result(65537, Integer.toString(error));
                    listener.onReceiveUserList(result, null);
                }
            }
        };

        // First callback. Blocked cns join the set, then the deletion list is requested, and if
        // that request cannot be sent the listener hears 65537 with the community last-error code.
        OnGetBlockBuddyListCallback blockCallback = new OnGetBlockBuddyListCallback() {
            @Override
            public void onReceive(int error, BlockBuddyList buddyList) {
                if (0 == error) {
                    for (BlockBuddy blockBuddy : buddyList.infos) {
                        curBuddyCnSet.add(blockBuddy.cn);
                    }

                    boolean res = Manager.getDeletionBuddyList(deletionBuddyListCallback);
                    if (false == res) {
                        Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
                        listener.onReceiveUserList(result, null);
                    }
                }
                else {
                    Result result = new Result(65537, Integer.toString(error));
                    listener.onReceiveUserList(result, null);
                }
            }
        };

        // The chain starts with the block list. If that request cannot be sent, the listener hears
        // 65537 right away and no callback follows.
        boolean res = getBlockBuddyList(blockCallback);
        if (false == res) {
            Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
            listener.onReceiveUserList(result, null);
        }
    }
	
	public void addBuddyFromContact(Activity activity, AddBuddyFromContactListener listener) throws ZalvovanException {
        if( this.community == null ) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }
        
        if( listener == null ) {
        	throw new ZalvovanNullPointerException("listener is Null");
        }

        if( 3 != this.state ) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }
        
		// Same contact scan as getInviteList but keeping only the number. Entries with the same
		// number collapse under the loose comparison.
		Set<PhoneNumber> contactNumberSet = new HashSet<PhoneNumber>();
		
		// 단말 주소록에서 전화번호 취득
		Uri phoneUri = Phone.CONTENT_URI;
		String[] projection = new String[] {Phone.NUMBER, Phone.DISPLAY_NAME, Phone.TYPE};

		Cursor phonecursor = activity.getContentResolver().query(phoneUri, projection, null, null, null);
		
		if( phonecursor.moveToFirst() ) {
			do {
				int typeColumnIndex = phonecursor.getColumnIndex(Phone.TYPE);
				String type = phonecursor.getString(typeColumnIndex);
				
				if( Integer.parseInt(type) == Phone.TYPE_MOBILE ) {
					int columnIndex = phonecursor.getColumnIndex(Phone.NUMBER);
					String phoneNumber = phonecursor.getString(columnIndex);
					
					if( phoneNumber.contains(" ") ) {
						phoneNumber = phoneNumber.replaceAll(" ", "");
					}
					
					PhoneNumber info = new PhoneNumber();
					info.number = phoneNumber;
					
					contactNumberSet.add(info);
				}
				
			} while (phonecursor.moveToNext());
		}
		phonecursor.close();
		
		// cache사용
		final CacheStorage cacheStorage = new CacheStorage(activity);
		// The cache is loaded once here and shared by the callbacks below. They edit its
		// PhoneBook, which maps buddy cn to phone number, and save it after the profile check and
		// after adding buddies.
		cacheStorage.loadCache(activity);
		
		final Set<String> curBuddyCnSet = new HashSet<String>();
		// Collects the profiles that will be added as buddies. The profile callback fills it, and
		// the add callback reads it afterwards to record their numbers.
		final ProfileList addBuddyProfile = new ProfileList();
		curBuddyCnSet.add(getCn());
		
		// 3. 친구추가
		final OnAddBuddyCallback addBuddyCallback = new OnAddBuddyCallback() {
			// Success is reported to the listener first. Then each added profile's number, spaces
			// removed, is written to the phone book and the cache is saved. A failure reports
			// 65537 with the code and writes nothing at this step.
			@Override
			public void onReceive(int errorCode, long buddySeq) {
				if( errorCode == 0 ) {
					Result result = new Result(errorCode, "success");
					listener.onReceive(result);
					
					// 4. 친구 추가 후 phone Book 삽입
					PhoneBook phoneBook = cacheStorage.getPhoneBook();
					
					for( Profile profile : addBuddyProfile.infos ) {
						phoneBook.addUser(profile.cn, profile.mobileNumber.replace(" ", ""));
					}
					
					cacheStorage.saveCache(activity);
				}
				else {
					Result result = new Result(65537, Integer.toString(errorCode));
					listener.onReceive(result);
				}
			}
		};
		
		// 2. 프로파일 check
		final OnGetProfileListCallback profileListCallback = new OnGetProfileListCallback() {
			// A returned profile whose cn is already known refreshes the phone book only when its
			// number differs from the cached one. An unknown cn is queued once for adding, with
			// the inner loop guarding against a duplicate cn.
			@Override
			public void onReceive(int errorCode, ProfileList profileList) {
				if( errorCode == 0 ) {
					for( Profile profile : profileList.infos ) {
						if( curBuddyCnSet.contains(profile.cn) ) {
							// 1. phoneBook 등록
							String profileMobileNumber = profile.mobileNumber.replace(" ", "");
							
							PhoneBook phoneBook = cacheStorage.getPhoneBook();
							String cnPhoneNumber = phoneBook.getPhone(profile.cn);
							
							// With "555-0100" cached for cn A and a profile reading "5550100", the
							// numbers compare equal, so nothing is written.
							if( cnPhoneNumber != null && PhoneNumberUtils.compare(cnPhoneNumber, profileMobileNumber) ) {
								continue;
							}
							else {
								phoneBook.addUser(profile.cn, profileMobileNumber);
							}
						}
						else {
							//동일한 Cn list 가 있는지 check
							boolean isExist = false;
							for( int i=0; i<addBuddyProfile.infos.size(); i++ ) {
								if( addBuddyProfile.infos.get(i).cn.equals(profile.cn) ) {
									isExist = true;
								}
							}
							if( !isExist ) {
								addBuddyProfile.infos.add(profile);
							}
						}
					}
					
					// The cache is saved before deciding whether to add, so phone book updates for
					// existing buddies persist even when nothing new is added.
					cacheStorage.saveCache(activity);
					
					// Nothing new to add ends the chain with code 0 and message "0".
					if( addBuddyProfile.infos.size() == 0 ) {
						Result result = new Result(errorCode, Integer.toString(errorCode));
						listener.onReceive(result);
						return ;
					}
					
					boolean res = addBuddy(addBuddyProfile, addBuddyCallback);
					if( !res ) {
						Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
						listener.onReceive(result);
					}
				}
				else {
					Result result = new Result(65537, Integer.toString(errorCode));
					listener.onReceive(result);
				}
			}
		};
		
		// 1. 기존 친구목록 receive
		final OnGetBuddyListCallback buddyListCallback = new OnGetBuddyListCallback() {

			// Phone book entries whose cn is no longer known are removed. The known set also holds
			// blocked and deleted cns, so their entries stay. The cached numbers of the remaining
			// entries are collected so the number lookup can skip them.
			@Override
			public void onReceive(int errorCode, net.zalvovan.m.community.data.buddy.BuddyList buddyList) {
				if( errorCode == 0 ) {
					for( net.zalvovan.m.community.data.buddy.Buddy buddy : buddyList.infos ) {
						curBuddyCnSet.add(buddy.profile.cn);
					}
					
					PhoneBook phoneBook = cacheStorage.getPhoneBook();
					
					Set<String> phoneBookCns = phoneBook.getUserCns();
					// With phone book {A: 5550100, B: 5550111} and known set {self, A}, B is
					// removed and 5550100 is left out of the lookup.
					List<String> deletionTempUser = new ArrayList<String>();
					Set<PhoneNumber> cachePhoneNumbers = new HashSet<PhoneNumber>();
					// deletion check
					Iterator<String> iter = phoneBookCns.iterator();
					while( iter.hasNext() ) {
						String cn = iter.next();
						if( !curBuddyCnSet.contains(cn) ) {
							deletionTempUser.add(cn);
						}
						else {
							PhoneNumber pn = new PhoneNumber();
							pn.number =  phoneBook.getPhone(cn);
							cachePhoneNumbers.add(pn);
						}
					}
					
					// 삭제할 대상이 있다면 삭제
					for( String cn : deletionTempUser ) {
						phoneBook.removeUser(cn);
					}

					// Only contact numbers that match no cached buddy number, under the loose
					// comparison, are sent.
					boolean res = getProfileByMobileNumbers(contactNumberSet, cachePhoneNumbers, profileListCallback);
					if( !res ) {
						Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
						listener.onReceive(result);
					}
				}
				else {
					Result result = new Result(65537, Integer.toString(errorCode));
					listener.onReceive(result);
				}
			}
		};
		
		// 삭제 계정 check를 위한 cn receive
		final OnGetDeletionBuddyListCallback deletionBuddyListCallback = new OnGetDeletionBuddyListCallback() {

			// Deleted cns join the known set before the full buddy list is requested, so deleted
			// accounts are never re-added from contacts.
			@Override
			public void onReceive(int errorCode, net.zalvovan.m.community.data.buddy.BuddyList buddyList) {
				if( errorCode == 0 ) {
					for( net.zalvovan.m.community.data.buddy.Buddy buddy : buddyList.infos ) {
						curBuddyCnSet.add(buddy.profile.cn);
					}
					
					boolean res = getBuddyList(buddyListCallback);
					if( !res ) {
						Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
						listener.onReceive(result);
					}
				}
				else {
					Result result = new Result(65537, Integer.toString(errorCode));
					listener.onReceive(result);
				}
			}
			
		};
		
		// 차단친구 check를 위해 cn receive
		final OnGetBlockBuddyListCallback blockBuddyListCallback = new OnGetBlockBuddyListCallback() {

			// Blocked cns join the known set first, so blocked accounts are never re-added from
			// contacts.
			@Override
			public void onReceive(int errorCode, BlockBuddyList blockBuddyList) {
				if( errorCode == 0 ) {
					for( BlockBuddy blockBuddy : blockBuddyList.infos ) {
						curBuddyCnSet.add(blockBuddy.cn);
					}
					
					boolean res = getDeletionBuddyList(deletionBuddyListCallback);
					if( !res ) {
						Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
						listener.onReceive(result);
					}
				}
				else {
					Result result = new Result(65537,Integer.toString(errorCode));
					listener.onReceive(result);
				}
			}
			
		};
		
		// If the block-list request cannot be sent, the listener hears 65537 at once and nothing
		// further runs.
		boolean res = getBlockBuddyList(blockBuddyListCallback);
		if( !res ) {
			Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
			listener.onReceive(result);
		}
	}

    /**
     * Returns the caller's buddies split into played and unplayed lists. Zalvovan-signed accounts
     * use the community chain below. Other sign types use the channel buddy list.
     */
    public void getBuddyList(Activity activity, final BuddyListListener listener) throws ZalvovanException {
        // Three throwing checks come first: Community, listener, state 3. The branch then follows
        // environment.signType.
        if(this.community == null) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        if(listener == null) {
        	throw new ZalvovanNullPointerException("listener is Null");
        }
        
        if(3 != this.state) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        // 넷마블 계정인 경우
		if( environment.signType.equals("netmarbles") )
		{
			// The "netmarbles" chain runs block list, then buddies who played this game, then all
			// buddies. blockList and buddyListModel carry the results from one callback to the
			// next.
			final String gameCode = getGameCode();
			final Set<String> blockList = new HashSet<String>();
			final BuddyList buddyListModel = ModelFactory.createBuddyList();
			
			// Final step. Buddies on the played list get their profile filled from the full list,
			// and the rest form the unplayed list. A played buddy missing from the full list keeps
			// its user key but has no profile. Blocked cns are skipped in both lists.
			final OnGetBuddyListCallback allBuddyListCallback = new OnGetBuddyListCallback() {
				@Override
				public void onReceive(int errorCode, net.zalvovan.m.community.data.buddy.BuddyList buddyList) {
					if( errorCode == 0 ) {
						List<Buddy> unplayedList = new ArrayList<Buddy>();
						List<Buddy> playedList = buddyListModel.getPlayedList();
						
						for(net.zalvovan.m.community.data.buddy.Buddy buddy : buddyList.infos) {
							boolean isPlayed = false;
							
							if( blockList.contains(buddy.profile.cn) ) { continue; }
							
							// Each buddy is matched by cn against the played entries in a linear
							// scan that stops at the first hit.
							for( Buddy playedBuddy : playedList ) {
								if( buddy.profile.cn.equals(playedBuddy.getUserKey()) ) {
									isPlayed = true;
									
									playedBuddy.setProfile(ModelFactory.createProfile());
									playedBuddy.getProfile().setAboutMe(buddy.profile.introduceText);
									playedBuddy.getProfile().setNickname(buddy.profile.nickname);
									playedBuddy.getProfile().setProfileImageUrl(buddy.profile.profileImage);
									playedBuddy.getProfile().setProfileThumbnailImageUrl(buddy.profile.profileThumbnailImage);
									playedBuddy.getProfile().setMessageUserKey(buddy.profile.cn);
									break;
								}
							}
							
							if( !isPlayed ) {
								Buddy unplayedBuddy = ModelFactory.createBuddy();
								unplayedBuddy.setUserKey(buddy.profile.cn);
								unplayedBuddy.setProfile(ModelFactory.createProfile());
								unplayedBuddy.getProfile().setAboutMe(buddy.profile.introduceText);
								unplayedBuddy.getProfile().setNickname(buddy.profile.nickname);
								unplayedBuddy.getProfile().setProfileImageUrl(buddy.profile.profileImage);
								unplayedBuddy.getProfile().setProfileThumbnailImageUrl(buddy.profile.profileThumbnailImage);
								unplayedBuddy.getProfile().setMessageUserKey(buddy.profile.cn);
								
								unplayedList.add(unplayedBuddy);
							}
						}
						
						buddyListModel.setUnplayedList(unplayedList);
						
						Result result = new Result(0, "success");
						listener.onReceiveBuddyList(result, buddyListModel);
					}
					else {
						// 5377 becomes 69633 and every other code 65537, with the raw code as the
						// message.
						int response = (5377==errorCode) ? 69633 : 65537;
						Result result = new Result(response, Integer.toString(errorCode));
						listener.onReceiveBuddyList(result, null);
					}
				}
			};
			
			// Played entries start as bare user keys, and their profiles are filled in the final
			// step. The full list is requested through the static getBuddyList overload without a
			// game code.
			final OnGetBuddyPlayedGameCallback playedListCallback = new OnGetBuddyPlayedGameCallback() {
				@Override
				public void onReceive(int errorCode, BuddyPlayedGameList buddyPlayedGameList) {
					if( errorCode == 0 ) {
						List<Buddy> playedList = new ArrayList<Buddy>();
						
						for(BuddyPlayedGame buddyPlayedGame : buddyPlayedGameList.infos) {
							if( blockList.contains(buddyPlayedGame.cn) ) { continue; }
							
							Buddy playedBuddy = ModelFactory.createBuddy();
							playedBuddy.setUserKey(buddyPlayedGame.cn);
							playedList.add(playedBuddy);
						}
						
						buddyListModel.setPlayedList(playedList);
						
						// 친구 목록 획득
						boolean res = getBuddyList(allBuddyListCallback);
						if( !res ) {
							int error = net.zalvovan.m.community.Error.getLastError();
							Result result = new Result(65537, Integer.toString(error));
							listener.onReceiveBuddyList(result, null);
						}
					}
					else {
						int response = (5377==errorCode) ? 69633 : 65537;
						Result result = new Result(response, Integer.toString(errorCode));
						listener.onReceiveBuddyList(result, null);
					}
				}
			};
			
			final OnGetBlockBuddyListCallback buddyListCallback = new OnGetBlockBuddyListCallback() {
				@Override
				public void onReceive(int errorCode, BlockBuddyList blockBuddyList) {
					if( errorCode == 0 ) {
						for(BlockBuddy blockBuddy : blockBuddyList.infos) {
							blockList.add(blockBuddy.cn);
						}
						
						// 같은 게임별 친구 목록 획득
						boolean res = getBuddyPlayedGames(gameCode, playedListCallback);
						if( !res ) {
							int error = net.zalvovan.m.community.Error.getLastError();
							Result result = new Result(65537, Integer.toString(error));
							listener.onReceiveBuddyList(result, null);
						}
					}
					else {
						int response = (5377==errorCode) ? 69633 : 65537;
						Result result = new Result(response, Integer.toString(errorCode));
						listener.onReceiveBuddyList(result, null);
					}
				}
			};
			
			// Only this first request can fail on the calling thread here, and its failure throws
			// according to the last-error code. Later refusals inside callbacks reach the listener
			// as 65537 instead.
			boolean res = getBlockBuddyList(buddyListCallback);
			if( !res ) {
				int error = net.zalvovan.m.community.Error.getLastError();
				if( 4865 == error ) {
					throw new ZalvovanNullPointerException("Null Pointer Exception");
				}
				else if( 4609 == error ) {
					throw new ZalvovanIllegalStateException("Invalid State");
				}
				else {
					throw new ZalvovanException("Unknown System Error");
				}
			}
		}
		// 채널별 계정인 경우
		else
		{
			// Channel sign types. The two overloads match the two reply forms of
			// getChannelBuddyList.
			ChannelBuddyListListener channelBuddyListListener = new ChannelBuddyListListener() {

				@Override
				public void onReceiveChannelBuddyList(Result result, JSONObject channelBuddyList) {
					if( result.isSuccess() ) {
						BuddyList buddyListModel = ModelFactory.createBuddyList();
						
						List<Buddy> unplayedList = new ArrayList<Buddy>();
						List<Buddy> playedList = new ArrayList<Buddy>();
						
						// In the JSON form "app_friends_info" becomes the played list and
						// "friends_info" the unplayed list. An absent array is skipped, as is any
						// entry that is not an object. supported_device is set only on unplayed
						// buddies, and a missing user_id, read with optLong, becomes "0".
						JSONArray appFriendArray = channelBuddyList.optJSONArray("app_friends_info");
						JSONArray friendArray = channelBuddyList.optJSONArray("friends_info");
						
						if( appFriendArray != null ) {
							int n = appFriendArray.length();
							for( int i=0; i<n; i++ ) {
								JSONObject buddy = appFriendArray.optJSONObject(i);
								
								if( buddy != null ) {
									Buddy playedBuddy = ModelFactory.createBuddy();
									playedBuddy.setUserKey(Long.toString(buddy.optLong("user_id")));
									
									playedBuddy.setProfile(ModelFactory.createProfile());
									playedBuddy.getProfile().setNickname(buddy.optString("nickname"));
									playedBuddy.getProfile().setProfileImageUrl(buddy.optString("profile_image_url"));
									playedBuddy.getProfile().setProfileThumbnailImageUrl(buddy.optString("profile_image_url"));
									playedBuddy.getProfile().setMessageBlocked(Boolean.toString(buddy.optBoolean("message_blocked")));
									playedBuddy.getProfile().setHashedUserKey(buddy.optString("hashed_talk_user_id"));
									playedBuddy.getProfile().setMessageUserKey(Long.toString(buddy.optLong("user_id")));
									
									playedList.add(playedBuddy);
								}
							}
						}
						
						if( friendArray != null ) {
							int n = friendArray.length();
							for( int i=0; i<n; i++ ) {
								JSONObject buddy = friendArray.optJSONObject(i);
								
								if( buddy != null ) {
									Buddy unplayedBuddy = ModelFactory.createBuddy();
									unplayedBuddy.setUserKey(Long.toString(buddy.optLong("user_id")));
									
									unplayedBuddy.setProfile(ModelFactory.createProfile());
									unplayedBuddy.getProfile().setNickname(buddy.optString("nickname"));
									unplayedBuddy.getProfile().setProfileImageUrl(buddy.optString("profile_image_url"));
									unplayedBuddy.getProfile().setProfileThumbnailImageUrl(buddy.optString("profile_image_url"));
									unplayedBuddy.getProfile().setMessageBlocked(Boolean.toString(buddy.optBoolean("message_blocked")));
									unplayedBuddy.getProfile().setHashedUserKey(buddy.optString("hashed_talk_user_id"));
									unplayedBuddy.getProfile().setSupportedDevice(Boolean.toString(buddy.optBoolean("supported_device")));
									unplayedBuddy.getProfile().setMessageUserKey(Long.toString(buddy.optLong("user_id")));
									
									unplayedList.add(unplayedBuddy);
								}
							}
						}
						
						buddyListModel.setPlayedList(playedList);
						buddyListModel.setUnplayedList(unplayedList);
						
						listener.onReceiveBuddyList(result, buddyListModel);
					}
					else {
						listener.onReceiveBuddyList(result, null);
					}
				}

				@Override
				public void onReceiveChannelBuddyList(Result result, ChannelBuddyList channelBuddyList) {
					if( result.isSuccess() ) {
						BuddyList buddyListModel = ModelFactory.createBuddyList();
						
						List<Buddy> unplayedList = new ArrayList<Buddy>();
						List<Buddy> playedList = new ArrayList<Buddy>();
						
						// In the converted form profiles copy the nickname and image URL. The
						// thumbnail reuses the image URL, and the channel user key becomes the
						// message user key.
						for( ChannelBuddy channelBuddy : channelBuddyList.getPlayedList() ) {
							Buddy playedBuddy = ModelFactory.createBuddy();
							playedBuddy.setUserKey(channelBuddy.getUserKey());
							
							playedBuddy.setProfile(ModelFactory.createProfile());
							playedBuddy.getProfile().setNickname(channelBuddy.getProfile().getNickname());
							playedBuddy.getProfile().setProfileImageUrl(channelBuddy.getProfile().getProfileImageUrl());
							playedBuddy.getProfile().setProfileThumbnailImageUrl(channelBuddy.getProfile().getProfileImageUrl());
							playedBuddy.getProfile().setMessageUserKey(channelBuddy.getChannelUserKey());
							
							playedList.add(playedBuddy);
						}
						
						for( ChannelBuddy channelBuddy : channelBuddyList.getUnplayedList() ) {
							Buddy unplayedBuddy = ModelFactory.createBuddy();
							unplayedBuddy.setUserKey(channelBuddy.getUserKey());
							
							unplayedBuddy.setProfile(ModelFactory.createProfile());
							unplayedBuddy.getProfile().setNickname(channelBuddy.getProfile().getNickname());
							unplayedBuddy.getProfile().setProfileImageUrl(channelBuddy.getProfile().getProfileImageUrl());
							unplayedBuddy.getProfile().setProfileThumbnailImageUrl(channelBuddy.getProfile().getProfileImageUrl());
							unplayedBuddy.getProfile().setMessageUserKey(channelBuddy.getChannelUserKey());
							
							unplayedList.add(unplayedBuddy);
						}
						
						buddyListModel.setPlayedList(playedList);
						buddyListModel.setUnplayedList(unplayedList);
						
						listener.onReceiveBuddyList(result, buddyListModel);
					}
					else {
						listener.onReceiveBuddyList(result, null);
					}
				}
				
			};
			
			getChannelBuddyList(activity, channelBuddyListListener);
		}
	}

    /**
     * Runs the same block list, played games and all buddies chain as the "netmarbles" branch of
     * getBuddyList, but for every sign type. getInviteList and getUserLinkedState build on it.
     */
    public void getZalvovanBuddyList(Activity activity, final BuddyListListener listener) throws ZalvovanException {
        if (this.community == null) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        if (3 != this.state) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        final String gameCode = getGameCode();
        // blockList is filled by the first callback and read by the two after it.
        final Set<String> blockList = new HashSet<String>();
        final BuddyList buddyListModel = ModelFactory.createBuddyList();
        final OnGetBuddyListCallback allBuddyListCallback = new OnGetBuddyListCallback() {

            @Override
            public void onReceive(int res, net.zalvovan.m.community.data.buddy.BuddyList buddyList) {
                if (res != 0) {
                    int response = 65537;
                    if (5377 == res) response = 69633;
                    Result result = new Result(response, Integer.toString(res));
                    listener.onReceiveBuddyList(result, null);
                    return;
                }

                List<net.zalvovan.m.platform.api.model.Buddy> unplayedList = new ArrayList<net.zalvovan.m.platform.api.model.Buddy>();
                // This is the list the previous step stored, so setting profiles on its entries
                // updates buddyListModel in place.
                List<net.zalvovan.m.platform.api.model.Buddy> playedList = buddyListModel.getPlayedList();
                for (net.zalvovan.m.community.data.buddy.Buddy buddy : buddyList.infos) {

                    if (blockList.contains(buddy.profile.cn)) {
                        continue;
                    }

                    boolean isPlayed = false;
                    for (net.zalvovan.m.platform.api.model.Buddy played : playedList) {
                        if (buddy.profile.cn.equals(played.getUserKey())) {
                            isPlayed = true;
                            played.setProfile(ModelFactory.createProfile());
                            played.getProfile().setAboutMe(buddy.profile.introduceText);
                            played.getProfile().setNickname(buddy.profile.nickname);
                            played.getProfile().setProfileImageUrl(buddy.profile.profileImage);
                            played.getProfile().setProfileThumbnailImageUrl(buddy.profile.profileThumbnailImage);
                            played.getProfile().setMessageUserKey(buddy.profile.cn);
                            break;
                        }
                    }
                    if (!isPlayed) {
                        net.zalvovan.m.platform.api.model.Buddy unplayed = ModelFactory.createBuddy();
                        unplayed.setUserKey(buddy.profile.cn);
                        unplayed.setProfile(ModelFactory.createProfile());
                        unplayed.getProfile().setAboutMe(buddy.profile.introduceText);
                        unplayed.getProfile().setNickname(buddy.profile.nickname);
                        unplayed.getProfile().setProfileImageUrl(buddy.profile.profileImage);
                        unplayed.getProfile().setProfileThumbnailImageUrl(buddy.profile.profileThumbnailImage);
                        unplayed.getProfile().setMessageUserKey(buddy.profile.cn);
                        unplayedList.add(unplayed);
                    }
                }

                buddyListModel.setUnplayedList(unplayedList);
                Result result = new Result(0, "success");
                listener.onReceiveBuddyList(result, buddyListModel);
            }
        };

        final OnGetBuddyPlayedGameCallback playedListCallback = new OnGetBuddyPlayedGameCallback() {
            @Override
            public void onReceive(int res, BuddyPlayedGameList buddyPlayedGameList) {
                if (res != 0) {
                    int response = 65537;
                    if (5377 == res) response = 69633;
                    Result result = new Result(response, Integer.toString(res));
                    listener.onReceiveBuddyList(result, null);
                    return;
                }

                List<net.zalvovan.m.platform.api.model.Buddy> playedList = new ArrayList<net.zalvovan.m.platform.api.model.Buddy>();
                net.zalvovan.m.platform.api.model.Buddy played;
                for (BuddyPlayedGame buddyPlayedGame : buddyPlayedGameList.infos) {

                    if (blockList.contains(buddyPlayedGame.cn)) {
                        continue;
                    }

                    played = ModelFactory.createBuddy();
                    played.setUserKey(buddyPlayedGame.cn);
                    playedList.add(played);
                }

                buddyListModel.setPlayedList(playedList);

                // The full list uses the overload without a game code, so the unplayed list holds
                // every other community buddy that is not blocked.
                boolean res2 = Manager.getBuddyList(allBuddyListCallback);
                if (!res2) {
                    int error = net.zalvovan.m.community.Error.getLastError();
                    Result result = new Result(65537, Integer.toString(error));
                    listener.onReceiveBuddyList(result, null);
                }
            }
        };

        OnGetBlockBuddyListCallback blockListCallback = new OnGetBlockBuddyListCallback() {
            @Override
            public void onReceive(int res, BlockBuddyList blockBuddyList) {
                if (res != 0) {
                    int response = 65537;
                    if (5377 == res) response = 69633;
                    Result result = new Result(response, Integer.toString(res));
                    listener.onReceiveBuddyList(result, null);
                    return;
                }

                for (BlockBuddy blockBuddy : blockBuddyList.infos) {
                    blockList.add(blockBuddy.cn);
                }

                boolean res2 = Manager.getBuddyPlayedGames(gameCode, playedListCallback);
                if (!res2) {
                    int error = net.zalvovan.m.community.Error.getLastError();
                    Result result = new Result(65537, Integer.toString(error));
                    listener.onReceiveBuddyList(result, null);
                }
            }
        };

        boolean res = getBlockBuddyList(blockListCallback);
        if (!res) {
            int error = net.zalvovan.m.community.Error.getLastError();
            if (4865 == error) {
                throw new ZalvovanNullPointerException("Null Pointer Exception");
            } else if (4609 == error) {
                throw new ZalvovanIllegalStateException("Invalid State");
            } else {
                throw new ZalvovanException("Unknown System Error");
            }
        }
    }

    /**
     * Adds serviceCode and channel fields to the caller's params map and sends them through Push.
     * The listener is checked before Push. The "kakao" path sends no cookies and identifies the
     * user by key, token, SDK version and manifest client id. Other keys send channelCode
     * "netmarbles", the cn as userKey, and the cookies with domains.
     */
    public void sendPush(final Context context, Map<String, String> params, final SendPushListener listener) throws ZalvovanException {
        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        if (this.push == null) {
            throw new ZalvovanIllegalStateException("Invalid State : not initialized");
        }

        params.put("serviceCode", getGameCode());
        if (curSignKey.equals("kakao")) {
            params.put("channelCode", "kakao");
            params.put("userKey", userKey);
            Channel channel = channels.get("kakao");
            JSONObject channelData = channel.getChannelData();
            try {
                // The access token and SDK version are added inside one try, so channel data
                // without "accessToken" skips both but is still sent.
                String accessToken = channelData.getString("accessToken");
                params.put("accessToken", accessToken);
                params.put("sdkVersion", channel.getChannelVersion());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ApplicationInfo ai = null;
            try {
                ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Bundle bundle = ai.metaData;
            String clientId = bundle.getString("kakao.client.id");

            params.put("appId", clientId);
            push.sendPush(context, params, new net.zalvovan.m.push.listener.SendPushListener() {
                @Override
                public void onSend(net.zalvovan.m.common.Result result) {
                    Result sendPushResult = new Result(result.getResponse(), result.getMessage());
                    listener.onSend(sendPushResult);
                }
            });
        } else {
            params.put("channelCode", "netmarbles");
            params.put("userKey", getCn());
            push.sendPush(context, getCookie(), params, new net.zalvovan.m.push.listener.SendPushListener() {
                @Override
                public void onSend(net.zalvovan.m.common.Result result) {
                    Result sendPushResult = new Result(result.getResponse(), result.getMessage());
                    listener.onSend(sendPushResult);
                }
            });
        }
    }

    /**
     * Reads the registered push data. The stored flag is inverted: PushAllowFlag 1 means disabled
     * and any other value enabled, and a missing flag defaults to 1, which gives false.
     * {"PushAllowFlag":0} gives true. A failed read reports false along with the module's code and
     * message.
     */
    public void getPushNotification(Context context, final GetPushNotificationListener listener) throws ZalvovanException {
        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        if (this.push == null) {
            throw new ZalvovanIllegalStateException("Invalid State : not initialized");
        }

        this.push.getRegistedData(context, new GetRegistedDataListener() {
            @Override
            public void onReceived(net.zalvovan.m.common.Result result, JSONObject data) {
                Result getPushNotificationResult = new Result(result.getResponse(), result.getMessage());
                if (result.isSuccess()) {
                    int pushAllowFlag = data.optInt("PushAllowFlag", 1);
                    boolean enable = true;
                    if (1 == pushAllowFlag) enable = false;
                    listener.onGetPushNotification(getPushNotificationResult, enable);
                } else {
                    listener.onGetPushNotification(getPushNotificationResult, false);
                }
            }
        });
    }

    public void enablePushNotification(Context context, boolean enable, final EnablePushNotificationListener listener) throws ZalvovanException {
        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        if (this.push == null) {
            throw new ZalvovanIllegalStateException("Invalid State : not initialized");
        }

        // enable true sends flag 0 and false sends 1, the same inversion getPushNotification reads
        // back.
        int pushAllowFlag = 0;
        if (!enable) {
            pushAllowFlag = 1;
        }

        // The "kakao" path updates by channel user key, and other keys update by domain-less
        // cookies and cn. The registration id is passed as null on both.
        if (curSignKey.equals("kakao")) {
            this.push.update(context, this.userKey, pushAllowFlag, null, new UpdatePushListener() {
                @Override
                public void onUpdated(net.zalvovan.m.common.Result result) {
                    Result enablePushNotificationResult = new Result(result.getResponse(), result.getMessage());
                    listener.onEnablePushNotification(enablePushNotificationResult);
                }
            });
        } else {
            this.push.update(context, getCookieWithoutDomain(), getCn(), pushAllowFlag, null, new UpdatePushListener() {
                @Override
                public void onUpdated(net.zalvovan.m.common.Result result) {
                    Result enablePushNotificationResult = new Result(result.getResponse(), result.getMessage());
                    listener.onEnablePushNotification(enablePushNotificationResult);
                }
            });
        }
    }

    /**
     * Sends a community talk to one cn by first creating a group with that buddy and then posting
     * to the group. It needs Community, a listener and state 3, and an empty cn or message answers
     * 86017 through the listener.
     */
    public void sendTalk(String cn, final String message, final SendMessageListener listener, Object extraData) throws ZalvovanException {
        if (this.community == null) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        if (3 != this.state) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        if (cn == null || cn.length() == 0) {
            Result sendTalkResult = new Result(86017, "cn is null or blank");
            listener.onSend(sendTalkResult);
            return;
        }

        if (message == null || message.length() == 0) {
            Result sendTalkResult = new Result(86017, "message is null or blank");
            listener.onSend(sendTalkResult);
            return;
        }

        final OnSendGroupTalkCallback sendGroupTalkCallback = new OnSendGroupTalkCallback() {
            @Override
            public void onReceive(int res, long clientTalkSeq, long talkSeq) {
                if (res != 0) {
                    Result sendTalkResult = new Result(65537, "send talk failure. : " + Integer.toString(res));
                    listener.onSend(sendTalkResult);
                } else {
                    Result sendTalkResult = new Result(0, "success");
                    listener.onSend(sendTalkResult);
                }
            }
        };

        OnAddGroupCallback addGroupCallback = new OnAddGroupCallback() {
            @Override
            public void onReceive(int res, long groupSeq, String groupName) {
                if (res != 0) {
                    Result sendTalkResult = new Result(65537, "add group failure. : " + Integer.toString(res));
                    listener.onSend(sendTalkResult);
                } else {
                    // The talk goes to the new group's groupSeq under the current game code, with
                    // content type 3 and client sequence 0. If this request cannot be sent, the
                    // listener hears 65537 "send talk failure.".
                    boolean res2 = Manager.sendGroupTalk(Manager.getGameCode(), groupSeq, message, 3, 0L, sendGroupTalkCallback);
                    if (!res2) {
                        Result sendTalkResult = new Result(65537, "send talk failure.");
                        listener.onSend(sendTalkResult);
                    }
                }
            }
        };

        // The group is requested with a null fixed-group flag and a null name.
        boolean res1 = addGroup(cn, null, null, addGroupCallback);
        if (!res1) {
            Result sendTalkResult = new Result(65537, "add group failure.");
            listener.onSend(sendTalkResult);
        }
    }

    /**
     * Routes by environment.signType. "netmarbles" wraps the text in a JSON talk with game code,
     * content and a fixed "moveTo" link to "Main", sent through sendTalk. Other types send a
     * Bundle to the channel's "send_message" function, with message.image as extra data.
     */
    public void sendMessage(final Activity activity, final Message message, final SendMessageListener listener) throws ZalvovanException {
        ExecuteListener executeListener = new ExecuteListener() {
            @Override
            public void onCompleted(JSONObject result) {
                // A null reply means no channel was stored for the key and gives 65541. Otherwise
                // the reply's "response" is the code and the whole reply text is the message.
                if (result == null) {
                    Result sendMessageResult = new Result(65541, "result is null");
                    listener.onSend(sendMessageResult);
                } else {
                    int response;
                    try {
                        response = result.getInt("response");
                        String message = result.toString();

                        Result sendMessageResult = new Result(response, message);
                        listener.onSend(sendMessageResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Result sendMessageResult = new Result(69634, e.getMessage());
                        listener.onSend(sendMessageResult);
                    }
                }
            }
        };

        if (environment.signType.equals("netmarbles")) {
            JSONObject talkMessage = new JSONObject();
            try {
                talkMessage.put("gameCode", getGameCode());
                talkMessage.put("content", message.message);
                talkMessage.put("linkType", "moveTo");
                talkMessage.put("linkMessage", "Main");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendTalk(message.to, talkMessage.toString(), listener, null);
        } else {
            Bundle parameters = new Bundle();

            // messageType follows the inputs: no templateId gives "message", a templateId without
            // an image gives "inviteLinkMessage", and a templateId with an image gives
            // "linkMessage".
            if (message.templateId == null || message.templateId.length() == 0) {
                parameters.putString("messageType", "message");
            } else {
                if (message.image == null) {
                    parameters.putString("messageType", "inviteLinkMessage");
                } else {
                    parameters.putString("messageType", "linkMessage");
                }
            }

            // The recipient is written under both "to" and "receiverId".
            parameters.putString("to", message.to);
            parameters.putString("title", message.title);
            parameters.putString("receiverId", message.to);

            parameters.putString("templateId", message.templateId);
            parameters.putString("message", message.message);
            parameters.putString("executeurl", message.executeUrl);
            parameters.putString("nickname", message.nickname);

            execute(activity, "send_message", parameters, message.image, executeListener);
        }
    }

    public void postStory(Activity activity, Story story, final PostStoryListener listener) throws ZalvovanException {
        ExecuteListener executeListener = new ExecuteListener() {
            @Override
            public void onCompleted(JSONObject result) {
                if (result == null) {
                    Result storyPostResult = new Result(65541, "result is null");
                    listener.onPost(storyPostResult);
                } else {
                    int response;
                    try {
                        response = result.getInt("response");
                        String message = result.toString();

                        Result storyPostResult = new Result(response, message);
                        listener.onPost(storyPostResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Result storyPostResult = new Result(69634, e.getMessage());
                        listener.onPost(storyPostResult);
                    }
                }
            }
        };

        // Only the "kakao" sign type supports stories, through channel function "share_sns" with
        // the story's message, execute URL and image. Every other type gets 81921 "not supported
        // method" synchronously.
        if (environment.signType.equals("kakao")) {
            Bundle parameters = new Bundle();
            parameters.putString("message", story.message);
            parameters.putString("executeurl", story.executeUrl);
            execute(activity, "share_sns", parameters, story.image, executeListener);
        } else {
            Result storyPostResult = new Result(81921, "not supported method");
            listener.onPost(storyPostResult);
        }
    }

    /**
     * Returns null for the "netmarbles" sign type and when no channel is stored under the sign
     * type. Otherwise it is the channel's own execute URI.
     */
    public String getExecuteUri() {
        if (this.environment.signType.equals("netmarbles")) {
            return null;
        }

        Channel channel = this.channels.get(this.environment.signType);
        if (channel == null) {
            return null;
        }

        return channel.getExecuteUri();
    }

    /**
     * Runs a channel function. The listener is checked before the state, and curSignKey and
     * channels must both be set. With no channel for the key, listener.onCompleted(null) is called
     * synchronously, which sendMessage, postStory and unregister report as 65541.
     */
    public void execute(Activity activity, String functionCode, Bundle parameters, Object extraData, final ExecuteListener listener) throws ZalvovanException {
        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        ExecuteCallback callback = new ExecuteCallback() {
            @Override
            public void onCompleted(JSONObject result) {
                listener.onCompleted(result);
            }
        };

        if (this.curSignKey == null || this.channels == null || this.curSignKey.length() == 0) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        // "netmarbles" accounts use the channel stored under "facebook".
        String channelKey = this.curSignKey;
        if (channelKey.equals("netmarbles")) {
            channelKey = "facebook";
        }

        Channel channel = this.channels.get(channelKey);

        if (channel != null) {
            // "kakao" runs without cookies or channel data. Other channels get the domain-less
            // cookies and Sign's channel data, and a null channel data throws instead of calling
            // the channel.
            if (channelKey.equals("kakao")) {
                channel.execute(null, activity, functionCode, parameters, extraData, null, callback);
            } else {
                JSONObject channelData = getChannelData();
                if (channelData == null) {
                    throw new ZalvovanNullPointerException("channelData is Null");
                } else {
                    if (this.environment.isLogging) System.out.println(channelData);
                    channel.execute(getCookieWithoutDomain(), activity, functionCode, parameters, extraData, channelData, callback);
                }
            }
        } else {
            listener.onCompleted(null);
        }
    }

    /**
     * When curSignKey or channels is missing, the method returns without calling the listener.
     */
    public void getChannelUser(Activity activity, final ChannelUserListener listener) throws ZalvovanException {
        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        GetChannelUserCallback callback = new GetChannelUserCallback() {
            @Override
            public void onReceive(net.zalvovan.m.common.Result result, net.zalvovan.m.channel.model.ChannelUser user) {
                Result userResult = new Result(result.getResponse(), result.getMessage());
                if (result.isSuccess()) {
                    ChannelProfile profile = ModelFactory.createChannelProfile();
                    profile.setNickname(user.nickname);
                    profile.setPhoneNumber(user.mobileNumber);
                    profile.setProfileImageUrl(user.profileImageUrl);

                    ChannelUser channelUser = ModelFactory.createChannelUser();
                    channelUser.setUserKey(Manager.getCn());
                    channelUser.setChannelUserKey(user.channelUserKey);
                    channelUser.setProfile(profile);

                    listener.onReceiveChannelUser(userResult, channelUser);
                } else {
                    listener.onReceiveChannelUser(userResult, (ChannelUser) null);
                }
            }
        };

        if (this.curSignKey == null || this.channels == null || this.curSignKey.length() == 0) {
            return;
        }

        // The "kakao" path runs "get_user" and passes the raw JSON to the JSON overload, with a
        // message built from httpStatus and kakaoStatus on failure. The reply is passed along even
        // when parsing fails.
        if (this.curSignKey.equals("kakao")) {
            ExecuteCallback executeCallback = new ExecuteCallback() {
                @Override
                public void onCompleted(JSONObject result) {
                    try {
                        int response = result.getInt("response");
                        String message = "success";
                        if (response != 0) {
                            message = "httpStatus:" + result.getInt("httpStatus") + ",kakaoStatus:" + result.getInt("kakaoStatus");
                        }
                        Result getUserResult = new Result(response, message);
                        listener.onReceiveChannelUser(getUserResult, result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Result getUserResult = new Result(69634, e.getMessage());
                        listener.onReceiveChannelUser(getUserResult, result);
                    }
                }
            };

            Channel channel = this.channels.get(this.curSignKey);
            channel.execute(null, activity, "get_user", null, null, null, executeCallback);
        } else {
            // Other keys ask the channel, with "netmarbles" mapped to "facebook", using the
            // domain-less cookies and Sign's channel data. The converted user's key is the Sign
            // cn, and the channel's own id becomes channelUserKey. With no channel the answer is
            // 81921.
            String channelKey = this.curSignKey;
            if (channelKey.equals("netmarbles")) {
                channelKey = "facebook";
            }

            Channel channel = this.channels.get(channelKey);

            if (channel != null) {
                channel.getChannelUser(getCookieWithoutDomain(), activity, getChannelData(), callback);
            } else {
                Result result = new Result(81921, "not supported method");
                listener.onReceiveChannelUser(result, (ChannelUser) null);
            }
        }
    }

	/**
	 * Looks up channel users by their channel keys. There is no "kakao" branch: the channel is
	 * found under curSignKey, with "netmarbles" mapped to "facebook".
	 */
	public void getChannelUserList(final List<String> channelUserKeys, final ChannelUserListListener listener) throws ZalvovanException {
		if(null == listener) {
			throw new ZalvovanNullPointerException("listener is Null");
		}

		GetChannelUserListCallback callback = new GetChannelUserListCallback() {
			@Override
			public void onReceive(net.zalvovan.m.common.Result result, ChannelUserList infos) {
				Result c_result = new Result(result.getResponse(), result.getMessage());
				if(result.isSuccess()) {
					net.zalvovan.m.platform.api.model.ChannelUserList c_infos = ModelFactory.createChannelUserList();
					List<ChannelUser> c_list = new ArrayList<ChannelUser>();
					// Only the cn and the channel user key are copied into each result entry.
					for(net.zalvovan.m.channel.model.ChannelUser x : infos.infos) {
						ChannelUser u = ModelFactory.createChannelUser();
						u.setUserKey(x.cn);
						u.setChannelUserKey(x.channelUserKey);
						c_list.add(u);
					}
					c_infos.setChannelUserList(c_list);
					listener.onReceiveChannelUserList(c_result, c_infos);
				} else {
					listener.onReceiveChannelUserList(c_result, null);
				}
			}
		};
		
		// Missing curSignKey or channels returns without calling the listener.
		if(null == curSignKey || null == channels || 0 == curSignKey.length()) return;
		
		String signType = curSignKey;
		
		if(signType.equals("netmarbles")) signType = "facebook";
		
		Channel channel = channels.get(signType);
		if(null != channel) {
			// comma-separated list of channel user keys
			String keys = null;
			// ["11","22","33"] becomes "11,22,33". An empty list leaves keys null, and null is
			// what the channel receives.
			for(String key : channelUserKeys) {
				if(null == keys) keys = new String();
				if(0 != keys.length()) keys += ",";
				keys += key;
			}
			
			channel.getChannelUsers(getCookieWithoutDomain(), keys, callback);
		} else {
			Result result = new Result(81921, "not supported method");
			listener.onReceiveChannelUserList(result, null);
		}
	}
	
	/**
	 * Missing curSignKey or channels returns without calling the listener. "kakao" runs
	 * "get_buddy_list" and hands back raw JSON. Other channels return played and unplayed lists
	 * converted with nickname, phone number and image URL, and with no channel the answer is
	 * 81921.
	 */
	public void getChannelBuddyList(final Activity activity, final ChannelBuddyListListener listener) throws ZalvovanException {
		if(null == listener) {
			throw new ZalvovanNullPointerException("listener is Null");
		}

		GetChannelBuddyListCallback callback = new GetChannelBuddyListCallback() {
			@Override
			public void onReceive(net.zalvovan.m.common.Result result, net.zalvovan.m.channel.model.ChannelBuddyList infos) {
				Result c_result = new Result(result.getResponse(), result.getMessage());
				if(result.isSuccess()) {
					ChannelBuddyList c_infos = ModelFactory.createChannelBuddyList();
					List<ChannelBuddy> c_list = new ArrayList<ChannelBuddy>();
					for(net.zalvovan.m.channel.model.ChannelBuddy x : infos.playedList) {
						ChannelProfile profile = ModelFactory.createChannelProfile();
						profile.setNickname(x.nickname);
						profile.setPhoneNumber(x.mobileNumber);
						profile.setProfileImageUrl(x.profileImageUrl);
						
						ChannelBuddy b = ModelFactory.createChannelBuddy();
						b.setUserKey(x.cn);
						b.setChannelUserKey(x.channelUserKey);
						b.setProfile(profile);
						c_list.add(b);
					}
					c_infos.setPlayedList(c_list);

					c_list = new ArrayList<ChannelBuddy>();
					for(net.zalvovan.m.channel.model.ChannelBuddy x : infos.unplayedList) {
						ChannelProfile profile = ModelFactory.createChannelProfile();
						profile.setNickname(x.nickname);
						profile.setPhoneNumber(x.mobileNumber);
						profile.setProfileImageUrl(x.profileImageUrl);
						
						ChannelBuddy b = ModelFactory.createChannelBuddy();
						b.setUserKey(x.cn);
						b.setChannelUserKey(x.channelUserKey);
						b.setProfile(profile);
						c_list.add(b);
					}
					c_infos.setUnplayedList(c_list);
					
					listener.onReceiveChannelBuddyList(c_result, c_infos);
				} else {
					listener.onReceiveChannelBuddyList(c_result, (ChannelBuddyList) null);
				}
			}
		};

		if(null == curSignKey || null == channels || 0 == curSignKey.length()) return;

		if(curSignKey.equals("kakao")) {
			ExecuteCallback _executeCallback = new ExecuteCallback() {
				@Override
				public void onCompleted(JSONObject result) {
					try {
						int response = result.getInt("response");
						// A 0 reply carries "success", and any other reply a message built from
						// httpStatus and kakaoStatus. A parse failure gives 69634. The raw reply
						// is passed along in every case.
						if(0 == response) {
							Result c_result = new Result(response, "success");
							listener.onReceiveChannelBuddyList(c_result, result);
						} else {
							StringBuilder builder = new StringBuilder();
							builder.append("httpStatus:");
							builder.append(result.getInt("httpStatus"));
							builder.append(",kakaoStatus:");
							builder.append(result.getInt("kakaoStatus"));
							
							Result c_result = new Result(response, builder.toString());
							listener.onReceiveChannelBuddyList(c_result, result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						
						Result c_result = new Result(69634, e.getMessage());
						listener.onReceiveChannelBuddyList(c_result, result);
					}
				}
			};
			
			String signType = curSignKey;
			Channel channel = channels.get(signType);
			channel.execute(null, activity, "get_buddy_list", null, null, null, _executeCallback);
		} else {
			String signType = curSignKey;
			
			if(signType.equals("netmarbles")) signType = "facebook";
			Channel channel = channels.get(signType);
			if(null != channel) {
				channel.getChannelBuddies(getCookieWithoutDomain(), activity, getChannelData(), callback);
			} else {
				Result result = new Result(81921, "not supported method");
				listener.onReceiveChannelBuddyList(result, (ChannelBuddyList) null);
			}
		}
	}

	public void addBuddyFromChannel(final Activity activity, final AddBuddyFromChannelListener listener) throws ZalvovanException {
		if(null == community) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}

		if(null == listener) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		if(3 != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		final Set<String> curBuddyCnSet = new HashSet<String>();
		final List<String> addChannelBuddyCnList = new ArrayList<String>();
		
		// The known set starts with the caller's own cn, and the block list, deletion list and
		// current buddies are added to it in that order.
		curBuddyCnSet.add(getCn());
		
		// chain: block list -> deletion list -> buddy list -> channel buddies -> add buddies
		OnAddBuddyCallback _addBuddyCallback = new OnAddBuddyCallback() {
			
			// Success reports 0 with message "0", and failure reports 65537 with the code.
			@Override
			public void onReceive(int errcode, long buddySeq) {
				if (errcode == 0) {
					Result result = new Result(errcode, Integer.toString(errcode));
					listener.onReceive(result);
				} else {
					Result result = new Result(65537, Integer.toString(errcode));
					listener.onReceive(result);
				}
			}
		};
		
		// Only the converted overload adds buddies. The JSON overload, which the "kakao" path
		// produces, just passes the result through.
		ChannelBuddyListListener _cbListListener = new ChannelBuddyListListener() {
			@Override
			public void onReceiveChannelBuddyList(Result result, ChannelBuddyList infos) {
				if(!result.isSuccess()) {
					listener.onReceive(result);
				} else {
					for(ChannelBuddy x : infos.getPlayedList()) {
						String cn = x.getUserKey();
						// Entries whose cn is null or empty are skipped. Channel buddies with cns
						// "", "A" and "B", where A is already a buddy, give ["B"].
						if(null == cn || 0 == cn.length() || curBuddyCnSet.contains(cn)) continue;
						addChannelBuddyCnList.add(cn);
					}

					for(ChannelBuddy x : infos.getUnplayedList()) {
						String cn = x.getUserKey();
						if(null == cn || 0 == cn.length() || curBuddyCnSet.contains(cn)) continue;
						addChannelBuddyCnList.add(cn);
					}

					// When nothing is new, the channel result itself is reported.
					if(0 == addChannelBuddyCnList.size()) {
						listener.onReceive(result);
					} else {
						if(!Manager.addBuddy(addChannelBuddyCnList, _addBuddyCallback)) {
							Result c_result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
							listener.onReceive(c_result);
						}
					}
				}
			}
			
			@Override
			public void onReceiveChannelBuddyList(Result result, JSONObject infos) {
				listener.onReceive(result);
			}
		};

		// Current buddies join the known set, then the channel buddy list is requested. If that
		// request throws, the listener hears 65537.
		OnGetBuddyListCallback _getBuddyListCallback = new OnGetBuddyListCallback() {
			@Override
			public void onReceive(int errcode, net.zalvovan.m.community.data.buddy.BuddyList infos) {
				if(0 != errcode) {
					Result result = new Result(65537, Integer.toString(errcode));
					listener.onReceive(result);
				} else {
					for(net.zalvovan.m.community.data.buddy.Buddy x : infos.infos) {
						curBuddyCnSet.add(x.profile.cn);
					}
					
					try {
						Manager.this.getChannelBuddyList(activity, _cbListListener);
					} catch (ZalvovanException e) {
						e.printStackTrace();
						
						Result result = new Result(65537, Integer.toString(errcode));
						listener.onReceive(result);
					}
				}
			}
		};

		// Deleted cns join the known set before the full buddy list is requested.
		OnGetDeletionBuddyListCallback _getDeletionBuddyListCallback = new OnGetDeletionBuddyListCallback() {
			@Override
			public void onReceive(int errcode, net.zalvovan.m.community.data.buddy.BuddyList infos) {
				if (errcode == 0) {
					for(net.zalvovan.m.community.data.buddy.Buddy x : infos.infos) {
						curBuddyCnSet.add(x.profile.cn);
					}
					
					if(!Manager.getBuddyList(_getBuddyListCallback)) {
						Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
						listener.onReceive(result);
					}
				} else {
					Result result = new Result(65537, Integer.toString(errcode));
					listener.onReceive(result);
				}
			}
		};

		// Blocked cns join the known set first, so blocked accounts are never added from the
		// channel.
		OnGetBlockBuddyListCallback _blockBuddyListCallback = new OnGetBlockBuddyListCallback() {
			@Override
			public void onReceive(int errcode, BlockBuddyList infos) {
				if (errcode == 0) {
					for(BlockBuddy x : infos.infos) {
						curBuddyCnSet.add(x.cn);
					}
					
					if(!Manager.getDeletionBuddyList(_getDeletionBuddyListCallback)) {
						Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
						listener.onReceive(result);
					}
				} else {
					Result result = new Result(65537, Integer.toString(errcode));
					listener.onReceive(result);
				}
			}
		};
		
		// If the block-list request cannot be sent, the listener hears 65537 at once and nothing
		// further runs.
		if(!Manager.getBlockBuddyList(_blockBuddyListCallback)) {
			Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
			listener.onReceive(result);
		}
	}
	
	/**
	 * Sends only the contact numbers that match no cached number. contains relies on
	 * PhoneNumber.equals, so formatting differences do not defeat the match. Contacts {5550100,
	 * 5550111} against cache {555-0100} send [5550111].
	 */
	private boolean getProfileByMobileNumbers(Set<PhoneNumber> contactNumberSet, Set<PhoneNumber> cacheNumberSet, OnGetProfileListCallback callback) {
		List<String> mnums = new ArrayList<String>();
		
		for(PhoneNumber x : contactNumberSet) {
			if(cacheNumberSet.contains(x)) continue;
			mnums.add(x.number);
		}

		return getProfileListByMobileNumbers(mnums, callback);
	}
	
	/**
	 * Converts the profiles to their cns in order and passes them to the static addBuddy, which
	 * needs state 3.
	 */
	private boolean addBuddy(ProfileList buddyProfile, OnAddBuddyCallback callback) {		
		List<String> cnList = new ArrayList<String>();
	
		for(Profile x : buddyProfile.infos) {
			cnList.add(x.cn);
		}
		
		return addBuddy(cnList, callback);
	}
	
	/**
	 * A failure inside getInstance is printed and 0 is returned, the same value as None.
	 */
	public static int getState() {
		try {
			Manager platform = (Manager) AbstractManager.getInstance(Manager.class);
			return platform.state;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * null when no environment is loaded yet or when the instance cannot be obtained.
	 */
	public static String getGameCode() {
		try {
			Manager platform = (Manager) AbstractManager.getInstance(Manager.class);
			if (null == platform.environment) {
				return null;
			}
			return platform.environment.gameCode;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Sign's server data. getUserToken reads "userToken" from this same source.
	 */
	public static JSONObject getServerData() {
		try {
			Manager platform = (Manager) AbstractManager.getInstance(Manager.class);
			if (null == platform.sign) {
				return null;
			}
			return platform.sign.getServerData();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * cookie haeder 를 생성하여 반환한다
	 * 
	 * @return 로그인인 성공한 cookie 목록
	 */
	public static List<String> getCookie() {
		// The cookies with domains, used by sendPush and setNickname. null before Sign exists.
		try {
			Manager platform = (Manager) AbstractManager.getInstance(Manager.class);
			if (null == platform.sign) {
				return null;
			}
			return platform.sign.getCookies();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *
	 * 도메인을 제거한 cookie haeder를 생성하여 반환한다
	 *
	 * @return 로그인한 성공한 cookie
	 */
	public static List<String> getCookieWithoutDomain() {
		// Domain-less cookies, passed to nearly every community, channel and push call. null
		// before Sign exists, and the modules then receive null as given.
		try {
			Manager platform = (Manager) AbstractManager.getInstance(Manager.class);
			if (null == platform.sign) {
				return null;
			}
			return platform.sign.getCookiesWithoutDomain();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The Sign cn. access, setNickname and getUserLinkedState throw ZalvovanIllegalStateException
	 * while it is null.
	 */
	public static String getCn() {
		try {
			Manager platform = (Manager) AbstractManager.getInstance(Manager.class);
			if (null == platform.sign) {
				return null;
			}
			return platform.sign.getCn();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * The same environment field the instance methods read. null when getInstance fails or before
	 * any setup.
	 */
	public static Environment getEnvironment() {
		try {
			Manager platform = (Manager) AbstractManager.getInstance(Manager.class);
			return platform.environment;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
	

	/**
	 * 
	 * Auth Key 가 유효한지 검사한다
	 */
	public static void checkValidAuth(final IsAccessPermissionListener listener) {
		// For "kakao" success is immediate. Otherwise Sign refreshes the token, and HTTP 200 or 0
		// counts as valid while anything else gives 77825 "invalid token". Any exception while
		// starting, including a null curSignKey or a missing Sign, is caught and reported as 77825
		// too.
		try {
			Manager platform = (Manager) AbstractManager.getInstance(Manager.class);
			
			if (platform.curSignKey.equals("kakao")) {
				final Result result = new Result(0, "success");
				listener.onCompleted(result);
				return;
			}
			
			platform.sign.refreshToken(new SignCallback() {
				@Override
				public void onReceive(int httpStatus, String result) {
					if (200 == httpStatus || 0 == httpStatus) {
						final Result result2 = new Result(0, "success");
						listener.onCompleted(result2);
					} else {
						final Result result2 = new Result(77825, "invalid token");
						listener.onCompleted(result2);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			final Result result = new Result(77825, "invalid token");
			listener.onCompleted(result);
		}		
	}
	
	/**
	 * Builds each missing module once and marks state 1. It returns true at once when state is
	 * non-zero, so running it again needs destroy first. A null activity, environment or signType
	 * sets 4865 and returns false. A reflection or manifest lookup failure sets 4353.
	 */
	public static boolean initialize(Activity act, Environment environment) {
		try {
			Manager platform = (Manager) AbstractManager.getInstance(Manager.class);
			if (0 != platform.state) {
				return true;
			}

			if(null == act) {
				net.zalvovan.m.community.Error.setLastError(4865);
				return false;
			}
			
			if(null == environment) {
				net.zalvovan.m.community.Error.setLastError(4865);
				return false;
			}

			platform.environment = environment;
			final String gameCode = getGameCode();

			// Sign is created for every sign type but initialized only for non-"kakao" types. For
			// "kakao", curSignKey is fixed to "kakao". Otherwise Sign.getChannelName decides it
			// from settingConfig and the game code.
			if (null == platform.sign) {
				platform.sign = new Sign();

		    	String signType = platform.environment.signType;
		    	if(null == signType) {
					net.zalvovan.m.community.Error.setLastError(4865);
	        		return false;
	        	}

	        	boolean kakaoChannelEnable = false;
	        	if (signType.equals("kakao")) {
	        		kakaoChannelEnable = true;
				}
    			
				if (kakaoChannelEnable) {
					platform.curSignKey = "kakao";
				} else {
					platform.sign.initialize(act, signType, platform.settingConfig, gameCode, environment.isLogging, platform.cipherOption);
	    			platform.curSignKey = net.zalvovan.m.sign.Sign.getChannelName(platform.settingConfig, gameCode);
				}
			}

			// Push is created only when the manifest meta-data carries the push key. Otherwise
			// push stays null, and the push wrappers and push methods refuse.
			if (null == platform.push) {
				ApplicationInfo ai = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);

				// push is only set up when the manifest names it in meta-data
				String value = null == ai.metaData ? null : ai.metaData.getString("net.zalvovan.m.platform.api.push");
				if (null != value) {
					platform.push = PushFactory.createPush(act);
					platform.push.initialize(act, platform.settingConfig, gameCode, environment.isLogging, new net.zalvovan.m.push.listener.InitializeListener() {
						@Override
						public void onInitialized(net.zalvovan.m.common.Result result) {
							if (!result.isSuccess()) {
								System.out.println("push init failure : " + result.getMessage());
							}
						}
					});
				}
			}

	        // Module initialize callbacks only print failures. State 1 is set without waiting for
	        // them, so a module may still be starting when setup reports success.
	        if (null == platform.community) {
	        	platform.community = CommunityFactory.createCommunity();
	        	platform.community.initialize(act, platform.settingConfig, gameCode, environment.isLogging, platform.cipherOption, new OnInitializeCallback() {
	                @Override
	                public void onReceive(int errcode) {
	                	if (errcode != 0) {
	                		System.out.println("community init failure : " + errcode);
	                	}
	                }
	            });
	        }

	        // channels gets at most one entry, under signType, and none when ChannelFactory
	        // returns null for it. The map itself still exists, so later lookups find nothing and
	        // callers report 81921 or call back with null.
	        if (null == platform.channels) {
	        	platform.channels = new HashMap<String, Channel>();
	        	String signType = platform.environment.signType;
            	if (null == signType) {
					net.zalvovan.m.community.Error.setLastError(4865);
            		return false;
            	}

            	Channel _channel = ChannelFactory.createChannel(signType);
    			if(null != _channel)  {
    				_channel.initialize(act, platform.settingConfig, gameCode, environment.isLogging, new InitializeCallback() {
    					@Override
    					public void onInitialized(net.zalvovan.m.common.Result result) {
    						if (!result.isSuccess()) {
    							System.out.println("channel init failure : " + result.getMessage());
    						}
    					}
    				});

    				platform.channels.put(signType, _channel);
    			}
	        }

	        // HTMon gets settingConfig and the game code, but no cipher option or logging flag.
	        if (null == platform.htmon) {
	        	platform.htmon = new HTMon();
	        	platform.htmon.initialize(act, platform.settingConfig, gameCode, new net.zalvovan.m.platform.htmon.InitializeCallback() {
					@Override
					public void onInitialized(net.zalvovan.m.common.Result result) {
						if (!result.isSuccess()) {
							System.out.println("htmon init failure : " + result.getMessage());
						}
					}
				});
	        }

			// State 1 is reached only after every module has been created. An early return leaves
			// state at 0 but keeps the modules already made, and a later call reuses them because
			// each is created only when null.
			platform.state = 1;
		} catch (InstantiationException e) {
			e.printStackTrace();
    		net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
    		net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
    		net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
		return true;
	}

    /**
     * The static push wrappers share one pattern. A missing Push sets 4609 and returns false, and
     * a failure inside getInstance sets 4353. true only means the call was handed to Push.
     */
    public static boolean pushRegister(Context context, List<String> cookie, String registrationId) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(platform.push == null) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }

            platform.push.register(context, cookie, registrationId);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }

        return true;
    }

    /**
     * Cookie-based update used for Sign-path accounts, with the domain-less cookies and the cn.
     */
    public static boolean pushUpdate(Context context, List<String> cookie, String userKey, Integer pushAllowFlag, String registrationId, UpdatePushListener listener) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(platform.push == null) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }

            platform.push.update(context, cookie, userKey, pushAllowFlag, registrationId, listener);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }

        return true;
    }

    /**
     * Key-based update without cookies, used on the "kakao" path with the channel user key, and
     * with "" on "kakao" sign-out.
     */
    public static boolean pushUpdate(Context context, String userKey, Integer pushAllowFlag, String registrationId, UpdatePushListener listener) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(platform.push == null) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }

            platform.push.update(context, userKey, pushAllowFlag, registrationId, listener);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }

        return true;
    }

    /**
     * Removes the device's push registration for the given cookies. It needs Push, like the other
     * push wrappers.
     */
    public static boolean pushUnregister(Context context, List<String> cookie) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(platform.push == null) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }

            platform.push.unregister(context, cookie);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }

        return true;
    }

    /**
     * The static Sign wrappers set 4609 when Sign is missing, and the listener receives the device
     * count from Sign.
     */
    public static boolean getDeviceCount(DeviceCountListener listener) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(platform.sign == null) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }

            platform.sign.getDeviceCount(listener);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }

        return true;
    }

    /**
     * Same guard as getDeviceCount. Sign does the disconnect and reports through the listener.
     */
    public static boolean setDisconnectDevice(SetDisconnectDeviceListener listener) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(platform.sign == null) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }

            platform.sign.setDisconnectDevice(listener);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }

        return true;
    }

    /**
     * Needs only Community, not state 3, since this is the call that raises state to 3. The
     * cookies go without domains, and the return value is Community's own answer on whether the
     * request was sent.
     */
    public static boolean access(final Activity activity, final OnAccessCallback callback) {
        try {
            final Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            // The wrapper forwards to the callback of its own call, so each request reports to the
            // caller that started it.
            OnAccessCallback onAccessCallback = new OnAccessCallback() {
                @Override
                public void onReceive(int result, String cn, String nickname) {
                    if(0 == result)
                        platform.state = 3;
                    callback.onReceive(result, cn, nickname);
                }
            };
            return platform.community.access(getCookieWithoutDomain(), onAccessCallback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
    /**
     * The community wrappers from here through getDeletionBuddyList need both Community and state
     * 3. Either one missing sets 4609, and the domain-less cookies go with every request.
     */
    public static boolean getUser(String cn, OnGetUserCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.getUser(getCookieWithoutDomain(), cn, callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
    /**
     * getUser and getZalvovanUser use this for the caller's own cn.
     */
    public static boolean getProfile(String cn, OnGetProfileCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.getProfile(getCookieWithoutDomain(), cn, callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
    /**
     * Profiles for a list of Facebook ids, with the same state-3 guard.
     */
    public static boolean getProfileListByFacebookIdList(List<String> facebookIdList, OnGetProfileListCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.getProfileListByFacebookIdList(getCookieWithoutDomain(), facebookIdList, callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
    /**
     * Profiles for a list of user ids, with the same state-3 guard.
     */
    public static boolean getProfileListByUserIds(List<String> userIds, OnGetProfileListCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.getProfileListByUserIds(getCookieWithoutDomain(), userIds, callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
    /**
     * Profiles for a list of nicknames, with the same state-3 guard.
     */
    public static boolean getProfileListByNickName(List<String> nickname, OnGetProfileListCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.getProfileListByNickName(getCookieWithoutDomain(), nickname, callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
    /**
     * getUserList uses this for type 0 and for any type other than 1.
     */
    public static boolean getProfileListByCNList(List<String> cnList, OnGetProfileListCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.getProfileListByCNList(getCookieWithoutDomain(), cnList, callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
    /**
     * getUserList type 1 and getProfileByMobileNumbers end here, with mobile numbers as sent.
     */
    public static boolean getProfileListByMobileNumbers(List<String> mobileNumbers, OnGetProfileListCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.getProfileListByMobileNumbers(getCookieWithoutDomain(), mobileNumbers, callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
    /**
     * Profiles for a list of pin ids, with the same state-3 guard.
     */
    public static boolean getProfileListByPinIds(List<String> pinIds, OnGetProfileListCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.getProfileListByPinIds(getCookieWithoutDomain(), pinIds, callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
    /**
     * Sends a changed profile to Community, with the same state-3 guard.
     */
    public static boolean updateProfile(Profile profile, OnUpdateProfileCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.updateProfile(getCookieWithoutDomain(), profile, callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
    /**
     * The full buddy list with no game filter, used as the last step of the buddy chains and by
     * addBuddyFromContact and addBuddyFromChannel.
     */
    public static boolean getBuddyList(OnGetBuddyListCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.getBuddyList(getCookieWithoutDomain(), callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
    /**
     * Passes a game code to Community along with the cookies. Otherwise it matches the overload
     * above.
     */
    public static boolean getBuddyList(String gameCode, OnGetBuddyListCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.getBuddyList(getCookieWithoutDomain(), gameCode, callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
    /**
     * The buddy count, with the same state-3 guard.
     */
    public static boolean getBuddyNum(OnGetBuddyNumCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.getBuddyNum(getCookieWithoutDomain(), callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
    /**
     * First request of every buddy chain in this class, so its refusal is where those chains
     * report the last error.
     */
    public static boolean getBlockBuddyList(OnGetBlockBuddyListCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.getBlockBuddyList(getCookieWithoutDomain(), callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }

    /**
     * Takes cns. addBuddyFromContact and addBuddyFromChannel both finish here.
     */
    public static boolean addBuddy(List<String> buddyCnList, OnAddBuddyCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.addBuddy(getCookieWithoutDomain(), buddyCnList, callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
    /**
     * Removes one buddy by cn, with the same state-3 guard.
     */
    public static boolean removeBuddy(String buddyCn, OnRemoveBuddyCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.removeBuddy(getCookieWithoutDomain(), buddyCn, callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
    /**
     * Blocks the listed cns, with the same state-3 guard.
     */
    public static boolean addBlockBuddy(List<String> blockBuddyCn, OnAddBlockBuddyCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.addBlockBuddy(getCookieWithoutDomain(), blockBuddyCn, callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
    /**
     * Unblocks one cn, with the same state-3 guard.
     */
    public static boolean removeBlockBuddy(String blockBuddyCn, OnRemoveBlockBuddyCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.removeBlockBuddy(getCookieWithoutDomain(), blockBuddyCn, callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
    /**
     * Played-games lookup with no game code, with the same state-3 guard.
     */
    public static boolean getBuddyPlayedGames(OnGetBuddyPlayedGameCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.getBuddyPlayedGames(getCookieWithoutDomain(), callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
    /**
     * The buddy chains call this with the environment's game code to build the played list.
     */
    public static boolean getBuddyPlayedGames(String gameCode, OnGetBuddyPlayedGameCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.getBuddyPlayedGames(getCookieWithoutDomain(), gameCode, callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
    /**
     * Deleted buddies' cns. getInviteList, addBuddyFromContact and addBuddyFromChannel add them to
     * their known sets.
     */
    public static boolean getDeletionBuddyList(final OnGetDeletionBuddyListCallback callback) {
        try {
            final Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            return platform.community.getDeletionBuddyList(getCookieWithoutDomain(), callback);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            net.zalvovan.m.community.Error.setLastError(4353);
            return false;
        }
    }
	
	// Community
	public static boolean getGameMasterList(OnGetGameMasterListCallback callback) {
		// The wrappers from here on check Community but not state, except where a state test is
		// shown. The game-master lists are requested without cookies.
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getGameMasterList(callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * The extended game-master list, also requested without cookies.
	 */
	public static boolean getGameMasterExtendList(OnGetGameMasterListCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getGameMasterExtendList(callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * cn selects whose play history is read. The next overload also narrows it by game code.
	 */
	public static boolean getGamePlayHistoryList(String cn, OnGetGamePlayHistoryListCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			// only available in the logged-in state
			if (3 != manager.state) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			return manager.community.getGamePlayHistoryList(getCookieWithoutDomain(), cn, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Same guard as the one-game overload, with the game code passed through.
	 */
	public static boolean getGamePlayHistoryList(String cn, String gameCode, OnGetGamePlayHistoryListCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			if (3 != manager.state) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			return manager.community.getGamePlayHistoryList(getCookieWithoutDomain(), cn, gameCode, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * The most recent play entry for a cn. It needs state 3.
	 */
	public static boolean getRecentGamePlayHistory(String cn, OnGetRecentGamePlayHistoryCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			if (3 != manager.state) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			return manager.community.getRecentGamePlayHistory(getCookieWithoutDomain(), cn, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * The caller's talk groups. Only Community is checked.
	 */
	public static boolean getGroupList(OnGetGroupListCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getGroupList(getCookieWithoutDomain(), callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * sendTalk calls this with one buddy cn and a null flag and name to get a group it can post
	 * to.
	 */
	public static boolean addGroup(String buddyCn, String fixedGroupFlag, String groupName, OnAddGroupCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.addGroup(getCookieWithoutDomain(), buddyCn, fixedGroupFlag, groupName, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Removes a talk group by its sequence number.
	 */
	public static boolean removeGroup(long groupSeq, OnRemoveGroupCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.removeGroup(getCookieWithoutDomain(), groupSeq, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Invites the listed cns into an existing group.
	 */
	public static boolean inviteGroup(long groupSeq, List<String> buddyCnList, OnInviteGroupCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.inviteGroup(getCookieWithoutDomain(), groupSeq, buddyCnList, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Member profiles of one group.
	 */
	public static boolean getGroupProfiles(long groupSeq, OnGetGroupProfileListCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getGroupProfiles(getCookieWithoutDomain(), groupSeq, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * The latest talks of a group, up to limit.
	 */
	public static boolean getGroupTalkList(long groupSeq, int limit, OnGetGroupTalkListCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getGroupTalkList(getCookieWithoutDomain(), groupSeq, limit, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Paged talk reading: talkSeq and loadType choose the starting point and direction as
	 * Community defines them.
	 */
	public static boolean getGroupTalkList(long groupSeq, int limit, long talkSeq, String loadType, OnGetGroupTalkListCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getGroupTalkList(getCookieWithoutDomain(), groupSeq, limit, talkSeq, loadType, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * The new-talk count for one group.
	 */
	public static boolean getGroupNewTalkNum(long groupSeq, OnGetGroupNewTalkNumCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getGroupNewTalkNum(getCookieWithoutDomain(), groupSeq, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * New-talk counts for every group in one request.
	 */
	public static boolean getAllGroupNewTalkNum(OnGetAllGroupNewTalkNumCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getAllGroupNewTalkNum(getCookieWithoutDomain(), callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * sendTalk calls this with the game code, content type 3 and client sequence 0. The callback
	 * reports the client and server talk sequences.
	 */
	public static boolean sendGroupTalk(String gameCode, long groupSeq, String content, int contentType, long clientTalkSeq, OnSendGroupTalkCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.sendGroupTalk(getCookieWithoutDomain(), gameCode, groupSeq, content, contentType, clientTalkSeq, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * The fixed groups, requested with the domain-less cookies.
	 */
	public static boolean getFixedGroupList(OnGetFixedGroupListCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getFixedGroupList(getCookieWithoutDomain(), callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Removes a fixed group by its sequence number.
	 */
	public static boolean removeFixedGroup(long groupSeq, OnRemoveFixedGroupCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.removeFixedGroup(getCookieWithoutDomain(), groupSeq, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Read sequences of a group's members.
	 */
	public static boolean getTalkGroupReadSeq(long groupSeq, OnGetTalkGroupReadSeqListCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getTalkGroupReadSeq(getCookieWithoutDomain(), groupSeq, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * The caller's own last-read sequence in a group.
	 */
	public static boolean getMyLastReadTalkSeq(long groupSeq, OnGetMyLastReadTalkSeqCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getMyLastReadTalkSeq(getCookieWithoutDomain(), groupSeq, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * The newest talk sequence in a group.
	 */
	public static boolean getLastTalkSeq(long groupSeq, OnGetLastTalkSeqCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getLastTalkSeq(getCookieWithoutDomain(), groupSeq, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Disable and enable both pass the current game code and need state 3, unlike the other group
	 * calls.
	 */
	public static boolean setDisablePushActivate(OnSetPushActivateCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			if (3 != manager.state) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			return manager.community.setDisablePushActivate(getCookieWithoutDomain(), getGameCode(), callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Same guard and game code as setDisablePushActivate.
	 */
	public static boolean setEnablePushActivate(OnSetPushActivateCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			if (3 != manager.state) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			return manager.community.setEnablePushActivate(getCookieWithoutDomain(), getGameCode(), callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Push-activation flags for the listed cns. It needs state 3.
	 */
	public static boolean getPushActivate(List<String> cnList, OnGetPushActivateCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			if (3 != manager.state) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			return manager.community.getPushActivate(getCookieWithoutDomain(), cnList, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Reports a read event for a talk, identified by group, talk number, uuid and cast type.
	 */
	public static boolean readNotificationEvent(long groupSeq, long talkNumber, String uuid, String castType, OnNotificationEventCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.readNotificationEvent(getCookieWithoutDomain(), groupSeq, talkNumber, uuid, castType, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Writes a notification event tied to an existing talk sequence.
	 */
	public static boolean writeNotificationEvent(long groupSeq, long talkSeq, String uuid, OnWriteNotificationEventCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.writeNotificationEvent(getCookieWithoutDomain(), groupSeq, talkSeq, uuid, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Writes a notification event with its own listen key, cast and content, rather than a talk
	 * sequence.
	 */
	public static boolean writeNotificationEvent(long groupSeq, String listenKey, String cast, String content, String contentType, OnWriteNotificationEventCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.writeNotificationEvent(getCookieWithoutDomain(), groupSeq, listenKey, cast, content, contentType, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Reports entering a group, with the invite count.
	 */
	public static boolean goInNotificationEvent(long groupSeq, int inviteCnt, OnNotificationEventCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.goInNotificationEvent(getCookieWithoutDomain(), groupSeq, inviteCnt, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Reports leaving a group. Only Community is checked.
	 */
	public static boolean goOutNotificationEvent(long groupSeq, OnNotificationEventCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.goOutNotificationEvent(getCookieWithoutDomain(), groupSeq, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
}
