/*
 * Device details decoded from JSON. getSensorNos finds each sensor number whose type key holds a
 * non-null value. From those, getMediaValue builds a map from decimal medium code to reading,
 * getMediaValueList keeps just the readings in the same order, and getMediaList returns the
 * trimmed raw type strings.
 */
package com.hw.smarthome.po;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备详情（data!doViewDetail 返回的 dataObject，字段名即 JSON 名）。
 * param 中的传感器以 SensorNo_&lt;n&gt;_SensorType(十六进制介质码) / SensorNo_&lt;n&gt;_SensorData 成对出现。
 */
public class DevicePO implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String SENSOR_PREFIX = "SensorNo_";
	private static final String SENSOR_TYPE = "_SensorType";
	private static final String SENSOR_DATA = "_SensorData";

	private String deviceId;
	private String name;
	private String type;
	private String category;
	private String manufacturer;
	private String createTime;
	/** 1 在线 */
	private int isOnline;
	private Map<String, String> param;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getCategory() {
		return category;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	/**
	 * The context is not used, and only the value 1 counts as online.
	 */
	public boolean isOnline(Context context) {
		return isOnline == 1;
	}

	public Map<String, String> getParam() {
		return param;
	}

	public void setParam(Map<String, String> param) {
		this.param = param;
	}

	/**
	 * 介质码(十进制) -> SensorData；没有 SensorType 或类型不是十六进制的传感器不计入。
	 * param 为空时返回 null。
	 */
	public Map<Integer, String> getMediaValue() {
		if (param == null) {
			return null;
		}
		Map<Integer, String> medias = new LinkedHashMap<Integer, String>();
		for (String sensorNo : getSensorNos()) {
			try {
				// Parses the hex type to decimal, so "C9" becomes 201, paired with its SensorData
				// value. A missing data key stores null.
				int media = Integer.valueOf(param.get(SENSOR_PREFIX + sensorNo + SENSOR_TYPE).trim(), 16);
				// Two sensors with the same type share one key, so the later reading overwrites
				// the earlier one but keeps the first position.
				medias.put(media, param.get(SENSOR_PREFIX + sensorNo + SENSOR_DATA));
			} catch (NumberFormatException e) {
				// 类型无法识别的传感器跳过
			}
		}
		return medias;
	}

	/**
	 * 各传感器的十六进制介质码，如 "C9"、"D8"
	 */
	public List<String> getMediaList() {
		List<String> list = new ArrayList<String>();
		if (param == null) {
			return list;
		}
		for (String sensorNo : getSensorNos()) {
			String media = param.get(SENSOR_PREFIX + sensorNo + SENSOR_TYPE);
			// Blank types are dropped but non-hex ones are kept, so this list can be longer than
			// getMediaValue's map.
			if (media != null && !"".equals(media.trim())) {
				list.add(media.trim());
			}
		}
		return list;
	}

	/**
	 * 各介质的当前值，没有参数时为 null
	 */
	public List<String> getMediaValueList() {
		Map<Integer, String> medias = getMediaValue();
		if (medias == null) {
			return null;
		}
		return new ArrayList<String>(medias.values());
	}

	/** param 中带 SensorType 的传感器编号 */
	private List<String> getSensorNos() {
		List<String> nos = new ArrayList<String>();
		// Order follows param's own key order, which getMediaValue and getMediaList inherit.
		for (String key : param.keySet()) {
			if (key != null && key.startsWith(SENSOR_PREFIX) && key.endsWith(SENSOR_TYPE)
					&& param.get(key) != null) {
				// Cuts out the middle of the key, so "SensorNo_12_SensorType" gives "12".
				nos.add(key.substring(SENSOR_PREFIX.length(), key.length() - SENSOR_TYPE.length()));
			}
		}
		return nos;
	}
}
