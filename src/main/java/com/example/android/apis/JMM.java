package com.example.android.apis;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import java.nio.charset.Charset;
import java.util.Random;

/**
 * Static helpers in the C style the engine's parsers use: fields, numbers, random draws and text.
 */
public final class JMM {
	private static final Random _mRandom = new Random();

	public static void InitInt(int[] outArray) {
		InitInt(outArray, 0);
	}

	public static void InitInt(int[] outArray, int inValue) {
		for (int i = 0; i < outArray.length; i++) {
			outArray[i] = inValue;
		}
	}

	/**
	 * Field inIndex (0-based) of inStr split at inKey: null for a null text or too few fields, ""
	 * for an empty field. "a,,b" field 1 gives "", field 3 gives null.
	 */
	public static String strchr16(String inStr, int inIndex, char inKey) {
		if (inStr == null) {
			return null;
		}
		int s = 0;
		for (int i = 0; i < inIndex; i++) {
			s = inStr.indexOf(inKey, s);
			if (s < 0) {
				return null;
			}
			s++;
		}
		int e = inStr.indexOf(inKey, s);
		return inStr.substring(s, e < 0 ? inStr.length() : e);
	}

	/**
	 * The leading number of inStr, as C's atoi reads it: "12;500" gives 12. inNullReturn comes back
	 * when no digit leads the text.
	 */
	public static int atoi(String inStr, int inNullReturn) {
		if (inStr == null) {
			return inNullReturn;
		}
		int i = 0, n = inStr.length();
		while (i < n && Character.isWhitespace(inStr.charAt(i))) i++;
		boolean neg = false;
		if (i < n && (inStr.charAt(i) == '-' || inStr.charAt(i) == '+')) {
			neg = inStr.charAt(i) == '-';
			i++;
		}
		int s = i;
		long v = 0;
		while (i < n && inStr.charAt(i) >= '0' && inStr.charAt(i) <= '9') {
			v = v * 10 + (inStr.charAt(i) - '0');
			if (v > Integer.MAX_VALUE) v = Integer.MAX_VALUE;
			i++;
		}
		if (s == i) {
			return inNullReturn;
		}
		return (int) (neg ? -v : v);
	}

	public static int atoi(String inStr) {
		return atoi(inStr, 0);
	}

	public static float atof(String inStr) {
		if (inStr == null) {
			return 0;
		}
		String s = inStr.trim();
		int e = 0, n = s.length();
		if (e < n && (s.charAt(e) == '-' || s.charAt(e) == '+')) e++;
		while (e < n && (Character.isDigit(s.charAt(e)) || s.charAt(e) == '.')) e++;
		try {
			return Float.parseFloat(s.substring(0, e));
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	public static boolean atob(String inStr) {
		return 0 != atoi(inStr) || (inStr != null && inStr.trim().equalsIgnoreCase("true"));
	}

	/** A random number 0..inMax-1. */
	public static int rand(int inMax) {
		return inMax > 0 ? _mRandom.nextInt(inMax) : 0;
	}

	public static void randi(int[] ioArray) {
		randi(ioArray, 0);
	}

	/** Shuffles ioArray from index inStart on; the entries before it stay. */
	public static void randi(int[] ioArray, int inStart) {
		for (int i = ioArray.length - 1; i > inStart; i--) {
			int k = inStart + rand(i - inStart + 1);
			int t = ioArray[i];
			ioArray[i] = ioArray[k];
			ioArray[k] = t;
		}
	}

	public static float getpi(int inAll, int inNow) {
		return getpi(inAll, inNow, 0);
	}

	/** The fraction of the way from inStart to inAll that inNow has gone, 0..1. */
	public static float getpi(int inAll, int inNow, int inStart) {
		if (inAll <= inStart) {
			return 1.0f;
		}
		return Math.max(0.0f, Math.min(1.0f, (float) (inNow - inStart) / (inAll - inStart)));
	}

	public static boolean strIsEmpty(String inStr) {
		return inStr == null || inStr.length() == 0;
	}

	public static boolean strIsTrue(String inStr) {
		return !strIsEmpty(inStr);
	}

	public static boolean strIsEquals(String inStr0, String inStr1) {
		return inStr0 == null ? inStr1 == null : inStr0.equals(inStr1);
	}

	public static void Sleep(long inTime) {
		try {
			Thread.sleep(inTime);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void Toast(Activity inActivity, String inText) {
		if (inActivity != null && inText != null) {
			android.widget.Toast.makeText(inActivity, inText, Toast.LENGTH_SHORT).show();
		}
	}

	public static String ByteToString(byte[] inData, String inCharset) {
		if (inData == null) {
			return null;
		}
		try {
			return new String(inData, Charset.forName(inCharset));
		} catch (RuntimeException e) {
			return new String(inData);
		}
	}

	public static String ByteToString(byte[] inData) {
		return inData == null ? null : new String(inData);
	}

	/** Decodes by the byte-order mark: UTF-16 either way, UTF-8, else UTF-8 without one. */
	public static String ByteToStringEX(byte[] inData) {
		if (inData == null) {
			return null;
		}
		if (inData.length >= 2 && ((inData[0] == (byte) 0xFF && inData[1] == (byte) 0xFE)
				|| (inData[0] == (byte) 0xFE && inData[1] == (byte) 0xFF))) {
			return ByteToString(inData, "UTF-16");
		}
		if (inData.length >= 3 && inData[0] == (byte) 0xEF && inData[1] == (byte) 0xBB && inData[2] == (byte) 0xBF) {
			return ByteToString(inData, "UTF-8").substring(1);
		}
		return ByteToString(inData, "UTF-8");
	}

	public static String Big5ToString(byte[] inData) {
		return ByteToString(inData, "BIG5");
	}

	/** Swaps the byte order of an int. */
	public static int IntToInt(int inValue) {
		return Integer.reverseBytes(inValue);
	}

	/** Hex digits to their number; 0 for text that is not hex. */
	public static int PassToInt(String inHex) {
		try {
			return (int) Long.parseLong(inHex, 16);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static String strArrayToStr(String[] inArray, String inKey) {
		return TextUtils.join(inKey, inArray);
	}
}
