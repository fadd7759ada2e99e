package net.zalvovan.m.common;

import java.math.BigInteger;

/**
 * Base62 as the servers write numbers such as a cn: digits, then upper case, then lower case.
 */
public class Base62 {
	private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final BigInteger BASE = BigInteger.valueOf(62);

	/**
	 * Gives the decimal form of a Base62 string; a character outside the alphabet gives an
	 * IllegalArgumentException.
	 */
	public static String fromBase62String(String value) {
		BigInteger number = BigInteger.ZERO;
		for (int i = 0; i < value.length(); i++) {
			int digit = ALPHABET.indexOf(value.charAt(i));
			if (digit < 0) {
				throw new IllegalArgumentException("not a Base62 string: " + value);
			}
			number = number.multiply(BASE).add(BigInteger.valueOf(digit));
		}
		return number.toString();
	}
}
