/*
 * One forecast day as deserialized from JSON, with no setters. high and low hold display text with
 * labels and units, not bare numbers, as the class example shows.
 */
package com.hw.smarthome.po;

import java.io.Serializable;

/**
 * 一天的天气预报，如 {"high":"高温 25℃","low":"低温 15℃","day":{"type":"晴","fengli":"3级","fengxiang":"北风"}}
 */
public class CityWeatherForcastDetailPo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String high;
	private String low;
	private DayBean day;

	public String getHigh() {
		return high;
	}

	public String getLow() {
		return low;
	}

	public DayBean getDay() {
		return day;
	}

	/**
	 * The daytime conditions nested under "day" in the JSON.
	 */
	public static class DayBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 天气，如 晴 */
		private String type;
		/** 风力 */
		private String fengli;
		/** 风向 */
		private String fengxiang;

		public String getType() {
			return type;
		}

		public String getFengli() {
			return fengli;
		}

		public String getFengxiang() {
			return fengxiang;
		}
	}
}
