package net.zalvovan.m.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the option's key and iv (their UTF-8 bytes). The cipher text is written in lowercase
 * hex, so it can stand in a URL path as it is.
 */
public class SimpleCrypto {
	public static String encrypt(String plain, CipherOption option) throws Exception {
		byte[] encrypted = createCipher(Cipher.ENCRYPT_MODE, option).doFinal(plain.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : encrypted) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	public static String decrypt(String cipherText, CipherOption option) throws Exception {
		if (cipherText.length() % 2 != 0) {
			throw new IllegalArgumentException("cipher text is not hex");
		}
		byte[] encrypted = new byte[cipherText.length() / 2];
		for (int i = 0; i < encrypted.length; i++) {
			encrypted[i] = (byte) Integer.parseInt(cipherText.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(createCipher(Cipher.DECRYPT_MODE, option).doFinal(encrypted), "UTF-8");
	}

	/**
	 * The JVM's provider calls AES's PKCS7 padding PKCS5Padding; for AES the two are the same.
	 */
	private static Cipher createCipher(int mode, CipherOption option) throws Exception {
		String transformation = option.getTransformation().replace("PKCS7Padding", "PKCS5Padding");
		Cipher cipher = Cipher.getInstance(transformation);
		SecretKeySpec key = new SecretKeySpec(option.getKey().getBytes("UTF-8"), "AES");
		cipher.init(mode, key, new IvParameterSpec(option.getIv().getBytes("UTF-8")));
		return cipher;
	}
}
