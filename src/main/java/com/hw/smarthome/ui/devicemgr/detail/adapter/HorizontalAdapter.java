/*
 * Lists sensor type codes as a strip of names, turning each code into a name through DeviceUtils
 * and marking the row at selectIndex as selected. The list is held by reference and can be
 * replaced with setSensorMedias. Neither setter refreshes the views, so callers must call
 * notifyDataSetChanged afterwards.
 */
package com.hw.smarthome.ui.devicemgr.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.devicemgr.util.DeviceUtils;
import com.hw.util.Ln;

import java.util.List;

public class HorizontalAdapter extends BaseAdapter{
	private List<Integer> sensorMedias;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * -1 selects nothing, since no position is negative.
	 */
	private int selectIndex = -1;
	
	public HorizontalAdapter(Context context, List<Integer> sensorTypes) {
		try {
			this.layoutInflater = LayoutInflater.from(context);
		} catch (Exception e) {
			Ln.e(e, "加载上下文异常");
		}
		this.context = context;
		this.sensorMedias = sensorTypes;
	}

	@Override
	public int getCount() {
		return sensorMedias.size();
	}

	@Override
	public Object getItem(int position) {
		return sensorMedias.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ui_device_detail_historychart_item, null);

			// The holder is created only for a freshly inflated view and stored as its tag, and
			// recycled views reuse it below.
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.historySensorName = (TextView) convertView.findViewById(R.id.historySensorName);
			convertView.setTag(viewHolder);
		}

		// Selection is set on every bind, including false, because a recycled view may still carry
		// the selected state of an earlier row.
		if (position == selectIndex) {
			convertView.setSelected(true);
		} else {
			convertView.setSelected(false);
		}
		
		String sensorName = DeviceUtils.getInstance(context).getSensorName(sensorMedias.get(position));
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		initializeViews(sensorName, viewHolder);

		return convertView;
	}

	private void initializeViews(String sensorName, ViewHolder holder) {
		holder.getHistorySensorName().setText(sensorName);
	}

	private class ViewHolder {
		public TextView historySensorName;

		public TextView getHistorySensorName() {
			return historySensorName;
		}

		public void setHistorySensorName(TextView historySensorName) {
			this.historySensorName = historySensorName;
		}
	}

	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	public List<Integer> getSensorMedias() {
		return sensorMedias;
	}

	public void setSensorMedias(List<Integer> sensorMedias) {
		this.sensorMedias = sensorMedias;
	}
	
}
