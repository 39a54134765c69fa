/*
 * Fills each row of a list view from a list of integer sensor codes, showing the code and the
 * sensor name that DeviceUtils gives for it. Rows are reused: a ViewHolder saved in the row's tag
 * keeps its child views so they are not looked up again.
 */
package com.hw.smarthome.ui.devicemgr.detail.history.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.devicemgr.util.DeviceUtils;
import com.hw.util.Ln;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied; each position indexes this list directly.
	 */
	private List<Integer> mMediaList;
	
	public HistoryAdapter(Context context, List<Integer> mediaList) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mMediaList = mediaList;
	}

	public int getCount() {
		return mMediaList.size();
	}

	public Integer getItem(int position) {
		return mMediaList.get(position);
	}

	public long getItemId(int position) {
		// The row id is just its position, so it follows list order and not the code itself.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is built only when no reused view is given; otherwise its holder comes from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.ui_device_detail_history_lv_item, null);
			holder.sensortype = (TextView) convertView.findViewById(R.id.sensortypeText);
			holder.inImg = (ImageView) convertView.findViewById(R.id.inImg);
			holder.sensortypeName = (TextView) convertView.findViewById(R.id.sensortypeNameText);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception from the name lookup or setText is logged, and the row is still returned.
		try {
			Integer media = mMediaList.get(position);
			String sensorName = DeviceUtils.getInstance(mContext).getSensorName(media);
	
			// Shows the raw code as text, so code 5 shows "5".
			holder.sensortype.setText("" + String.valueOf(mMediaList.get(position)));
			holder.sensortypeName.setText(sensorName);
		} catch(Exception e) { 
			Ln.e(e, "历史明细加载列表异常");
		} 
		return convertView;
	}

	/**
	 * Holds the row's child views.
	 */
	public final class ViewHolder {
		public TextView sensortype;
		public ImageView inImg;
		public TextView sensortypeName;
	}
}
