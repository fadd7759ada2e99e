/*
 * Stores a first-play flag in a preferences file whose name is built from the locale and zone
 * settings.
 */
package net.zalvovan.m.platform.sign.storage;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalvovan.m.gmc2.SettingConfig;

public class SharedPreferencesStorage {
	private SharedPreferences preference;
	
	public SharedPreferencesStorage(Context context, SettingConfig settings) {
		// Locale "ko" with zone "dev" gives "sign.ko.dev"; zone "real" gives just "sign.ko".
		String prefString = "sign." + settings.locale;
		if (!settings.zone.equals("real")) {
			prefString += "." + settings.zone;
		}
		
		preference = context.getSharedPreferences(prefString, 0);
	}

	public boolean isFirstPlay() {
		if (preference == null)
			return true;
		
		// Reports true until a value has been saved.
		return preference.getBoolean("isFirstPlay", true);
	}
	
	public void saveIsFirstPlay(boolean isFirstPlay) {
		if (preference == null) {
			return;
		}
		
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean("isFirstPlay", isFirstPlay);
		// commit writes the change synchronously before returning.
		editor.commit();
	}
}
