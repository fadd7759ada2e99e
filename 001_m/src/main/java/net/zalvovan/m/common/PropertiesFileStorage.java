package net.zalvovan.m.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Values kept in one properties file, such as the files on external storage that the apps of a
 * device share. A null value removes its entry; a file that can't be read reads as empty.
 */
public class PropertiesFileStorage {
	protected final File file;

	public PropertiesFileStorage(File file) {
		this.file = file;
	}

	protected synchronized Properties load() {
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

	protected synchronized void save(String key, String value) {
		Properties values = load();
		if (value == null) {
			values.remove(key);
		} else {
			values.setProperty(key, value);
		}
		File tmp = new File(file.getPath() + ".tmp");
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				values.store(out, null);
				out.getFD().sync();
			} finally {
				out.close();
			}
			if (!tmp.renameTo(file)) {
				throw new IOException("Could not rename " + tmp + " to " + file);
			}
		} catch (IOException e) {
			tmp.delete();
			e.printStackTrace();
		}
	}
}
