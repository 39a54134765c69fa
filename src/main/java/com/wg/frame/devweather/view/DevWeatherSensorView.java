/*
 * Serializable data for one weather-page sensor cell: media code, value text, state colour, and
 * English and Chinese names. DevWeatherSensorAdapter reads the value, colour and names.
 */
package com.wg.frame.devweather.view;

import java.io.Serializable;

/**
 * 天气页传感器小格的数据
 */
public class DevWeatherSensorView implements Serializable {

	private static final long serialVersionUID = 1L;

	// 媒体类型
	private Integer media;

	// 数值
	private String value;

	// 状态颜色
	private int bgColor;

	// 英文名
	private String enName;

	// 中文名
	private String cnName;

	/**
	 * Takes a boxed Integer, so the media code may also be left null.
	 */
	public void setMedia(Integer media) {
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
}
