package com.hw.smarthome.ui.weather.detail.utils;

import com.hw.smarthome.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WeatherAndPicUtils {
	private static Map<String, Integer> weather = new HashMap<String, Integer>();
	private static void init(){
		weather.put("晴", R.drawable.ui_weather_detial_ic_sunny);
		weather.put("多云", R.drawable.ui_weather_detial_ic_cloudy);
		weather.put("晴转多云", null);
		weather.put("多云转晴", null);
		weather.put("阴", R.drawable.ui_weather_detial_ic_overcast);
		weather.put("大暴雪", null);
		weather.put("暴雪", R.drawable.ui_weather_detial_ic_snowstorm);
		weather.put("中雪", R.drawable.ui_weather_detial_ic_moderate_snow);
		weather.put("小雪", R.drawable.ui_weather_detial_ic_light_snow);
		weather.put("大雪", R.drawable.ui_weather_detial_ic_heavy_snow);
		weather.put("雨夹雪", R.drawable.ui_weather_detial_ic_sleet);
		weather.put("冻雨", R.drawable.ui_weather_detial_ic_heavy_rain);
		weather.put("暴雨", R.drawable.ui_weather_detial_ic_rainstorm);
		weather.put("大雨", R.drawable.ui_weather_detial_ic_heavy_rain);
		weather.put("中雨", R.drawable.ui_weather_detial_ic_moderate_rain);
		weather.put("小雨", R.drawable.ui_weather_detial_ic_light_rain);
		weather.put("雷阵雨", R.drawable.ui_weather_detial_ic_thunder_rain);
		weather.put("阵雨", R.drawable.ui_weather_detial_ic_shower);
		weather.put("雾", R.drawable.ui_weather_detial_ic_foggy);
		weather.put("霾", R.drawable.ui_weather_detial_ic_haze);
		weather.put("沙尘暴", R.drawable.ui_weather_detial_ic_sandstorm);
		weather.put("沙尘", null);
		weather.put("台风", R.drawable.ui_weather_detial_ic_tornado);
		weather.put("霜冻", R.drawable.ui_weather_detial_ic_frost);
		weather.put("夜间多云", R.drawable.ui_weather_detial_ic_night_cloudy);
		weather.put("夜间晴天", R.drawable.ui_weather_detial_ic_night_sunny);
		weather.put("冰雹", R.drawable.ui_weather_detial_ic_hail);
		weather.put("浮尘", R.drawable.ui_weather_detial_ic_flyash);
		weather.put("扬沙", R.drawable.ui_weather_detial_ic_raise);
	}
	/**
	 * Returns the image of the name itself, else of a key with an image contained in the name, else
	 * null. weahterName must not be null.
	 */
	public static Integer getPic(String weahterName){
		// Refills the map on every call; the same pairs are put each time, so repeated calls leave
		// it unchanged.
		init();
		Set<String> keys = weather.keySet();
		String imgKey = weather.get(weahterName) != null ? weahterName : "";
		// HashMap order is unspecified, so a name containing several keys (for example "晴转多云"
		// contains "晴" and "多云") may resolve to any one of them. Keys without an image are skipped.
		for(Iterator<String> it=keys.iterator();"".equals(imgKey)&&it.hasNext();){
			String key = it.next();
			if(weahterName.contains(key) && weather.get(key) != null){
				imgKey = key;
			}
		}
		return weather.get(imgKey);
	}
}
