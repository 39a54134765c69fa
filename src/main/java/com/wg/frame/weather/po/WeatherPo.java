/*
 * Serializable snapshot of one city's weather: city, update time, temperature, humidity, the
 * nested EnvironmentPo and a map of media keys to values. SAXPersonService builds it and fills the
 * map with the same readings keyed by integer codes, so callers such as WeatherUtils can look them
 * up by code.
 */
package com.wg.frame.weather.po;

import java.io.Serializable;
import java.util.Map;

/**
 * 城市天气
 */
public class WeatherPo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String city;
	private String updateTime;
	/** 温度 */
	private String temp;
	/** 湿度 */
	private String hum;
	/**
	 * May hold null readings, since the parser creates it even when the environment element is
	 * absent.
	 */
	private EnvironmentPo environment;
	/** 介质码(十进制) -> 数值 */
	private Map<Integer, String> medias;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getHum() {
		return hum;
	}

	public void setHum(String hum) {
		this.hum = hum;
	}

	public EnvironmentPo getEnvironment() {
		return environment;
	}

	public void setEnvironment(EnvironmentPo environment) {
		this.environment = environment;
	}

	public Map<Integer, String> getMedias() {
		return medias;
	}

	public void setMedias(Map<Integer, String> medias) {
		this.medias = medias;
	}

	@Override
	public String toString() {
		return "WeatherPo [city=" + city + ", updateTime=" + updateTime + ", temp=" + temp
				+ ", hum=" + hum + ", environment=" + environment + ", medias=" + medias + "]";
	}
}
