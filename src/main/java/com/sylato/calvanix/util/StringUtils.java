/*
 * Static helpers that turn gateway bytes and user input into text, and text into numbers. None
 * keeps state, and most map null to "" or a default instead of throwing. secToTime is the
 * formatter the clock variants share.
 */
package com.sylato.calvanix.util;

import java.io.UnsupportedEncodingException;

/**
 * String helpers for text from the gateway: NUL-padded byte fields, hex dumps, numbers typed by
 * the user and second counts shown as clock text.
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Text of a fixed-size byte field as the gateway sends it: UTF-8 up to the first NUL. For
	 * example {'a','b',0,'x'} gives "ab".
	 */
	public static String getStringFromByte(byte[] data) {
		if (data == null) {
			return "";
		}
		int len = 0;
		// Without a NUL the whole array is used.
		while (len < data.length && data[len] != 0) {
			len++;
		}
		try {
			return new String(data, 0, len, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this fallback only satisfies the checked
			// exception.
			return new String(data, 0, len);
		}
	}

	/** The first len bytes as upper-case hex pairs separated by spaces, e.g. "0A FF 10". */
	public static String getHex(byte[] data, int len) {
		if (data == null) {
			return "";
		}
		len = Math.min(len, data.length);
		StringBuilder sb = new StringBuilder(len * 3);
		for (int i = 0; i < len; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			// The mask drops the sign extension of a negative byte: byte 0xFF shifts to -1, and &
			// 0x0F leaves 15, which prints as F. forDigit gives lower case, hence toUpperCase.
			sb.append(Character.toUpperCase(Character.forDigit((data[i] >> 4) & 0x0F, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(data[i] & 0x0F, 16)));
		}
		return sb.toString();
	}

	/** Every occurrence of oldStr replaced by newStr; a null source gives "". */
	public static String replaceStr(String src, String oldStr, String newStr) {
		if (src == null) {
			return "";
		}
		return src.replace(oldStr, newStr);
	}

	/** The decimal value of str, or defValue when str is empty or not a number. */
	public static int getInt(String str, int defValue) {
		if (isEmpty(str)) {
			return defValue;
		}
		try {
			// Surrounding blanks are trimmed first, so " 42 " gives 42. A leading sign is
			// accepted, while "4.2" gives defValue.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/**
	 * Seconds as clock text. A time of day (onlyHourMinute true) shows "HH:MM", a delay shows
	 * "HH:MM:SS"; 3725 seconds gives "01:02" or "01:02:05".
	 */
	public static String secToTime(int sec, boolean onlyHourMinute) {
		if (sec < 0) {
			sec = 0;
		}
		// Hours are not wrapped at 24: 90000 seconds gives "25:00".
		int hour = sec / 3600;
		int minute = sec % 3600 / 60;
		int second = sec % 60;
		if (onlyHourMinute) {
			return twoDigits(hour) + ":" + twoDigits(minute);
		}
		return twoDigits(hour) + ":" + twoDigits(minute) + ":" + twoDigits(second);
	}

	/** True when str is one or more decimal digits and nothing else. */
	public static boolean isNumber2(String str) {
		// matches tests the whole string, so "-1" or " 1" gives false.
		return !isEmpty(str) && str.matches("[0-9]+");
	}

	/** str without leading or trailing blanks and NUL padding; null gives "". */
	public static String tirmString(String str) {
		if (str == null) {
			return "";
		}
		int start = 0;
		int end = str.length();
		// Every char up to the space, codes 0 to 32, counts as padding, which covers NUL, tab and
		// line ends.
		while (start < end && (str.charAt(start) <= ' ')) {
			start++;
		}
		while (end > start && (str.charAt(end - 1) <= ' ')) {
			end--;
		}
		return str.substring(start, end);
	}

	/** Seconds as hours, minutes and seconds, e.g. 75 gives "00:01:15". */
	public static String getLocalTimefromSecWithHDS(int sec) {
		return secToTime(sec, false);
	}

	private static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
