/*
 * Fills a city's weather detail screen from three sources: current readings in weatherPo, the
 * forecast in forcastViewPo and 48-hour history in InitHistoryWeatherDatas. startThread posts
 * three runnables to Handlers. The weather and forecast runnables send a request for cityName to
 * the service and repeat every 5 seconds while their field is still null. receiverHandler redraws
 * when the service's reply arrives under the matching action name. The history runnable polls the
 * static cache until it holds data for the current city. endThread cancels pending runnables, and
 * netChange restarts them when a network type is reported.
 */
package com.hw.smarthome.ui.weather.detail;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.hw.smarthome.R;
import com.hw.smarthome.po.CityWeatherForcastDetailPo;
import com.hw.smarthome.server.deal.ServerForcastHandler;
import com.hw.smarthome.server.deal.ServerWeatherHandler;
import com.hw.smarthome.ui.devicemgr.inithistorydata.InitHistoryDatas;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.smarthome.ui.weather.detail.adapter.WeatherCityDetailAqiAdapter;
import com.hw.smarthome.ui.weather.detail.base.WeatherDetailBaseFragment;
import com.hw.smarthome.ui.weather.detail.initdata.InitHistoryWeatherDatas;
import com.hw.smarthome.ui.weather.detail.utils.WeatherAndPicUtils;
import com.hw.smarthome.ui.weather.detail.utils.WeatherForcastChartUtils;
import com.hw.util.DateUtils;
import com.hw.util.Ln;
import com.wg.frame.sensor.SensorStateUtils;
import com.wg.util.UIUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WeatherDetailFragment extends WeatherDetailBaseFragment {

	/**
	 * Unlike the other weather screens, this returns a new fragment on every call.
	 */
	public synchronized static WeatherDetailFragment getInstance() {
		return new WeatherDetailFragment();
	}

	/**
	 * new Handler() binds to the looper of the thread that builds the fragment, so each runnable
	 * runs on that thread.
	 */
	private Handler mUpdateWeatherHandler = new Handler();
	private UpdateWeatherThread updateWeatherThread = null;
	
	private Handler mUpdateForcastHandler = new Handler();
	private UpdateForcastThread updateForcastThread = null;
	
	private Handler mUpdateHistoryHandler = new Handler();
	private UpdateHistoryThread updateHistoryThread = null;
	
	/**
	 * setAqiRealData runs first because setHistoryData reads the weatherPo it loads.
	 */
	@Override
	protected void initDatas() {
		setAqiRealData();
		setHistoryData();
		setForecastData();
	}

	protected void setHistoryData() {
			// Without current readings the history list is left unchanged.
			if(weatherPo != null){
				
				Map<Integer, String> detailMedia = weatherPo.getMedias();
				
				// Combines the current media map, aqiMedias and the static 48-hour history into
				// one adapter.
				aqiHistoryAdapter = new WeatherCityDetailAqiAdapter(
						getActivity(), detailMedia, aqiMedias,
						InitHistoryWeatherDatas.weatherHistory);
			
				aqiHistoryLv.setAdapter(aqiHistoryAdapter);
				aqiHistoryAdapter.notifyDataSetChanged();
				UIUtil.setListViewHeightBasedOnChildrenV2(aqiHistoryLv);
				
			}
	}

	protected void setAqiRealData() {
		try {
			
			// Reads the handler's stored readings for cityName; this stays null until the service
			// has answered.
			weatherPo = ServerWeatherHandler.getInstance(mContext).getWeatherPO(cityName);
			
			if (weatherPo != null){
				if(weatherPo != null){
					Map<Integer, String> detailMedia = weatherPo.getMedias();
					// These numeric keys select entries in the medias map and are also passed to
					// SensorStateUtils to pick state, colour and label.
					int majorMedia = 224;
					int windSpeedMedia = 205;
					int tempMedia = 201;
					int humiMedia = 202;		
					
					String majorValue = detailMedia.get(majorMedia);
					int majorState = SensorStateUtils.getState(majorMedia, majorValue);
					int majorColor = SensorStateUtils.getSensorStateColor(
							mContext, majorMedia, majorState);
			
					weatherWaveLoadingView.setBorderColor(majorColor);
					// majorValue must parse as an int. A missing or non-numeric value throws here,
					// the catch below swallows it, and the wind, temperature and humidity views
					// are left unset.
					weatherWaveLoadingView.setProgressValue(Integer
							.parseInt(majorValue));
					weatherWaveLoadingView.setWaveColor(majorColor);
					cityWeatherAqiTv.setText(R.string.ui_pager_weather_aqi_title);
					weatherWaveLoadingView.setCenterTitle(majorValue);

					GradientDrawable myGrad = (GradientDrawable) cityWeatherAqiStateTv
							.getBackground();
					String majorStateStr = SensorStateUtils.getSensorStateName(
							mContext, majorMedia, majorState);
					cityWeatherAqiStateTv.setText(majorStateStr);
					myGrad.setColor(majorColor);
					
					
					String windSpeedValue = detailMedia.get(windSpeedMedia);
					airSpeedTv.setText(windSpeedValue + "km/h");
					
					String tempValue = detailMedia.get(tempMedia);
					tempStateTv.setText(tempValue + "C");
					
					String humiValue = detailMedia.get(humiMedia);
					humidityStateTv.setText(humiValue + "%");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setForecastData() {

		try {
			forcastViewPo = ServerForcastHandler.getInstance(mContext)
					.getForcastViewPo(cityName);
			if (forcastViewPo != null) {
				
				List<TextView> forecastDayList = new LinkedList<TextView>();
				forecastDayList.add(forecastDay1Tv);
				forecastDayList.add(forecastDay2Tv);
				forecastDayList.add(forecastDay3Tv);
				forecastDayList.add(forecastDay4Tv);
				forecastDayList.add(forecastDay5Tv);
				
				List<TextView> forecastDayDateList = new LinkedList<TextView>();
				forecastDayDateList.add(forecastDayDate1Tv);
				forecastDayDateList.add(forecastDayDate2Tv);
				forecastDayDateList.add(forecastDayDate3Tv);
				forecastDayDateList.add(forecastDayDate4Tv);
				forecastDayDateList.add(forecastDayDate5Tv);
				
				List<ImageView> weatherImgList = new LinkedList<ImageView>();
				weatherImgList.add(weather1Img);
				weatherImgList.add(weather2Img);
				weatherImgList.add(weather3Img);
				weatherImgList.add(weather4Img);
				weatherImgList.add(weather5Img);
				
				List<TextView> windDirectionList = new LinkedList<TextView>();
				windDirectionList.add(forecastWindDirection1Tv);
				windDirectionList.add(forecastWindDirection2Tv);
				windDirectionList.add(forecastWindDirection3Tv);
				windDirectionList.add(forecastWindDirection4Tv);
				windDirectionList.add(forecastWindDirection5Tv);
				
				List<TextView> windSpeedList = new LinkedList<TextView>();
				windSpeedList.add(forecastWindSpeed1Tv);
				windSpeedList.add(forecastWindSpeed2Tv);
				windSpeedList.add(forecastWindSpeed3Tv);
				windSpeedList.add(forecastWindSpeed4Tv);
				windSpeedList.add(forecastWindSpeed5Tv);
				
				// Six days are requested, but only date[0..4] and week[1..3] are used below.
				String[] date = DateUtils.getDaysAfterMMdd(6);
				
				String[] week = DateUtils.getDaysAfterCn(6);
				
				String[] lowTemp = new String[5];
				String[] highTemp = new String[5];
				
				int count = 0;				
				// Entry 0 fills no slot; entries 1 to 5 fill slots 0 to 4. Entry 1 also sets the
				// large weather image and wind. More than six entries overrun the arrays, the
				// catch stops the loop, and the chart is not loaded.
				for(CityWeatherForcastDetailPo forcastDetail: forcastViewPo.getForcast()){
					if(count == 1){
						CityWeatherForcastDetailPo.DayBean day = forcastDetail.getDay();
						if(day != null){
							Integer pic = WeatherAndPicUtils.getPic(day.getType());
							weatherImg.setImageDrawable(pic == null ? null : getResources().getDrawable(pic));
							airSpeedTv.setText(day.getFengli());
						}
					}
					
					if(count > 0){
						lowTemp[count - 1] = forcastDetail.getLow();
						highTemp[count - 1] =  forcastDetail.getHigh();
						CityWeatherForcastDetailPo.DayBean day = forcastDetail.getDay();
						
						if(day != null){
							Integer pic = WeatherAndPicUtils.getPic(day.getType());
							weatherImgList.get(count-1).setImageDrawable(pic == null ? null : getResources().getDrawable(pic));
							windSpeedList.get(count-1).setText(day.getFengli());
							windDirectionList.get(count-1).setText(day.getFengxiang());
						}
						
						// Entries 3 to 5 get week[1..3] in slots 2 to 4. Slots 0 and 1 keep the
						// text the layout gives them.
						if(count > 2){
							forecastDayList.get(count-1).setText(week[count-2]);	
						}
						
						forecastDayDateList.get(count-1).setText(date[count-1]);
					}

					count ++;
				}

				// Slots stay null when the forecast had fewer than six entries.
				WeatherForcastChartUtils.loadChart(tempHumHistoryChart,lowTemp, highTemp);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setMapSize() {
		try {
			mapView.showZoomControls(false);
			mapView.showScaleControl(false);

			BaiduMap baiduMap = mapView.getMap();
			// Zooms the map to level 10 (15 - 5.0f).
			baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15 - 5.0f));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void receiverHandler(Intent intent, String actionName, int type,
			boolean result, String message) {
		// These action names match the ones the weather and forecast runnables send to the
		// service.
		switch (actionName) {
		case "bigscreen!getWeatherDetailInfo":
			weatherPo = ServerWeatherHandler.getInstance(mContext).getWeatherPO(cityName);
			setAqiRealData();
			break;
		case "bigscreen!getWeatherForcastDetailInfo":
			forcastViewPo = ServerForcastHandler.getInstance(mContext)
					.getForcastViewPo(cityName);
			setForecastData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void netChange(int apnType) {
		// 0 means no network
		if (apnType != 0) {
			startThread();
		} 
	}

	@Override
	protected void startThread() {

		// Removing the old runnable before posting a new one keeps at most one pending per
		// handler, so repeated startThread calls don't multiply the polling.
		mUpdateWeatherHandler.removeCallbacks(updateWeatherThread);
		updateWeatherThread = new UpdateWeatherThread();
		mUpdateWeatherHandler.post(updateWeatherThread);

		mUpdateHistoryHandler.removeCallbacks(updateHistoryThread);
		updateHistoryThread = new UpdateHistoryThread();
		mUpdateHistoryHandler.post(updateHistoryThread);
		
		mUpdateForcastHandler.removeCallbacks(updateForcastThread);
		updateForcastThread = new UpdateForcastThread();
		mUpdateForcastHandler.post(updateForcastThread);
		
	}

	@Override
	protected void endThread() {
		if (mUpdateWeatherHandler != null) {
			mUpdateWeatherHandler.removeCallbacks(updateWeatherThread);
		}
		if (mUpdateHistoryHandler != null) {
			mUpdateHistoryHandler.removeCallbacks(updateHistoryThread);
		}
		if (mUpdateForcastHandler != null) {
			mUpdateForcastHandler.removeCallbacks(updateForcastThread);
		}

	}
	
	private class UpdateHistoryThread implements Runnable {
		public UpdateHistoryThread() {
		}

		@Override
		public void run() {
			try {

				// With no city the runnable returns without reposting, so polling stops until
				// startThread runs again.
				if (cityName == null || "".equals(cityName)) {
					return;
				}

				// The cache counts only when it is non-empty and was filled for this same city;
				// otherwise a 48-hour query is issued and the check repeats after 5 seconds.
				if (InitHistoryWeatherDatas.weatherHistory != null
						&& InitHistoryWeatherDatas.weatherHistory.size() != 0
						&& cityName.equals(InitHistoryWeatherDatas.currentCityName)) {
					setHistoryData();
				} else {
					new InitHistoryWeatherDatas(getContext()).queryAqisHistory(cityName, InitHistoryDatas.WEATHER_HOUR_48);
					
					// Reposts the runnable held in the field, which is this one unless startThread
					// has replaced it.
					mUpdateHistoryHandler.postDelayed(updateHistoryThread, 5000);
				}
			} catch (Exception e) {
				Ln.e(e, "初始化数据异常");
			}
		}
	}
	
	private class UpdateForcastThread implements Runnable {
		public UpdateForcastThread() {
		}

		@Override
		public void run() {
			try {
				Bundle bundle = new Bundle();

				if (cityName == null || "".equals(cityName)) {
					return;
				}
				
				bundle.putString("CITY", cityName);
				
				// 获取天气数据
				MainAcUtils.send2Service(getContext(), bundle,
							"bigscreen!getWeatherForcastDetailInfo", 0);
				// A request goes out each time. While no forecast has been received, another is
				// sent 5 seconds later; receiverHandler sets forcastViewPo when the reply arrives.
				if (forcastViewPo == null) {				
						mUpdateForcastHandler.postDelayed(updateForcastThread, 5000);
					
				}
			} catch (Exception e) {
				Ln.e(e, "初始化数据异常");
			}
		}
	}
	
	private class UpdateWeatherThread implements Runnable {
		public UpdateWeatherThread() {
		}

		@Override
		public void run() {
			try {
				Bundle bundle = new Bundle();
				
				if (cityName == null || "".equals(cityName)) {
					return;
				}
				bundle.putString("CITY", cityName);
				
				// 获取天气数据
				MainAcUtils.send2Service(getContext(), bundle,
							"bigscreen!getWeatherDetailInfo", 0);
				// This is the same retry rule as the forecast runnable, keyed on weatherPo.
				if (weatherPo == null) {
					mUpdateWeatherHandler.postDelayed(updateWeatherThread, 5000);
				}
			} catch (Exception e) {
				Ln.e(e, "初始化数据异常");
			}
		}
	}
	
	
}
