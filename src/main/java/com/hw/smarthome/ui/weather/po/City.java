/*
 * Serializable holder for one city name, saved by PreferenceUtil as Base64 text.
 */
package com.hw.smarthome.ui.weather.po;

import java.io.Serializable;

/**
 * 城市（定位或手动选择的城市名，如 "北京"）
 */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
