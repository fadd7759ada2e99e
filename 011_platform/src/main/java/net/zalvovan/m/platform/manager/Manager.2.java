package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.achievement.AchievementWebViewController;
import net.zalvovan.m.achievement.AchievementWebViewListener;
import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.community.Community;
import net.zalvovan.m.community.callback.OnAccessCallback;
import net.zalvovan.m.community.callback.OnSetNicknameCallback;
import net.zalvovan.m.coupon.CouponWebViewController;
import net.zalvovan.m.coupon.CouponWebViewListener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.log.NMLog;
import net.zalvovan.m.platform.api.Popup;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.exception.ZalvovanIllegalStateException;
import net.zalvovan.m.platform.api.exception.ZalvovanNullPointerException;
import net.zalvovan.m.platform.api.listener.AccessListener;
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
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;
import net.zalvovan.m.platform.api.listener.UnregisterListener;
import net.zalvovan.m.platform.api.listener.UserLinkedStateListener;
import net.zalvovan.m.platform.api.manager.AbstractManager;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.UserLinkedState;
import net.zalvovan.m.platform.banner.BannerFactory;
import net.zalvovan.m.platform.htmon.HTMon;
import net.zalvovan.m.platform.htmon.HackToolScanCallback;
import net.zalvovan.m.platform.model.ModelFactory;
import net.zalvovan.m.platform.popup.PopupFactory;
import net.zalvovan.m.platform.sign.Sign;
import net.zalvovan.m.platform.sign.listener.AddInfoListener;
import net.zalvovan.m.platform.sign.listener.SetUserFacebookIdListener;
import net.zalvovan.m.platform.sign.network.SignCallback;
import net.zalvovan.m.push.listener.UpdatePushListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AbstractManager by handing work to sign, community and htmon. Most methods throw
 * ZalvovanIllegalStateException when the component they need is null. createBanner and
 * createPopup instead report a missing environment through the listener and return null.
 */
public class Manager
extends AbstractManager
{
    public SettingConfig settingConfig   = null;
    public Environment environment       = null;
    /**
     * Starts at 0; a successful signUp through this class sets it to 2.
     */
    public int       state               = 0;
    
    private Community community          = null;
    private Map<String, Channel> channels = null;
    private Sign     sign                = null;
    private HTMon    htmon               = null;
    
    private String   nickname           = null;
    
    private String   userKey             = null;
    /**
     * The value "kakao" switches popup, coupon, achievement and game log onto their kakao
     * branches. signUp replaces a null or empty value with "netmarbles".
     */
    private String   curSignKey          = null;
    
    @Override
    public void unregister(final Activity activity, final UnregisterListener listener)
    throws ZalvovanException
    {
        // A non-kakao unregister is a sign-out, so this adapter passes the sign-out result to the
        // unregister listener unchanged.
        final SignOutListener signOutListener = new SignOutListener() {
            @Override
            public void onSignOut(final net.zalvovan.m.platform.api.Result result) {
                listener.onUnregister(result);
            }
        };
        
        // A kakao unregister goes through execute, and this adapter turns its JSON reply into a
        // Result. A null reply gives 65541. A reply without an integer "response" gives 69634 with
        // the parse message. Otherwise the code is "response" and the message is the whole reply.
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
                    // The message is the full reply text: {"response":0} becomes Result(0,
                    // "{\"response\":0}").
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
        
        // Only signType "kakao" takes the execute path; every other value signs out.
        if(!environment.signType.equals("kakao")){
        	signOut(activity, signOutListener);
        }else{
	        execute(activity, "kakao_unregister", null, null, executeListener);
        }    
    }
    
    @Override
    public void signUp(final Activity activity, final SignUpListener listener)
            throws ZalvovanException
    {
        if (sign != null) {
        	// The default key is written before the argument checks below, so it is set even when
        	// the call then throws.
        	if(curSignKey == null || curSignKey.length()==0){

        		curSignKey = "netmarbles";
        	}
        	if(activity == null){
        		throw new ZalvovanNullPointerException("activity is Null");
        	}
            if (listener == null) {
                throw new ZalvovanNullPointerException("listener is Null");
            }
            
            // Wraps the caller's listener. On success it sets state to 2 and queues a push update;
            // in every case it then passes result and cn through.
            SignUpListener signUpListener = new SignUpListener() {
                public void onSignUp(Result result, final String cn) {
                    if (result.isSuccess()) {
                        state = 2;
                        
                        // The push update is only posted to the UI thread and its result is
                        // ignored, so the caller's listener may run before it.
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
    
    
    
    @Override
    public void showPolicy(Activity activity)
            throws ZalvovanException
    {
    	// The activity is checked before sign, the same order as showStipulation.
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
    
    
    
    
    @Override
    public net.zalvovan.m.platform.api.Banner createBanner(Activity activity, RelativeLayout view, CreateBannerListener listener) {
        // The listener is called directly on this path, so it is needed even when no banner is
        // made.
        if (environment == null) {
            Result result = new Result(86017, "environment is null");
            listener.onCreate(result);
            return null;
        }
        
        return BannerFactory.createBanner(activity, view, listener);
    }

    @Override
    public Popup createPopup(Activity activity, boolean isFullScreen, CreatePopupListener listener) {
        if (environment == null) {
            Result result = new Result(86017, "environment is null");
            listener.onCreate(result);
            return null;
        }
        
        
        // Full screen sends marblePopType "0"; windowed sends "1".
        String marblePopType = "0";
        if (isFullScreen == false) {
            marblePopType = "1";
        }
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameCode", getGameCode());
        params.put("service", settingConfig.service);
        params.put("locale", settingConfig.locale);
        params.put("version", settingConfig.version);
        params.put("zone", settingConfig.zone);
        params.put("marblePopType", marblePopType);
        params.put("marketType", environment.market);
        
        // A kakao sign-in sends channelCode "1" with userKey when set, the kakao token and SDK
        // version, and the app id. Any other key sends channelCode "0", with cn as userKey when cn
        // is present.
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
				// The kakao app id is read from the application's manifest meta-data under
				// "kakao.client.id".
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
    
    
    public void showCoupon(Activity activity, Map<String, String> params, final ShowCouponListener listener)
    {
        CouponWebViewController webViewController = new CouponWebViewController();
        
        // The market name maps case-insensitively to a market code. A market not listed keeps
        // "001", the same code as google; for example "TStore" gives "003".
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
        
        // These entries are written into the caller's map and replace any keys of the same name,
        // so the map must be mutable.
        params.put("gameCode", getGameCode());
        params.put("marketType", marketType);
        params.put("commonService", environment.channel);
        params.put("commonServiceVer","Android_v2.2.0");
        params.put("locale", environment.locale);
        params.put("zone", environment.zone);
        
        // The kakao key adds the token, SDK version, userId and clientId with channelingCode
        // "003"; every other key adds only channelingCode "001". If the channel data lacks
        // "accessToken", both accessToken and sdkVer are left out, but the rest is still added.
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
        
        
        
        // Each webview event is forwarded one-to-one to the caller's listener.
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
    
    
    public void showAchievement(Activity activity, Map<String, String> params, final ShowAchievementListener listener)
    {
        AchievementWebViewController webViewController = new AchievementWebViewController();
        
        // Same market mapping as showCoupon: an unlisted market keeps "001".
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
        
        // Writes into the caller's map and replaces keys of the same name, as showCoupon does.
        params.put("gameCode", getGameCode());
        params.put("marketType", marketType);
        params.put("commonService", environment.channel);
        params.put("commonServiceVer","Android_v2.2.0");
        params.put("locale", environment.locale);
        params.put("zone", environment.zone);
        
        // Same kakao and non-kakao parameters as showCoupon, including the skipped accessToken and
        // sdkVer when the token is absent.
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
    
    
    @Override
    public void detectHackTool(Activity activity, int detectType,
                               final DetectHackToolListener listener)
            throws ZalvovanException
    {
        // htmon is checked before the listener, the reverse of the modify methods.
        if (htmon == null) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }
        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }
        
        // Copies the common Result's code and message into a platform Result before forwarding.
        HackToolScanCallback callback = new HackToolScanCallback() {
            @Override
            public void onDetected(net.zalvovan.m.common.Result ret, String detectedHackToolName) {
                Result result = new Result(ret.getResponse(), ret.getMessage());
                listener.onDetected(result, detectedHackToolName);
            }
        };
        
        htmon.hackToolScan(activity, detectType, getCn(), callback);
    }
    
    
    @Override
    public void sendGameLog(Context context, Map<String, Object> log)
            throws ZalvovanException
    {
    	if(settingConfig == null){
    		throw new ZalvovanIllegalStateException("Invalid State");
    	}
    	
        // A kakao sign-in logs userKey as the channel user id; any other key logs the pin id. Null
        // becomes "", so the debug line prints an empty value rather than "null".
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
        
        // These keys are added to the caller's map. I_ChannelUserId is set only when the id is
        // non-empty, and I_ConnectIP is always "0".
        log.put("I_GameCode", getGameCode());
        if (channelUserID != null && channelUserID.length() != 0) {
            log.put("I_ChannelUserId", channelUserID);
        }
        log.put("I_ConnectIP", "0");
        
        NMLog.sendGameLog(context, log, this.settingConfig);
    }
    
    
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
        
        // A false return means the failure is reported right here: code 65537, the last community
        // error as the message, and a null nickname.
        boolean res = access(activity, new OnAccessCallback() {
            public void onReceive(int errorCode, String cn, String nickname)
            {
                int response = errorCode;
                // Any nonzero errorCode becomes 65537; the original code survives only as the
                // message text.
                if (errorCode != 0) {
                    response = 65537;
                }
                
                // The nickname is stored whatever the outcome, before the listener runs.
                Manager.this.setNickname(nickname);
                
                String message = Integer.toString(errorCode);
                Result result = new Result(response, message);
                listener.onAccess(result, nickname);
            }
        });
        if (res == false) {
            int errorCode = net.zalvovan.m.community.Error.getLastError();
            int response = 65537;
            
            String message = Integer.toString(errorCode);
            Result result = new Result(response, message);
            listener.onAccess(result, null);
        }
    }
    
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
                // Zero maps to 0 and any other code to 69635; the message holds the raw code.
                int response = 69635;
                if (errorCode == 0) {
                    response = 0;
                }
                
                String message = Integer.toString(errorCode);
                Result result = new Result(response, message);
                listener.onCreate(result);
            }
        };
        
        // isNickname is true only with no email id, a non-empty facebook id and no stored
        // nickname. For example, email "", facebook "123" and nickname null give true.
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
                    // The buddy count is the size of the played list only.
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
        
        // All four adapters forward only the result; the cn from sign-up is dropped.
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
        
        // 0 adds info when a facebook id exists and otherwise signs up; 1 modifies the phone
        // number; 2 sets the facebook id. This sign-up calls sign directly, so it skips the state
        // change and push update done in signUp.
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
                // An unknown setUserType is reported through the listener with 86017 rather than
                // thrown.
                Result result = new Result(86017,
                    "wrong value : setUserType");
                listener.onCompleted(result);
                break;
        }
    }

}
