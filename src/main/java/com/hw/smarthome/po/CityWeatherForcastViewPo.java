/*
 * A display-side forecast built through its setters. lat and lon are write-only here, so only the
 * name and the forecast list are read back in code.
 */
package com.hw.smarthome.po;

import java.io.Serializable;
import java.util.List;

/**
 * 城市天气预报（第 0 项为今天）
 */
public class CityWeatherForcastViewPo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String lat;
	private String lon;
	/**
	 * Null until setForcast is called.
	 */
	private List<CityWeatherForcastDetailPo> forcast;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public List<CityWeatherForcastDetailPo> getForcast() {
		return forcast;
	}

	public void setForcast(List<CityWeatherForcastDetailPo> forcast) {
		this.forcast = forcast;
	}
}
