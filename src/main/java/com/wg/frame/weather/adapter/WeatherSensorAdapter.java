/*
 * Grid adapter whose cells each show one ready-made line of text.
 */
package com.wg.frame.weather.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wg.frame.widget.SensorGridAdapter;

/**
 * 城市天气页的空气质量格子，每格一行文字
 * 
 */
public class WeatherSensorAdapter extends SensorGridAdapter<String> {

	public WeatherSensorAdapter(Context context) {
		super(context);
	}

	@Override
	protected void bind(String line, View cell, TextView valueTv, TextView nameTv) {
		// The whole line goes into the value field, so the name field is removed from the layout.
		nameTv.setVisibility(View.GONE);
		valueTv.setText(line);
	}
}
