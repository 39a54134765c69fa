/*
 * Lists one device's media with a row each: name, current value with unit and state, and below it
 * the matching solution text. The device comes from the DEVICEID argument through
 * ServerDeviceHandler. Solutions come from SolutionUtils, keyed by media plus 1000. If any media
 * has no solution yet, one request for all solutions is sent, and a successful reply makes
 * receiverHandler rebuild the list.
 */
package com.hw.smarthome.ui.devicemgr.solution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.hw.smarthome.R;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.po.S007PO;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.ui.devicemgr.util.RealTimeUtils;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.util.Ln;
import com.wg.frame.sensor.SensorStateUtils;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;

/**
 * 解决方案：按设备当前读数列出各介质的状态和对应方案
 * 
 */
public class SolutionStepChkFragment extends SmartHomeBaseFragment {

	private static final String SOLUTION_NAME = "s007!getAllSolution";

	/**
	 * getInstance always hands back this one shared fragment, so its arguments and views carry
	 * over between uses.
	 */
	private static SolutionStepChkFragment instance = null;

	private ListView solutionLv;

	public static SolutionStepChkFragment getInstance() {
		if (instance == null) {
			instance = new SolutionStepChkFragment();
		}
		return instance;
	}

	@Override
	protected View initContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ui_device_solution_chk_fragment, null);
	}

	@Override
	protected int setTitleRes() {
		return R.string.ui_solution_title;
	}

	@Override
	protected void initViews(View view) {
		solutionLv = (ListView) view.findViewById(R.id.solutionLv);
	}

	/**
	 * 每个介质一行：名称、数值和状态；下面是方案内容。缺方案时向服务器取全部方案
	 */
	@Override
	protected void initDatas() {
		try {
			// Missing arguments give a null id, which is passed on to getDevicePO as is.
			String deviceId = getArguments() == null ? null : getArguments().getString("DEVICEID");
			DevicePO devicePO = ServerDeviceHandler.getInstance(getActivity()).getDevicePO(deviceId);
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			// With no device or no readings, the list gets an empty adapter.
			if (devicePO != null && devicePO.getMediaValue() != null) {
				Map<Integer, String> values = devicePO.getMediaValue();
				Map<Integer, S007PO> solutions = SolutionUtils.getInstance(getActivity()).getSolutionMap(devicePO);
				boolean missing = false;
				// Rows follow the order returned by RealTimeUtils.rankMedias.
				for (Integer media : RealTimeUtils.rankMedias(values)) {
					String value = values.get(media);
					int state = SensorStateUtils.getState(media, value);
					// Uses the same key scheme as SolutionUtils.getSolutionMap: media 216 is
					// looked up as 1216.
					S007PO solution = solutions.get(media + 1000);
					if (solution == null) {
						missing = true;
					}
					Map<String, String> row = new HashMap<String, String>();
					row.put("title", SensorStateUtils.getSensorName(getActivity(), media) + "  " + value
							+ SensorStateUtils.getUnit(media) + "  "
							+ SensorStateUtils.getSensorStateName(getActivity(), media, state));
					// A missing solution, or one with no text, shows an empty second line.
					row.put("solution", solution == null || solution.getMa005() == null ? "" : solution.getMa005());
					rows.add(row);
				}
				// Only one request goes out per build, however many solutions are missing.
				if (missing) {
					MainAcUtils.send2Service(getActivity(), SOLUTION_NAME, 0);
				}
			}
			// Maps title to text1 and solution to text2 of the built-in two-line row.
			solutionLv.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
					new String[] { "title", "solution" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		} catch (Exception e) {
			Ln.e(e, "解决方案加载异常");
		}
	}

	@Override
	protected void receiverHandler(Intent intent, String actionName, int type, boolean result, String message) {
		// Only a successful reply to the solution request rebuilds the list; other actions and
		// failures are ignored.
		if (SOLUTION_NAME.equals(actionName) && result) {
			initDatas();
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
