/*
 * Keeps per-device, per-media chart history in the private SharedPreferences file UI_HOME_HISTORY
 * as two parallel string lists, one of dates and one of values, each stored as a single string
 * made by PreferenceUtil. Storage builds every key as chart prefix + DATE_KEY or VALUE_KEY +
 * deviceId + media. It reads the lists back with the two getters, appends to and rewrites them in
 * saveHistoryDatas, and blanks all four keys in clearArray. Service.addArray turns an empty value
 * into "0" and checks that it parses as a float. It then hands off to saveHistoryDatas, which
 * re-reads both lists and appends the new pair.
 */
package com.hw.smarthome.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.hw.util.Ln;
import com.hw.util.PreferenceUtil;

import java.util.LinkedList;
import java.util.List;

public class HistoryUtil {
	/**
	 * The chart type chooses the key prefix; any other short value matches no switch case, so
	 * saves write no history keys and reads return null.
	 */
	public final static short TYPE_MINUTE_CHART = 0;
	public final static short TYPE_HOUR_CHART = 1;

	public static class Storage {
		private static final String SAVE_FILE_NAME = "UI_HOME_HISTORY";
		private static final String MINUTE_CHART_KEY = "UI_HOME_HISTORY_MINUTE_CHART_KEY";
		private static final String HOUR_CHART_KEY = "UI_HOME_HISTORY_HOUR_CHART_KEY";
		private final static String DATE_KEY = "DATE_KEY";
		private final static String VALUE_KEY = "VALUE_KEY";

		/**
		 * Read-modify-write: both lists are loaded, one entry is appended to each, and both are
		 * stored in one commit, so dates and values stay the same length as long as only this
		 * method appends. Any exception is logged and swallowed, and one thrown before the commit
		 * leaves stored data unchanged.
		 */
		public static void saveHistoryDatas(Context context, short type,String deviceId, String media, String date,String value) {
			// An empty or null value only logs a warning; it is still appended and saved.
			if (value==null||"".equals(value)) {
				Ln.w("没有可以存储的历史数据");
			}
			try {
				List<String> dates = getHistoryDates(context, type, deviceId, media);
				if (dates == null)
					dates = new LinkedList<String>();
				dates.add(date);
				List<String> values = getHistoryValues(context, type, deviceId, media);
				if (values == null)
					values = new LinkedList<String>();
				values.add(value);
				String saveDateByteStr = PreferenceUtil.obj2String(dates);
				String saveValueByteStr = PreferenceUtil.obj2String(values);
				SharedPreferences userData = context.getSharedPreferences(
						SAVE_FILE_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor userDataEdit = userData.edit();
				switch (type) {
				case TYPE_MINUTE_CHART:
					// Example: minute chart, deviceId "D1", media "pm25" gives the key
					// UI_HOME_HISTORY_MINUTE_CHART_KEYDATE_KEYD1pm25.
					userDataEdit.putString(MINUTE_CHART_KEY+DATE_KEY+deviceId+media, saveDateByteStr);
					userDataEdit.putString(MINUTE_CHART_KEY+VALUE_KEY+deviceId+media,saveValueByteStr);
					break;
				case TYPE_HOUR_CHART:
					userDataEdit.putString(HOUR_CHART_KEY +DATE_KEY+deviceId+media,saveDateByteStr);
					userDataEdit.putString(HOUR_CHART_KEY+VALUE_KEY+deviceId+media,saveValueByteStr);
					break;
				default:
					break;
				}
				userDataEdit.commit();
			} catch (Exception e) {
				Ln.e(e, "存储历史数据异常！");
			}

		}

		/**
		 * Returns null, not an empty list, when the key is missing, when it is blank (as after
		 * clearArray), when the type is unknown, or when turning the string back into a list
		 * fails; callers replace null with a new LinkedList.
		 */
		@SuppressWarnings("unchecked")
		public static List<String> getHistoryDates(Context context, short type,
				String deviceId, String media) {
			SharedPreferences userData = context.getSharedPreferences(
					SAVE_FILE_NAME, Context.MODE_PRIVATE);
			String saveStr = null;
			switch (type) {
			case TYPE_MINUTE_CHART:
				saveStr = userData.getString(MINUTE_CHART_KEY+DATE_KEY+deviceId+media, "");
				break;
			case TYPE_HOUR_CHART:
				saveStr = userData.getString(HOUR_CHART_KEY + DATE_KEY+deviceId+media, "");
				break;
			default:
				break;
			}
			List<String> dateList = null;
			if (saveStr != null&&!"".equals(saveStr)){
				try {
					dateList = (LinkedList<String>) PreferenceUtil
							.string2Object(saveStr);
				} catch (Exception e) {
					Ln.e(e, "获取历史数据异常！");
				}
			}
			return dateList;
		}

		/**
		 * Works like getHistoryDates but reads the value list under the VALUE_KEY key, with the
		 * same null results.
		 */
		@SuppressWarnings("unchecked")
		public static List<String> getHistoryValues(Context context, short type,
				String deviceId, String media) {
			SharedPreferences userData = context.getSharedPreferences(
					SAVE_FILE_NAME, Context.MODE_PRIVATE);
			String saveStr = null;
			switch (type) {
			case TYPE_MINUTE_CHART:
				saveStr = userData.getString(
						MINUTE_CHART_KEY+VALUE_KEY+deviceId+media,
						"");
				break;
			case TYPE_HOUR_CHART:
				saveStr = userData.getString(HOUR_CHART_KEY+VALUE_KEY+deviceId+media, "");
			default:
				break;
			}
			List<String> valueList = null;
			if (saveStr != null&&!"".equals(saveStr)){
				try {
					valueList =(LinkedList<String>)PreferenceUtil.string2Object(saveStr);
				} catch (Exception e) {
					Ln.e(e, "获取历史数据异常！");
				}
			}
			return valueList;
		}

		/**
		 * 清空数组
		 */
		public static void clearArray(Context context, String deviceId,
				String media) {
			// Writes empty strings rather than removing the keys; the getters treat an empty
			// string as no history and return null. Both chart types are cleared together.
			SharedPreferences userData = context.getSharedPreferences(
					SAVE_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor userDataEdit = userData.edit();
			String minuteKey = MINUTE_CHART_KEY+VALUE_KEY+deviceId+media;
			String hourKey = HOUR_CHART_KEY+VALUE_KEY+deviceId+media;
			String minuteDateKey = MINUTE_CHART_KEY+DATE_KEY+deviceId+media;
			String hourDateKey = HOUR_CHART_KEY +DATE_KEY+deviceId+media;
			userDataEdit.putString(minuteKey, "");
			userDataEdit.putString(hourKey, "");
			userDataEdit.putString(minuteDateKey, "");
			userDataEdit.putString(hourDateKey, "");
			userDataEdit.commit();
		}

	}

	public static class Service {
		/**
		 * Unlike saveHistoryDatas, this method does not catch the NumberFormatException from the
		 * parse below; it reaches the caller and nothing is stored.
		 */
		public static void addArray(Context context, short type,
									String deviceId, String media, String date, String value) {
			if (value==null||"".equals(value)) {
				value="0";
			}
			// throws on a value that is not a number
			Float.valueOf(value).floatValue();
			List<String> dates = HistoryUtil.Storage.getHistoryDates(context,type,deviceId,media);
			if(dates==null)
				dates=new LinkedList<String>();
			List<String> values = HistoryUtil.Storage.getHistoryValues(context,type,deviceId,media);
			if(values==null)
				values = new LinkedList<String>();
			dates.add(date);
			values.add(value);
			HistoryUtil.Storage.saveHistoryDatas(context,type,deviceId,media, date,value);
		}
	}

}
