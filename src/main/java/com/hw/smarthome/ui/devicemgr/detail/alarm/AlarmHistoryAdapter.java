package com.hw.smarthome.ui.devicemgr.detail.alarm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.po.HistoryAlarm;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists alarm history entries, inflating a new row on every call.
 */
public class AlarmHistoryAdapter extends BaseAdapter {

	List<HistoryAlarm> institutions = new ArrayList<HistoryAlarm>();

	Context mContext;

	public void setData(List<HistoryAlarm> list) {
		// The adapter keeps its own copy, so the caller's list is never cleared here.
		institutions.clear();
		institutions.addAll(list);
		notifyDataSetChanged();
	}

	public AlarmHistoryAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return institutions.size();
	}

	@Override
	public HistoryAlarm getItem(int position) {
		return institutions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	/**
	 * convertView is never reused, which is why the view-holder lint warning is suppressed.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(mContext).inflate(R.layout.ui_device_detail_alarm_history_item, null);
		TextView nameView = (TextView) convertView.findViewById(R.id.name);
		TextView desView = (TextView) convertView.findViewById(R.id.description);
		HistoryAlarm in = getItem(position);
		initValues(in);
		nameView.setText(in.getMa004() + "\n" + in.getMa005());
		desView.setText(mContext.getText(R.string.ui_alarm_status_abnomal) + "       " + in.getMa002());
		return convertView;
	}

	private void initValues(HistoryAlarm alarm) {

	}

}
