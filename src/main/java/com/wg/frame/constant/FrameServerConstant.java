/*
 * String constants shared by the frame screens: server addresses built by joining onto one base,
 * request parameter names, and the Bundle keys used to pass device and weather views to pager
 * fragments.
 */
package com.wg.frame.constant;

public class FrameServerConstant {

	public static final String BASE_URI = "http://smart-api.example/smart/";
	public static final String SERVER_BASE_URI = BASE_URI + "hwmobile/smart/";
	public static final String WG_WEATHER_URL = "bigscreen!getWeatherDetailInfo";

	///////////// 参数定义/////////////
	public static final String USERID = "USERID";
	public static final String SESSIONID = "SESSIONID";
	public static final String PAGE_NO = "PAGE_NO";
	public static final String PAGE_SIZE = "PAGE_SIZE";
	public static final String CITY_NAME = "CITY_NAME";




	/**
	 * Used as the argument key under which DevicePagerFragment reads its serialized DeviceView.
	 */
	public static final String DEVICE_VIEW = "DEVICE_VIEW";
	public static final String DEV_WEATHER_VIEW = "DEV_WEATHER_VIEW";


}
