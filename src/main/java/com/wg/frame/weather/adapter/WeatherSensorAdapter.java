package com.wg.frame.weather.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wg.frame.R;

/**
 * 城市天气页的空气质量格子，每格一行文字
 * 
 */
public class WeatherSensorAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> objects = new ArrayList<String>();

	public WeatherSensorAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * 之后调用notifyDataSetChanged刷新
	 */
	public void setObjects(List<String> objects) {
		this.objects = objects;
	}

	@Override
	public int getCount() {
		return objects == null ? 0 : objects.size();
	}

	@Override
	public String getItem(int position) {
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
			convertView.findViewById(R.id.sensorNameTv).setVisibility(View.GONE);
		}
		TextView valueTv = (TextView) convertView.findViewById(R.id.sensorValueTv);
		valueTv.setText(getItem(position));
		return convertView;
	}
}
