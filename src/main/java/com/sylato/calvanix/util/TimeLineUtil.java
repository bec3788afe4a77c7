/*
 * Pulls numbers out of fixed character positions of a "yyyy-MM-dd" text, so a shorter or
 * differently laid-out date throws.
 */
package com.sylato.calvanix.util;

import java.util.Calendar;

/**
 * Parts of a "yyyy-MM-dd" date key of the record and photo lists.
 */
public class TimeLineUtil {

	/** The month from 0 (January) to 11, as the lists index their month names; "2017-03-08" gives 2. */
	public static int getMonth(String date) {
		return Integer.parseInt(date.substring(5, 7)) - 1;
	}

	/** The day of the month; "2017-03-08" gives 8. */
	public static int getDay(String date) {
		return Integer.parseInt(date.substring(8, 10));
	}

	/** The weekday, 1 for Monday up to 7 for Sunday; "2017-03-08" (a Wednesday) gives 3. */
	public static int getWeek(String date) {
		Calendar calendar = Calendar.getInstance();
		// clear resets every field, time included, so only the date set next decides the weekday.
		calendar.clear();
		calendar.set(Integer.parseInt(date.substring(0, 4)), getMonth(date), getDay(date));
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Subtracting one puts Sunday at 0, which
		// then becomes 7.
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return week == 0 ? 7 : week;
	}
}
