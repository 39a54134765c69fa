/*
 * Fills one weather-page sensor cell with the value text as it is (no unit is added), a Chinese or
 * English name chosen by isZh(), and the stored state colour as the background.
 */
package com.wg.frame.devweather.pager.sensor;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wg.frame.devweather.view.DevWeatherSensorView;
import com.wg.frame.widget.SensorGridAdapter;

/**
 * 天气页传感器格子：数值，名称，底色为状态颜色
 * 
 */
public class DevWeatherSensorAdapter extends SensorGridAdapter<DevWeatherSensorView> {

	public DevWeatherSensorAdapter(Context context) {
		super(context);
	}

	@Override
	protected void bind(DevWeatherSensorView sensor, View cell, TextView valueTv, TextView nameTv) {
		valueTv.setText(sensor.getValue());
		nameTv.setText(isZh() ? sensor.getCnName() : sensor.getEnName());
		cell.setBackgroundColor(sensor.getBgColor());
	}
}
