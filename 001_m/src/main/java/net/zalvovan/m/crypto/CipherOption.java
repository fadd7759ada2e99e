package net.zalvovan.m.crypto;

/**
 * A cipher transformation with the key and iv the settings server hands out.
 */
public class CipherOption {
	private String transformation;
	private String key;
	private String iv;

	public CipherOption(String transformation, String key, String iv) {
		this.transformation = transformation;
		this.key = key;
		this.iv = iv;
	}

	public String getTransformation() {
		return transformation;
	}

	public String getKey() {
		return key;
	}

	public String getIv() {
		return iv;
	}
}
