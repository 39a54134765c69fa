/*
 * A raw forecast payload whose aqis values are still strings that must be parsed before use. It
 * has only getters, so deserialization fills it.
 */
package com.hw.smarthome.po;

import java.util.Map;

/**
 * 城市天气预报原始数据（bigscreen!getWeatherForcastDetailInfo 的 dataObject）
 */
public class CityWeatherForcastDataPo {

	private String name;
	private String lat;
	private String lon;
	/** "0000".."0005" -> CityWeatherForcastDetailPo 的 JSON */
	private Map<String, String> aqis;

	public String getName() {
		return name;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	public Map<String, String> getAqis() {
		return aqis;
	}
}
