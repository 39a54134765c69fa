/*
 * Plain holder for one location fix: address text, province, city, district, latitude and
 * longitude, all kept as strings. SHApplication fills it from the location callback, converting
 * the coordinates with String.valueOf.
 */
package com.hw.util.loc;

/**
 * 一次定位的结果（地址、省、市、区、纬度、经度），由定位监听填写。
 */
public class LocPo {

	private String loc;
	private String province;
	private String city;
	private String area;
	private String lat;
	private String lng;

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	/**
	 * The latitude is text, not a number, so callers must parse it before computing with it.
	 */
	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
