/*
 * A bound device with live data, filled by deserialization. Readings arrive both in the SensorNo_*
 * sensors map and in the nested air and gas objects, and either object may be null.
 */
package com.hw.smarthome.po;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

/**
 * 已绑定设备及其实时数据（010103 / 01020201 返回的 sensorList 元素）
 */
public class SensorDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sensorId;
	private String name;
	private String type;
	/** 1 在线 */
	private int isOnline;
	/** 与 DevicePO.param 同样的 SensorNo_* 键 */
	private Map<String, String> sensors;
	private SensorAirDetail air;
	private SensorGasDetail gas;

	public String getSensorId() {
		return sensorId;
	}

	public void setSensorId(String sensorId) {
		this.sensorId = sensorId;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public Map<String, String> getSensors() {
		return sensors;
	}

	public SensorAirDetail getAir() {
		return air;
	}

	public SensorGasDetail getGas() {
		return gas;
	}

	/**
	 * Ignores the context; the device counts as online only when the value is exactly 1.
	 */
	public boolean isOnline(Context context) {
		return isOnline == 1;
	}
}
