/*
 * Maps each of a device's media codes, plus 1000, to the solution stored by DealWithSolution.
 */
package com.hw.smarthome.ui.devicemgr.solution;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.po.S007PO;
import com.hw.smarthome.server.deal.DealWithSolution;

/**
 * 设备各介质对应的解决方案
 * 
 */
public class SolutionUtils {

	/**
	 * Created on first call. It keeps the application context, so it does not hold on to the
	 * Activity that first asked.
	 */
	private static SolutionUtils instance;

	private Context mContext;

	private SolutionUtils(Context context) {
		this.mContext = context.getApplicationContext();
	}

	public static SolutionUtils getInstance(Context context) {
		if (instance == null) {
			instance = new SolutionUtils(context);
		}
		return instance;
	}

	/**
	 * 设备每个介质的方案，键为介质码+1000（如216为1216）；尚未取到的方案为null
	 */
	public Map<Integer, S007PO> getSolutionMap(DevicePO devicePO) {
		Map<Integer, S007PO> res = new HashMap<Integer, S007PO>();
		Map<String, S007PO> all = DealWithSolution.getSolutionMap(mContext);
		Map<Integer, String> medias = devicePO.getMediaValue();
		if (medias == null) {
			return res;
		}
		// Every media of the device gets an entry. The entry is null when no stored map exists or
		// the stored map, keyed by the code as a string, has no entry for it.
		for (Integer media : medias.keySet()) {
			int code = media + 1000;
			res.put(code, all == null ? null : all.get(String.valueOf(code)));
		}
		return res;
	}
}
