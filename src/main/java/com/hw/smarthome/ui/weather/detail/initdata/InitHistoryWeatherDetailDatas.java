/*
 * Draws the history of a single media code as a bar chart. queryHistory fetches the data through
 * InitHistoryWeatherDatas.getHistoryUrl in the task's call(). onSuccess then parses values and
 * labels, looks up the sensor name and unit, and posts a HistoryLoadThread to historyLoadHandler
 * to fill the chart.
 */
package com.hw.smarthome.ui.weather.detail.initdata;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.hw.smarthome.ui.weather.detail.initdata.base.InitHistoryWeatherDetailDatasBase;
import com.hw.util.NetUtil;
import com.hw.util.SafeAsyncTask;
import com.wg.frame.sensor.SensorStateUtils;

/**
 * 城市详情页弹出的单个污染物历史柱状图
 * 
 */
public class InitHistoryWeatherDetailDatas extends InitHistoryWeatherDetailDatasBase {

	public InitHistoryWeatherDetailDatas(Context context, String cityName, BarChart chart, int media, String historyType) {
		super(context, cityName, chart, media, historyType);
	}

	/**
	 * 由父类构造方法调用，此时子类字段尚未初始化，只用参数
	 */
	@Override
	protected void queryHistory(final BarChart chartView, final String cityName, final String historyType, final String media) {
		new SafeAsyncTask<String>() {
			@Override
			public String call() throws Exception {
				return NetUtil.httpGet(InitHistoryWeatherDatas.getHistoryUrl(cityName, historyType, media));
			}

			@Override
			protected void onSuccess(String json) throws Exception {
				String[] datas = tansStrArray(json);
				// A response that parses to null leaves the chart untouched.
				if (datas == null) {
					return;
				}
				String[] dates = InitHistoryWeatherDatas.getHistoryDates(json, datas.length);
				// media arrives as hex text: "d8" becomes 216 for getSensorName, while getUnit
				// takes the hex text itself.
				int mediaCode = Integer.valueOf(media, 16);
				String name = SensorStateUtils.getSensorName(chartView.getContext(), mediaCode);
				String unit = SensorStateUtils.getUnit(media);
				historyLoadHandler.post(new HistoryLoadThread(chartView, name, media, unit, datas, dates));
			}
		}.execute();
	}
}
