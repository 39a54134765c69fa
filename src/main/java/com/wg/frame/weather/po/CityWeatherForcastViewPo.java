/*
 * The same type as com.hw.smarthome.po.CityWeatherForcastViewPo in this package, with its own
 * serialVersionUID.
 */
package com.wg.frame.weather.po;

/**
 * 城市天气预报，与 com.hw.smarthome.po.CityWeatherForcastViewPo 相同
 */
public class CityWeatherForcastViewPo extends com.hw.smarthome.po.CityWeatherForcastViewPo {

	private static final long serialVersionUID = 1L;
}
