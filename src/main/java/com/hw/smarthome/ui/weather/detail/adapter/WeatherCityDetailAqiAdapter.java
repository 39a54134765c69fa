/*
 * Adapter for the city detail pollutant list, with one row per code in aqiMedias, in that order.
 * Each row shows the name and the current value from detailMedia, with its state colour behind it.
 * When weatherHistory has an entry for the media, the row also gets a small history chart. The
 * chart is drawn by an InitHistoryWeatherDatas HistoryLoadThread whose run() is called directly
 * inside getView.
 */
package com.hw.smarthome.ui.weather.detail.adapter;

import java.util.Map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.hw.smarthome.R;
import com.hw.smarthome.ui.weather.detail.initdata.InitHistoryWeatherDatas;
import com.hw.smarthome.ui.weather.detail.initdata.base.InitHistoryWeatherDatasBase;
import com.wg.frame.sensor.SensorStateUtils;
import com.wg.util.ByteUtils;

/**
 * 城市详情页污染物列表：名称、当前值（状态颜色）和历史小柱状图，按aqiMedias的顺序
 * 
 */
public class WeatherCityDetailAqiAdapter extends BaseAdapter {

	private Context mContext;
	private Map<Integer, String> detailMedia;
	private int[] aqiMedias;
	/**
	 * Keyed by the media number as a decimal string; each entry maps HISTORY_VALUE_KEY and
	 * HISTORY_DATE_KEY to the value and date arrays.
	 */
	private Map<String, Map<String, String[]>> weatherHistory;
	private InitHistoryWeatherDatas historyDatas;

	public WeatherCityDetailAqiAdapter(Context context, Map<Integer, String> detailMedia, int[] aqiMedias,
			Map<String, Map<String, String[]>> weatherHistory) {
		this.mContext = context;
		this.detailMedia = detailMedia;
		this.aqiMedias = aqiMedias;
		this.weatherHistory = weatherHistory;
		this.historyDatas = new InitHistoryWeatherDatas(context);
	}

	@Override
	public int getCount() {
		// A null media array gives an empty list.
		return aqiMedias == null ? 0 : aqiMedias.length;
	}

	@Override
	public Integer getItem(int position) {
		return aqiMedias[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused, so every view in the row is reset below for each position.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ui_weather_citydetail_aqi_item, parent, false);
		}
		int media = aqiMedias[position];
		TextView nameTv = (TextView) convertView.findViewById(R.id.aqiItemNameTv);
		TextView valueTv = (TextView) convertView.findViewById(R.id.aqiItemValueTv);
		BarChart chart = (BarChart) convertView.findViewById(R.id.aqiItemChart);

		String name = SensorStateUtils.getSensorName(mContext, media);
		nameTv.setText(name);
		String value = detailMedia == null ? null : detailMedia.get(media);
		// A missing or empty value shows "--" on colour 0, which is transparent, so a reused row
		// does not keep the previous state colour.
		if (value == null || "".equals(value)) {
			valueTv.setText("--");
			valueTv.setBackgroundColor(0);
		} else {
			valueTv.setText(value);
			int state = SensorStateUtils.getState(media, value);
			valueTv.setBackgroundColor(SensorStateUtils.getSensorStateColor(mContext, media, state));
		}

		Map<String, String[]> history = weatherHistory == null ? null : weatherHistory.get(String.valueOf(media));
		if (history != null) {
			chart.setVisibility(View.VISIBLE);
			// The chart and the unit lookup take the media as a hex string from ByteUtils, while
			// the name and state lookups use the int.
			String mediaHex = ByteUtils.getHexWithFill(media, 2);
			// HistoryLoadThread按(图表, 名称, 媒体号, ...)的顺序
			historyDatas.new HistoryLoadThread(chart, name, mediaHex, SensorStateUtils.getUnit(mediaHex),
					history.get(InitHistoryWeatherDatasBase.HISTORY_VALUE_KEY),
					history.get(InitHistoryWeatherDatasBase.HISTORY_DATE_KEY), null).run();
		} else {
			// INVISIBLE rather than GONE keeps the chart's space in the layout, so rows without
			// history keep the same shape.
			chart.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
