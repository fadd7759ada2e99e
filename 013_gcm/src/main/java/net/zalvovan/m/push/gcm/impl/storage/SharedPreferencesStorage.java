/*
 * Persists the push user key, registration id, first-registration flag and push version in a
 * private SharedPreferences file chosen from the SettingConfig. Each save removes its key when
 * given null and commits synchronously. Each load returns null when nothing is stored, except the
 * flag, which returns true.
 */
package net.zalvovan.m.push.gcm.impl.storage;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalvovan.m.gmc2.SettingConfig;

public class SharedPreferencesStorage {
	
	private SharedPreferences preference;
	
	public SharedPreferencesStorage(Context context, SettingConfig config) {
		// With service "app", locale "ko" and zone "dev" the file is "app.ko.dev", while zone
		// "real" gives "app.ko". The zone must be non-null.
		String prefName = config.service + "." + config.locale;
		if (!config.zone.equals("real")) {
			prefName += ("." + config.zone);
		}
		preference = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}
	
	public String loadUserKey() {
		if (preference == null) {
			return null;
		}
		return preference.getString("userKey", null);
	}
	
	public void saveUserKey(String userKey) {
		if (preference == null) {
			return;
		}
		SharedPreferences.Editor editor = preference.edit();
		if (userKey == null) {
			editor.remove("userKey");
		} else {
			editor.putString("userKey", userKey);
		}
		// commit writes to disk before it returns, unlike apply.
		editor.commit();	
	}
	
	public String loadRegistrationId() {
		if (preference == null) {
			return null;
		}
		return preference.getString("registrationId", null);
	}
	
	public void saveRegistrationId(String registrationId) {
		if (preference == null) {
			return;
		}
		SharedPreferences.Editor editor = preference.edit();
		if (registrationId == null) {
			editor.remove("registrationId");
		} else {
			editor.putString("registrationId", registrationId);
		}
		editor.commit();	
	}
	
	public boolean isFirstPushRegistration() {
		if (preference == null) {
			return true;
		}
		// Defaults to true, so a fresh install counts as a first registration until false is
		// stored through saveIsFirstPushRegistration.
		return preference.getBoolean("isFirstPushRegistration", true);
	}
	
	public void saveIsFirstPushRegistration(boolean isFirst) {
		if (preference == null) {
			return;
		}
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean("isFirstPushRegistration", isFirst);
		editor.commit();
	}
	
	public String loadPushVersion() {
		if (preference == null) {
			return null;		
		}
		return preference.getString("pushVersion", null);
	}
	
	public void savePushVersion(String version) {
		if (preference == null) {
			return;
		}
		SharedPreferences.Editor editor = preference.edit();
		if (version == null) {
			editor.remove("pushVersion");
		} else {
			editor.putString("pushVersion", version);
		}
		editor.commit();
	}
}
