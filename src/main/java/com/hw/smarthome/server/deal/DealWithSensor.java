/*
 * Keeps the registered-device list both in a static field and in a private preferences file,
 * filled from successful list replies. getSensorList serves the memory copy and reads storage only
 * when that copy is null. removeSensor and clearDetailList each clear only one of the two copies,
 * so forgetting the list fully takes both calls. Removing storage alone leaves memory answering
 * until the process ends.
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
 * 处理已注册设备列表(010103/WG_1_2_2)的返回并保存
 */
public class DealWithSensor {

	private static final String SAVE_FILE_NAME = "DealWithSensor";
	private static final String SENSOR_KEY = "SENSOR_KEY";
	/** 内存中的设备列表,为null时从存储中读取 */
	private static SensorDetailList detailList = null;

	public static void handle(Context context, String json, String name, int type) {
		boolean isSuccess = SmartHomeJsonUtil.isSuccess(json);
		String msg = SmartHomeJsonUtil.getMessage(context, json);
		try {
			if (isSuccess) {
				SensorDetailList list = SmartHomeJsonUtil.getSensorList(json);
				if (list != null) {
					saveSensorList(context, list);
				}
			}
		} catch (Exception e) {
			Ln.e(e, "解析设备列表异常:" + json);
		} finally {
			SmartHomeService.send2Activity(context, name, type, isSuccess, msg);
		}
	}

	private static void saveSensorList(Context context, SensorDetailList list) {
		// Memory is set before the write, so readers see the new list even if storing fails.
		detailList = list;
		try {
			SharedPreferences.Editor editor = context.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(SENSOR_KEY, PreferenceUtil.obj2String(list));
			editor.commit();
		} catch (Exception e) {
			Ln.e(e, "存储设备列表异常");
		}
	}

	/**
	 * 已注册的设备列表,从未获取过时为null
	 */
	public static SensorDetailList getSensorList(Context context) {
		if (detailList == null) {
			String saveStr = context.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).getString(SENSOR_KEY, "");
			if (!"".equals(saveStr)) {
				try {
					detailList = (SensorDetailList) PreferenceUtil.string2Object(saveStr);
				} catch (Exception e) {
					Ln.e(e, "读取设备列表异常");
				}
			}
		}
		return detailList;
	}

	/**
	 * 删除存储的设备列表
	 */
	public static void removeSensor(Context context) {
		context.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).edit().remove(SENSOR_KEY).commit();
	}

	/**
	 * 清空内存中的设备列表
	 */
	public static void clearDetailList(Context context) {
		// After this, the next getSensorList reloads whatever storage still holds.
		detailList = null;
	}
}
