/*
 * Keeps each service's raw JSON string in one private SharedPreferences file keyed by
 * SettingConfig.service. It parses that string back into a key/value map and derives a SHA-256 hex
 * checksum of it. The preferences handle is a lazily created static, so every path that reads it
 * calls createPreference first.
 */
package net.zalvovan.m.gmc2;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {

	private static SharedPreferences preference = null;
	public static final String SETTING_FILENAME = "Preference";

	public static void createPreference(Context context) {
		if (preference == null) {
			preference = context.getSharedPreferences(SETTING_FILENAME,
					Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * Expects a JSON array of objects with "key" and "value": empty or missing keys are skipped
	 * and a missing value becomes "". When nothing is saved, the stored "" fails to parse and an
	 * empty map comes back; a failure partway keeps the entries read so far.
	 */
	public static Map<String, String> loadGMC2(SettingConfig config, Context context) {
		createPreference(context);

		Map<String, String> gmc2 = new HashMap<String, String>();
		String jsonStr = loadGMC2JSONString(config, context);
		try {
			JSONArray array = new JSONArray(jsonStr);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				String key = obj.optString("key", "");
				if (key.length() == 0) {
					continue;
				}
				String value = obj.optString("value", "");
				gmc2.put(key, value);
			}
		} catch (JSONException e) {
			return gmc2;
		}
		return gmc2;
	}

	public static void saveGMC2(SettingConfig config, Context context,
			String gmc2) {
		createPreference(context);

		String key = config.service;
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(key, gmc2);
		editor.commit();
	}

	public static String loadGMC2JSONString(SettingConfig config,
			Context context) {
		createPreference(context);

		String key = config.service;
		// "" when this service has never been saved.
		String gmc2 = preference.getString(key, "");
		return gmc2;
	}

	public static String loadChecksum(SettingConfig config, Context context) {
		String gmc2 = loadGMC2JSONString(config, context);
		String checksum = makeChecksum(gmc2);
		
		return checksum;
	}
	
	public static String makeChecksum(String gmc2) {
		// The fixed suffix is hashed along with the text, so even an empty store yields a
		// 64-character hash; null comes back only if SHA-256 or UTF-8 is unavailable.
		String checksum = gmc2 + "CheckSumGenerate";
		byte[] byteChecksum = null;
		try {
			MessageDigest sh = MessageDigest.getInstance("SHA-256");
			byteChecksum = sh.digest(checksum.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		// lowercase hex, two digits per byte
		StringBuffer hexEncode = new StringBuffer();
		for (int i = 0; i < byteChecksum.length; ++i) {
			// Adding 0x100 forces three hex digits before the first is dropped: byte 0x0a gives
			// 0x10a, "10a", then "0a".
			String hex = Integer.toString((byteChecksum[i] & 0xff) + 0x100,
					16).substring(1);
			hexEncode.append(hex);
		}

		checksum = hexEncode.toString();

		return checksum;
	}
}
