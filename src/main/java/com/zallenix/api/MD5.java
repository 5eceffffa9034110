/*
 * Hashes a string's default-charset bytes with MD5 and returns the digest as lowercase hex, or
 * null if hashing fails, including for null input.
 */
package com.zallenix.api;

import java.security.MessageDigest;

public class MD5 {

	final static String HEXES = "0123456789abcdef";

	private static String getHex(byte[] raw) {
		if (raw == null) {
			return null;
		}
		final StringBuilder hex = new StringBuilder(2 * raw.length);
		for (final byte b : raw) {
			// Writes the high nibble then the low one; masking before shifting drops sign
			// extension, so byte -1 gives "ff".
			hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
		}
		return hex.toString();
	}

	public static String digest(String toMd5) {
		String result = null;
		try {
			MessageDigest md5;
			md5 = MessageDigest.getInstance("md5");
			md5.update(toMd5.getBytes());
			result = getHex(md5.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
