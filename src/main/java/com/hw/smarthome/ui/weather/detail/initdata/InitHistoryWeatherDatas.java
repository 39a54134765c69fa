/*
 * Loads the history of each media code in AQI_MEDIAS for one city in the background and caches it
 * in the inherited weatherHistory map. queryAqisHistory builds each request with getHistoryUrl. It
 * pairs the parsed values with labels from getHistoryDates, then replaces or merges the cache
 * depending on currentCityName. Both helpers are static so InitHistoryWeatherDetailDatas can reuse
 * them for its single-media chart.
 */
package com.hw.smarthome.ui.weather.detail.initdata;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.hw.smarthome.service.SmartHomeService;
import com.hw.smarthome.server.util.SmartHomeJsonUtil;
import com.hw.smarthome.ui.weather.detail.initdata.base.InitHistoryWeatherDatasBase;
import com.hw.smarthome.ui.weather.detail.initdata.base.InitHistoryWeatherDetailDatasBase;
import com.hw.util.NetUtil;
import com.hw.util.SafeAsyncTask;
import com.wg.frame.constant.FrameServerConstant;
import com.wg.util.ByteUtils;

/**
 * 城市详情页各污染物的历史数据，查询结果放入weatherHistory（键为十进制媒体号）
 * 
 */
public class InitHistoryWeatherDatas extends InitHistoryWeatherDatasBase {

	/** 城市详情页列出的污染物 */
	private static final int[] AQI_MEDIAS = { 224, 216, 221, 42, 43, 44, 4 };

	public InitHistoryWeatherDatas(Context context) {
		super(context);
	}

	/**
	 * 异步查询城市各污染物的历史数据
	 */
	public void queryAqisHistory(final String cityName, final String historyType) {
		new SafeAsyncTask<Map<String, Map<String, String[]>>>() {
			@Override
			public Map<String, Map<String, String[]>> call() throws Exception {
				Map<String, Map<String, String[]>> res = new HashMap<String, Map<String, String[]>>();
				// Requests run one after another inside call(), and an exception from any of them
				// ends call() before the later codes are queried.
				for (int media : AQI_MEDIAS) {
					String json = NetUtil.httpGet(getHistoryUrl(cityName, historyType, ByteUtils.getHexWithFill(media, 2)));
					String[] datas = InitHistoryWeatherDetailDatasBase.tansStrArray(json);
					// A code whose response parses to null is left out, so the map can hold fewer
					// keys than AQI_MEDIAS; kept codes use decimal keys, e.g. 216 under "216".
					if (datas != null) {
						Map<String, String[]> history = new HashMap<String, String[]>();
						history.put(HISTORY_VALUE_KEY, datas);
						history.put(HISTORY_DATE_KEY, getHistoryDates(json, datas.length));
						res.put(String.valueOf(media), history);
					}
				}
				return res;
			}

			@Override
			protected void onSuccess(Map<String, Map<String, String[]>> res) throws Exception {
				// An empty result leaves the cached data and currentCityName unchanged.
				if (res.isEmpty()) {
					return;
				}
				// 换城市时丢掉上一个城市的数据
				if (!cityName.equals(currentCityName)) {
					weatherHistory.clear();
				}
				// For the same city, new entries overwrite matching keys and keep any others from
				// earlier queries.
				weatherHistory.putAll(res);
				currentCityName = cityName;
			}
		}.execute();
	}

	/**
	 * 城市历史查询地址：CITY、TYPE（两位十六进制媒体号）、HISTORYTYPE（时间段）
	 */
	public static String getHistoryUrl(String cityName, String historyType, String mediaHex) throws Exception {
		StringBuilder url = new StringBuilder(FrameServerConstant.SERVER_BASE_URI);
		url.append("bigscreen!getWeatherHistoryInfo");
		// Only the city name is URL-encoded; mediaHex and historyType are appended as given.
		url.append("?CITY=").append(URLEncoder.encode(cityName, "UTF-8"));
		url.append("&TYPE=").append(mediaHex);
		url.append("&HISTORYTYPE=").append(historyType);
		return SmartHomeService.getUsrSesStr(url.toString());
	}

	/**
	 * 按天的历史用日期做标签，其余用序号
	 */
	public static String[] getHistoryDates(String json, int count) {
		// The first ';'-separated part of the data object decides the labels: an 8-character value
		// goes to getDates(time, count), anything else to getDates(count).
		String time = SmartHomeJsonUtil.getDataObject(json).split(";")[0];
		if (time.length() == 8) {
			return getDates(time, count);
		}
		return getDates(count);
	}
}
