/*
 * A tutorial entry filled by Gson from JSON; its fields have no setters.
 */
package com.hw.smarthome.po;

/**
 * 配网视频教程（configWifi.json 的元素）
 */
public class BindVideo {

	/** 设备类型，如 AIRRADIO.A6 */
	private String type;
	private String url;

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
