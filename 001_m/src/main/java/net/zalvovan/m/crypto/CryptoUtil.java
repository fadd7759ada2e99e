/*
 * Inflates zlib-wrapped deflate data into UTF-8 text, 1 KB of output at a time, and turns format
 * errors into IOException.
 */
package net.zalvovan.m.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class CryptoUtil {
	/**
	 * Inflates a deflate-encoded body into its UTF-8 text.
	 */
	public static String decompress(byte[] data) throws IOException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			while (!inflater.finished()) {
				int count = inflater.inflate(buffer);
				// Getting no output while input or a dictionary is still needed means the data
				// ended early; without this check the loop would never end.
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new IOException("truncated deflate data");
				}
				out.write(buffer, 0, count);
			}
		} catch (DataFormatException e) {
			throw new IOException(e.getMessage());
		} finally {
			inflater.end();
		}
		return out.toString("UTF-8");
	}
}
