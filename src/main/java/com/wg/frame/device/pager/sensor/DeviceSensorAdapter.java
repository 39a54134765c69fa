package com.wg.frame.device.pager.sensor;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wg.frame.R;
import com.wg.frame.device.view.DeviceSensorView;

/**
 * 设备页传感器格子：数值加单位，名称，底色为状态颜色
 * 
 */
public class DeviceSensorAdapter extends BaseAdapter {

	private Context mContext;
	private List<DeviceSensorView> objects = new ArrayList<DeviceSensorView>();

	public DeviceSensorAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * 之后调用notifyDataSetChanged刷新
	 */
	public void setObjects(List<DeviceSensorView> objects) {
		this.objects = objects;
	}

	@Override
	public int getCount() {
		return objects == null ? 0 : objects.size();
	}

	@Override
	public DeviceSensorView getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.frame_sensor_grid_item, parent, false);
		}
		DeviceSensorView sensor = getItem(position);
		TextView valueTv = (TextView) convertView.findViewById(R.id.sensorValueTv);
		TextView nameTv = (TextView) convertView.findViewById(R.id.sensorNameTv);
		String unit = sensor.getUnit() == null ? "" : sensor.getUnit();
		valueTv.setText(sensor.getValue() + unit);
		boolean zh = mContext.getResources().getConfiguration().locale.getLanguage().startsWith("zh");
		nameTv.setText(zh ? sensor.getCnName() : sensor.getEnName());
		convertView.setBackgroundColor(sensor.getBgColor());
		return convertView;
	}
}
