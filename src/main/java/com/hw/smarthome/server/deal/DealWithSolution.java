/*
 * Turns the solution-list reply into a map keyed by each entry's ma002 code and stores the whole
 * map, serialized, in a private preferences file. The result is then broadcast from a finally
 * block. getSolutionMap deserializes the map anew on every call and returns null if nothing is
 * stored or reading fails.
 */
package com.hw.smarthome.server.deal;

import android.content.Context;
import android.content.SharedPreferences;

import com.hw.smarthome.po.S007PO;
import com.hw.smarthome.server.util.SmartHomeJsonUtil;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.util.Ln;
import com.hw.util.PreferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理解决方案(s007!getAllSolution)的返回,按方案编号(介质码+1000)保存
 */
public class DealWithSolution {

	private static final String SAVE_FILE_NAME = "DealWithSolution";
	private static final String SOLUTION_KEY = "SOLUTION_KEY";

	public static void handle(Context context, String json, String name, int type) {
		boolean isSuccess = SmartHomeJsonUtil.isSuccess(json);
		String msg = SmartHomeJsonUtil.getMessage(context, json);
		try {
			if (isSuccess) {
				List<S007PO> solutions = SmartHomeJsonUtil.getSolution(json);
				if (solutions != null) {
					// Entries with a null code are skipped. Duplicate codes keep the later entry,
					// because HashMap.put replaces. An empty list still stores an empty map,
					// replacing the previous one.
					Map<String, S007PO> map = new HashMap<String, S007PO>();
					for (S007PO solution : solutions) {
						if (solution != null && solution.getMa002() != null) {
							map.put(solution.getMa002(), solution);
						}
					}
					saveSolutionMap(context, map);
				}
			}
		} catch (Exception e) {
			Ln.e(e, "解析解决方案异常:" + json);
		} finally {
			SmartHomeService.send2Activity(context, name, type, isSuccess, msg);
		}
	}

	private static void saveSolutionMap(Context context, Map<String, S007PO> map) {
		try {
			SharedPreferences.Editor editor = context.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(SOLUTION_KEY, PreferenceUtil.obj2String(map));
			editor.commit();
		} catch (Exception e) {
			Ln.e(e, "存储解决方案异常");
		}
	}

	/**
	 * 解决方案,键为方案编号(如"1216"),从未获取过时为null
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, S007PO> getSolutionMap(Context context) {
		String saveStr = context.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).getString(SOLUTION_KEY, "");
		if (!"".equals(saveStr)) {
			try {
				// Unchecked cast: the stored object is the HashMap from String to S007PO that
				// saveSolutionMap wrote.
				return (Map<String, S007PO>) PreferenceUtil.string2Object(saveStr);
			} catch (Exception e) {
				Ln.e(e, "读取解决方案异常");
			}
		}
		return null;
	}
}
