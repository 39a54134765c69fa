/*
 * Adds a minute-difference helper to the inherited date utilities.
 */
package com.wg.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期工具，其余见 com.hw.util.DateUtils。
 */
public class DateUtils extends com.hw.util.DateUtils {

	/**
	 * 两个 yyyy-MM-dd HH:mm:ss 时间相差的分钟数（to - from）。
	 */
	public static int getMinutesInDates(String from, String to) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME, Locale.US);
		long diff = sdf.parse(to).getTime() - sdf.parse(from).getTime();
		// Integer division drops partial minutes: 90 seconds gives 1. A to earlier than from gives
		// a negative result.
		return (int) (diff / 60000L);
	}
}
