package net.zalvovan.m.push.ncm.impl.storage;

import android.os.Environment;

import java.io.File;

import net.zalvovan.m.common.PropertiesFileStorage;

/**
 * The file on external storage that every NCM app on the device shares: the package whose
 * NCMService polls for all of them, its push URL and its service version.
 */
public class SDCardCommonFileStorage extends PropertiesFileStorage {
	public SDCardCommonFileStorage() {
		super(new File(Environment.getExternalStorageDirectory(), "zalvovan/push.properties"));
	}

	public boolean isExistFile() {
		return file.exists();
	}

	public String loadPackageName() {
		return load().getProperty("packageName");
	}

	public String loadPushUrl() {
		return load().getProperty("pushUrl");
	}

	/** 0 when no version is stored. */
	public int loadVersion() {
		try {
			return Integer.parseInt(load().getProperty("version", "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void savePackageName(String packageName) {
		save("packageName", packageName);
	}

	public void savePushUrl(String pushUrl) {
		save("pushUrl", pushUrl);
	}

	public void saveVersion(int version) {
		save("version", Integer.toString(version));
	}
}
