/*
 * Binds one map per sensor reading to a grid cell, showing the reading or a wind direction, a
 * circular progress bar coloured by state, a status line and a unit. Each map is read by key
 * ("type", "text", "progressCur", "progressStatus", "sensorState", "solution", "unit"), and the
 * device id given to the constructor picks which status rule applies. A failure while building a
 * cell is logged, and the partly filled view is still returned.
 */
package com.hw.smarthome.ui.devicemgr.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.bindevice.util.BindDeviceUtils;
import com.hw.util.Ln;
import com.hw.util.LocaleUtils;
import com.wg.frame.sensor.SensorStateUtils;
import com.zf.view.CircleProgressView;

import java.util.List;
import java.util.Map;

/**
 * 设备实时数据适配器
 */
public class DeviceSensorsGirdAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<Map<String, Object>> listItems;
	private int itemViewResource;
	private Context context;

	/**
	 * Position set through setSelection; -1 means none.
	 */
	private int selectedPosition = -1;
	/**
	 * Used only to look up the device model through BindDeviceUtils, which chooses the status rule
	 * in getView.
	 */
	private String deviceId;

	public void setSelection(int position) {
		selectedPosition = position;
	}

	public DeviceSensorsGirdAdapter(Context context, List<Map<String, Object>> data, int resource, String deviceId) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
		this.deviceId=deviceId;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			if (convertView == null) {
				// Recycled views carry no holder, so every child view is looked up again on each
				// call.
				convertView = LayoutInflater.from(context).inflate(itemViewResource, null);
			}
			// 设置文字和进度
			if (listItems.get(position).get("type") != null && !"".equals(listItems.get(position).get("type"))) {
				TextView textView = (TextView) convertView.findViewById(R.id.typevalue);
				// equals(206) matches only when the stored type is an Integer. For that type the
				// text is parsed as an int and replaced by the direction string from
				// SensorStateUtils, so a non-numeric text throws and lands in the outer catch.
				if (listItems.get(position).get("type").equals(206)) {
					String textWind = listItems.get(position).get("text").toString();
					String windDirection = SensorStateUtils.getWindDirection(context, Integer.parseInt(textWind));
					textView.setText(windDirection);
				} else {
					textView.setText(listItems.get(position).get("text").toString());
				}
				textView.setTextColor(Color.WHITE);
				CircleProgressView bar = (CircleProgressView) convertView.findViewById(R.id.valurProgressBar);
				// These are unboxing casts, so a missing or non-Integer value throws and ends the
				// cell build in the outer catch, before status and unit are set.
				int progressCur = (Integer) listItems.get(position).get("progressCur");
				int progressStatus = (Integer) listItems.get(position).get("progressStatus");
				// The type is parsed again from its string form, so a String "206" and an Integer
				// 206 give the same int here, unlike the equals check above.
				String typeStr = listItems.get(position).get("type").toString();
				int type = Integer.valueOf(typeStr);
				bar.setMaxProgress(100);

				int color = SensorStateUtils.getSensorStateColor(context, type, Integer.valueOf(progressStatus));
				bar.setProgressColor(color);
				// Type 219 sets the bar's O3Anion flag and, further down, removes the status line
				// from the layout.
				bar.setO3Anion(type == 219);

				bar.setTxtHint(SensorStateUtils.getSensorName(context, type));
				bar.setProgress(progressCur);

				try {
					TextView status = (TextView) convertView.findViewById(R.id.status);
					// 仅中文环境显示状态
					if (LocaleUtils.isCn(context)) {
						status.setVisibility(View.VISIBLE);
					} else {
						status.setVisibility(View.INVISIBLE);
					}

					// GONE overrides the locale choice above, so a type 219 cell keeps no space
					// for a status line in any language.
					if (type == 219) {
						status.setVisibility(View.GONE);
					}

					String device = BindDeviceUtils.getTypeByDeviceId(deviceId);

					String value = listItems.get(position).get("text").toString();

					try {
						// There are three status rules. For A2G/A2Y devices the text comes from
						// getSolution, using type, value and the stored solution. For the listed
						// types the stored solution is shown only when sensorState maps to the
						// normal string, otherwise the failure string. All other types show the
						// stored solution. Failures here are logged, and the styling below still
						// runs.
						if (("AIRRADIO.A2G").equals(device) || ("AIRRADIO.A2Y").equals(device)) {
							// A2G A2Y新建规则
							String solution = SensorStateUtils.getSolution(context,
									(Integer) listItems.get(position).get("type"), value, listItems.get(position).get("solution").toString());
							status.setText(solution);
						} else if ((Integer) listItems.get(position).get("type") == 216
								|| (Integer) listItems.get(position).get("type") == 48
								|| (Integer) listItems.get(position).get("type") == 201
								|| (Integer) listItems.get(position).get("type") == 202
								|| (Integer) listItems.get(position).get("type") == 221
								|| (Integer) listItems.get(position).get("type") == 226) {
							// 规则变化的传感器，使用新的规则
							String sensorStateStr = SensorStateUtils.getSensorState(context, (Integer) listItems.get(position).get("sensorState"));
							if (TextUtils.equals(sensorStateStr, context.getString(R.string.sensor_state_normal))) {
								SensorStateUtils.getSolution(context, (Integer) listItems.get(position).get("type"), value,
										listItems.get(position).get("solution").toString());
								status.setText(listItems.get(position).get("solution").toString());
							} else {
								status.setText(context.getString(R.string.sensor_state_fail));
							}
						} else {
							status.setText(listItems.get(position).get("solution").toString());
						}
					} catch (Exception e) {
						Ln.e(e, "DeviceMrgGirdAdapter判断是否故障错误");
					}


					// Status and unit are both drawn in white at 0.4 alpha.
					status.setTextColor(Color.WHITE);
					status.setAlpha(0.4f);
				} catch (Exception e) {
					Ln.e(e, "构建实时数据solution异常");
				}

				TextView unitTv = (TextView) convertView.findViewById(R.id.unitTv);
				// An item without a unit, or with a null one, clears the text.
				if (listItems.get(position).containsKey("unit")) {
					Object unit = listItems.get(position).get("unit");
					unitTv.setText(unit != null ? unit.toString() : "");
					unitTv.setAlpha(0.4f);
				} else {
					unitTv.setText("");
				}
			}

		} catch (Exception e) {
			Ln.e(e, "构建实时数据Gird异常");
		}

		return convertView;
	}
}
