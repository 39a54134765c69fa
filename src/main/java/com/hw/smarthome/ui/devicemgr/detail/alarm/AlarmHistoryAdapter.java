/*
 * Shows alarm history rows. Each row's name holds two alarm fields on separate lines, and its
 * description is the abnormal-status label followed by a third field. setData replaces the
 * contents of the adapter's own list and asks for a redraw.
 */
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

public class AlarmHistoryAdapter extends BaseAdapter {

	List<HistoryAlarm> alarms = new ArrayList<HistoryAlarm>();

	Context mContext;

	public void setData(List<HistoryAlarm> list) {
		// The adapter keeps its own copy, so the caller's list is never cleared here.
		alarms.clear();
		alarms.addAll(list);
		notifyDataSetChanged();
	}

	public AlarmHistoryAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return alarms.size();
	}

	@Override
	public HistoryAlarm getItem(int position) {
		return alarms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call and convertView is discarded, which the
		// ViewHolder lint suppression above covers.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.ui_device_detail_alarm_history_item, null);
		TextView nameView = (TextView) convertView.findViewById(R.id.name);
		TextView desView = (TextView) convertView.findViewById(R.id.description);
		HistoryAlarm alarm = getItem(position);
		initValues(alarm);
		nameView.setText(alarm.getMa004() + "\n" + alarm.getMa005());
		// The label and the field are separated by a fixed run of spaces rather than by layout.
		desView.setText(mContext.getText(R.string.ui_alarm_status_abnomal) + "       " + alarm.getMa002());
		return convertView;
	}

	private void initValues(HistoryAlarm alarm) {

	}

}
