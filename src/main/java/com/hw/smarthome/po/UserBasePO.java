/*
 * Terminal details for registration, built with setters only. Nothing here reads them back, so
 * they reach the server only by serializing the enclosing AppUserPO's baseInfo.
 */
package com.hw.smarthome.po;

import java.io.Serializable;

/**
 * 注册时附带的用户终端信息
 */
public class UserBasePO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String os;
	private String province;
	private String city;
	private String section;
	private String addr;
	private String lat;
	private String lon;
	private String app;
	/**
	 * The underscore in the name keeps the serialized key as app_version.
	 */
	private String app_version;
	private String manufacturer;

	public void setOs(String os) {
		this.os = os;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
}
