/*
 * A read-only city weather snapshot filled by deserialization. Each aqis value is one comma-joined
 * string, so callers must split it into a name and a reading.
 */
package com.hw.smarthome.po;

import java.io.Serializable;
import java.util.Map;

/**
 * 城市实时天气（bigscreen!getWeatherDetailInfo 的 dataObject）
 */
public class CityAqiInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String updateTime;
	/** 首要污染物 */
	private String url;
	/** 两位小写十六进制介质码 -> "名称,数值" */
	private Map<String, String> aqis;

	public String getName() {
		return name;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getAqis() {
		return aqis;
	}
}
