/*
 * Bridges calls from a Unity game to the platform manager. Each static method fetches the
 * AbstractManager singleton and forwards its arguments to it, first turning JSON text from the
 * engine into a map, Bundle or list where the manager needs one. The manager's typed listener is
 * wrapped so that the result comes back through ResponseListener.onResponse as a callback name
 * plus a string payload, mostly built by JsonBuilder. initialize registers the manager, and only
 * getVersion and initialize cope with a missing instance; the other methods use it directly.
 * createBanner and createPopup return the manager's objects and hand the caller's listener
 * straight through.
 */
package net.zalvovan.m.platform.api.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.Popup;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromChannelListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.api.listener.CreatePopupListener;
import net.zalvovan.m.platform.api.listener.DetectHackToolListener;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.platform.api.listener.ExecuteListener;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.ModifyIdListener;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.platform.api.listener.SendMessageListener;
import net.zalvovan.m.platform.api.listener.SendPushListener;
import net.zalvovan.m.platform.api.listener.SetNicknameListener;
import net.zalvovan.m.platform.api.listener.SetUserListener;
import net.zalvovan.m.platform.api.listener.ShowAchievementListener;
import net.zalvovan.m.platform.api.listener.ShowCouponListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;
import net.zalvovan.m.platform.api.listener.UserLinkedStateListener;
import net.zalvovan.m.platform.api.listener.UserListListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.manager.AbstractManager;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.ChannelUserList;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserLinkedState;
import net.zalvovan.m.platform.api.model.UserList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is exporting all methods specific to the Unity3D game engine.
 */
public class UnityMobilePlatform {

    static final String LOCALE = "locale";

    static final String CHANNEL = "channel";

	/**
	 * Reported under the key "platform-api" by getVersion, next to whatever version entries the
	 * manager adds.
	 */
	static final String VERSION = "2.2.0_r1";

    /**
     * Google market.
     */
    public static final int MARKET_TYPE_GOOGLE = 0;

    /**
     * T-store market.
     */
    public static final int MARKET_TYPE_TSTORE = 1;

    /**
     * Olleh market.
     */
    public static final int MARKET_TYPE_OLLEH = 2;

    /**
     * N-store market.
     */
    public static final int MARKET_TYPE_NSTORE = 3;

    /**
     * U+ market.
     */
    public static final int MARKET_TYPE_UPLUS = 4;

    /**
     * Sets the information of user through connecting Zalvovan ID.
     */
    public static final int SET_USER_TYPE_EVERY_ZALVOVAN = 0;

    /**
     * Sets the information of user through connecting phone number.
     */
    public static final int SET_USER_TYPE_PHONE_NUMBER = 1;

    /**
     * Sets the information of user through connecting Facebook ID.
     */
    public static final int SET_USER_TYPE_FACEBOOK = 2;

    /**
     * Search Channel Number.
     */
    public static final int SEARCH_TYPE_CN = 0;

    /**
     * Search Phone Number.
     */
    public static final int SEARCH_TYPE_PHONE_NUMBER = 1;

    /**
     * This is a HTM-B type(Hacking Tool Monitoring). It is used to find the running process.
     */
    public static final int HTM_RUNNING_APPS = 1;

    /**
     * This is a HTM-P type(Hacking Tool Monitoring). It is used to find the installed apps.
     */
    public static final int HTM_INSTALLED_APPS = 2;

    /**
     * This is a HTM-PB type(Hacking Tool Monitoring). It is used to find either the installed apps or the running process.
     */
    public static final int HTM_ALL = 3;

    /**
     * All members are static, so the class is only used through its methods and is never
     * instantiated.
     */
    private UnityMobilePlatform() {};

    /**
     * Builds a name-to-version map, lets the manager add its own entries if an instance exists,
     * then adds this class's VERSION. The map is sent synchronously as "onGetVersion", so it works
     * even before initialize. A manager entry named "platform-api" would be overwritten, because
     * VERSION is put last.
     */
    public static void getVersion(final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();

        Map<String, String> versions = new HashMap<String, String>();
        if(manager != null) {
            manager.getVersion(versions);
        }

        versions.put("platform-api", VERSION);
        listener.onResponse("onGetVersion", JsonBuilder.parseVersion(versions));
    }

    /**
     * Must run before the other methods, since it is what registers the manager. Every outcome
     * reaches the caller as "onInitialize": the manager's own Result on the normal path, or code
     * 69634 with a message when no manager exists or initialize throws.
     */
    public static void initialize(Activity activity, int environmentResourceId, final ResponseListener listener) {

        // register has to come before getInstance, because getInstance is only checked for null
        // right after it.
        AbstractManager.register();
        AbstractManager manager = AbstractManager.getInstance();

        // No manager could be created for the current environment. This is reported through the
        // same "onInitialize" callback and code 69634 as a thrown ZalvovanException, so the
        // caller sees one failure path.
        if(manager == null) {
            listener.onResponse("onInitialize", JsonBuilder.parseResult(new Result(69634, "Cannot create Manager class by wrong environments.")));
            return;
        }

        try {
            manager.initialize(activity, environmentResourceId, new InitializeListener() {
                public void onInitialized(Result result) {
                    listener.onResponse("onInitialize", JsonBuilder.parseResult(result));
                }
            });
        } catch (ZalvovanException e) {
            // Guards against both a null exception and a null message, so the reported text is at
            // least "ZalvovanException: UNKNOWN" and never contains the word null.
            String errorMsg = (e == null) ? "UNKNOWN" : (e.getMessage() == null) ? "UNKNOWN" : e.getMessage();
            listener.onResponse("onInitialize", JsonBuilder.parseResult(new Result(69634, "ZalvovanException: " + errorMsg)));
        }
    }

    /**
     * Uses the singleton without a null check, so it expects initialize to have created the
     * manager.
     */
    public static void destroy(Context context) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.destroy(context);
    }

    /**
     * Forwards the Activity result unchanged so the manager can finish flows it started in another
     * Activity. It needs the same prior initialize.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Returns the manager's answer synchronously. No listener is involved.
     */
    public static boolean isSigned(Context context) {
        AbstractManager manager = AbstractManager.getInstance();
        return manager.isSigned(context);
    }

    /**
     * The pin id is read synchronously. The Result is always code 0 with "success", whatever value
     * getPinId returns, null included.
     */
    public static void getPinId(final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        String pinId = manager.getPinId();
        listener.onResponse("onGetPinId", JsonBuilder.parsePinIdResult(new Result(0, "success"), pinId));
    }

    /**
     * Returns the manager's JSON object directly instead of sending it through a callback.
     */
    public static JSONObject getChannelData() {
        AbstractManager manager = AbstractManager.getInstance();
        return manager.getChannelData();
    }

    /**
     * Shares the "onSignIn" callback name and payload format with both signIn overloads, so the
     * game cannot tell from the name which call produced a sign-in.
     */
    public static void persistedSignIn(Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.persistedSignInExternal(activity, new SignInListener() {
            public void onSignIn(final Result result, final String userKey) {
                listener.onResponse("onSignIn", JsonBuilder.parseSignResult(result, userKey));
            }
        });
    }

    /**
     * Hands the Activity to the manager, which runs the sign-in. The Result and user key are sent
     * on as "onSignIn".
     */
    public static void signIn(Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.signInExternal(activity, new SignInListener() {
            public void onSignIn(final Result result, final String userKey) {
                listener.onResponse("onSignIn", JsonBuilder.parseSignResult(result, userKey));
            }
        });
    }

    /**
     * Like the other signIn, but passes channelCode to the manager, which then picks how to sign
     * in.
     */
    public static void signIn(String channelCode, Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.signInExternal(channelCode, activity, new SignInListener() {
            public void onSignIn(final Result result, final String userKey) {
                listener.onResponse("onSignIn", JsonBuilder.parseSignResult(result, userKey));
            }
        });
    }

    /**
     * The Result alone is reported as "onSignOut"; there is no user key.
     */
    public static void signOut(Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.signOutExternal(activity, new SignOutListener() {
            public void onSignOut(final Result result) {
                listener.onResponse("onSignOut", JsonBuilder.parseResult(result));
            }
        });
    }

    /**
     * Reports "onSignUp" with the same result-and-key format that sign-in uses.
     */
    public static void signUp(Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.signUpExternal(activity, new SignUpListener() {
            public void onSignUp(final Result result, final String userKey) {
                listener.onResponse("onSignUp", JsonBuilder.parseSignResult(result, userKey));
            }
        });
    }

    /**
     * modifyId, modifyPassword and modifyPhoneNumber each pass only the Result on, under their own
     * callback name.
     */
    public static void modifyId(Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.modifyIdExternal(activity, new ModifyIdListener() {
            public void onModified(final Result result) {
                listener.onResponse("onModifyId", JsonBuilder.parseResult(result));
            }
        });
    }

    public static void modifyPassword(Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.modifyPasswordExternal(activity, new ModifyPasswordListener() {
            public void onModified(final Result result) {
                listener.onResponse("onModifyPassword", JsonBuilder.parseResult(result));
            }
        });
    }

    public static void modifyPhoneNumber(Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.modifyPhoneNumberExternal(activity, new ModifyPhoneNumberListener() {
            public void onModified(final Result result) {
                listener.onResponse("onModifyPhoneNumber", JsonBuilder.parseResult(result));
            }
        });
    }

    /**
     * Fire and forget. The manager shows the screen and nothing is reported back.
     */
    public static void showPolicy(Activity activity) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.showPolicyExternal(activity);
    }

    public static void showStipulation(Activity activity) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.showStipulationExternal(activity);
    }

    /**
     * Unlike most methods here, the listener is not wrapped: the caller's CreateBannerListener
     * goes straight to the manager and the Banner is returned synchronously.
     */
    public static Banner createBanner(Activity activity, RelativeLayout layout, final CreateBannerListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        return manager.createBannerExternal(activity, layout, listener);
    }

    /**
     * bFullScreen goes to the manager unchanged, and the caller's listener receives the popup
     * events directly.
     */
    public static Popup createPopup(Activity activity, boolean bFullScreen, CreatePopupListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        return manager.createPopupExternal(activity, bFullScreen, listener);
    }

    /**
     * params is a flat JSON object; each value becomes its text, so {"id":5} gives the entry id ->
     * "5". If params is not valid JSON the constructor throws before the loop, and the coupon call
     * still goes ahead with an empty map.
     */
    public static void showCoupon(Activity activity, String params, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        Map<String, String> parameters = new HashMap<String, String>();
        try {
            JSONObject obj = new JSONObject(params);
            @SuppressWarnings("rawtypes")
            Iterator keys = obj.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = obj.optString(key);
                parameters.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Emits a log event before the manager call, so the game sees "onLog" even if the coupon
        // later fails.
        listener.onResponse("onLog", "showCouponExternal");
        manager.showCouponExternal(activity, parameters, new ShowCouponListener() {
            // Outcomes are sent as fixed codes under "onCouponCallback": "3" when closed, "1" when
            // failed, "2" on reward.
            @Override
            public void onClosed() {
                listener.onResponse("onCouponCallback", "3");
            }
            @Override
            public void onFailed() {
                listener.onResponse("onCouponCallback", "1");
            }
            @Override
            public void onReward() {
                listener.onResponse("onCouponCallback", "2");
            }
        });
    }

    /**
     * Parses params the same way as showCoupon and uses the same code mapping, but under
     * "onAchievementCallback".
     */
    public static void showAchievement(Activity activity, String params, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        Map<String, String> parameters = new HashMap<String, String>();
        try {
            JSONObject obj = new JSONObject(params);
            @SuppressWarnings("rawtypes")
            Iterator keys = obj.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = obj.optString(key);
                parameters.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logged before the call, as in showCoupon.
        listener.onResponse("onLog", "showAchievementExternal");
        manager.showAchievementExternal(activity, parameters, new ShowAchievementListener() {
            @Override
            public void onClosed() {
                listener.onResponse("onAchievementCallback", "3");
            }
            @Override
            public void onFailed() {
                listener.onResponse("onAchievementCallback", "1");
            }
            @Override
            public void onReward() {
                listener.onResponse("onAchievementCallback", "2");
            }
        });
    }

    /**
     * monitorType is expected to be HTM_RUNNING_APPS (1), HTM_INSTALLED_APPS (2) or HTM_ALL (3),
     * and it goes on unchecked. The detected name is sent with the Result as "onDetectHackTool".
     */
    public static void detectHackTool(Activity activity, int monitorType, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.detectHackToolExternal(activity, monitorType, new DetectHackToolListener() {
            public void onDetected(Result result, String name) {
                listener.onResponse("onDetectHackTool", JsonBuilder.parseDetectHackToolResult(result, name));
            }
        });
    }

    /**
     * Unlike the other parsers here, JsonBuilder.toMap keeps the values as objects rather than
     * text. There is no callback. Invalid JSON means the manager is never called, and the only
     * trace is the printed stack trace.
     */
    public static void sendGameLog(Context context, String params) {
        AbstractManager manager = AbstractManager.getInstance();
        try {
            JSONObject paramJObj = new JSONObject(params);
            Map<String, Object> param = JsonBuilder.toMap(paramJObj);
            manager.sendGameLogExternal(context, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * params is a JSON object read like sendGameLog's ("to", "message" ...); each value goes on as
     * its text, so a nested "message" object arrives as JSON text. If params is not valid JSON,
     * nothing is sent and only the stack trace shows the failure.
     */
    public static void sendPush(Context context, String params, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        Map<String, String> paramMap = new HashMap<String, String>();
        try {
            JSONObject paramJObj = new JSONObject(params);
            // keys() is read with its generic type here, so no cast is needed, unlike the raw
            // iterators in the other parsers.
            for (Iterator<String> keys = paramJObj.keys(); keys.hasNext();) {
                String key = keys.next();
                paramMap.put(key, paramJObj.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning here means the listener is never called on bad JSON.
            return;
        }
        manager.sendPushExternal(context, paramMap, new SendPushListener() {
            public void onSend(final Result result) {
                listener.onResponse("onSendPush", JsonBuilder.parseResult(result));
            }
        });
    }

    /**
     * The manager's on/off flag is sent with the Result as "onGetPushNotification".
     */
    public static void getPushNotification(Context context, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.getPushNotificationExternal(context, new GetPushNotificationListener() {
            public void onGetPushNotification(final Result result, final boolean enable) {
                listener.onResponse("onGetPushNotification", JsonBuilder.parsePushEnableResult(result, enable));
            }
        });
    }

    /**
     * Passes the requested state and reports only the Result as "onEnablePushNotification".
     */
    public static void enablePushNotification(Context context, boolean enable, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.enablePushNotificationExternal(context, enable, new EnablePushNotificationListener() {
            public void onEnablePushNotification(final Result result) {
                listener.onResponse("onEnablePushNotification", JsonBuilder.parseResult(result));
            }
        });
    }

    /**
     * The nickname the manager returns is sent with the Result as "onAccess".
     */
    public static void access(Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.accessExternal(activity, new AccessListener() {
            public void onAccess(Result result, String nickname) {
                listener.onResponse("onAccess", JsonBuilder.parseAccessResult(result, nickname));
            }
        });
    }

    /**
     * The manager collects the nickname itself, so only the Result is reported.
     */
    public static void setNickname(Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.setNicknameExternal(activity, new SetNicknameListener() {
            public void onCreate(Result result) {
                listener.onResponse("onSetNickname", JsonBuilder.parseResult(result));
            }
        });
    }

    public static void getUserLinkedState(Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.getUserLinkedStateExternal(activity, new UserLinkedStateListener() {
            public void onCompleted(Result result, UserLinkedState userLinkedState) {
                listener.onResponse("onGetUserLinkedState", JsonBuilder.parseUserLinkedStateResult(result, userLinkedState));
            }
        });
    }

    /**
     * setUserType is expected to be one of the SET_USER_TYPE constants (0, 1 or 2) and goes to the
     * manager unchecked.
     */
    public static void setUser(Activity activity, int setUserType, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.setUserExternal(activity, setUserType, new SetUserListener() {
            public void onCompleted(Result result) {
                listener.onResponse("onSetNickname", JsonBuilder.parseResult(result));
            }
        });
    }

    /**
     * The User model is turned into JSON by JsonBuilder and sent as "onGetUser".
     */
    public static void getUser(Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.getUserExternal(activity, new UserListener() {
            public void onReceiveUser(Result result, User user) {
                listener.onResponse("onGetUser", JsonBuilder.parseUserResult(result, user));
            }
        });
    }

    /**
     * Asks for the channel user like getChannelUser, but only the JSON overload of the listener
     * reports anything, as "onGetUserEx". A call the manager makes to the typed overload produces
     * no callback.
     */
    public static void getUserEx(Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.getChannelUserExternal(activity, new ChannelUserListener() {
            @Override
            public void onReceiveChannelUser(Result result, ChannelUser channelUser) {
                // Empty method.
            }

            @Override
            public void onReceiveChannelUser(Result result, JSONObject kakaoObj) {
                listener.onResponse("onGetUserEx", JsonBuilder.parseKakaoResult(result, kakaoObj));
            }
        });
    }

    /**
     * params is a comma-separated list, so "a,b,c" becomes ["a","b","c"]. Entries are not trimmed:
     * "a, b" gives "a" and " b". String.split drops trailing empty entries, so "a,,b," gives
     * ["a","","b"], while "" gives one empty entry. A null params throws before the manager is
     * called.
     */
    public static void getUserList(int searchType, String params, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        List<String> paramList = new ArrayList<String>();
        final String[] slitParams = params.split(",");
        for (String param : slitParams) {
            paramList.add(param);
        }
        manager.getUserListExternal(searchType, paramList, new UserListListener() {
            public void onReceiveUserList(Result result, UserList userList) {
                listener.onResponse("onGetUserList", JsonBuilder.parseUserListResult(result, userList));
            }
        });
    }

    /**
     * The manager's list is formatted by parseInviteListResult rather than parseUserListResult and
     * sent as "onGetInviteList".
     */
    public static void getInviteList(Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.getInviteListExternal(activity, new UserListListener() {
            public void onReceiveUserList(Result result, UserList userList) {
                listener.onResponse("onGetInviteList", JsonBuilder.parseInviteListResult(result, userList));
            }
        });
    }

    /**
     * Only the Result is reported, as "onAddBuddyFromContacts".
     */
    public static void addBuddyFromContact(Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.addBuddyFromContactExternal(activity, new AddBuddyFromContactListener() {
            public void onReceive(Result result) {
                listener.onResponse("onAddBuddyFromContacts", JsonBuilder.parseResult(result));
            }
        });
    }

    /**
     * The BuddyList model is formatted by JsonBuilder and sent as "onGetBuddyList".
     */
    public static void getBuddyList(Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.getBuddyListExternal(activity, new BuddyListListener() {
            public void onReceiveBuddyList(Result result, BuddyList buddyList) {
                listener.onResponse("onGetBuddyList", JsonBuilder.parseBuddyListResult(result, buddyList));
            }
        });
    }

    /**
     * Mirrors getUserEx: only the JSON overload reports, as "onGetBuddyListEx".
     * getChannelBuddyList uses the typed overload instead.
     */
    public static void getBuddyListEx(Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.getChannelBuddyListExternal(activity, new ChannelBuddyListListener() {
            @Override
            public void onReceiveChannelBuddyList(Result result, ChannelBuddyList channelBuddyList) {
                // Empty method.
            }

            @Override
            public void onReceiveChannelBuddyList(Result result, JSONObject buddyList) {
                listener.onResponse("onGetBuddyListEx", JsonBuilder.parseKakaoResult(result, buddyList));
            }
        });
    }

    /**
     * The listener comes before the bitmap in this signature. bitmap is typed as Object and passed
     * to the manager as it is, with nothing checked here.
     */
    public static void sendTalk(String cn, String message, final ResponseListener listener, Object bitmap) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.sendTalkExternal(cn, message, new SendMessageListener() {
            public void onSend(Result result) {
                listener.onResponse("onSendTalk", JsonBuilder.parseResult(result));
            }
        }, bitmap);
    }

    /**
     * fc and the parameters go to the manager's generic execute. Each JSON value is stored in the
     * Bundle as a string, so {"n":1} puts "n" -> "1". Invalid JSON leaves the Bundle empty, and
     * the call is still made.
     */
    public static void execute(Activity activity, String fc, String params, final ResponseListener listener) {
        Bundle bundle = new Bundle();
        try {
            JSONObject obj = new JSONObject(params);
            @SuppressWarnings("rawtypes")
            Iterator keys = obj.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = obj.optString(key);
                // Every parameter key and value is printed to standard output as it is copied.
                System.out.println("param key: " + key + " value: " + value);
                bundle.putString(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AbstractManager manager = AbstractManager.getInstance();
        // The fourth argument is always null here. The response object is forwarded as raw JSON
        // text, not through JsonBuilder; a refusal, which has none, is the text null.
        manager.executeExternal(activity, fc, bundle, null, new ExecuteListener() {
            @Override
            public void onCompleted(JSONObject response) {
                listener.onResponse("onExecute", String.valueOf(response));
            }
        });
    }

    /**
     * Only the typed overload reports, as "onGetChannelUser". This is the reverse of getUserEx,
     * which uses the same manager call.
     */
    public static void getChannelUser(Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.getChannelUserExternal(activity, new ChannelUserListener() {
            @Override
            public void onReceiveChannelUser(Result result, ChannelUser channelUser) {
                listener.onResponse("onGetChannelUser", JsonBuilder.parseChannelUserResult(result, channelUser));
            }

            @Override
            public void onReceiveChannelUser(Result result, JSONObject channelUser) {
                // Empty method.
            }
        });
    }

    /**
     * Splits params on commas exactly as getUserList does, with the same rules for blanks, spaces
     * and null. No search type is passed.
     */
    public static void getChannelUserList(String params, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        List<String> paramList = new ArrayList<String>();
        final String[] slitParams = params.split(",");
        for (String param : slitParams) {
            paramList.add(param);
        }
        manager.getChannelUserListExternal(paramList, new ChannelUserListListener() {
            @Override
            public void onReceiveChannelUserList(Result result, ChannelUserList channelUserList) {
                listener.onResponse("onGetChannelUserList", JsonBuilder.parseChannelUserListResult(result, channelUserList));
            }
        });
    }

    /**
     * Reports the typed list as "onGetChannelBuddyList". The JSON overload is ignored, the reverse
     * of getBuddyListEx.
     */
    public static void getChannelBuddyList(Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.getChannelBuddyListExternal(activity, new ChannelBuddyListListener() {
            @Override
            public void onReceiveChannelBuddyList(Result result, ChannelBuddyList channelBuddyList) {
                listener.onResponse("onGetChannelBuddyList", JsonBuilder.parseChannelBuddyListResult(result, channelBuddyList));
            }

            @Override
            public void onReceiveChannelBuddyList(Result result, JSONObject channelBuddyList) {
                // Empty method.
            }
        });
    }

    /**
     * Only the Result is reported, as "onAddBuddyFromChannel".
     */
    public static void addBuddyFromChannel(Activity activity, final ResponseListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.addBuddyFromChannelExternal(activity, new AddBuddyFromChannelListener() {
            public void onReceive(Result result) {
                listener.onResponse("onAddBuddyFromChannel", JsonBuilder.parseResult(result));
            }
        });
    }
}
