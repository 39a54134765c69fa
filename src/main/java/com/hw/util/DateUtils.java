/*
 * Formats and parses dates with SimpleDateFormat and shifts them with Calendar, in the device's
 * default time zone. A new formatter is made per call because SimpleDateFormat is not thread-safe.
 * Locale.US keeps the digits ASCII, so the strings compare and parse back consistently.
 */
package com.hw.util;

import android.content.Context;

import com.hw.smarthome.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。时间字符串统一为 yyyy-MM-dd HH:mm:ss（定长，可按字符串比较先后）。
 */
public class DateUtils {

	protected static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	private static final String[] WEEK_CN = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	private static Date parse(String pattern, String str) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
		// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
		// into the next year.
		sdf.setLenient(false);
		return sdf.parse(str);
	}

	public static String getCurrentTime() {
		return format(DATE_TIME, new Date());
	}

	public static String getCurrentDateTime() {
		return format(DATE_TIME, new Date());
	}

	public static String getCurrentyyyyMMddHHmm() {
		return format("yyyyMMddHHmm", new Date());
	}

	public static String getCurrentyyyyMMdd() {
		return format("yyyyMMdd", new Date());
	}

	/**
	 * "2016-05-04 13:20:08" -> 20160504132008，可直接比较先后；格式不对时抛 NumberFormatException。
	 */
	public static long getyyyyMMddHHmmssLong(String dateTime) {
		if (dateTime == null) {
			throw new NumberFormatException("null");
		}
		// Text with no digits becomes "", and too many digits overflow long; parseLong throws
		// NumberFormatException for both.
		return Long.parseLong(dateTime.replaceAll("[^0-9]", ""));
	}

	/**
	 * 距现在多久：一分钟内“刚刚”，一小时内“N分钟前”，一天内“N小时前”，更早或无法解析时原样返回时间。
	 */
	public static String getDaysFromNow(Context context, String dateTime) {
		Date date;
		try {
			date = parse(DATE_TIME, dateTime);
		} catch (Exception e) {
			return dateTime;
		}
		// Integer division truncates: 59 seconds ago gives 0 minutes and "just now", 150 minutes
		// gives 150/60 = 2 hours.
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000L;
		// Future times and times a full day or more back are returned unchanged.
		if (minutes < 0 || minutes >= 24 * 60) {
			return dateTime;
		}
		if (minutes < 1) {
			return context.getString(R.string.utils_time_just_now);
		}
		if (minutes < 60) {
			return context.getString(R.string.utils_time_minutes_ago, (int) minutes);
		}
		return context.getString(R.string.utils_time_hours_ago, (int) (minutes / 60));
	}

	public static Date parseyyyyMMdd(String str) throws ParseException {
		return parse("yyyyMMdd", str);
	}

	/** 解析 yyyyMMddHHmm */
	public static Date parseyyyyMMddHHmm(String str) throws ParseException {
		return parse("yyyyMMddHHmm", str);
	}

	public static Date getDateBefore(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar rolls across month and year ends, and a negative days moves forward in time.
		c.add(Calendar.DAY_OF_MONTH, -days);
		return c.getTime();
	}

	public static Date getBeforeMin(Date date, int minutes) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.MINUTE, -minutes);
		return c.getTime();
	}

	public static String formatMMdd(Date date) {
		return format("MM/dd", date);
	}

	public static String formatHHmm(Date date) {
		return format("HH:mm", date);
	}

	/**
	 * 从今天起 n 天的日期（MM/dd），[0] 为今天。
	 */
	public static String[] getDaysAfterMMdd(int n) {
		// n = 0 gives an empty array; a negative n throws NegativeArraySizeException.
		String[] res = new String[n];
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < n; i++) {
			res[i] = format("MM/dd", c.getTime());
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return res;
	}

	/**
	 * 今天以后 n 天的星期（周一 ...），[0] 为明天。
	 */
	public static String[] getDaysAfterCn(int n) {
		String[] res = new String[n];
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < n; i++) {
			c.add(Calendar.DAY_OF_MONTH, 1);
			res[i] = WEEK_CN[c.get(Calendar.DAY_OF_WEEK) - 1];
		}
		return res;
	}
}
