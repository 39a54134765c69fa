/*
 * Shows one device's alarm history. initDatas sends a request through the service with the
 * DEVICEID argument. receiverHandler picks out replies with the same name, parses their raw "data"
 * JSON into HistoryAlarm items and shows them, with an empty-state label when there are none. The
 * service has no dedicated handler for this name, so the reply comes through its default branch,
 * which passes dataObject through unchanged.
 */
package com.hw.smarthome.ui.devicemgr.detail.alarm;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hw.smarthome.R;
import com.hw.smarthome.po.HistoryAlarm;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.util.Ln;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;

/**
 * 设备的历史报警列表
 * 
 */
public class AlarmHistoryFragment extends SmartHomeBaseFragment {

	private static final String ALARM_NAME = "data!findDeviceAlarm";

	private static AlarmHistoryFragment instance = null;

	private ListView alarmHistoryLv;
	private TextView alarmHistoryEmptyTv;
	private AlarmHistoryAdapter mAdapter;

	/**
	 * Returns one shared fragment, so whatever DEVICEID argument it holds decides which device is
	 * queried.
	 */
	public static AlarmHistoryFragment getInstance() {
		if (instance == null) {
			instance = new AlarmHistoryFragment();
		}
		return instance;
	}

	@Override
	protected View initContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ui_device_detail_alarm_history_fragment, null);
	}

	@Override
	protected int setTitleRes() {
		return R.string.ui_alarm_history_title;
	}

	@Override
	protected void initViews(View view) {
		alarmHistoryLv = (ListView) view.findViewById(R.id.alarmHistoryLv);
		alarmHistoryEmptyTv = (TextView) view.findViewById(R.id.alarmHistoryEmptyTv);
		mAdapter = new AlarmHistoryAdapter(getActivity());
		alarmHistoryLv.setAdapter(mAdapter);
	}

	/**
	 * 请求该设备的报警记录
	 */
	@Override
	protected void initDatas() {
		Bundle data = new Bundle();
		// Missing arguments send an empty device ID rather than failing.
		data.putString("DEVICEID", getArguments() == null ? "" : getArguments().getString("DEVICEID"));
		MainAcUtils.send2Service(getActivity(), data, ALARM_NAME, 0);
	}

	@Override
	protected void receiverHandler(Intent intent, String actionName, int type, boolean result, String message) {
		if (!ALARM_NAME.equals(actionName)) {
			return;
		}
		try {
			List<HistoryAlarm> alarms = new ArrayList<HistoryAlarm>();
			Bundle bundle = intent.getBundleExtra("action");
			String data = bundle == null ? null : bundle.getString("data");
			// A failed reply or missing data still reaches setData with an empty list, which
			// clears older rows and shows the empty label.
			if (result && data != null && !"".equals(data)) {
				List<HistoryAlarm> parsed = new Gson().fromJson(data, new TypeToken<List<HistoryAlarm>>() {
				}.getType());
				if (parsed != null) {
					alarms = parsed;
				}
			}
			mAdapter.setData(alarms);
			alarmHistoryEmptyTv.setVisibility(alarms.isEmpty() ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			// Malformed JSON is logged, and the list keeps its previous contents.
			Ln.e(e, "报警历史解析异常");
		}
	}

	@Override
	protected void viewClickListener(View v) {
	}

	@Override
	protected void startThread() {
	}

	@Override
	protected void endThread() {
	}

	@Override
	protected void forward() {
	}
}
