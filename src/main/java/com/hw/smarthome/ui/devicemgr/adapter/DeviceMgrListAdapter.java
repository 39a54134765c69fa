/*
 * Fills a list of device rows from a list of SensorDetail entries. getView reuses or inflates a
 * row and caches its child views in a ViewHolder tag. initializeViews then writes the name, the id
 * followed by a colored HTML online or offline tag from updateDeviceName, and an image chosen by
 * the type derived from the id.
 */
package com.hw.smarthome.ui.devicemgr.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.po.SensorDetail;
import com.hw.smarthome.ui.bindevice.util.BindDeviceUtils;
import com.hw.smarthome.ui.devicemgr.util.DeviceUtils;
import com.hw.smarthome.ui.devicemgr.util.HomeUtil;
import com.hw.util.Ln;

import java.util.LinkedList;
import java.util.List;

public class DeviceMgrListAdapter  extends BaseAdapter  {

    private Context mContext;
    /**
     * Replaced by the constructor argument and by setObjects, so it can become null; getCount and
     * getItem handle that case.
     */
    private List<SensorDetail> objects = new LinkedList<SensorDetail>();
    private LayoutInflater layoutInflater;

	/**
	 * Stores the caller's list reference rather than a copy, so changes the caller makes to it
	 * show up in later getCount and getView calls.
	 */
	public DeviceMgrListAdapter(Context context, List<SensorDetail> objects)
	{
		this.mContext=context;
		try {
			this.layoutInflater =LayoutInflater.from(context);
		} catch (Exception e) {
			Ln.e(e, "加载上下文异常");
		}
		this.objects = objects;

	}

	public List<SensorDetail> getObjects() {
		return objects;
	}

	public void setObjects(List<SensorDetail> objects) {
		this.objects = objects;
	}

	@Override
	public int getCount() {
		if(objects != null && objects.size() > 0){
			return objects.size();
		}else{
			return 0;
		}
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise get(position) applies, so positions
		// must lie within 0..size-1.
		return objects != null && objects.size() > 0 ? objects.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated and tagged; a recycled convertView already carries the
		// ViewHolder set in this branch.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ui_device_mgr_list_item, null);
			convertView.setTag(new ViewHolder(convertView));
		}

		if (getItem(position) != null)
            try {
			initializeViews((SensorDetail) (getItem(position)), (ViewHolder) convertView.getTag());
		} catch (Exception e) {
			Ln.e(e,"初始处理异常");
		}
		return convertView;
	}

	protected class ViewHolder {
		private ImageView deviceImg;
		private TextView deviceNameTxt;
		private TextView deviceIdTxt;
		private TextView mediaTxt;
		private TextView stateTxt;


		public ViewHolder(View itemView) {
			this.deviceImg = (ImageView) itemView.findViewById(R.id.deviceImg);
			this.deviceNameTxt = (TextView) itemView.findViewById(R.id.deviceNameTv);
			this.deviceIdTxt = (TextView) itemView.findViewById(R.id.deviceIdTxt);
			this.mediaTxt = (TextView) itemView.findViewById(R.id.mediaTxt);
			this.stateTxt = (TextView) itemView.findViewById(R.id.stateTxt);

		}
	}

	/**
	 * The device type comes from the sensor id through BindDeviceUtils, not from a field of
	 * SensorDetail, and it selects the image resource; media and state views are hidden for every
	 * row that reaches them.
	 */
	private void initializeViews(SensorDetail sensorDetail, ViewHolder viewHolder) {

		try {
			String deviceName = sensorDetail.getName();
			String deviceID = sensorDetail.getSensorId();
			String type= BindDeviceUtils.getTypeByDeviceId(deviceID);
			viewHolder.deviceNameTxt.setText(deviceName);
			sensorDetail.toString();
			viewHolder.deviceIdTxt.setText(Html.fromHtml(updateDeviceName(deviceID, sensorDetail)));
			int img = DeviceUtils.getInstance(mContext).getDeviceImg(type);
			viewHolder.deviceImg.setImageResource(img);
			viewHolder.mediaTxt.setVisibility(View.GONE);
			viewHolder.stateTxt.setVisibility(View.GONE);
		} catch (Exception e) {
			Ln.e(e,"获取状态异常");

		}

	}

	/**
	 * Looks the sensor up again through HomeUtil by id instead of using the passed SensorDetail,
	 * so the status reflects HomeUtil's record. With no record the status stays empty and the
	 * result is just the id and three spaces. For an online record it is the id, three spaces and
	 * the bracketed online string inside a green font tag, which Html.fromHtml renders.
	 */
	private String updateDeviceName(String deviceID, SensorDetail sensorDetail) {
		String status="";
		try {
			SensorDetail detail = HomeUtil.getSensorDetail(mContext, deviceID);
			 if (detail != null) {
				if (detail.isOnline(mContext) ) {
					status="<font color=\"#73D48F\">[" + mContext.getString(R.string.sensor_online_status_on) + "]</font>";
				}else{
					status="<font color=\"#E75C5F\">[" + mContext.getString(R.string.sensor_online_status_off) + "]</font>";
				}
			}
		} catch (Exception e) {
			// treat the sensor as offline when its state cannot be read
			e.printStackTrace();
			status="<font color=\"#E75C5F\">[" + mContext.getString(R.string.sensor_online_status_off) + "]</font>";
		}

		return deviceID + "   " + status;
	}

	}
