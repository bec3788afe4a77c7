/*
 * Each call makes a new SimpleDateFormat, so the helpers can be used from any thread;
 * SimpleDateFormat itself is not thread-safe.
 */
package com.sylato.calvanix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text: epoch milliseconds to and from formatted text in the local time zone, and
 * second counts split into hours, minutes and seconds.
 */
public class DateUtils {
	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** The current time in the given format, e.g. "HH:mm" gives "08:05". */
	public static String getStringTime(String format) {
		return getStringTime(System.currentTimeMillis(), format);
	}

	/** milliseconds as "yyyy-MM-dd HH:mm:ss" in the local time zone. */
	public static String getStringTime(long milliseconds) {
		return getStringTime(milliseconds, DEFAULT_FORMAT);
	}

	public static String getStringTime(long milliseconds, String format) {
		// Uses the device's default time zone and locale, so the same milliseconds print
		// differently on devices set up differently.
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(milliseconds));
	}

	/** Epoch milliseconds of text written in format, or 0 when the text does not parse. */
	public static long getLongTime(String format, String text) {
		try {
			return new SimpleDateFormat(format, Locale.getDefault()).parse(text).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** milliseconds as local date and time, "yyyy-MM-dd HH:mm:ss". */
	public static String getLocalTime(long milliseconds) {
		return getStringTime(milliseconds, DEFAULT_FORMAT);
	}

	/** {hours, minutes, seconds} of sec; 3725 gives {1, 2, 5}. */
	public static int[] secToTime(int sec) {
		// Negative input gives negative parts; -5 gives {0, 0, -5}.
		return new int[] { sec / 3600, sec % 3600 / 60, sec % 60 };
	}

	/**
	 * Seconds as a play position. "mm:ss" normally, "HH:mm:ss" with withHour; 125 gives "02:05".
	 * Minutes run past 59 when the hour is not shown.
	 */
	public static String secToTimeMinuteAndSecond(int sec, boolean withHour) {
		// Negative seconds show as 00:00 instead of with a minus sign.
		if (sec < 0) {
			sec = 0;
		}
		if (withHour) {
			return twoDigits(sec / 3600) + ":" + twoDigits(sec % 3600 / 60) + ":" + twoDigits(sec % 60);
		}
		// For example, 3725 without the hour gives "62:05".
		return twoDigits(sec / 60) + ":" + twoDigits(sec % 60);
	}

	/** UTC seconds (a record time of the camera) as local "HH:mm:ss". */
	public static String utc_SecToTime(int utcSec) {
		// Widened as unsigned, so values at or past 2^31 still count forward; -1 becomes
		// 4294967295 seconds.
		return getStringTime((utcSec & 0xFFFFFFFFL) * 1000L, "HH:mm:ss");
	}

	/** Seconds into the day of a playback position as "HH:mm:ss"; 3725 gives "01:02:05". */
	public static String secToTimePB(int sec) {
		// The double modulo keeps the value in 0..86399, negatives included: -1 becomes 86399,
		// shown as "23:59:59", and 90000 wraps to "01:00:00".
		sec = ((sec % 86400) + 86400) % 86400;
		return twoDigits(sec / 3600) + ":" + twoDigits(sec % 3600 / 60) + ":" + twoDigits(sec % 60);
	}

	private static String twoDigits(int value) {
		// Pads only values below 10; a three-digit value prints as it is.
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
