/*
 * Backs a list of device type strings, each row showing the type's image, name and hint looked up
 * through DeviceUtils and BindDeviceUtils. Each row also has three clickable areas, handled by a
 * listener that carries that row's type. The detail area opens a DeviceSamplePagerFragment with
 * DEVICEID set to "SAMPLE_" plus the type, passed to MainAcUtils.changeFragmentWithBack with the
 * held FragmentManager. tmailTv and jingdongTv each fetch a URI from DeviceMrgUtils and open it
 * with an ACTION_VIEW intent. Row views are recycled, and their child views are cached in a
 * ViewHolder stored as the view tag.
 */
package com.hw.smarthome.ui.devicemgr.sample.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.bindevice.util.BindDeviceUtils;
import com.hw.smarthome.ui.devicemgr.sample.item.DeviceSamplePagerFragment;
import com.hw.smarthome.ui.devicemgr.util.DeviceMrgUtils;
import com.hw.smarthome.ui.devicemgr.util.DeviceUtils;
import com.hw.smarthome.ui.util.MainAcUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceMgrSampleLvAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The initial list is replaced by the constructor argument, so the adapter reads the caller's
	 * list itself; a null argument makes getCount throw.
	 */
	private List<String> objects = new ArrayList<String>();
	private LayoutInflater layoutInflater;
	/**
	 * Used by the click listener to swap in the sample detail fragment.
	 */
	public  FragmentManager mFManager;
	
	public DeviceMgrSampleLvAdapter(FragmentManager fManager,
			Context context, List<String> objects) {
		this.mFManager = fManager;
		this.context = context;
		this.objects = objects;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public String getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflates only when no recycled row is offered; the ViewHolder is built once per inflated
		// row and reused on every later bind.
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.ui_device_mgr_sample_lv_item, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		
		initializeViews(getItem(position), (ViewHolder)convertView.getTag());
		
		return convertView;
	}

	private void initializeViews(String deviceType, ViewHolder holder) {
		int deviceImg = DeviceUtils.getInstance(context).getDeviceImg(deviceType);
		String deviceName = BindDeviceUtils.getNameByType(context,deviceType);
		String deviceHint = BindDeviceUtils.getDeviceHintByType(context, deviceType);
		
		holder.deviceNameTv.setText(deviceName);
		holder.deviceHintTv.setText(deviceHint);
		holder.deviceImg.setImageResource(deviceImg);
		
		// A fresh listener per bind captures this row's type, so a recycled row never fires with
		// the type of the item it showed before.
		holder.enterSampleDetailRl.setOnClickListener(new ViewOnClickListener(deviceType));
		holder.tmailTv.setOnClickListener(new ViewOnClickListener(deviceType));
		holder.jingdongTv.setOnClickListener(new ViewOnClickListener(deviceType));
		
		
		// Reset to visible on every bind so recycled rows show both links.
		holder.tmailTv.setVisibility(View.VISIBLE);
		holder.jingdongTv.setVisibility(View.VISIBLE);
		
	}
	
	protected class ViewHolder {
		private View enterSampleDetailRl;
		private ImageView deviceImg;
		private TextView deviceNameTv;
		private TextView deviceHintTv;
		private TextView tmailTv;
		private TextView jingdongTv;
		
		public ViewHolder(View convertView){
			enterSampleDetailRl = convertView.findViewById(R.id.enterSampleDetailRl);
			
			deviceImg = (ImageView) convertView.findViewById(R.id.deviceImg);
			deviceNameTv = (TextView) convertView.findViewById(R.id.deviceNameTv);
			deviceHintTv = (TextView) convertView.findViewById(R.id.deviceHintTv);
			
			tmailTv = (TextView) convertView.findViewById(R.id.tmailTv);
			jingdongTv = (TextView) convertView.findViewById(R.id.jingdongTv);
			
		}
		
	}
	
	private class ViewOnClickListener implements View.OnClickListener {
		private String deviceType;
		
		public ViewOnClickListener(String deviceType){
			this.deviceType = deviceType;
		}
		
		@Override
		public void onClick(View v) {
			// One listener class serves three views and branches on the clicked view's id; any
			// other id does nothing.
			switch (v.getId()) {
			case R.id.enterSampleDetailRl:
				Bundle mBundle = new Bundle();
		        // For example, deviceType "A1" gives the id "SAMPLE_A1".
		        mBundle.putString("DEVICEID", "SAMPLE_" + deviceType);
		        DeviceSamplePagerFragment mDevicePagerFragment = DeviceSamplePagerFragment.getInstance();
		        mDevicePagerFragment.setArguments(mBundle);
		        MainAcUtils.changeFragmentWithBack(mFManager,mDevicePagerFragment);
				break;
			case R.id.tmailTv:
				String tmail = DeviceMrgUtils.getDeviceTmailUri(context, deviceType);
				openWebSite(tmail);
				break;
			case R.id.jingdongTv:
				String jingdong = DeviceMrgUtils.getDeviceJingdongUri(context, deviceType);
				openWebSite(jingdong);
				break;
			default:
				break;
			}
			
		}
	}


	private void openWebSite(String url) {
		// startActivity throws ActivityNotFoundException when no activity can handle the parsed
		// URI.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setAction(Intent.ACTION_VIEW);
		context.startActivity(intent);
	}
	
}
