package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.channel.ChannelFactory;
import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.callback.GetChannelBuddyListCallback;
import net.zalvovan.m.channel.callback.GetChannelUserListCallback;
import net.zalvovan.m.channel.callback.InitializeCallback;
import net.zalvovan.m.channel.model.ChannelUserList;
import net.zalvovan.m.community.Community;
import net.zalvovan.m.community.CommunityFactory;
import net.zalvovan.m.community.callback.OnAddBuddyCallback;
import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetProfileListCallback;
import net.zalvovan.m.community.callback.OnInitializeCallback;
import net.zalvovan.m.community.data.buddy.BlockBuddy;
import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.exception.ZalvovanIllegalStateException;
import net.zalvovan.m.platform.api.exception.ZalvovanNullPointerException;
import net.zalvovan.m.platform.api.listener.AddBuddyFromChannelListener;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.manager.AbstractManager;
import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelBuddy;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.model.ChannelProfile;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.htmon.HTMon;
import net.zalvovan.m.platform.model.ModelFactory;
import net.zalvovan.m.platform.sign.Sign;
import net.zalvovan.m.platform.sign.network.SignCallback;
import net.zalvovan.m.push.Push;
import net.zalvovan.m.push.PushFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide manager reached through AbstractManager.getInstance. The state field is 0 until
 * initialize finishes and 1 after it. addBuddyFromChannel accepts only state 3. The static getters
 * return 0 or null when the instance cannot be obtained.
 */
public class Manager extends AbstractManager {
	/**
	 * Contact entry. Equality looks only at number, through PhoneNumberUtils.compare, so name and
	 * photoId never affect a match.
	 */
	public class PhoneNumber {
		String name = null;
		String photoId = null;
		String number = null;
		
		@Override
		public boolean equals(Object o) {
			if(null == o) return false;
			if(o instanceof PhoneNumber) {
				PhoneNumber phoneNumber = (PhoneNumber) o;
				// A missing number on either side makes the pair unequal, so an entry without a
				// number never matches anything, itself included.
				if(null == this.number || null == phoneNumber.number) return false;
				
				return PhoneNumberUtils.compare(this.number, phoneNumber.number);
			} else {
				return false;
			}
		}
	}

	public SettingConfig settingConfig = null;
	public CipherOption cipherOption = null;
	public Environment environment = null;
	public int state = 0;
	
	private Community community = null;
	private Map<String,Channel> channels = null;
	private Sign sign = null;
	private Push push = null;
	private HTMon htmon = null;
	
	private String userKey = null;
	private String curSignKey = null;

	/**
	 * The listener is required. If there is no sign key or the channel map has not been built, the
	 * method returns without ever calling the listener.
	 */
	public void getChannelUserList(final List<String> channelUserKeys, final ChannelUserListListener listener) throws ZalvovanException {
		if(null == listener) {
			throw new ZalvovanNullPointerException("listener is Null");
		}

		GetChannelUserListCallback callback = new GetChannelUserListCallback() {
			@Override
			public void onReceive(net.zalvovan.m.common.Result result, ChannelUserList infos) {
				// Re-wrap the channel library result into the platform Result, keeping its
				// response code and message.
				Result c_result = new Result(result.getResponse(), result.getMessage());
				if(result.isSuccess()) {
					net.zalvovan.m.platform.api.model.ChannelUserList c_infos = ModelFactory.createChannelUserList();
					List<ChannelUser> c_list = new ArrayList<ChannelUser>();
					// infos is read only on success. Each channel entry becomes a ChannelUser with
					// both keys copied across.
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
		
		// Silent return: nothing is reported to the listener here.
		if(null == curSignKey || null == channels || 0 == curSignKey.length()) return;
		
		String signType = curSignKey;
		
		// The "netmarbles" sign type shares the channel registered under "facebook".
		if(signType.equals("netmarbles")) signType = "facebook";
		
		Channel channel = channels.get(signType);
		if(null != channel) {
			// comma-separated list of channel user keys
			String keys = null;
			// Joins keys with commas, e.g. ["a","b","c"] gives "a,b,c". An empty list leaves keys
			// null, and null is what gets passed on.
			for(String key : channelUserKeys) {
				if(null == keys) keys = new String();
				if(0 != keys.length()) keys += ",";
				keys += key;
			}
			
			channel.getChannelUsers(getCookieWithoutDomain(), keys, callback);
		} else {
			// No channel is registered for this sign type, so report code 81921.
			Result result = new Result(81921, "not supported method");
			listener.onReceiveChannelUserList(result, null);
		}
	}
	
	/**
	 * For the "kakao" sign key, the buddy list comes from execute("get_buddy_list"), and the raw
	 * JSON goes to the JSONObject overload of the listener. Other sign types go through
	 * getChannelBuddies and the callback, which splits buddies into played and unplayed lists.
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
					// Played and unplayed buddies are converted the same way, into separate lists.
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

		// As in getChannelUserList, the method returns without notifying the listener when nothing
		// is signed in.
		if(null == curSignKey || null == channels || 0 == curSignKey.length()) return;

		if(curSignKey.equals("kakao")) {
			ExecuteCallback _executeCallback = new ExecuteCallback() {
				@Override
				public void onCompleted(JSONObject result) {
					try {
						// A response of 0 is success. Any other value becomes the result code, and
						// the message carries both statuses, e.g. httpStatus 401 with kakaoStatus
						// -10 gives "httpStatus:401,kakaoStatus:-10".
						int response = result.getInt("response");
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
						
						// If a status key is missing, report code 69634 with the parser message,
						// still handing over the JSON received.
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
			
			// Same "netmarbles" to "facebook" channel mapping as in getChannelUserList.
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

	/**
	 * Requires a created community, a listener and state 3, and throws otherwise. The rest runs as
	 * a chain of asynchronous steps. Every failing step reports to the listener and stops the
	 * chain.
	 */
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
		
		// Keys that must not be added again: the user's own key, blocked users, deleted buddies
		// and current buddies. The chain's earlier steps fill this set before the channel list is
		// filtered.
		final Set<String> curBuddyCnSet = new HashSet<String>();
		final List<String> addChannelBuddyCnList = new ArrayList<String>();
		
		// Seeded with the user's own key so the user is never added as their own buddy.
		curBuddyCnSet.add(getCn());
		
		// chain: block list -> deletion list -> buddy list -> channel buddies -> add buddies
		OnAddBuddyCallback _addBuddyCallback = new OnAddBuddyCallback() {
			
			@Override
			public void onReceive(int errcode, long buddySeq) {
				// Code 0 is passed through unchanged. Any other code is reported as 65537, with
				// the original code as the message text.
				if (errcode == 0) {
					Result result = new Result(errcode, Integer.toString(errcode));
					listener.onReceive(result);
				} else {
					Result result = new Result(65537, Integer.toString(errcode));
					listener.onReceive(result);
				}
			}
		};
		
		ChannelBuddyListListener _cbListListener = new ChannelBuddyListListener() {
			@Override
			public void onReceiveChannelBuddyList(Result result, ChannelBuddyList infos) {
				if(!result.isSuccess()) {
					listener.onReceive(result);
				} else {
					for(ChannelBuddy x : infos.getPlayedList()) {
						String cn = x.getUserKey();
						// Entries without a key, or already in the exclusion set, are skipped.
						if(null == cn || 0 == cn.length() || curBuddyCnSet.contains(cn)) continue;
						addChannelBuddyCnList.add(cn);
					}

					for(ChannelBuddy x : infos.getUnplayedList()) {
						String cn = x.getUserKey();
						if(null == cn || 0 == cn.length() || curBuddyCnSet.contains(cn)) continue;
						addChannelBuddyCnList.add(cn);
					}

					// When there is nothing new to add, the successful channel result goes
					// straight to the listener.
					if(0 == addChannelBuddyCnList.size()) {
						listener.onReceive(result);
					} else {
						if(!Manager.addBuddy(addChannelBuddyCnList, _addBuddyCallback)) {
							// A false return means the request could not be started, so report the
							// community library's last error code.
							Result c_result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
							listener.onReceive(c_result);
						}
					}
				}
			}
			
			@Override
			public void onReceiveChannelBuddyList(Result result, JSONObject infos) {}
		};

		OnGetBuddyListCallback _getBuddyListCallback = new OnGetBuddyListCallback() {
			@Override
			public void onReceive(int errcode, net.zalvovan.m.community.data.buddy.BuddyList infos) {
				if(0 != errcode) {
					Result result = new Result(65537, Integer.toString(errcode));
					listener.onReceive(result);
				} else {
					for(net.zalvovan.m.community.data.buddy.Buddy x : infos.infos) {
						// Current buddies join the exclusion set before the channel list is
						// fetched.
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

		OnGetDeletionBuddyListCallback _getDeletionBuddyListCallback = new OnGetDeletionBuddyListCallback() {
			@Override
			public void onReceive(int errcode, net.zalvovan.m.community.data.buddy.BuddyList infos) {
				if (errcode == 0) {
					for(net.zalvovan.m.community.data.buddy.Buddy x : infos.infos) {
						// Deleted buddies are excluded too, then the current buddy list is
						// requested.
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

		OnGetBlockBuddyListCallback _blockBuddyListCallback = new OnGetBlockBuddyListCallback() {
			@Override
			public void onReceive(int errcode, BlockBuddyList infos) {
				if (errcode == 0) {
					for(BlockBuddy x : infos.infos) {
						// Blocked users are excluded first. Their key comes from BlockBuddy, not
						// from a profile.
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
		
		// Entry point of the chain. A false return means the first request could not be started.
		if(!Manager.getBlockBuddyList(_blockBuddyListCallback)) {
			Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
			listener.onReceive(result);
		}
	}
	
	/**
	 * Collects the numbers in contactNumberSet that are not already in cacheNumberSet, using
	 * PhoneNumber.equals, and requests profiles only for those.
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
	 * Reduces the profiles to their keys and delegates to the list-based addBuddy.
	 */
	private boolean addBuddy(ProfileList buddyProfile, OnAddBuddyCallback callback) {		
		List<String> cnList = new ArrayList<String>();
	
		for(Profile x : buddyProfile.infos) {
			cnList.add(x.cn);
		}
		
		return addBuddy(cnList, callback);
	}
	
	/**
	 * Returns 0, the pre-initialize state, when the instance cannot be obtained.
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
		try {
			Manager platform = (Manager) AbstractManager.getInstance(Manager.class);
			
			// The "kakao" sign key skips the token refresh and reports success at once.
			if (platform.curSignKey.equals("kakao")) {
				final Result result = new Result(0, "success");
				listener.onCompleted(result);
				return;
			}
			
			// Only HTTP 200, or status 0, counts as a valid token. Anything else is reported as
			// 77825.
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
	 * Runs once: a nonzero state returns true at once. A null activity, environment or signType
	 * sets error 4865 and returns false. Each subsystem is built only while its field is null, so
	 * a repeated call keeps the ones already built.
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

			// Must be assigned before getGameCode, which reads environment through the instance.
			platform.environment = environment;
			final String gameCode = getGameCode();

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
    			
				// The "kakao" sign type skips Sign initialization and fixes the sign key to
				// "kakao". Otherwise the key comes from the sign library for this config and game
				// code.
				if (kakaoChannelEnable) {
					platform.curSignKey = "kakao";
				} else {
					platform.sign.initialize(act, signType, platform.settingConfig, gameCode, environment.isLogging, platform.cipherOption);
	    			platform.curSignKey = net.zalvovan.m.sign.Sign.getChannelName(platform.settingConfig, gameCode);
				}
			}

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
								// Subsystem init failures are only logged and do not stop
								// initialize.
								System.out.println("push init failure : " + result.getMessage());
							}
						}
					});
				}
			}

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

	        // Only one channel is registered, keyed by signType. The "netmarbles" lookups above
	        // find it only when signType is "facebook".
	        if (null == platform.channels) {
	        	platform.channels = new HashMap<String, Channel>();
	        	String signType = platform.environment.signType;
            	if (null == signType) {
					net.zalvovan.m.community.Error.setLastError(4865);
            		return false;
            	}

            	Channel _channel = ChannelFactory.createChannel(signType);
    			// An unknown signType leaves the map empty, and the channel calls then report
    			// 81921.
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

			// Set once setup has been started. The asynchronous init callbacks may not have
			// completed yet.
			platform.state = 1;
		} catch (InstantiationException e) {
			e.printStackTrace();
    		// Instance creation and package lookup failures all map to error 4353.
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
	
}
