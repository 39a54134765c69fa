/*
 * Shows a device's live sensor readings as text, with two line charts per sensor: one fed every 10
 * seconds from new samples and one fed every 60 seconds with a stored per-sensor high value. It
 * also exports the stored minute history to a CSV file or clears it. startThread starts three
 * self-reposting Handler runnables and endThread removes them, and initViews has to run before
 * initDatas and the loops because they all write into the views it binds. Samples come from the
 * DevicePO that ServerDeviceHandler holds for mDeviceId. The minute path stores and plots each
 * newer sample and records a high in minuteHighData, which the hour path later stores and plots.
 */
package com.hw.smarthome.ui.devicemgr.detail.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.hw.smarthome.R;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.server.constant.ServerConstant;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.ui.devicemgr.util.DeviceUtils;
import com.hw.smarthome.ui.util.HistoryUtil;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.util.AuthUtils;
import com.hw.util.CSVUtils;
import com.hw.util.DateUtils;
import com.hw.util.Ln;
import com.hw.util.widget.SelectCustomPopupWindow;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;
import com.zf.view.MyMarkerView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HistoryCurrentFragment extends SmartHomeBaseFragment{
	
	/**
	 * Single shared instance; because getInstance hands back the same object each time, the
	 * caches, point counters and device id below outlive any one visit to the screen.
	 */
	private static HistoryCurrentFragment instance = null;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static HistoryCurrentFragment getInstance(){
		if (instance == null)
			instance = new HistoryCurrentFragment();
		return instance;
	}
	
	@Override
	protected int setTitleRes() {
		return R.string.home_tool_current_history_title;
	}

	@Override
	protected void viewClickListener(View view) {
	}
	/**
	 * Device whose readings and history this screen shows; it is set from the "DEVICEID" argument
	 * in onCreate or through setDeviceId. It is the lookup key for every ServerDeviceHandler and
	 * HistoryUtil call.
	 */
	private String mDeviceId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the hosting activity's window awake so the periodic refreshes stay on screen; the
		// flag is added to the activity's window and is not cleared anywhere in this class.
		this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The activity serves as the Context for toasts, string lookups, service calls and history
		// storage throughout the class.
		mContext = this.getActivity();
		// Without arguments mDeviceId keeps its previous value, which for the shared instance may
		// be the last device shown or one set through setDeviceId.
		if(getArguments() != null){
			mDeviceId = getArguments().getString("DEVICEID");
		}
	}
	
	@Override
	protected void receiverHandler(Intent intent, String actionName, int type, boolean isSuc, String msg) {
		
	}

	private Context mContext;
	private View mParentView;
	
	@Override
	protected View initContentView(LayoutInflater inflater) {
		mParentView = inflater.inflate(R.layout.ui_device_detail_history_curent_fragment, null);
		return mParentView;
	}
	@Override
	protected void forward() {
	}

	/**
	 * Calling removeCallbacks first stops a second call from stacking a duplicate chain of the
	 * same runnable. Current values and the minute chart run at once. The hour chart's first point
	 * comes 60 seconds later, after up to six minute polls.
	 */
	@Override
	protected void startThread() {
		if(mUpdateCurHandler != null){
			mUpdateCurHandler.removeCallbacks(mUpdateCurThread);
			mUpdateCurHandler.post(mUpdateCurThread);
		}
		if(mUpdateMinuteHandler != null){
			mUpdateMinuteHandler.removeCallbacks(mUpdateMinuteThread);
			mUpdateMinuteHandler.post(mUpdateMinuteThread);
		}
		if(mUpdateHourHandler != null){
			mUpdateHourHandler.removeCallbacks(mUpdateHourThread);
			mUpdateHourHandler.postDelayed(mUpdateHourThread, 60000);
		}
	}
	
	

	/**
	 * Each runnable re-posts itself only when it runs, so removing the pending runs stops all
	 * three loops until startThread is called again.
	 */
	@Override
	protected void endThread() {
		if(mUpdateCurHandler != null){
			mUpdateCurHandler.removeCallbacks(mUpdateCurThread);
		}
		if(mUpdateMinuteHandler != null){
			mUpdateMinuteHandler.removeCallbacks(mUpdateMinuteThread);
		}
		if(mUpdateHourHandler != null){
			mUpdateHourHandler.removeCallbacks(mUpdateHourThread);
		}
	}

	/**
	 * Both buttons share the BtnClickListener type, which tells them apart by view id.
	 */
	private Button clearBtn;
	
	private Button exportBtn;
	
	// 温度
	private LinearLayout tempLv;
	private TextView tempCur;
	private TextView tempCurUnit;
	private LineChart tempCurMinContent;
	private LineChart tempCurHourContent;
	
	// 湿度
	private LinearLayout humLv;
	private TextView humCur;
	private TextView humCurUnit;
	private LineChart humCurMinContent;
	private LineChart humCurHourContent;
	
	// 二氧化碳
	private LinearLayout co2Lv;
	private TextView co2Cur;
	private TextView co2CurUnit;
	private LineChart co2CurMinContent;
	private LineChart co2CurHourContent;
	
	// PM2.5
	private LinearLayout pm25Lv;
	private TextView pm25Cur;
	private TextView pm25CurUnit;
	private LineChart pm25CurMinContent;
	private LineChart pm25CurHourContent;
	
	// VOC
	private LinearLayout vocLv;
	private TextView vocCur;
	private TextView vocCurUnit;
	private LineChart vocCurMinContent;
	private LineChart vocCurHourContent;
	
	// PM10
	private LinearLayout pm10Lv;
	private TextView pm10Cur;
	private TextView pm10CurUnit;
	private LineChart pm10CurMinContent;
	private LineChart pm10CurHourContent;
	
	// 甲醛
	private LinearLayout hchoLv;
	private TextView hchoCur;
	private TextView hchoCurUnit;
	private LineChart hchoCurMinContent;
	private LineChart hchoCurHourContent;
	
	// 光照
	private LinearLayout lightLv;
	private TextView lightCur;
	private TextView lightCurUnit;
	private LineChart lightCurMinContent;
	private LineChart lightCurHourContent;
	
	// 噪音
	private LinearLayout noiseLv;
	private TextView noiseCur;
	private TextView noiseCurUnit;
	private LineChart noiseCurMinContent;
	private LineChart noiseCurHourContent;
	
	// CH4
	private LinearLayout ch4Lv;
	private TextView ch4Cur;
	private TextView ch4CurUnit;
	private LineChart ch4CurMinContent;
	private LineChart ch4CurHourContent;
	
	// CO
	private LinearLayout coLv;
	private TextView coCur;
	private TextView coCurUnit;
	private LineChart coCurMinContent;
	private LineChart coCurHourContent;

	/**
	 * Each sensor has a container row, a current-value text, a unit text, a minute chart and an
	 * hour chart, all looked up in the inflated layout.
	 */
	@Override
	protected void initViews(View parentView) {
		
		clearBtn = (Button)parentView.findViewById(R.id.clearBtn);
		clearBtn.setOnClickListener(new BtnClickListener());
		
		exportBtn = (Button)parentView.findViewById(R.id.exportBtn);
		exportBtn.setOnClickListener(new BtnClickListener());
		
		// 温度
		tempLv = (LinearLayout)parentView.findViewById(R.id.tempLv);
		tempCur = (TextView)parentView.findViewById(R.id.tempCur);
		tempCurUnit = (TextView)parentView.findViewById(R.id.tempCurUnit);
		tempCurMinContent = (LineChart)parentView.findViewById(R.id.tempCurMinContent);
		tempCurHourContent = (LineChart)parentView.findViewById(R.id.tempCurHourContent);		
		
		humLv = (LinearLayout)parentView.findViewById(R.id.humLv);
		humCur = (TextView)parentView.findViewById(R.id.humCur);
		humCurUnit = (TextView)parentView.findViewById(R.id.humCurUnit);
		humCurMinContent = (LineChart)parentView.findViewById(R.id.humCurMinContent);
		humCurHourContent = (LineChart)parentView.findViewById(R.id.humCurHourContent);
		
		co2Lv = (LinearLayout)parentView.findViewById(R.id.co2Lv);
		co2Cur = (TextView)parentView.findViewById(R.id.co2Cur);
		co2CurUnit = (TextView)parentView.findViewById(R.id.co2CurUnit);
		co2CurMinContent = (LineChart)parentView.findViewById(R.id.co2CurMinContent);
		co2CurHourContent = (LineChart)parentView.findViewById(R.id.co2CurHourContent);
		
		pm25Lv = (LinearLayout)parentView.findViewById(R.id.pm25Lv);
		pm25Cur = (TextView)parentView.findViewById(R.id.pm25Cur);
		pm25CurUnit = (TextView)parentView.findViewById(R.id.pm25CurUnit);
		pm25CurMinContent = (LineChart)parentView.findViewById(R.id.pm25CurMinContent);
		pm25CurHourContent = (LineChart)parentView.findViewById(R.id.pm25CurHourContent);
		
		vocLv = (LinearLayout)parentView.findViewById(R.id.vocLv);
		vocCur = (TextView)parentView.findViewById(R.id.vocCur);
		vocCurUnit = (TextView)parentView.findViewById(R.id.vocCurUnit);
		vocCurMinContent = (LineChart)parentView.findViewById(R.id.vocCurMinContent);
		vocCurHourContent = (LineChart)parentView.findViewById(R.id.vocCurHourContent);
		
		pm10Lv = (LinearLayout)parentView.findViewById(R.id.pm10Lv);
		pm10Cur = (TextView)parentView.findViewById(R.id.pm10Cur);
		pm10CurUnit = (TextView)parentView.findViewById(R.id.pm10CurUnit);
		pm10CurMinContent = (LineChart)parentView.findViewById(R.id.pm10CurMinContent);
		pm10CurHourContent = (LineChart)parentView.findViewById(R.id.pm10CurHourContent);
		
		hchoLv = (LinearLayout)parentView.findViewById(R.id.hchoLv);
		hchoCur = (TextView)parentView.findViewById(R.id.hchoCur);
		hchoCurUnit = (TextView)parentView.findViewById(R.id.hchoCurUnit);
		hchoCurMinContent = (LineChart)parentView.findViewById(R.id.hchoCurMinContent);
		hchoCurHourContent = (LineChart)parentView.findViewById(R.id.hchoCurHourContent);
		
		lightLv = (LinearLayout)parentView.findViewById(R.id.lightLv);
		lightCur = (TextView)parentView.findViewById(R.id.lightCur);
		lightCurUnit = (TextView)parentView.findViewById(R.id.lightCurUnit);
		lightCurMinContent = (LineChart)parentView.findViewById(R.id.lightCurMinContent);
		lightCurHourContent = (LineChart)parentView.findViewById(R.id.lightCurHourContent);
		
		noiseLv = (LinearLayout)parentView.findViewById(R.id.noiseLv);
		noiseCur = (TextView)parentView.findViewById(R.id.noiseCur);
		noiseCurUnit = (TextView)parentView.findViewById(R.id.noiseCurUnit);
		noiseCurMinContent = (LineChart)parentView.findViewById(R.id.noiseCurMinContent);
		noiseCurHourContent = (LineChart)parentView.findViewById(R.id.noiseCurHourContent);
		
		ch4Lv = (LinearLayout) parentView.findViewById(R.id.ch4Lv);
		ch4Cur = (TextView) parentView.findViewById(R.id.ch4Cur);
		ch4CurUnit = (TextView) parentView.findViewById(R.id.ch4CurUnit);
		ch4CurMinContent = (LineChart) parentView.findViewById(R.id.ch4CurMinContent);
		ch4CurHourContent = (LineChart) parentView.findViewById(R.id.ch4CurHourContent);
		
		coLv = (LinearLayout) parentView.findViewById(R.id.coLv);
		coCur = (TextView) parentView.findViewById(R.id.coCur);
		coCurUnit = (TextView) parentView.findViewById(R.id.coCurUnit);
		coCurMinContent = (LineChart) parentView.findViewById(R.id.coCurMinContent);
		coCurHourContent = (LineChart) parentView.findViewById(R.id.coCurHourContent);
	}
	
	@Override
	protected void initDatas() {
		try{
			// Clears the right-hand title text provided by the base fragment template.
			getTitleRightTxt().setText("");
			DevicePO device = ServerDeviceHandler.getInstance(mContext).getDevicePO(mDeviceId);
			// A missing device leaves mediaValues null; no row is made visible, but the charts are
			// still prepared below.
			Map<Integer,String> mediaValues = device == null ? null : device.getMediaValue();

			// A row becomes visible only when the device's value map has its key; for example, key
			// 201 reveals tempLv. Nothing here hides rows, so rows shown earlier stay shown.
			if(mediaValues != null){
				if(mediaValues.containsKey(201)) tempLv.setVisibility(View.VISIBLE);
				if(mediaValues.containsKey(202)) humLv.setVisibility(View.VISIBLE);
				if(mediaValues.containsKey(48)) co2Lv.setVisibility(View.VISIBLE);
				if(mediaValues.containsKey(216)) pm25Lv.setVisibility(View.VISIBLE);
				
				if(mediaValues.containsKey(217)) vocLv.setVisibility(View.VISIBLE);
				if(mediaValues.containsKey(221)) pm10Lv.setVisibility(View.VISIBLE);
				if(mediaValues.containsKey(23)) hchoLv.setVisibility(View.VISIBLE);
				if(mediaValues.containsKey(208)) lightLv.setVisibility(View.VISIBLE);
				
				if(mediaValues.containsKey(209)) noiseLv.setVisibility(View.VISIBLE);
				if(mediaValues.containsKey(1)) ch4Lv.setVisibility(View.VISIBLE);
				if(mediaValues.containsKey(4)) coLv.setVisibility(View.VISIBLE);
			}
			
			// tem
			tempCurUnit.setText("℃");
			initChart(tempCurMinContent);
			createChart(tempCurMinContent);
			initChart(tempCurHourContent);
			createChart(tempCurHourContent);
			// hum
			humCurUnit.setText("RH%");
			initChart(humCurMinContent);
			createChart(humCurMinContent);
			initChart(humCurHourContent);
			createChart(humCurHourContent);
			// co2
			co2CurUnit.setText("ppm");
			initChart(co2CurMinContent);
			createChart(co2CurMinContent);
			initChart(co2CurHourContent);
			createChart(co2CurHourContent);
			// pm25
			pm25CurUnit.setText("μg/m³");
			initChart(pm25CurMinContent);
			createChart(pm25CurMinContent);
			initChart(pm25CurHourContent);
			createChart(pm25CurHourContent);
			// voc
			vocCurUnit.setText("");
			initChart(vocCurMinContent);
			createChart(vocCurMinContent);
			initChart(vocCurHourContent);
			createChart(vocCurHourContent);
			// pm10
			pm10CurUnit.setText("μg/m³");
			initChart(pm10CurMinContent);
			createChart(pm10CurMinContent);
			initChart(pm10CurHourContent);
			createChart(pm10CurHourContent);
			// hcho
			hchoCurUnit.setText("mg/m³");
			initChart(hchoCurMinContent);
			createChart(hchoCurMinContent);
			initChart(hchoCurHourContent);
			createChart(hchoCurHourContent);
			// noise
			noiseCurUnit.setText("dB");
			initChart(noiseCurMinContent);
			createChart(noiseCurMinContent);
			initChart(noiseCurHourContent);
			createChart(noiseCurHourContent);
			// light
			lightCurUnit.setText("Lux");
			initChart(lightCurMinContent);
			createChart(lightCurMinContent);
			initChart(lightCurHourContent);
			createChart(lightCurHourContent);
			// ch4
			ch4CurUnit.setText("%LEL");
			initChart(ch4CurMinContent);
			createChart(ch4CurMinContent);
			initChart(ch4CurHourContent);
			createChart(ch4CurHourContent);
			// co
			coCurUnit.setText("ppm");
			initChart(coCurMinContent);
			createChart(coCurMinContent);
			initChart(coCurHourContent);
			createChart(coCurHourContent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends two CSV rows for one sensor from the stored minute history: a row of dates and a row
	 * of values. The date row starts with an empty cell so each date sits over its value after the
	 * sensor-name column. For example, dates d1,d2 and values 5,6 of a sensor named N give
	 * ",d1,d2" and "N,5,6".
	 */
	private void exportDatas(Context context, List<String> exportList, short type, String deviceId, String mediaTag) throws UnsupportedEncodingException{
		List<String> tempDates = HistoryUtil.Storage.getHistoryDates(mContext, HistoryUtil.TYPE_MINUTE_CHART, mDeviceId,mediaTag);
		// With no stored dates, no rows at all are added for this sensor.
		if(tempDates != null){
			//add date
			StringBuilder dates = new StringBuilder(",");
			int dateCount = 0;
			for(String date : tempDates){
				dates.append(date);
				// A comma follows every date except the last, so the row has no trailing
				// separator.
				if(dateCount != tempDates.size() - 1)
					dates.append(",");
				dateCount++;
			}
			String dateStr = dates.toString();
			exportList.add(dateStr);
			//add values
			String mediaName = DeviceUtils.getInstance(mContext).getSensorName(mediaTag);
			StringBuilder values = new StringBuilder(mediaName + ",");
			List<String> tempValues = HistoryUtil.Storage.getHistoryValues(mContext, HistoryUtil.TYPE_MINUTE_CHART, mDeviceId,mediaTag);
			// If dates exist but values do not, only the date row is added for this sensor.
			if(tempValues != null){
				int valueCount = 0;
				for(String value : tempValues){
					values.append(value);
					if(valueCount != tempValues.size() - 1)
						values.append(",");
					valueCount++;
				}
				String valueStr = values.toString();
				exportList.add(valueStr);
			}
		}
	}
	
	/**
	 * Refreshes the visible rows and current-value texts from the cached device. A key absent from
	 * the map sets that sensor's text to null. This runs from the 10-second current-value loop.
	 */
	public void freshCurData() {
		try{
		DevicePO device = ServerDeviceHandler.getInstance(mContext).getDevicePO(mDeviceId);
		if(device != null){
			Map<Integer,String> mediaValues = device.getMediaValue();
			if(mediaValues != null){
				if(mediaValues.containsKey(201)) tempLv.setVisibility(View.VISIBLE);
				if(mediaValues.containsKey(202)) humLv.setVisibility(View.VISIBLE);
				if(mediaValues.containsKey(48)) co2Lv.setVisibility(View.VISIBLE);
				if(mediaValues.containsKey(216)) pm25Lv.setVisibility(View.VISIBLE);
				
				if(mediaValues.containsKey(217)) vocLv.setVisibility(View.VISIBLE);
				if(mediaValues.containsKey(221)) pm10Lv.setVisibility(View.VISIBLE);
				if(mediaValues.containsKey(23)) hchoLv.setVisibility(View.VISIBLE);
				if(mediaValues.containsKey(208)) lightLv.setVisibility(View.VISIBLE);
				
				if(mediaValues.containsKey(209)) noiseLv.setVisibility(View.VISIBLE);
				if(mediaValues.containsKey(1)) ch4Lv.setVisibility(View.VISIBLE);
				if(mediaValues.containsKey(4)) coLv.setVisibility(View.VISIBLE);
				
				// These lookups use the integer keys directly, while the update loops reach the
				// same map through hex-parsed media strings; for example, "C9" parses to 201.
				tempCur.setText(mediaValues.get(201));
				humCur.setText(mediaValues.get(202));
				co2Cur.setText(mediaValues.get(48));
				pm25Cur.setText(mediaValues.get(216));
				vocCur.setText(mediaValues.get(217));
				pm10Cur.setText(mediaValues.get(221));
				hchoCur.setText(mediaValues.get(23));
				lightCur.setText(mediaValues.get(208));
				noiseCur.setText(mediaValues.get(209));
				ch4Cur.setText(mediaValues.get(1));
				coCur.setText(mediaValues.get(4));
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Leaves the charts view-only: there is no grid background and an empty description, and
	 * dragging, pinch scaling and double-tap zoom are all off.
	 */
	private void initChart(LineChart chart){
		chart.setDrawGridBackground(false);
		// no description text
		chart.setDescription("");
		chart.invalidate();

		// disable scaling and dragging
		chart.setDragEnabled(false);
		chart.setScaleEnabled(false);
		chart.setDoubleTapToZoomEnabled(false);
	}
	

	/**
	 * Handler for the current-value loop, which refreshes the texts and then sends a request to
	 * the service every 10 seconds.
	 */
	private Handler mUpdateCurHandler = new Handler();

	private Runnable mUpdateCurThread = new Runnable() {
		public void run() {
			try {
				// The texts are filled from the cached device as it stands before this pass's
				// request is sent.
				freshCurData();

				Bundle bundle = new Bundle();
				bundle.putString("DEVICEID", getDeviceId());
				// Sends the device id to the service under the action "data!doViewDetail" through
				// MainAcUtils.send2Service.
				MainAcUtils.send2Service(mContext, bundle, "data!doViewDetail", 0);
				// The re-post is inside the try, so an exception from the refresh or the send
				// skips it, and this loop stays stopped until startThread runs again.
				mUpdateCurHandler.postDelayed(mUpdateCurThread, 10000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private Handler mUpdateMinuteHandler = new Handler();

	/**
	 * Minute-chart loop that runs every 10 seconds; the re-post comes after the try, so a caught
	 * exception does not end the loop.
	 */
	private Runnable mUpdateMinuteThread = new Runnable() {
		public void run() {
			try {
				updateMinute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mUpdateMinuteHandler.postDelayed(mUpdateMinuteThread, 10000);
		}
	};
	
	private Handler mUpdateHourHandler = new Handler();

	/**
	 * Hour-chart loop that runs every 60 seconds. updateHour is called without a try, so an
	 * exception from it leaves run before the re-post below.
	 */
	private Runnable mUpdateHourThread = new Runnable() {
		public void run() {
			updateHour();
			mUpdateHourHandler.postDelayed(mUpdateHourThread, 60000);
		}
	};
	
	/**
	 * Create time and value of the last accepted sample for each sensor, keyed by the hex media
	 * string; updateMinute uses them to tell a new sample from a repeat.
	 */
	private Map<String, Long> lastTimeCache = new HashMap<String, Long>();
	private Map<String, String> lastValueCache = new HashMap<String, String>();
	/**
	 * Points plotted per sensor on the minute and hour charts; addEntry uses these counts to
	 * restart a chart once it holds more than 60 points.
	 */
	private Map<String, List<Float>> minuteList = new HashMap<String, List<Float>>(); 
	private Map<String, List<Float>> hourList = new HashMap<String, List<Float>>(); 
	/**
	 * Walks the device's media list, parses each entry as hex (for example "D8" gives 216), writes
	 * that sensor's current text and feeds its minute chart. Parsed values that match no case are
	 * skipped. A media string that is not valid hex throws NumberFormatException, which is caught
	 * outside the loop, so the rest of that pass is skipped.
	 */
	private void updateMinute() {
		DevicePO device = ServerDeviceHandler.getInstance(mContext).getDevicePO(mDeviceId);
		if (device == null) return;
		List<String> mediaList = null;
		try {
			mediaList = device.getMediaList();
			for (String mediaStr : mediaList) {
				
				int media = Integer.valueOf(mediaStr, 16);
				String state = device.getMediaValue().get(media);
				switch(media){
				case 201:
					tempCur.setText(state);
					updateMinute(tempCurMinContent, mediaStr);
					break;
				case 202:
					humCur.setText(state);
					updateMinute(humCurMinContent, mediaStr);
					break;
				case 48:
					co2Cur.setText(state);
					updateMinute(co2CurMinContent, mediaStr);
					break;
				case 216:
					pm25Cur.setText(state);
					updateMinute(pm25CurMinContent, mediaStr);
					break;
				case 217:
					vocCur.setText(state);
					updateMinute(vocCurMinContent, mediaStr);
					break;
				case 221:
					pm10Cur.setText(state);
					updateMinute(pm10CurMinContent, mediaStr);
					break;
				case 23:
					hchoCur.setText(state);
					updateMinute(hchoCurMinContent, mediaStr);
					break;
				case 208:
					lightCur.setText(state);
					updateMinute(lightCurMinContent, mediaStr);
					break;
				case 209:
					noiseCur.setText(state);
					updateMinute(noiseCurMinContent, mediaStr);
					break;
				case 1:
					ch4Cur.setText(state);
					updateMinute(ch4CurMinContent, mediaStr);
					break;
				case 4:
					coCur.setText(state);
					updateMinute(coCurMinContent, mediaStr);
					break;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts a sample only when the device's create time is later than the cached one, so
	 * repeated polls of the same sample add nothing. The first sample seen for a sensor only seeds
	 * the caches and is neither stored nor plotted. For each later sample it records a minute
	 * high, stores the current value in the minute history and plots it.
	 */
	private void updateMinute(LineChart minuteView, String media) {
		try {
			DevicePO device = ServerDeviceHandler.getInstance(mContext).getDevicePO(mDeviceId);
			if(device == null) return;
			String curValue = device.getMediaValue().get(Integer.valueOf(media,16));
			// The create time is turned into a long by DateUtils and compared numerically with the
			// cached time below.
			long curTime = DateUtils.getyyyyMMddHHmmssLong(device.getCreateTime());
			if (!lastTimeCache.containsKey(media)) {
				lastTimeCache.put(media, curTime);
				lastValueCache.put(media, curValue);
			} else {
				long lastTime = lastTimeCache.get(media);
				String lastValue = lastValueCache.get(media);
				if (curTime > lastTime) {
					// The high kept is whatever MainAcUtils.getBiggerValue returns for the
					// previous and current samples only, so it is overwritten on every accepted
					// sample rather than built up between hour points.
					String higherData = MainAcUtils.getBiggerValue(lastValue, curValue);
					putMinuteHighData(media, higherData);
					HistoryUtil.Service.addArray(mContext, HistoryUtil.TYPE_MINUTE_CHART, mDeviceId, media, device.getCreateTime(),curValue);
					// Float.valueOf throws NumberFormatException for a non-numeric value, which is
					// caught below. By then the history entry above is already written and the
					// caches are not advanced, so the next poll processes the same sample again
					// and writes another history entry.
					addEntry(minuteView, media, Float.valueOf(curValue), HistoryUtil.TYPE_MINUTE_CHART);
					lastTimeCache.put(media, curTime);
					lastValueCache.put(media, curValue);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same walk as the minute pass, but it feeds each sensor's hour chart and sets the current
	 * text again, once every 60 seconds.
	 */
	private void updateHour() {
		DevicePO device = ServerDeviceHandler.getInstance(mContext).getDevicePO(mDeviceId);
		if (device == null) return;
		List<String> mediaList = null;
		try {
			mediaList = device.getMediaList();
			for (String mediaStr : mediaList) {
				
				int media = Integer.valueOf(mediaStr, 16);
				String state = device.getMediaValue().get(media);
				switch(media){
				case 201:
					tempCur.setText(state);
					updateHour(tempCurHourContent, mediaStr);
					break;
				case 202:
					humCur.setText(state);
					updateHour(humCurHourContent, mediaStr);
					break;
				case 48:
					co2Cur.setText(state);
					updateHour(co2CurHourContent, mediaStr);
					break;
				case 216:
					pm25Cur.setText(state);
					updateHour(pm25CurHourContent, mediaStr);
					break;
				case 217:
					vocCur.setText(state);
					updateHour(vocCurHourContent, mediaStr);
					break;
				case 221:
					pm10Cur.setText(state);
					updateHour(pm10CurHourContent, mediaStr);
					break;
				case 23:
					hchoCur.setText(state);
					updateHour(hchoCurHourContent, mediaStr);
					break;
				case 208:
					lightCur.setText(state);
					updateHour(lightCurHourContent, mediaStr);
					break;
				case 209:
					noiseCur.setText(state);
					updateHour(noiseCurHourContent, mediaStr);
					break;
				case 1:
					ch4Cur.setText(state);
					updateHour(ch4CurHourContent, mediaStr);
					break;
				case 4:
					coCur.setText(state);
					updateHour(coCurHourContent, mediaStr);
					break;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only while the device reports online does this store and plot one hour point, using the
	 * sensor's latest minute high. That value is not a new sample, so the same number can be
	 * plotted on several calls. Before any high is recorded, getMinuteHighData returns "0" and a
	 * zero is plotted.
	 */
	private void updateHour(LineChart hourView, String media) {
		DevicePO device = ServerDeviceHandler.getInstance(mContext).getDevicePO(mDeviceId);
		if(device != null && device.isOnline(mContext)){
			// store the highest value of the past minutes
			HistoryUtil.Service.addArray(mContext, HistoryUtil.TYPE_HOUR_CHART, mDeviceId, media, device.getCreateTime(), getMinuteHighData(media));
			addEntry(hourView, media, Float.valueOf(getMinuteHighData(media)), HistoryUtil.TYPE_HOUR_CHART);
		}
	}

	
	/**
	 * Appends one point to the chart's first data set, creating that set on first use because
	 * createChart leaves the LineData empty. The x index is the set's current entry count, so
	 * points fill from x 0 rightwards. Once a sensor's counter exceeds 60, the counter and data
	 * set are replaced. For example, calls at counts 0 to 60 give 61 points, and the 62nd call
	 * finds 61 > 60 and starts again at x 0.
	 */
	private void addEntry(LineChart chartView, String media, Float value, short type) {
		LineData data = chartView.getLineData();

		if (data != null) {

			ILineDataSet set = data.getDataSetByIndex(0);

			if (set == null) {
				set = createSet(type);
				data.addDataSet(set);
			}
			switch(type){
			case HistoryUtil.TYPE_MINUTE_CHART:
				if(!minuteList.containsKey(media)) minuteList.put(media, new LinkedList<Float>());
				List<Float> minuteValues = minuteList.get(media);
				if(minuteValues.size() > 60){
					minuteValues.clear();
					data.removeDataSet(0);
					set = createSet(type);
					data.addDataSet(set);
				}
				minuteValues.add(value);
				data.addEntry(new Entry(value, set.getEntryCount()), 0);
				break;
			case HistoryUtil.TYPE_HOUR_CHART:
				if(!hourList.containsKey(media)) hourList.put(media, new LinkedList<Float>());
				List<Float> hourValues = hourList.get(media);
				if(hourValues.size() > 60){
					hourValues.clear();
					data.removeDataSet(0);
					set = createSet(type);
					data.addDataSet(set);
				}
				hourValues.add(value);
				data.addEntry(new Entry(value, set.getEntryCount()), 0);
				break;
			}
			
			// notifyDataSetChanged lets the chart recompute its ranges from the new entry before
			// invalidate redraws it.
			chartView.notifyDataSetChanged();

			chartView.invalidate();
		}
	}

	/**
	 * Gives a chart 60 fixed x labels from "0" to "59" and an empty LineData with value labels
	 * turned off.
	 */
	private void createChart(LineChart chartView) {
		String[] xVals = new String[60];
		for(int i = 0;i<60;i++){
			xVals[i] = i+"";
		}
		LineData data = new LineData(xVals);
		data.setDrawValues(false);
		 // The marker view gets the same label array and an empty string, and its date text is
		 // hidden right after it is built.
		 MyMarkerView mv = new MyMarkerView(mContext, R.layout.view_marker, xVals, "");
		 mv.getTvDate().setVisibility(View.INVISIBLE);
		 chartView.setMarkerView(mv);

		// add empty data
		chartView.setData(data);
		 chartView.invalidate();
	}

	/**
	 * Builds the line style for a new, empty data set. Its label is the minute or hour hint string
	 * followed by the data hint; any other type gets the data hint alone.
	 */
	private LineDataSet createSet(short type) {
		String name = "";
		switch(type){
			case HistoryUtil.TYPE_MINUTE_CHART: 
				name = mContext.getString(R.string.home_tool_current_hint_min);
				break;
			case HistoryUtil.TYPE_HOUR_CHART: 
				name = mContext.getString(R.string.home_tool_current_hint_hour);
				break;
			default: 
				break;
		}
		LineDataSet set = new LineDataSet(null, name + mContext.getString(R.string.home_tool_current_hint_data));
		set.setDrawValues(false);
		set.setLineWidth(2.5f);
		set.setCircleSize(4.5f);
		set.setColor(Color.rgb(240, 99, 99));
		set.setCircleColor(Color.rgb(240, 99, 99));
		set.setHighLightColor(Color.rgb(190, 190, 190));

		return set;
	}

	private class BtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Both buttons act on the device's media list; with no device or an empty list, the
			// click does nothing and shows no message.
			DevicePO device = ServerDeviceHandler.getInstance(mContext).getDevicePO(mDeviceId);
			
			List<String> mediaList = null;
			if(device != null) mediaList = device.getMediaList();
			
			if(mediaList == null || mediaList.size() == 0) return;
			
			switch (v.getId()) {
			case R.id.clearBtn:{
				for (String mediaStr : mediaList) {
					// Clears the stored history per sensor through HistoryUtil.Storage; the charts
					// and in-memory counters on screen are left as they are.
					HistoryUtil.Storage.clearArray(mContext, mDeviceId, mediaStr);
				}
				Toast.makeText(mContext,
						R.string.home_tools_clear_hint, Toast.LENGTH_SHORT)
						.show();
			}break;
			case R.id.exportBtn:
				try {
					// Storage access is requested through AuthUtils before the folder and the CSV
					// file are written.
					AuthUtils.granteStorageAuth(getActivity());
					File dirFile = new File(ServerConstant.HISTORY_RECORD_LOC);
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					
					// There is one file per device: the device id, "_" and the fixed file name
					// under the history folder, so each export for the same device writes to the
					// same path.
					File csv = new File(ServerConstant.HISTORY_RECORD_LOC + mDeviceId + "_" + ServerConstant.HISTORY_FILE_NAME);
					List<String> exportList = new LinkedList<String>();
					for (String mediaStr : mediaList) {
						// Each sensor adds its own date row and value row, in media-list order,
						// all from the minute history.
						exportDatas(mContext, exportList, HistoryUtil.TYPE_MINUTE_CHART, mDeviceId, mediaStr);
					}
					CSVUtils.exportCsv(csv, exportList);
					SelectCustomPopupWindow customPopupWindow = SelectCustomPopupWindow.getInstance(
							getActivity(), Uri.fromFile(csv),
							R.layout.ui_device_detail_history_share_main,
							"*/*");
					if (!customPopupWindow.isShowing()) {
						customPopupWindow.showAtLocation(mParentView,
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
					
					Toast.makeText(
							mContext,
							mContext.getString(R.string.home_tools_export_hint)
									+ csv.getAbsolutePath(),
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					// Any failure is logged, and no popup or toast follows.
					Ln.e(e, "导出数据异常");
				}
				break;
			}
		}
	}
	
	
	/**
	 * Returns the stored high for a sensor as text, or "0" when none is stored or it is empty.
	 * When the map is null, it falls back to the device's current value, or to "0" when there is
	 * no device or value map. That fallback can still return null when the key is absent.
	 */
	public String getMinuteHighData(String media) {
		if(minuteHighData == null) {
			DevicePO device = ServerDeviceHandler.getInstance(mContext).getDevicePO(mDeviceId);
			 return device == null || device.getMediaValue() == null ? "0" : device.getMediaValue().get(Integer.valueOf(media,16));
		}
		String minuteHighDataStr = minuteHighData.get(media);
		if(minuteHighDataStr == null || "".equals(minuteHighDataStr)) minuteHighDataStr = "0";
		return minuteHighDataStr;
	}

	/**
	 * Called from the minute pass; it writes into whichever map is current, including one supplied
	 * through setMinuteHighData.
	 */
	public void putMinuteHighData(String media,String value) {
		this.minuteHighData.put(media, value);
	}

	/**
	 * Replaces the high-value map as a whole; later minute passes write into the new map and hour
	 * passes read from it.
	 */
	public void setMinuteHighData(Map<String, String> minuteHighData) {
		this.minuteHighData = minuteHighData;
	}
	
	/**
	 * Latest minute high per hex media string, written by updateMinute and read by updateHour.
	 */
	private Map<String, String> minuteHighData = new HashMap<String, String>();

	/**
	 * Sent as the "DEVICEID" value with each current-loop request.
	 */
	public String getDeviceId() {
		return mDeviceId;
	}

	/**
	 * Changing the id does not reset the per-sensor caches, which are keyed by media string only,
	 * so the new device's first sample is compared with the old device's cached time and value.
	 */
	public void setDeviceId(String mDeviceId) {
		this.mDeviceId = mDeviceId;
	}
	
}
