/*
 * Shows the sensor types a device reports, together with a web page from a fixed URL, and opens
 * the per-sensor history chart when a row is tapped. onCreate reads the device id from the
 * DEVICEID argument. initDatas then builds the sensor code list from the stored sensor detail and
 * hands it to a HistoryAdapter. A tap formats the code as two uppercase hex digits and passes it,
 * with the device id, to the shared HistoryMediaItemFragment instance. getInstance creates the
 * fragment lazily and returns the same object on every later call.
 */
package com.hw.smarthome.ui.devicemgr.detail.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hw.smarthome.R;
import com.hw.smarthome.po.SensorDetail;
import com.hw.smarthome.server.constant.ServerConstant;
import com.hw.smarthome.ui.devicemgr.detail.history.adapter.HistoryAdapter;
import com.hw.smarthome.ui.devicemgr.util.DeviceUtils;
import com.hw.smarthome.ui.devicemgr.util.HomeUtil;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;

import java.util.List;

/**
 * 历史数据内容
 */
public class HistoryDetailFragment extends SmartHomeBaseFragment{
	private static HistoryDetailFragment instance=null;
	private ListView sensorTypeLv;
	private WebView historyAd;
	private HistoryAdapter adapter=null;
	private String mDeviceId;
	
	public static HistoryDetailFragment getInstance(){
		if(instance==null){
			instance=new HistoryDetailFragment();
		}
		
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments()!=null){
			mDeviceId=getArguments().getString("DEVICEID");
		}
	}

	@Override
    protected int setTitleRes() {
	    return R.string.home_tool_detail_history_list_title;
    }

	@Override
    protected void viewClickListener(View v) {
    }

	@Override
    protected void receiverHandler(Intent intent, String action, int type, boolean parceler, String errMsg) {
    }

	@Override
    protected View initContentView(LayoutInflater layoutInflater) {
	    return layoutInflater.inflate(R.layout.ui_device_detail_history_fragment, null);
    }

	@Override
    protected void forward() {
    }

	@Override
    protected void startThread() {
    }

	@Override
    protected void endThread() {
    }

	@Override
    public void initViews(View parentView) {
		sensorTypeLv=(ListView) parentView.findViewById(R.id.sensorTypeLv);
		historyAd = (WebView) parentView.findViewById(R.id.historyAd);
		// JavaScript is enabled before the load so the page's scripts run from the first request.
		historyAd.getSettings().setJavaScriptEnabled(true);
		historyAd.loadUrl(ServerConstant.HISTORY_ADD_URL);
    }

	@Override
    public void initDatas() {
		// 暂不支持右侧按钮数据
		getTitleRightTxt().setText("");
		SensorDetail sensorDetail=HomeUtil.getSensorDetail(getActivity(), mDeviceId);
		DeviceUtils.getInstance(getActivity());
		List<Integer> mediaList =DeviceUtils.genMediaList(sensorDetail);
		adapter=new HistoryAdapter(getActivity(), mediaList);
		sensorTypeLv.setAdapter(adapter);
		sensorTypeLv.setOnItemClickListener(new HistoryItemOnClick());
    }
	
	private class HistoryItemOnClick implements AdapterView.OnItemClickListener{

		@SuppressWarnings("rawtypes")
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
			// getItem returns the sensor code for the tapped row, unboxed to int.
			int media = adapter.getItem(position);
			HistoryMediaItemFragment sensortypehistoryFragment = HistoryMediaItemFragment.getInstance();
			Bundle bundle = new Bundle();
			bundle.putString("DEVICEID", mDeviceId);
			// %02x gives at least two lowercase hex digits, which are then upper-cased. For
			// example 206 becomes "CE" and 9 becomes "09", while a code above 255 yields three or
			// more digits.
			String mediaStr = String.format("%02x", media).toUpperCase();
			bundle.putString("MEDIA", mediaStr);
			sensortypehistoryFragment.setArguments(bundle);
			MainAcUtils.changeFragmentWithBack(getActivity().getSupportFragmentManager(), sensortypehistoryFragment);
			
        }
	}	
}
