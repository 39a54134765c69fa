/*
 * Serializable data for one sensor cell on the device page: media code, value text, state colour,
 * English and Chinese names, unit and state. DeviceSensorAdapter reads the value, colour, names
 * and unit to draw the cell.
 */
package com.wg.frame.device.view;

import java.io.Serializable;

/**
 * 设备页传感器小格的数据（随DeviceView序列化）
 */
public class DeviceSensorView implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	// 媒体类型
	private int media;

	// 数值
	private String value;

	// 状态颜色
	private int bgColor;

	// 英文名
	private String enName;

	// 中文名
	private String cnName;

	// 单位
	private String unit;

	// 状态
	private int state;

	public void setMedia(int media) {
		this.media = media;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setState(int state) {
		this.state = state;
	}
}
