package net.zalvovan.m.sign.storage;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import net.zalvovan.m.gmc2.SettingConfig;

/**
 * The sign-in data that the games on a device share, in one file on external storage per locale
 * and zone: Zalvovan/sign.<locale>[.<zone> unless "real"]. It holds the persistent token, the
 * user id and, per game code, the channel that signed in last. A null value removes its entry.
 */
public class SDCardCommonFileStorage {
	private static final String PERSISTENT_TOKEN = "persistentToken";
	private static final String USER_ID = "userId";
	private static final String CHANNEL_CODE = "channelCode.";

	private final File file;

	public SDCardCommonFileStorage(SettingConfig config) {
		String name = "sign." + config.locale;
		if (!"real".equals(config.zone)) {
			name += "." + config.zone;
		}
		file = new File(new File(Environment.getExternalStorageDirectory(), "Zalvovan"), name);
	}

	public String loadPersistentToken() {
		return load().getProperty(PERSISTENT_TOKEN);
	}

	public void savePersistentToken(String token) {
		save(PERSISTENT_TOKEN, token);
	}

	public String loadUserId() {
		return load().getProperty(USER_ID);
	}

	public String loadChannelCode(String gameCode) {
		return load().getProperty(CHANNEL_CODE + gameCode);
	}

	public void saveChannelCode(String gameCode, String channelCode) {
		save(CHANNEL_CODE + gameCode, channelCode);
	}

	private synchronized Properties load() {
		Properties values = new Properties();
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				try {
					values.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return values;
	}

	private synchronized void save(String key, String value) {
		Properties values = load();
		if (value == null) {
			values.remove(key);
		} else {
			values.setProperty(key, value);
		}
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				values.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
