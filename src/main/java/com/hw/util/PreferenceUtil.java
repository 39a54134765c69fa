/*
 * Keeps app settings in several private SharedPreferences files, one per topic. Plain values are
 * stored as strings or ints, while the located City and the added-city list go through
 * obj2String/string2Object. Per-device history settings share HISTORY_DATA and are kept apart by a
 * prefix plus the device id, e.g. "POSITION_" + deviceId.
 */
package com.hw.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.hw.smarthome.ui.weather.po.City;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SharedPreferences 存取。对象用 Java 序列化 + Base64 存成字符串（obj2String / string2Object）。
 */
public class PreferenceUtil {

	private static final String NORMAL_FILE = "NORMAL_DATA";
	private static final String PARAM_FILE = "PARAM_DATA";
	private static final String CITY_FILE = "CITY_DATA";
	private static final String HISTORY_FILE = "HISTORY_DATA";
	private static final String WIFI_FILE = "WIFI_DATA";
	/** 桌面小部件显示的设备：UID_NAME（设备 id）、DEVICE_NAME（设备名） */
	private static final String WIDGET_FILE = "WIDGET_DEVICE";

	private static final String CITY_LOC_KEY = "CITY_LOC";
	private static final String CITY_NAMES_KEY = "CITY_NAMES";
	private static final String POSITION_KEY = "POSITION_";
	private static final String HIS_MEDIA_KEY = "HIS_MEDIA_";
	private static final String HIS_DATE_TYPE_KEY = "HIS_DATE_TYPE_";

	private static SharedPreferences sp(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	private static void putString(Context context, String file, String key, String value) {
		// commit writes synchronously and blocks the caller until the file is saved.
		sp(context, file).edit().putString(key, value).commit();
	}

	public static String obj2String(Object obj) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		try {
			oos.writeObject(obj);
		} finally {
			// Closing before toByteArray flushes the stream's internal block buffer; reading bos
			// earlier could miss the last bytes.
			oos.close();
		}
		// DEFAULT inserts line breaks, which the DEFAULT decode in string2Object accepts.
		return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	}

	public static Object string2Object(String str) throws IOException, ClassNotFoundException {
		// Malformed Base64 throws IllegalArgumentException and unreadable data fails in
		// readObject. The City and city-list readers catch both and fall back.
		byte[] data = Base64.decode(str, Base64.DEFAULT);
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return ois.readObject();
		} finally {
			ois.close();
		}
	}

	public static void saveNormalData(Context context, String key, String value) {
		putString(context, NORMAL_FILE, key, value);
	}

	public static String getNormalData(Context context, String key) {
		// A missing key returns "" rather than null.
		return sp(context, NORMAL_FILE).getString(key, "");
	}

	/** 最近停留的位置（如 LATEST_TYPE_MAIN） */
	public static void saveLatestPos(Context context, String key, String value) {
		// Same file as saveNormalData, so both methods share one key space.
		putString(context, NORMAL_FILE, key, value);
	}

	public static void putParam(Context context, String key, String value) {
		putString(context, PARAM_FILE, key, value);
	}

	public static String getParam(Context context, String key, String defaultValue) {
		return sp(context, PARAM_FILE).getString(key, defaultValue);
	}

	public static void saveDeviceUID(Context context, String key, String value) {
		putString(context, WIDGET_FILE, key, value);
	}

	public static void saveWifiPassword(Context context, String ssid, String password) {
		putString(context, WIFI_FILE, ssid, password);
	}

	public static String getWifiPassword(Context context, String ssid) {
		return sp(context, WIFI_FILE).getString(ssid, "");
	}

	/** 设备详情页选中的传感器标签位置，未保存时为 -1 */
	public static int getPosition(Context context, String deviceId) {
		return sp(context, HISTORY_FILE).getInt(POSITION_KEY + deviceId, -1);
	}

	public static void savePosition(Context context, int position, String deviceId) {
		sp(context, HISTORY_FILE).edit().putInt(POSITION_KEY + deviceId, position).commit();
	}

	/** 保存历史曲线的传感器类型，存为两位小写十六进制（216 -> "d8"） */
	public static void saveHisMedia(Context context, String deviceId, int media) {
		// Values above 255 get more digits (256 → "100"), so the two-digit form holds only for
		// 0–255.
		putString(context, HISTORY_FILE, HIS_MEDIA_KEY + deviceId, String.format(Locale.US, "%02x", media));
	}

	/** 十六进制的传感器类型，未保存时为 "0" */
	public static String getHisMedia(Context context, String deviceId) {
		return sp(context, HISTORY_FILE).getString(HIS_MEDIA_KEY + deviceId, "0");
	}

	public static void saveHisDateType(Context context, String deviceId, String dateType) {
		putString(context, HISTORY_FILE, HIS_DATE_TYPE_KEY + deviceId, dateType);
	}

	/** 历史数据的时间范围，未保存时为 "" */
	public static String getHisDateType(Context context, String deviceId) {
		return sp(context, HISTORY_FILE).getString(HIS_DATE_TYPE_KEY + deviceId, "");
	}

	/** 定位得到的城市 */
	public static void saveCityLoc(Context context, City city) {
		try {
			putString(context, CITY_FILE, CITY_LOC_KEY, obj2String(city));
		} catch (IOException e) {
			Ln.e(e, "保存定位城市异常");
		}
	}

	/** 定位得到的城市，没有时为 null */
	public static City getCityLoc(Context context) {
		String str = sp(context, CITY_FILE).getString(CITY_LOC_KEY, "");
		// An empty string means nothing has been saved.
		if ("".equals(str)) {
			return null;
		}
		try {
			// Any decode or cast failure is logged and treated as no location.
			return (City) string2Object(str);
		} catch (Exception e) {
			Ln.e(e, "读取定位城市异常");
			return null;
		}
	}

	/** 用户添加的城市名，按添加顺序；没有时为空表 */
	@SuppressWarnings("unchecked")
	public static List<String> getCityNames(Context context) {
		String str = sp(context, CITY_FILE).getString(CITY_NAMES_KEY, "");
		if (!"".equals(str)) {
			try {
				return (List<String>) string2Object(str);
			} catch (Exception e) {
				Ln.e(e, "读取城市列表异常");
			}
		}
		// The result is a separate list; changing it stores nothing until it goes through addCity
		// or deleteCity.
		return new ArrayList<String>();
	}

	public static void addCity(Context context, String city) {
		List<String> citys = getCityNames(context);
		// Read, modify, write: a duplicate name is ignored and the list keeps insertion order.
		if (!citys.contains(city)) {
			citys.add(city);
			saveCityNames(context, citys);
		}
	}

	public static void deleteCity(Context context, String city) {
		List<String> citys = getCityNames(context);
		// remove drops only the first match, and the list is saved only when something was
		// removed.
		if (citys.remove(city)) {
			saveCityNames(context, citys);
		}
	}

	private static void saveCityNames(Context context, List<String> citys) {
		try {
			// Copying into an ArrayList stores the same class whatever list the caller passed, so
			// getCityNames can cast it back.
			putString(context, CITY_FILE, CITY_NAMES_KEY, obj2String(new ArrayList<String>(citys)));
		} catch (IOException e) {
			Ln.e(e, "保存城市列表异常");
		}
	}
}
