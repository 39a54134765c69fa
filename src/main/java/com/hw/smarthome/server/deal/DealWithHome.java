/*
 * Parses the live-data reply for all devices. On success, when a list is parsed, it is serialized
 * into a private preferences file, and the result is then broadcast from a finally block.
 * getDetail deserializes the stored list on every call, with no memory copy, and returns null when
 * nothing is stored or reading fails. clearDetail deletes the stored list.
 */
package com.hw.smarthome.server.deal;

import android.content.Context;
import android.content.SharedPreferences;

import com.hw.smarthome.po.SensorDetailList;
import com.hw.smarthome.server.util.SmartHomeJsonUtil;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.util.Ln;
import com.hw.util.PreferenceUtil;

/**
 * 处理所有设备实时数据(01020201)的返回并保存
 */
public class DealWithHome {

	private static final String SAVE_FILE_NAME = "DealWithHome";
	private static final String DETAIL_KEY = "DETAIL_KEY";

	public static void handle(Context context, String json, String name, int type) {
		boolean isSuccess = SmartHomeJsonUtil.isSuccess(json);
		String msg = SmartHomeJsonUtil.getMessage(context, json);
		try {
			if (isSuccess) {
				SensorDetailList list = SmartHomeJsonUtil.getSensorList(json);
				if (list != null) {
					// A failed or empty parse leaves the previously stored list in place, so
					// readers may see older data.
					saveDetail(context, list);
				}
			}
		} catch (Exception e) {
			Ln.e(e, "解析实时数据异常:" + json);
		} finally {
			// Broadcast after the save, so a listener that calls getDetail on receipt reads the
			// new list.
			SmartHomeService.send2Activity(context, name, type, isSuccess, msg);
		}
	}

	private static void saveDetail(Context context, SensorDetailList list) {
		try {
			SharedPreferences.Editor editor = context.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(DETAIL_KEY, PreferenceUtil.obj2String(list));
			editor.commit();
		} catch (Exception e) {
			Ln.e(e, "存储实时数据异常");
		}
	}

	/**
	 * 所有设备的实时数据,从未获取过时为null
	 */
	public static SensorDetailList getDetail(Context context) {
		String saveStr = context.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).getString(DETAIL_KEY, "");
		if (!"".equals(saveStr)) {
			try {
				return (SensorDetailList) PreferenceUtil.string2Object(saveStr);
			} catch (Exception e) {
				Ln.e(e, "读取实时数据异常");
			}
		}
		return null;
	}

	public static void clearDetail(Context context) {
		context.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).edit().remove(DETAIL_KEY).commit();
	}
}
