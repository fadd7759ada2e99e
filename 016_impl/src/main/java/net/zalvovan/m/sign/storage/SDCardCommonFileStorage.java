package net.zalvovan.m.sign.storage;

import android.os.Environment;

import java.io.File;

import net.zalvovan.m.common.PropertiesFileStorage;
import net.zalvovan.m.gmc2.SettingConfig;

/**
 * The sign-in data that the games on a device share, in one file on external storage per locale
 * and zone: Zalvovan/sign.<locale>[.<zone> unless "real"]. It holds the persistent token, the
 * user id and, per game code, the channel that signed in last. A null value removes its entry.
 */
public class SDCardCommonFileStorage extends PropertiesFileStorage {
	private static final String PERSISTENT_TOKEN = "persistentToken";
	private static final String USER_ID = "userId";
	private static final String CHANNEL_CODE = "channelCode.";

	public SDCardCommonFileStorage(SettingConfig config) {
		super(new File(new File(Environment.getExternalStorageDirectory(), "Zalvovan"), "sign." + config.locale
				+ ("real".equals(config.zone) ? "" : "." + config.zone)));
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
}
