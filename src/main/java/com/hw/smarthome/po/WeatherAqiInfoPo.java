/*
 * Plain data holder: a standard name plus a list of graded sections, each with a range string, a
 * description and a colour index. With no setters or constructors, the values can only be filled
 * in by reflection, such as a JSON deserializer.
 */
package com.hw.smarthome.po;

import java.util.List;

/**
 * 空气质量分级说明（assets 中的 JSON）
 */
public class WeatherAqiInfoPo {

	private String standard;
	private List<SectionsBean> sections;

	public String getStandard() {
		return standard;
	}

	public List<SectionsBean> getSections() {
		return sections;
	}

	public static class SectionsBean {
		/** 范围 */
		private String rage;
		private String info;
		/** 状态序号，见 SensorStateUtils.getSensorStateColor */
		private String color;

		public String getRage() {
			return rage;
		}

		public String getInfo() {
			return info;
		}

		public String getColor() {
			return color;
		}
	}
}
