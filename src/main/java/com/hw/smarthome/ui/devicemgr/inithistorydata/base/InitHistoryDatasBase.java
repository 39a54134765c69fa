/*
 * Base for a device detail page's history bar charts. The constructor binds every chart of the
 * page from the given root view, then hands the time-period tabs to the subclass's
 * initHistoryTime. A server history string is split twice: tansStrArray takes its values, and
 * getDates makes one time label per value. initHistoryDatas then draws the two arrays. Drawing
 * touches views, so it is wrapped in a HistoryLoadThread and run on the main thread through
 * historyLoadHandler, which also hides the loading view first.
 */
package com.hw.smarthome.ui.devicemgr.inithistorydata.base;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.hw.smarthome.R;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.server.util.SmartHomeJsonUtil;
import com.hw.smarthome.ui.util.HistoryBarSetUtil;
import com.hw.util.Ln;

/**
 * 设备详情页历史柱状图的基类：图表控件、时间段常量、历史串解析和绘图
 * 
 * 历史串为 "<yyyyMMddHHmm 或 yyyyMMdd>;v1,v2,..."，时间为最后一个值的时间（24小时为每5分钟一个值）
 */
public abstract class InitHistoryDatasBase {

	/** 设备历史时间段（保存在配置中） */
	public static final String HOUR_24 = "HOUR_24";
	public static final String DAY_30 = "DAY_30";
	public static final String DAY_366 = "DAY_366";

	/** 城市天气历史时间段（随请求发给服务器） */
	public static final String WEATHER_HOUR_24 = "HOUR_24";
	public static final String WEATHER_HOUR_48 = "HOUR_48";
	public static final String WEATHER_DAY_7 = "DAY_7";
	public static final String WEATHER_DAY_30 = "DAY_30";

	protected Context mContext;
	protected DevicePO devicePO;
	protected View loadingLv;

	protected BarChart ch4, temperature, humidity, co2, voc, pm25, ch2o, co, pm10, o3, so2, no2, ele, noise, light,
			tvoc, o3Anion, fanChart, pressureChart;

	protected TextView sensorTime, last24hours, last30days, last366days, sensortype;

	/** 图表在主线程绘制 */
	protected Handler historyLoadHandler = new Handler(Looper.getMainLooper());

	public InitHistoryDatasBase(Context context, View homeUpView, DevicePO detail) {
		this.mContext = context;
		this.devicePO = detail;
		loadingLv = homeUpView.findViewById(R.id.loadingLv);
		ch4 = (BarChart) homeUpView.findViewById(R.id.ch4HistoryChart);
		co = (BarChart) homeUpView.findViewById(R.id.coHistoryChart);
		ch2o = (BarChart) homeUpView.findViewById(R.id.ch2oHistoryChart);
		o3 = (BarChart) homeUpView.findViewById(R.id.o3HistoryChart);
		so2 = (BarChart) homeUpView.findViewById(R.id.so2HistoryChart);
		no2 = (BarChart) homeUpView.findViewById(R.id.no2HistoryChart);
		co2 = (BarChart) homeUpView.findViewById(R.id.co2HistoryChart);
		temperature = (BarChart) homeUpView.findViewById(R.id.temperatureHistoryChart);
		humidity = (BarChart) homeUpView.findViewById(R.id.humidityHistoryChart);
		fanChart = (BarChart) homeUpView.findViewById(R.id.fanHistoryChart);
		light = (BarChart) homeUpView.findViewById(R.id.lightHistoryChart);
		noise = (BarChart) homeUpView.findViewById(R.id.noiseHistoryChart);
		pressureChart = (BarChart) homeUpView.findViewById(R.id.pressureHistoryChart);
		pm25 = (BarChart) homeUpView.findViewById(R.id.pm25HistoryChart);
		voc = (BarChart) homeUpView.findViewById(R.id.vocHistoryChart);
		ele = (BarChart) homeUpView.findViewById(R.id.eleHistoryChart);
		o3Anion = (BarChart) homeUpView.findViewById(R.id.o3AnionHistoryChart);
		pm10 = (BarChart) homeUpView.findViewById(R.id.pm10HistoryChart);
		tvoc = (BarChart) homeUpView.findViewById(R.id.tvocHistoryChart);
		// Called last, so every chart above is already bound. It runs before the subclass
		// constructor body and its field initializers, so initHistoryTime must not rely on the
		// subclass's own fields. The TextView fields are not set in this constructor.
		initHistoryTime(homeUpView);
	}

	/**
	 * 时间段选项卡
	 */
	public abstract void initHistoryTime(View mHomeUpView);

	/**
	 * 历史串中的数值，例如 "201701011200;1,2,3" 得到 1、2、3；无法解析返回null
	 */
	public static String[] tansStrArray(String json) {
		String[] res = null;
		try {
			String datas = SmartHomeJsonUtil.getDataObject(json);
			// split drops trailing empty strings, so text with nothing after ';' has no index 1.
			// Like any other parse failure, that is logged and gives null.
			res = datas.split(";")[1].split(",");
		} catch (Exception e) {
			Ln.e(e, "tansStrArray转换Json串异常 " + json);
		}
		return res;
	}

	/**
	 * 与数值一一对应的时间标签，最早的在前。12位时间每个值5分钟倒推（HH:mm），8位时间按天倒推（MM-dd）；无法解析返回null
	 */
	public static String[] getDates(String json) {
		String[] res = null;
		try {
			String[] parts = SmartHomeJsonUtil.getDataObject(json).split(";");
			String time = parts[0];
			// The label count comes from the same value list that tansStrArray returns, so the two
			// arrays line up index by index.
			int count = parts[1].split(",").length;
			SimpleDateFormat in;
			SimpleDateFormat out;
			int field;
			int step = 1;
			// A 12-digit time steps back 5 minutes per value, an 8-digit time steps back one day,
			// and any other length gives null.
			if (time.length() == 12) {
				in = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
				out = new SimpleDateFormat("HH:mm", Locale.US);
				field = Calendar.MINUTE;
				step = 5;
			} else if (time.length() == 8) {
				in = new SimpleDateFormat("yyyyMMdd", Locale.US);
				out = new SimpleDateFormat("MM-dd", Locale.US);
				field = Calendar.DAY_OF_MONTH;
			} else {
				return null;
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(in.parse(time));
			res = new String[count];
			// Fills from the last slot backwards, because the time marks the newest value. A
			// 12-digit time ending in 1200 with three values gives 11:50, 11:55, 12:00.
			// Calendar.add rolls over months and years, so an 8-digit time on day 1 with two
			// values starts at the previous month's last day.
			for (int i = count - 1; i >= 0; i--) {
				res[i] = out.format(cal.getTime());
				cal.add(field, -step);
			}
		} catch (Exception e) {
			Ln.e(e, "getDates转换Json串异常 " + json);
		}
		return res;
	}

	/**
	 * 按传感器状态着色的柱状图
	 */
	protected void initHistoryDatas(BarChart chartView, String name, String media, String unit, String[] datas,
			String[] dates) {
		// Any failure, including one from createBarData, is logged and leaves the chart as it was,
		// so one bad series does not stop the other charts.
		try {
			BarData barData = HistoryBarSetUtil.createBarData(mContext, devicePO, name, media, unit, datas, dates);
			chartView.setDrawBorders(false);
			chartView.setDrawGridBackground(false);
			chartView.setDrawBarShadow(false);
			chartView.setDrawValueAboveBar(false);
			chartView.setDescription("");
			chartView.getAxisRight().setEnabled(false);
			chartView.getAxisLeft().setStartAtZero(true);
			XAxis xl = chartView.getXAxis();
			xl.setDrawGridLines(false);
			xl.setPosition(XAxis.XAxisPosition.BOTTOM);
			chartView.setScaleEnabled(false);
			chartView.setDoubleTapToZoomEnabled(false);
			// All styling is set before setData, and invalidate then forces a redraw, so the new
			// bars appear with that styling.
			chartView.setData(barData);
			chartView.invalidate();
		} catch (Exception e) {
			Ln.e(e, "历史图表初始化异常");
		}
	}

	/**
	 * 图表数据加载，投递到historyLoadHandler在主线程执行（同时隐藏加载提示）
	 */
	public class HistoryLoadThread implements Runnable {
		/**
		 * The arguments are kept by reference and only used when run() executes, so changes to the
		 * arrays before then show in the chart.
		 */
		private BarChart mChartView;
		private String mName;
		private String mMedia;
		private String mUnit;
		private String[] mDatas;
		private String[] mDates;

		public HistoryLoadThread(BarChart chartView, String name, String media, String unit, String[] datas,
				String[] dates) {
			this.mChartView = chartView;
			this.mName = name;
			this.mMedia = media;
			this.mUnit = unit;
			this.mDatas = datas;
			this.mDates = dates;
		}

		@Override
		public void run() {
			// Runs on whatever thread calls run(), so this must be posted to historyLoadHandler or
			// called on the main thread.
			loadingLv.setVisibility(View.GONE);
			initHistoryDatas(mChartView, mName, mMedia, mUnit, mDatas, mDates);
		}
	}
}
