/*
 * Hashes text with MD5: the UTF-8 bytes are digested, and each of the 16 digest bytes becomes two
 * hex digits. A missing algorithm or charset gives "".
 */
package com.example.android.apis;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class JMMMd5 {
	/** The MD5 of the text's UTF-8 bytes, in lower-case hex. */
	public static String Md5(String inText) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(inText.getBytes("UTF-8"));
			StringBuilder out = new StringBuilder();
			for (byte b : d) {
				// b & 0xFF turns the signed byte into 0..255, so byte -1 prints as "ff" and not as
				// "ffffffff".
				out.append(String.format("%02x", b & 0xFF));
			}
			return out.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			return "";
		}
	}
}
