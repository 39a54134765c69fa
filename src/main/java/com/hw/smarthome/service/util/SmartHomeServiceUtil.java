/*
 * Maps a device ID to a sensor category. Sample IDs carry their type after a fixed prefix, and
 * real IDs are looked up through BindDeviceUtils. The type then selects the gas, air or error
 * category.
 */
package com.hw.smarthome.service.util;

import com.hw.smarthome.ui.bindevice.util.BindDeviceUtils;
import com.wg.constant.DeviceConstant;
import com.wg.constant.SmartHomeSensorConstant;

/**
 * 服务相关工具
 */
public class SmartHomeServiceUtil {

	private static final String SAMPLE_PREFIX = "SAMPLE_";

	/**
	 * 根据设备ID判断传感器类别
	 * 
	 * @param deviceId 设备ID,示例设备为"SAMPLE_"+设备类型
	 * @return 1 燃气设备(甲烷/一氧化碳), 2 空气设备, 0 其他(空气质量设备)
	 */
	public static int getSensorTypeWithId(String deviceId) {
		// Example: "SAMPLE_" followed by the TYPE_A1_PLUS code gives the air category. Null or an
		// unmatched type gives SENSOR_TYPE_ERROR.
		if (deviceId == null) {
			return SmartHomeSensorConstant.SENSOR_TYPE_ERROR;
		}
		String type;
		if (deviceId.startsWith(SAMPLE_PREFIX)) {
			type = deviceId.substring(SAMPLE_PREFIX.length());
		} else {
			type = BindDeviceUtils.getTypeByDeviceId(deviceId);
		}
		if (DeviceConstant.TYPE_R1.equals(type) || DeviceConstant.TYPE_R2.equals(type)
				|| DeviceConstant.TYPE_N1.equals(type)) {
			return SmartHomeSensorConstant.SENSOR_TYPE_GAS;
		}
		if (DeviceConstant.TYPE_A1_PLUS.equals(type)) {
			return SmartHomeSensorConstant.SENSOR_TYPE_AIR;
		}
		return SmartHomeSensorConstant.SENSOR_TYPE_ERROR;
	}
}
