// Stand-in for the Baidu location SDK BDLocation: a position with its province, city, district and address.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private String province;
	private String city;
	private String district;
	private String addrStr;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}

	void setAddress(String province, String city, String district, String addrStr) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.addrStr = addrStr;
	}
}
