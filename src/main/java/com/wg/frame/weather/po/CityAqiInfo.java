/*
 * The same type as com.hw.smarthome.po.CityAqiInfo in this package, with its own serialVersionUID.
 */
package com.wg.frame.weather.po;

/**
 * 城市实时天气，与 com.hw.smarthome.po.CityAqiInfo 相同
 */
public class CityAqiInfo extends com.hw.smarthome.po.CityAqiInfo {

	private static final long serialVersionUID = 1L;
}
