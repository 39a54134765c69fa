/*
 * Fills one device-page sensor cell: the value with its unit appended, a Chinese or English name
 * chosen by isZh(), and the stored state colour as the cell background.
 */
package com.wg.frame.device.pager.sensor;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wg.frame.device.view.DeviceSensorView;
import com.wg.frame.widget.SensorGridAdapter;

/**
 * 设备页传感器格子：数值加单位，名称，底色为状态颜色
 * 
 */
public class DeviceSensorAdapter extends SensorGridAdapter<DeviceSensorView> {

	public DeviceSensorAdapter(Context context) {
		super(context);
	}

	@Override
	protected void bind(DeviceSensorView sensor, View cell, TextView valueTv, TextView nameTv) {
		// A null unit is treated as empty, so the text never ends in "null".
		String unit = sensor.getUnit() == null ? "" : sensor.getUnit();
		valueTv.setText(sensor.getValue() + unit);
		nameTv.setText(isZh() ? sensor.getCnName() : sensor.getEnName());
		cell.setBackgroundColor(sensor.getBgColor());
	}
}
