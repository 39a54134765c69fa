/*
 * An alarm record filled by Gson. The SerializedName annotations map JSON names onto the
 * ma-prefixed fields, so the JSON keys, not the field names, must match the server.
 */
package com.hw.smarthome.po;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 报警历史（data!findDeviceAlarm 的 dataObject 元素：name, description, time）
 */
public class HistoryAlarm implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 报警描述 */
	@SerializedName("description")
	private String ma002;
	/** 报警名称 */
	@SerializedName("name")
	private String ma004;
	/** 报警时间 */
	@SerializedName("time")
	private String ma005;

	public String getMa002() {
		return ma002;
	}

	public String getMa004() {
		return ma004;
	}

	public String getMa005() {
		return ma005;
	}
}
