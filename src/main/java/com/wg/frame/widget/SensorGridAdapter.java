/*
 * Base adapter for a grid of cells inflated from frame_sensor_grid_item, each holding a value
 * TextView and a name TextView. getView inflates a cell or reuses one, finds both TextViews and
 * passes them with the item to the subclass's bind.
 */
package com.wg.frame.widget;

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
 * 传感器格子（frame_sensor_grid_item）的公共适配器，子类只负责填写一格
 * 
 */
public abstract class SensorGridAdapter<T> extends BaseAdapter {

	protected Context mContext;
	private List<T> objects = new ArrayList<T>();

	public SensorGridAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * 之后调用notifyDataSetChanged刷新
	 */
	public void setObjects(List<T> objects) {
		// The list is kept as given, not copied. A null list counts as empty.
		this.objects = objects;
	}

	@Override
	public int getCount() {
		return objects == null ? 0 : objects.size();
	}

	@Override
	public T getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but without attaching applies the layout's own layout
			// parameters to the cell.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.frame_sensor_grid_item, parent, false);
		}
		bind(getItem(position), convertView, (TextView) convertView.findViewById(R.id.sensorValueTv),
				(TextView) convertView.findViewById(R.id.sensorNameTv));
		return convertView;
	}

	/** 中文界面显示中文名 */
	protected boolean isZh() {
		// Matches any Chinese locale, such as zh_CN or zh_TW.
		return mContext.getResources().getConfiguration().locale.getLanguage().startsWith("zh");
	}

	protected abstract void bind(T item, View cell, TextView valueTv, TextView nameTv);
}
