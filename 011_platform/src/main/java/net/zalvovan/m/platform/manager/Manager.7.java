package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.content.Context;
import java.util.List;
import net.zalvovan.m.community.Community;
import net.zalvovan.m.community.callback.OnAccessCallback;
import net.zalvovan.m.community.callback.OnAddBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnAddBuddyCallback;
import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyNumCallback;
import net.zalvovan.m.community.callback.OnGetBuddyPlayedGameCallback;
import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetProfileCallback;
import net.zalvovan.m.community.callback.OnGetProfileListCallback;
import net.zalvovan.m.community.callback.OnGetUserCallback;
import net.zalvovan.m.community.callback.OnRemoveBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveBuddyCallback;
import net.zalvovan.m.community.callback.OnUpdateProfileCallback;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.platform.api.manager.AbstractManager;
import net.zalvovan.m.platform.sign.Sign;
import net.zalvovan.m.platform.sign.listener.DeviceCountListener;
import net.zalvovan.m.platform.sign.listener.SetDisconnectDeviceListener;
import net.zalvovan.m.push.Push;
import net.zalvovan.m.push.listener.UpdatePushListener;

// Static entry points for push registration and updates, device handling,
// and community profile and buddy operations. Each entry point looks up the
// shared instance and reports failures through the community error class.
public class Manager extends AbstractManager {
    /**
     * Static and shared by every access call. The wrapper reads this field when the result
     * arrives, not when it was created, so a second access before the first answers routes both
     * results to the second caller's callback.
     */
    private static OnAccessCallback accessCallback = null;
    // 3 means access to the community has completed
    public int state = 0;
    /**
     * Each entry point checks only the service it uses. A null field makes that entry point record
     * 4609 and return false without calling anything.
     */
    private Community community = null;
    private Sign sign = null;
    private Push push = null;
    private String nickname = null;

    /**
     * Needs only push, not a completed community access, so it works before access. True means the
     * request was handed to push. The registration outcome itself is not reflected in the return
     * value.
     */
    public static boolean pushRegister(Context context, List<String> cookie, String registrationId) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            // A missing push service is reported with the same 4609 code the community methods use
            // for "not accessed yet". The error code alone does not tell the two cases apart.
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
     * The update result reaches the caller only through the listener. The boolean says only
     * whether the call reached push. The cookie list is passed through unchanged.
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
     * Same as the cookie variant, but no cookie list is given. What push sends in its place is
     * decided inside push.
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
     * Like register, this ignores the community state, so it can run before or after access. Its
     * true result does not confirm the unregistration.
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
     * Gated only on the sign service. The count is delivered through the listener, and the boolean
     * reflects only the hand-off.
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
     * Gated only on sign, like getDeviceCount. Disconnect success or failure arrives through the
     * listener, not the return value.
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
     * The only place that moves state to 3. Every community method below refuses with 4609 until a
     * result of 0 has come back here.
     */
    public static boolean access(final Activity activity, OnAccessCallback callback) {
        try {
            final Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            // Stored before the request is sent, so the wrapper has a callback to forward to even
            // if the result comes back during the access call.
            accessCallback = callback;

            OnAccessCallback onAccessCallback = new OnAccessCallback() {
                @Override
                public void onReceive(int result, String cn, String nickname) {
                    // Only result 0 unlocks the community calls. Any other result is forwarded
                    // without touching state, so a failed retry after an earlier success leaves
                    // state at 3.
                    if(0 == result)
                        platform.state = 3;
                    accessCallback.onReceive(result, cn, nickname);
                }
            };
            // The returned boolean comes from community, not from the access result. True here
            // does not mean state is already 3.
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
     * Every community method from here on needs both a community instance and a completed access.
     * The cookie is always taken from getCookieWithoutDomain at call time, not cached.
     */
    public static boolean getUser(String cn, OnGetUserCallback callback) {
        try {
            Manager platform = (Manager)AbstractManager.getInstance(Manager.class);

            if(null == platform.community) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            // This check comes after the null check, and both failures record 4609. Reordering
            // them changes nothing the caller can observe.
            if(3 != platform.state) {
                net.zalvovan.m.community.Error.setLastError(4609);
                return false;
            }
            // The result of the lookup goes to the callback. The boolean passed back is whatever
            // community reports for starting the request.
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
     * Same gate as getUser. It fetches the profile for one cn rather than the user record.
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
     * Batch lookup keyed by Facebook ids. The list is passed as given, so empty, null or duplicate
     * entries are left to community.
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
     * Batch lookup keyed by user ids, with the same state gate and unchanged pass-through of the
     * list.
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
     * The parameter is a list even though it is named in the singular. It is passed through
     * untouched.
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
     * Batch lookup keyed by cn values. Nothing here filters or deduplicates the list.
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
     * Batch lookup by mobile numbers. No formatting or normalising is applied before the list
     * reaches community.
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
     * Batch lookup by pin ids, gated and forwarded like the other list variants.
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
     * Sends the whole Profile object to community for the signed-in user. Only the state gate runs
     * here, with no check on the profile contents.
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
     * Buddy list without a game filter. The overload below adds a game code.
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
     * The gameCode is forwarded unchanged. Any filtering by game happens inside community.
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
     * Only the buddy count is requested. It arrives through the callback.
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
     * Lists blocked buddies. This is separate from getBuddyList and from the deletion list below.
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
     * Takes a list, so several buddies can be added in one request. removeBuddy takes a single cn.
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
     * Removes one buddy per call. Removing several means calling this once for each cn.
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
     * Takes a list like addBuddy, while removeBlockBuddy takes one cn.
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
     * Unblocks a single cn per request.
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
     * Played games across all buddies. The overload below narrows by game code.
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
     * The gameCode is forwarded as is, just like the getBuddyList overload.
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
     * Unlike access, the callback goes straight to community without a wrapper, so no state
     * changes when the result arrives.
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
}
