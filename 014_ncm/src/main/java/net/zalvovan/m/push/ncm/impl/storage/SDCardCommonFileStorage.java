package net.zalvovan.m.push.ncm.impl.storage;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The file on external storage that every NCM app on the device shares: the package whose
 * NCMService polls for all of them, its push URL and its service version.
 */
public class SDCardCommonFileStorage {
	private final File file;

	public SDCardCommonFileStorage() {
		file = new File(Environment.getExternalStorageDirectory(), "zalvovan/push.properties");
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

	private Properties load() {
		Properties properties = new Properties();
		if (!file.exists()) {
			return properties;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties;
	}

	private void save(String key, String value) {
		Properties properties = load();
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				properties.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
