/*
 * Routes an app's calls to platform features through one shared manager object that a subclass
 * implements. register() records an implementation class name under the key "manager", and
 * getInstance() then loads that class by reflection and keeps one instance per class, so
 * register() has to run first or getInstance() returns null. Most public wrappers name an API
 * string, ask isAccessPermission, and in its callback either run the matching abstract operation
 * or pass the denial on to the listener. Wrappers that take an Activity mostly post the operation
 * to its UI thread; the others run it on whatever thread delivers the permission callback.
 */
package net.zalvovan.m.platform.api.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.ModifyIdListener;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.platform.api.listener.PostStoryListener;
import net.zalvovan.m.platform.api.listener.SendMessageListener;
import net.zalvovan.m.platform.api.listener.SendPushListener;
import net.zalvovan.m.platform.api.listener.SetNicknameListener;
import net.zalvovan.m.platform.api.listener.SetUserListener;
import net.zalvovan.m.platform.api.listener.ShowAchievementListener;
import net.zalvovan.m.platform.api.listener.ShowCouponListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;
import net.zalvovan.m.platform.api.listener.UnregisterListener;
import net.zalvovan.m.platform.api.listener.UserLinkedStateListener;
import net.zalvovan.m.platform.api.listener.UserListListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.GameLog;
import net.zalvovan.m.platform.api.model.Message;
import net.zalvovan.m.platform.api.model.Story;

import org.json.JSONObject;

/**
 * Base class for the platform manager. Each public ...External method asks isAccessPermission
 * about its API name first. It calls the matching abstract method only when the answer is a
 * success, and turns a thrown ZalvovanException into a failure callback on the caller's listener.
 * Subclasses supply the abstract methods and the permission check.
 */
public abstract class AbstractManager {
    /**
     * Cache of created managers keyed by their concrete class. Being a ConcurrentHashMap, it lets
     * the unlocked reads in getInstance(Class) run alongside a put made inside the synchronized
     * block.
     */
    private static final Map<Class<? extends AbstractManager>, AbstractManager> instances = new ConcurrentHashMap<Class<? extends AbstractManager>, AbstractManager>();

    /**
     * Returns the cached manager for classObj, creating it with the class's no-argument
     * constructor on first use. The null check is made twice: once without a lock so later calls
     * skip synchronization, and again inside the lock so two threads that both saw null store just
     * one instance between them. Reflection failures are thrown to the caller rather than caught
     * here.
     */
    public static AbstractManager getInstance(Class<? extends AbstractManager> classObj) throws InstantiationException, IllegalAccessException {
        if (instances.get(classObj) == null) {
            synchronized (instances) {
                if (instances.get(classObj) == null) {
                    // newInstance needs an accessible no-argument constructor; without one it
                    // throws InstantiationException or IllegalAccessException, nothing is stored,
                    // and the next call tries again.
                    instances.put(classObj, classObj.newInstance());
                }
            }
        }
        // Reads the map again instead of keeping a local, so a thread that found the entry already
        // set inside the lock still returns the instance the other thread stored.
        return instances.get(classObj);
    }

    /**
     * Maps a registry key to a fully qualified class name; writes are made while holding this
     * map's own monitor.
     */
    private static final Map<String, String> classNames = new HashMap<String, String>();

    /**
     * Registers the fixed implementation class name under "manager", the one key getInstance()
     * looks up. Calling it again has no further effect, because register(key, className) keeps the
     * first name stored for a key.
     */
    public static void register() {
        String className = "net.zalvovan.m.platform.manager.Manager";
        register("manager", className);
    }

    /**
     * Stores className only when the key has no entry yet, so the first registration wins and
     * later ones with another name are dropped silently. HashMap.get returns null both for a
     * missing key and for a stored null, so registering a null name leaves the key open for a
     * later call.
     */
    static void register(final String key, String className) {
        if (classNames.get(key) == null) {
            synchronized (classNames) {
                if (classNames.get(key) == null) {
                    classNames.put(key, className);
                }
            }
        }
    }

    /**
     * Resolves the manager registered under "manager". Returns null when register() has not run,
     * or when the class cannot be found, instantiated or accessed; those three failures are
     * printed, not thrown, so callers have to check for null. On success, repeated calls return
     * the same object from the instance cache.
     */
    public static AbstractManager getInstance() {
        String className = classNames.get("manager");
        if (className != null) {
            try {
                // The cast is unchecked: Class.forName returns Class<?>, and the generic bound is
                // not verified at this point, so the registered name is expected to denote a
                // subclass of AbstractManager.
                @SuppressWarnings("unchecked")
                Class<? extends AbstractManager> classObj = (Class<? extends AbstractManager>)Class.forName(className);
                return getInstance(classObj);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Reached when no class name is registered or one of the three caught exceptions occurred.
        return null;
    }

    /**********************************************************************************************
     * SDK Interface
     **********************************************************************************************/

    public abstract Map<String, String> getVersion(final Map<String, String> properties);

    /**********************************************************************************************
     * Authentication Interface
     **********************************************************************************************/

    public void persistedSignInExternal(final Activity activity, final SignInListener listener) {
        // The string handed to isAccessPermission is what the subclass checks, not the Java method
        // name; here the two match, but some wrappers use a different or shared string. The
        // isNative flag is passed through unchanged, and only the subclass gives it an effect.
        String api = "persistedSignIn";
        boolean isNative = false;
        // Nothing runs until the subclass calls back onCompleted. Which thread that callback
        // arrives on is up to the subclass, and the post below makes persistedSignIn run on the UI
        // thread either way.
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    // runOnUiThread runs the Runnable at once when the callback already came on
                    // the UI thread and queues it otherwise; in the queued case persistedSignIn
                    // starts after this onCompleted returns.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Any ZalvovanException is reported to the listener as a Result
                                // with code 69634 and the exception's message, paired with a null
                                // payload.
                                persistedSignIn(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onSignIn(result, null);
                            }
                        }
                    });
                } else {
                    // A denial passes the permission check's own Result straight through, so the
                    // listener sees the subclass's code and message alongside a null payload.
                    listener.onSignIn(result, null);
                }
            }
        });
    }

    /**
     * Same gate-then-post flow as persistedSignInExternal under the API name "signIn"; both the
     * exception and the denial path end in onSignIn with a null second argument.
     */
    public void signInExternal(final Activity activity, final SignInListener listener) {
        String api = "signIn";
        boolean isNative = false;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                signIn(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onSignIn(result, null);
                            }
                        }
                    });
                } else {
                    listener.onSignIn(result, null);
                }
            }
        });
    }

    /**
     * Checked under "signInChannel" rather than "signIn", so the subclass can allow or deny the
     * channel variant on its own. channelCode is handed to the abstract signIn overload as its
     * providerCode parameter.
     */
    public void signInExternal(final String channelCode, final Activity activity, final SignInListener listener) {
        String api = "signInChannel";
        boolean isNative = false;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                signIn(channelCode, activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onSignIn(result, null);
                            }
                        }
                    });
                } else {
                    listener.onSignIn(result, null);
                }
            }
        });
    }

    /**
     * Checked under "login" but reports through the same SignInListener.onSignIn as the sign-in
     * wrappers, so the callback itself does not show which of them produced it.
     */
    public void loginExternal(final Activity activity, final SignInListener listener) {
        String api = "login";
        boolean isNative = false;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                login(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onSignIn(result, null);
                            }
                        }
                    });
                } else {
                    listener.onSignIn(result, null);
                }
            }
        });
    }

    /**
     * Sign-out has no payload, so both failure paths call onSignOut with the Result alone.
     */
    public void signOutExternal(final Activity activity, final SignOutListener listener) {
        String api= "signOut";
        boolean isNative = false;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                signOut(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onSignOut(result);
                            }
                        }
                    });
                } else {
                    listener.onSignOut(result);
                }
            }
        });
    }

    /**
     * Has no wrapper and no permission check; a call reaches the subclass directly on the caller's
     * thread.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Checked under "signUp"; on an exception or a denial, onSignUp gets a null payload.
     */
    public void signUpExternal(final Activity activity, final SignUpListener listener) {
        String api = "signUp";
        boolean isNative = false;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                signUp(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onSignUp(result, null);
                            }
                        }
                    });
                } else {
                    listener.onSignUp(result, null);
                }
            }
        });
    }

    /**
     * Checked under "unregister"; both failure paths call onUnregister with the Result alone.
     */
    public void unregisterExternal(final Activity activity, final UnregisterListener listener) {
        String api= "unregister";
        boolean isNative = false;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                unregister(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onUnregister(result);
                            }
                        }
                    });
                } else {
                    listener.onUnregister(result);
                }
            }
        });
    }

    /**
     * This query, like the token and channel getters below, is abstract and unwrapped: it answers
     * synchronously and is not gated by isAccessPermission.
     */
    public abstract boolean isSigned(Context context);

    public abstract String getUserTokenForZalvovan();

    public abstract String getUserToken();

    public abstract String getPinId();

    public abstract JSONObject getChannelData();

    /**********************************************************************************************
     * Platform Interface
     **********************************************************************************************/

    public abstract void initialize(Activity activity, int displayType, InitializeListener listener) throws ZalvovanException;

    /**
     * Takes a Context and is not gated; it is called directly on the subclass.
     */
    public abstract void destroy(Context context);

    /**
     * The first wrapper here to pass isNative as true; apart from the API string, that flag is the
     * only input that differs in its call to isAccessPermission.
     */
    public void modifyIdExternal(final Activity activity, final ModifyIdListener listener) {
        String api= "modifyId";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                modifyId(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onModified(result);
                            }
                        }
                    });
                } else {
                    listener.onModified(result);
                }
            }
        });
    }

    /**
     * Checked under "modifyPassword" with isNative true; it reports through onModified, as the id
     * and phone-number wrappers do with their own listener types.
     */
    public void modifyPasswordExternal(final Activity activity, final ModifyPasswordListener listener) {
        String api= "modifyPassword";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                modifyPassword(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onModified(result);
                            }
                        }
                    });
                } else {
                    listener.onModified(result);
                }
            }
        });
    }

    /**
     * Same flow as modifyPasswordExternal under "modifyPhoneNumber", with a denial or exception
     * passed to onModified.
     */
    public void modifyPhoneNumberExternal(final Activity activity, final ModifyPhoneNumberListener listener) {
        String api= "modifyPhoneNumber";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                modifyPhoneNumber(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onModified(result);
                            }
                        }
                    });
                } else {
                    listener.onModified(result);
                }
            }
        });
    }

    /**
     * Has no listener, so the caller gets no signal on failure. A denial is only logged under the
     * tag "ZalvovanS", and an exception is only printed.
     */
    public void showPolicyExternal(final Activity activity) {
        String api= "showPolicy";
        boolean isNative = false;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showPolicy(activity);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Log.e("ZalvovanS", "showPolicy - This API is not supported");
                }
            }
        });
    }

    /**
     * Follows showPolicyExternal under "showStipulation": no listener, a denial is logged under
     * the tag "ZalvovanS", and a thrown exception is printed only.
     */
    public void showStipulationExternal(final Activity activity) {
        String api= "showStipulation";
        boolean isNative = false;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showStipulation(activity);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Log.e("ZalvovanS", "showStipulation - This API is not supported");
                }
            }
        });
    }

    /**
     * Skips isAccessPermission and the UI-thread post: createBanner runs on the calling thread and
     * its return value comes back synchronously, so the caller decides the thread. Whatever the
     * subclass returns, null included, is passed through.
     */
    public Banner createBannerExternal(final Activity activity, RelativeLayout layout, final CreateBannerListener listener) {
        return createBanner(activity, layout, listener);
    }

    /**
     * Same direct pass-through as createBannerExternal; isFullScreen goes to createPopup
     * unchanged.
     */
    public Popup createPopupExternal(final Activity activity, boolean isFullScreen, final CreatePopupListener listener) {
        return createPopup(activity, isFullScreen, listener);
    }

    /**
     * No try/catch, because showCoupon declares no ZalvovanException. A denial calls onFailed()
     * with no Result, so the reason is not passed on.
     */
    public void showCouponExternal(final Activity activity, final Map<String, String> properties, final ShowCouponListener listener) {
        // Gated under "showCoupon" with isNative true. The properties map is captured by reference
        // and read later on the UI thread, so changes the caller makes to it before the Runnable
        // runs are seen by showCoupon.
        String api = "showCoupon";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCoupon(activity, properties, listener);
                        }
                    });
                } else {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * Wraps titleBar in a new one-entry HashMap under the key "titleBar" and delegates to the Map
     * form; a null titleBar is stored as a null value, since HashMap allows it.
     */
    public void showCouponExternal(final Activity activity, String titleBar, final ShowCouponListener listener) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("titleBar", titleBar);
        showCouponExternal(activity, properties, listener);
    }

    /**
     * Same flow as the Map form of showCouponExternal under "showAchievement": no exception
     * handling around the call, and a denial calls onFailed() without the Result.
     */
    public void showAchievementExternal(final Activity activity, final Map<String, String> properties, final ShowAchievementListener listener) {
        String api = "showAchievement";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAchievement(activity, properties, listener);
                        }
                    });
                } else {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * Builds a one-entry map under "titleBar" as the coupon overload does and delegates to the Map
     * form.
     */
    public void showAchievementExternal(final Activity activity, String titleBar, final ShowAchievementListener listener) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("titleBar", titleBar);
        showAchievementExternal(activity, properties, listener);
    }

    /**
     * listenInterval is passed through unchanged; this layer applies no range check, so its unit
     * and valid values are whatever detectHackTool accepts.
     */
    public void detectHackToolExternal(final Activity activity, final int listenInterval, final DetectHackToolListener listener) {
        String api= "detectHackTool";
        boolean isNative = false;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                detectHackTool(activity, listenInterval, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onDetected(result, null);
                            }
                        }
                    });
                } else {
                    listener.onDetected(result, null);
                }
            }
        });
    }

    /**
     * Unlike the Activity wrappers, sendGameLog runs directly inside the permission callback, on
     * whatever thread the subclass calls it from. With no listener, the caller learns nothing of a
     * denial, which is logged, or of an exception, which is printed.
     */
    public void sendGameLogExternal(final Context context, final Map<String, Object> properties) {
        String api= "sendGameLog";
        boolean isNative = false;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    try {
                        sendGameLog(context, properties);
                    } catch (ZalvovanException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("ZalvovanS", "sendGameLog - This API is not supported");
                }
            }
        });
    }

    /**
     * Copies four GameLog fields into a fresh map under the fixed keys shown and delegates; a null
     * gameLog throws NullPointerException at the first field read, before any permission check.
     */
    public void sendGameLogExternal(final Context context, final GameLog gameLog) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("I_LogId", gameLog.logId);
        properties.put("I_LogDetailId", gameLog.logDetailId);
        properties.put("I_PCSeq", gameLog.accountSeq);
        properties.put("I_LogDes", gameLog.logDes);
        sendGameLogExternal(context, properties);
    }

    /**
     * Runs sendPush on the permission callback's thread without posting. The exception Result is
     * named exceptionResult because a local named result would clash with the onCompleted
     * parameter in the same method, which the denial branch still passes on.
     */
    public void sendPushExternal(final Context context, final Map<String, String> properties, final SendPushListener listener) {
        String api= "sendPush";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    try {
                        sendPush(context, properties, listener);
                    } catch (ZalvovanException e) {
                        e.printStackTrace();
                        Result exceptionResult = new Result(69634, e.getMessage());
                        listener.onSend(exceptionResult);
                    }
                } else {
                    listener.onSend(result);
                }
            }
        });
    }


    /**
     * Packs to and message into a new map under the keys "to" and "message" and delegates; null
     * values are stored as they are.
     */
    public void sendPushExternal(final Context context, String to, String message, final SendPushListener listener) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("to", to);
        properties.put("message", message);
        sendPushExternal(context, properties, listener);
    }

    /**
     * Checked under "getPushNotification" with isNative false and run on the callback's thread
     * without posting.
     */
    public void getPushNotificationExternal(final Context context, final GetPushNotificationListener listener) {
        String api = "getPushNotification";
        boolean isNative = false;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    try {
                        getPushNotification(context, listener);
                    } catch (ZalvovanException e) {
                        e.printStackTrace();
                        Result exceptionResult = new Result(69634, e.getMessage());
                        // As in the manager's own failure path, a failure reports push as off.
                        listener.onGetPushNotification(exceptionResult, false);
                    }
                } else {
                    listener.onGetPushNotification(result, false);
                }
            }
        });
    }

    /**
     * enabled is captured and passed unchanged; on an exception or a denial the listener gets the
     * Result alone, with nothing telling it which state was requested.
     */
    public void enablePushNotificationExternal(final Context context, final boolean enabled, final EnablePushNotificationListener listener) {
        String api = "enablePushNotification";
        boolean isNative = false;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    try {
                        enablePushNotification(context, enabled, listener);
                    } catch (ZalvovanException e) {
                        e.printStackTrace();
                        Result exceptionResult = new Result(69634, e.getMessage());
                        listener.onEnablePushNotification(exceptionResult);
                    }
                } else {
                    listener.onEnablePushNotification(result);
                }
            }
        });
    }

    /**********************************************************************************************
     * userinfo Interface
     **********************************************************************************************/

    public void accessExternal(final Activity activity, final AccessListener listener) {
        // Checked under "access" with isNative true and posted to the UI thread; failures reach
        // onAccess with a null payload.
        String api= "access";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                access(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onAccess(result, null);
                            }
                        }
                    });
                } else {
                    listener.onAccess(result, null);
                }
            }
        });
    }

    /**
     * Reports through onCreate rather than a set-named callback; both failure paths call it with
     * the Result alone.
     */
    public void setNicknameExternal(final Activity activity, final SetNicknameListener listener) {
        String api= "setNickname";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                setNickname(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onCreate(result);
                            }
                        }
                    });
                } else {
                    listener.onCreate(result);
                }
            }
        });
    }

    /**
     * Failures call the listener's own onCompleted with a null second argument; that is
     * UserLinkedStateListener's method, not the permission listener's onCompleted of the same
     * name.
     */
    public void getUserLinkedStateExternal(final Activity activity, final UserLinkedStateListener listener) {
        String api= "getUserLinkedState";
        boolean isNative = false;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getUserLinkedState(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onCompleted(result, null);
                            }
                        }
                    });
                } else {
                    listener.onCompleted(result, null);
                }
            }
        });
    }

    /**
     * setUserType is passed through unchanged; this layer does not check its value.
     */
    public void setUserExternal(final Activity activity, final int setUserType, final SetUserListener listener) {
        String api= "setUser";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                setUser(activity, setUserType, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onCompleted(result);
                            }
                        }
                    });
                } else {
                    listener.onCompleted(result);
                }
            }
        });
    }

    /**
     * Checked under "getUser" and posted to the UI thread; failures call onReceiveUser with a null
     * user.
     */
    public void getUserExternal(final Activity activity, final UserListener listener) {
        String api= "getUser";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getUser(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onReceiveUser(result, null);
                            }
                        }
                    });
                } else {
                    listener.onReceiveUser(result, null);
                }
            }
        });
    }

    /**
     * Uses the same API string "getUser" as getUserExternal, so one permission answer governs
     * both, though this one calls the separate getZalvovanUser operation.
     */
    public void getZalvovanUserExternal(final Activity activity, final UserListener listener) {
        String api= "getUser";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getZalvovanUser(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onReceiveUser(result, null);
                            }
                        }
                    });
                } else {
                    listener.onReceiveUser(result, null);
                }
            }
        });
    }

    /**
     * Takes no Activity, so getUserList runs on the permission callback's thread. searchType and
     * userTokens go through unchecked; the list is captured by reference, so changes made to it
     * before the callback runs are what getUserList sees.
     */
    public void getUserListExternal(final int searchType, final List<String> userTokens, final UserListListener listener) {
        String api= "getUserList";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    try {
                        getUserList(searchType, userTokens, listener);
                    } catch (ZalvovanException e) {
                        e.printStackTrace();
                        Result exceptionResult = new Result(69634, e.getMessage());
                        listener.onReceiveUserList(exceptionResult, null);
                    }
                } else {
                    listener.onReceiveUserList(result, null);
                }
            }
        });
    }

    /**
     * Checked under "getInviteList" and posted to the UI thread; it reports through the same
     * UserListListener callback as getUserListExternal.
     */
    public void getInviteListExternal(final Activity activity, final UserListListener listener) {
        String api= "getInviteList";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getInviteList(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onReceiveUserList(result, null);
                            }
                        }
                    });
                } else {
                    listener.onReceiveUserList(result, null);
                }
            }
        });
    }

    /**********************************************************************************************
     * buddy Interface
     **********************************************************************************************/

    public void addBuddyFromContactExternal(final Activity activity, final AddBuddyFromContactListener listener) {
        // Checked under "addBuddyFromContact" with isNative true and posted; onReceive carries the
        // Result alone on both failure paths.
        String api= "addBuddyFromContact";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                addBuddyFromContact(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onReceive(result);
                            }
                        }
                    });
                } else {
                    listener.onReceive(result);
                }
            }
        });
    }

    /**
     * Checked under "getBuddyList"; failures call onReceiveBuddyList with a null list.
     */
    public void getBuddyListExternal(final Activity activity, final BuddyListListener listener) {
        String api= "getBuddyList";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getBuddyList(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onReceiveBuddyList(result, null);
                            }
                        }
                    });
                } else {
                    listener.onReceiveBuddyList(result, null);
                }
            }
        });
    }

    /**
     * Shares the API string "getBuddyList" with getBuddyListExternal for its permission check
     * while calling getZalvovanBuddyList.
     */
    public void getZalvovanBuddyListExternal(final Activity activity, final BuddyListListener listener) {
        String api= "getBuddyList";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getZalvovanBuddyList(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onReceiveBuddyList(result, null);
                            }
                        }
                    });
                } else {
                    listener.onReceiveBuddyList(result, null);
                }
            }
        });
    }

    /**********************************************************************************************
     * message Interface
     **********************************************************************************************/

    public void sendTalkExternal(final String userId, final String message, final SendMessageListener listener, final Object customParams) {
        // sendTalk runs on the permission callback's thread with no post. customParams is an
        // untyped Object passed through unchanged; only the subclass gives it a meaning.
        String api= "sendTalk";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    try {
                        sendTalk(userId, message, listener, customParams);
                    } catch (ZalvovanException e) {
                        e.printStackTrace();
                        Result exceptionResult = new Result(69634, e.getMessage());
                        listener.onSend(exceptionResult);
                    }
                } else {
                    listener.onSend(result);
                }
            }
        });
    }

    /**
     * Takes an Activity, yet unlike most Activity wrappers it does not post: sendMessage runs on
     * whatever thread delivers the permission callback, and exceptionResult keeps the parameter
     * name free for the denial branch.
     */
    public void sendMessageExternal(final Activity activity, final Message message, final SendMessageListener listener) {
        String api= "sendMessage";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    try {
                        sendMessage(activity, message, listener);
                    } catch (ZalvovanException e) {
                        e.printStackTrace();
                        Result exceptionResult = new Result(69634, e.getMessage());
                        listener.onSend(exceptionResult);
                    }
                } else {
                    listener.onSend(result);
                }
            }
        });
    }

    /**
     * Like sendMessageExternal, runs postStory directly inside the permission callback rather than
     * on the UI thread; both failure paths call onPost with a Result.
     */
    public void postStoryExternal(final Activity activity, final Story story, final PostStoryListener listener) {
        String api= "postStory";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    try {
                        postStory(activity, story, listener);
                    } catch (ZalvovanException e) {
                        e.printStackTrace();
                        Result exceptionResult = new Result(69634, e.getMessage());
                        listener.onPost(exceptionResult);
                    }
                } else {
                    listener.onPost(result);
                }
            }
        });
    }

    /**********************************************************************************************
     * etc Interface
     **********************************************************************************************/

    public abstract String getExecuteUri();

    /**
     * Called by executeExternal on the UI thread with uri, bundle and customParams exactly as the
     * caller gave them. getExecuteUri above is neither gated nor used by this class.
     */
    public abstract void execute(Activity activity, String uri, Bundle bundle, Object customParams, ExecuteListener listener) throws ZalvovanException;

    /**
     * The gate for every wrapper that checks permission. If the subclass never calls onCompleted,
     * neither the operation nor the caller's listener runs; if it calls it twice, the operation
     * runs twice. result.isSuccess() alone picks the branch, and most wrappers pass a failed
     * Result on as it stands.
     */
    public abstract void isAccessPermission(String apiName, boolean isNative, IsAccessPermissionListener listener);

    /**
     * Both the denial and the exception path call onCompleted with null instead of a Result, so an
     * ExecuteListener gets no code or message on failure and has to accept a null argument.
     */
    public void executeExternal(final Activity activity, final String uri, final Bundle bundle, final Object customParams, final ExecuteListener listener) {
        String api= "execute";
        boolean isNative = false;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                execute(activity, uri, bundle, customParams, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                listener.onCompleted(null);
                            }
                        }
                    });
                } else {
                    listener.onCompleted(null);
                }
            }
        });
    }

    /**
     * ChannelUserListener has two onReceiveChannelUser overloads, one taking ChannelUser and one
     * taking JSONObject. On failure both are called in turn with the same Result, so a listener
     * that acts in both hears about one failure twice.
     */
    public void getChannelUserExternal(final Activity activity, final ChannelUserListener listener) {
        String api= "getChannelUser";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getChannelUser(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                // The casts on null pick the overload; without them the call would
                                // match both and not compile.
                                listener.onReceiveChannelUser(result, (ChannelUser)null);
                                listener.onReceiveChannelUser(result, (JSONObject)null);
                            }
                        }
                    });
                } else {
                    listener.onReceiveChannelUser(result, (ChannelUser)null);
                    listener.onReceiveChannelUser(result, (JSONObject)null);
                }
            }
        });
    }

    /**
     * Takes no Activity, so getChannelUserList runs on the permission callback's thread; userIds
     * is captured by reference and passed on unchanged.
     */
    public void getChannelUserListExternal(final List<String> userIds, final ChannelUserListListener listener) {
        String api= "getChannelUserList";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    try {
                        getChannelUserList(userIds, listener);
                    } catch (ZalvovanException e) {
                        e.printStackTrace();
                        Result exceptionResult = new Result(69634, e.getMessage());
                        listener.onReceiveChannelUserList(exceptionResult, null);
                    }
                } else {
                    listener.onReceiveChannelUserList(result, null);
                }
            }
        });
    }

    /**
     * Like getChannelUserExternal, a failure calls both onReceiveChannelBuddyList overloads in
     * turn with the same Result.
     */
    public void getChannelBuddyListExternal(final Activity activity, final ChannelBuddyListListener listener) {
        String api= "getChannelBuddyList";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getChannelBuddyList(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                // Each cast on null selects one overload, the ChannelBuddyList
                                // form first and then the JSONObject form.
                                listener.onReceiveChannelBuddyList(result, (ChannelBuddyList)null);
                                listener.onReceiveChannelBuddyList(result, (JSONObject)null);
                            }
                        }
                    });
                } else {
                    listener.onReceiveChannelBuddyList(result, (ChannelBuddyList)null);
                    listener.onReceiveChannelBuddyList(result, (JSONObject)null);
                }
            }
        });
    }

    /**
     * Checked under "addBuddyFromChannel" and posted to the UI thread; onReceive gets the Result
     * alone on both failure paths.
     */
    public void addBuddyFromChannelExternal(final Activity activity, final AddBuddyFromChannelListener listener) {
        String api= "addBuddyFromChannel";
        boolean isNative = true;
        isAccessPermission(api, isNative, new IsAccessPermissionListener() {
            @Override
            public void onCompleted(Result result) {
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                addBuddyFromChannel(activity, listener);
                            } catch (ZalvovanException e) {
                                e.printStackTrace();
                                Result result = new Result(69634, e.getMessage());
                                listener.onReceive(result);
                            }
                        }
                    });
                } else {
                    listener.onReceive(result);
                }
            }
        });
    }

    /**********************************************************************************************
     * Platform Interface
     **********************************************************************************************/

    public abstract void persistedSignIn(Activity activity, SignInListener listener) throws ZalvovanException;
    /**
     * The abstract operations from here on are reached through the wrappers above only after a
     * successful permission check; those whose wrapper posts a Runnable are entered on the
     * Activity's UI thread.
     */
    public abstract void signIn(Activity activity, SignInListener listener) throws ZalvovanException;
    /**
     * Receives channelCode from signInExternal(String, Activity, SignInListener) under the name
     * providerCode.
     */
    public abstract void signIn(String providerCode, Activity activity, SignInListener listener) throws ZalvovanException;
    public abstract void login(Activity activity, SignInListener listener) throws ZalvovanException;
    public abstract void signOut(Activity activity, SignOutListener listener) throws ZalvovanException;
    public abstract void unregister(Activity activity, UnregisterListener listener) throws ZalvovanException;
    public abstract void signUp(Activity activity, SignUpListener listener) throws ZalvovanException;
    public abstract void modifyId(Activity activity, ModifyIdListener listener) throws ZalvovanException;
    public abstract void modifyPassword(Activity activity, ModifyPasswordListener listener) throws ZalvovanException;
    public abstract void modifyPhoneNumber(Activity activity, ModifyPhoneNumberListener listener) throws ZalvovanException;
    public abstract void showPolicy(Activity activity) throws ZalvovanException;
    public abstract void showStipulation(Activity activity) throws ZalvovanException;
    /**
     * createBanner and createPopup are reached through their wrappers without a permission check
     * and on the caller's own thread.
     */
    public abstract Banner createBanner(Activity activity, RelativeLayout layout, CreateBannerListener listener);
    public abstract Popup createPopup(Activity activity, boolean isFullScreen, CreatePopupListener listener);
    /**
     * These two declare no ZalvovanException, so their wrappers catch nothing around them.
     */
    public abstract void showCoupon(Activity activity, Map<String, String> properties, ShowCouponListener listener);
    public abstract void showAchievement(Activity activity, Map<String, String> properties, ShowAchievementListener listener);
    public abstract void detectHackTool(Activity activity, int listenInterval, DetectHackToolListener listener) throws ZalvovanException;
    /**
     * sendGameLog, sendPush, getPushNotification and enablePushNotification take a Context and are
     * called directly inside the permission callback, not posted to a UI thread.
     */
    public abstract void sendGameLog(Context context, Map<String, Object> properties) throws ZalvovanException;
    public abstract void sendPush(Context context, Map<String, String> properties, SendPushListener listener) throws ZalvovanException;
    public abstract void getPushNotification(Context context, GetPushNotificationListener listener) throws ZalvovanException;
    public abstract void enablePushNotification(Context context, boolean enabled, EnablePushNotificationListener listener) throws ZalvovanException;

    /**********************************************************************************************
     * userinfo Interface
     **********************************************************************************************/

    public abstract void access(Activity activity, AccessListener listener) throws ZalvovanException;
    public abstract void setNickname(Activity activity, SetNicknameListener listener) throws ZalvovanException;
    public abstract void getUserLinkedState(Activity activity, UserLinkedStateListener listener) throws ZalvovanException;
    public abstract void setUser(Activity activity, int setUserType, SetUserListener listener) throws ZalvovanException;
    public abstract void getUser(Activity activity, UserListener listener) throws ZalvovanException;
    public abstract void getZalvovanUser(Activity activity, UserListener listener) throws ZalvovanException;
    /**
     * Called on the permission callback's thread, with no Activity available.
     */
    public abstract void getUserList(int searchType, List<String> userTokens, UserListListener listener) throws ZalvovanException;
    public abstract void getInviteList(Activity activity, UserListListener listener) throws ZalvovanException;

    /**********************************************************************************************
     * buddy Interface
     **********************************************************************************************/

    public abstract void addBuddyFromContact(Activity activity, AddBuddyFromContactListener listener) throws ZalvovanException;
    public abstract void getBuddyList(Activity activity, BuddyListListener listener) throws ZalvovanException;
    public abstract void getZalvovanBuddyList(Activity activity, BuddyListListener listener) throws ZalvovanException;

    /**********************************************************************************************
     * message Interface
     **********************************************************************************************/

    public abstract void sendTalk(String userId, String message, SendMessageListener listener, Object customParams) throws ZalvovanException;
    /**
     * Called directly inside the permission callback although it receives an Activity; postStory
     * below is called the same way.
     */
    public abstract void sendMessage(Activity activity, Message message, SendMessageListener listener) throws ZalvovanException;
    public abstract void postStory(Activity activity, Story story, PostStoryListener listener) throws ZalvovanException;

    /**********************************************************************************************
     * etc Interface
     **********************************************************************************************/

    public abstract void getChannelUser(Activity activity, ChannelUserListener listener) throws ZalvovanException;
    /**
     * Called on the permission callback's thread; if it throws, its wrapper reports a null list
     * with the code-69634 Result.
     */
    public abstract void getChannelUserList(List<String> userIds, ChannelUserListListener listener) throws ZalvovanException;
    public abstract void getChannelBuddyList(Activity activity, ChannelBuddyListListener listener) throws ZalvovanException;
    public abstract void addBuddyFromChannel(Activity activity, AddBuddyFromChannelListener listener) throws ZalvovanException;
}
