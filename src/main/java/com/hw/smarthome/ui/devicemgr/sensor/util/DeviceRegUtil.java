/*
 * Reads the locally stored registered sensors through DealWithSensor and finds one of them by id.
 */
package com.hw.smarthome.ui.devicemgr.sensor.util;

import android.content.Context;

import com.hw.smarthome.po.SensorDetail;
import com.hw.smarthome.po.SensorDetailList;
import com.hw.smarthome.server.deal.DealWithSensor;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机保存的已注册设备
 */
public class DeviceRegUtil {

	/**
	 * 已注册的设备,没有时为空列表
	 */
	public static List<SensorDetail> getDeviceRegList(Context context) {
		SensorDetailList detailList = DealWithSensor.getSensorList(context);
		// Never returns null: a missing list object or a missing inner list gives a new empty
		// list.
		if (detailList == null || detailList.getSensorList() == null) {
			return new ArrayList<SensorDetail>();
		}
		return detailList.getSensorList();
	}

	/**
	 * 按设备ID查找已注册的设备,找不到时为null
	 */
	public static SensorDetail getSensorEquip(Context context, String sensorId) {
		if (sensorId == null) {
			return null;
		}
		// The first sensor whose id equals sensorId wins. A null sensorId returns before the list
		// is loaded.
		for (SensorDetail sensor : getDeviceRegList(context)) {
			if (sensorId.equals(sensor.getSensorId())) {
				return sensor;
			}
		}
		return null;
	}
}
