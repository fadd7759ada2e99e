/*
 * Abstract contract that each sign-in channel implements. It runs from initialize, through auto
 * and manual sign-in, sign-up and account edits, to sign-out and destroy. Getters then expose the
 * signed-in session to other modules: cookies, cn, pin id, server data and channel data. Two
 * static helpers need no instance. One adds this layer's version to a caller's map. The other
 * reads the channel code stored for a game in the shared file on external storage.
 */
package net.zalvovan.m.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;

import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.sign.listener.AddInfoListener;
import net.zalvovan.m.sign.listener.ChannelDataListener;
import net.zalvovan.m.sign.listener.InitializeListener;
import net.zalvovan.m.sign.listener.ModifyIdListener;
import net.zalvovan.m.sign.listener.ModifyPasswordListener;
import net.zalvovan.m.sign.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.sign.listener.SignInListener;
import net.zalvovan.m.sign.listener.SignOutListener;
import net.zalvovan.m.sign.listener.SignUpListener;
import net.zalvovan.m.sign.model.ChannelData;
import net.zalvovan.m.sign.storage.SDCardCommonFileStorage;

import org.json.JSONObject;

/**
 * One sign-in channel: the platform's own account ("netmarbles") or a channel such as
 * "facebook". SignFactory makes them; the channel that signed in last is remembered per game.
 */
public abstract class Sign {
	/**
	 * Package-private, so code outside this package reads it only through getVersion(Map).
	 */
	static final String VERSION = "2.1.2_r1";

	/**
	 * Puts "sign-api" into the caller's map and returns that same map, so the version calls of
	 * several modules can be nested on one map. A null map gets nothing added and comes back as
	 * null.
	 */
	public static Map<String, String> getVersion(Map<String, String> versions) {
		if (versions != null) {
			versions.put("sign-api", VERSION);
		}
		return versions;
	}

	/** The channel code that signed in last for the game, or null. */
	public static String getChannelName(SettingConfig config, String gameCode) {
		// Builds a storage from config's locale and zone, which choose the file, then reads key
		// "channelCode." plus gameCode. For locale "ko_kr" and zone "real" that is
		// Zalvovan/sign.ko_kr. For zone "alpha" it is Zalvovan/sign.ko_kr.alpha, so a code saved
		// under one zone is not found under another.
		return new SDCardCommonFileStorage(config).loadChannelCode(gameCode);
	}

	public abstract String getVersion();

	public abstract void initialize(Activity activity, SettingConfig config, String gameCode, String encryptedDeviceKey, boolean logging, InitializeListener listener);

	public abstract boolean isSigned(Context context);

	public abstract void autoSignIn(SignInListener listener);

	/**
	 * Overload of autoSignIn that also takes the encrypted device key; the other relies on what
	 * the instance already holds.
	 */
	public abstract void autoSignIn(String encryptedDeviceKey, SignInListener listener);

	public abstract void signIn(Activity activity, SignInListener listener);

	/**
	 * Overload of signIn that is given the user id and encrypted device key rather than only an
	 * Activity.
	 */
	public abstract void signIn(Activity activity, String userId, String encryptedDeviceKey, SignInListener listener);

	public abstract void signUp(Activity activity, SignUpListener listener);

	public abstract void addInfo(Activity activity, String encryptedDeviceKey, AddInfoListener listener);

	public abstract void modifyId(Activity activity, ModifyIdListener listener);

	public abstract void modifyPassword(Activity activity, ModifyPasswordListener listener);

	public abstract void modifyPhoneNumber(Activity activity, ModifyPhoneNumberListener listener);

	public abstract void showPolicy(Activity activity);

	public abstract void showStipulation(Activity activity);

	public abstract void signOut(Context context, SignOutListener listener);

	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public abstract void destroy(Context context);

	public abstract List<String> getCookies();

	public abstract List<String> getCookiesWithoutDomain();

	public abstract String getCn();

	public abstract String getPinId();

	public abstract boolean getMobileVerification();

	public abstract JSONObject getServerData();

	public abstract ChannelData getChannelData();

	/**
	 * Listener form of channel data, unlike the getter above, which returns it directly.
	 */
	public abstract void getChannelData(Activity activity, ChannelDataListener listener);

	public abstract void closeChannelSession();

	public abstract void refreshToken(SignInListener listener);
}
