/*
 * Shows one city's air-quality page and keeps it registered for that city's weather results.
 * onCreate reads CITY_NAME, USERID and SESSIONID from the arguments and puts the fragment into
 * WeatherReq.mListeners under the city name. onResume builds a WeatherReq for the city, and
 * onCityWeatherComplite fills the headline value, update time and sensor grid from it. The add
 * control starts AddCityMainActivity, while the delete control hands the city name to every
 * handler in the static mListeners list, and onDestroy drops the WeatherReq registration.
 */
package com.wg.frame.weather.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.liucanwen.citylist.AddCityMainActivity;
import com.wg.frame.R;
import com.wg.frame.sensor.SensorStateUtils;
import com.wg.frame.weather.WeatherReq;
import com.wg.frame.weather.adapter.WeatherSensorAdapter;
import com.wg.frame.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 城市Fragment
 */
public class WeatherPagerFragment extends Fragment implements WeatherReq.EventHandler {
	private Context mContext;
	/** 天气对象 */
	private WeatherReq weather;
	private String cityName;// 城市名
	private TextView cityNameTv;
	private TextView cityUpdateTimeTv;// 更新时间
	private TextView aqiValue;
	private TextView aqiState;
	private TextView aqiTxt;
	
	/** 空气质量集合 */
	private GridView sensorsGv;
	private WeatherSensorAdapter sensorAdapter;
	/** 新增城市 */
	private View addCityLL;
	/** 新增城市文字 */
	private TextView addCityTv;
	/** 删除当前城市 */
	private TextView deleteCityTv;
	/** 城市删除完善监听 */
	public interface CityEventHandler {
		/**
		 * 城市删除完
		 */
		void deleteCityComplite(String cityName);
	}

	/**保存用户标识*/
	private String userId;
	/**保存会话标识*/
	private String sessionId;
	
	/***城市删除过程监听器*/
	public static ArrayList<CityEventHandler> mListeners = new ArrayList<CityEventHandler>();
	/**天气Fragment实例*/
	public static WeatherPagerFragment instance = null;
	
	// 初始化一个静态方法
	public static WeatherPagerFragment getInstance() {
		// Each call builds a new fragment and overwrites the static instance field; no arguments
		// are set here, yet onCreate reads CITY_NAME, USERID and SESSIONID from getArguments(), so
		// the caller must attach that bundle before the fragment is created.
		instance = new WeatherPagerFragment();
		return instance;
	}
	
	/**
	 * 城市删除等一些内容编辑监听事件
	 */
	private class CityListEditOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The same listener class serves both controls, so the clicked view's id decides the
			// branch; any other view does nothing.
			if (v.getId() == addCityLL.getId()) {// 增加城市
				Intent intent = new Intent();
				intent.setClass(mContext, AddCityMainActivity.class);
				mContext.startActivity(intent);
			} else if (v.getId() == deleteCityTv.getId()) {// 删除城市
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("CITY_NAME", cityName);
				msg.setData(bundle);
				// handleMessage is called directly rather than through sendMessage, so the delete
				// listeners run synchronously inside this click instead of on a later pass of the
				// message queue.
				mHandler.handleMessage(msg);
			}
		}
	}

	/**删除上一页后通知Activity操作*/
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
    		Bundle bundle = msg.getData();
    		// Every handler in the static list receives the city name from the CITY_NAME key; with
    		// an empty list the delete click has no effect.
    		if (mListeners.size() > 0) {// 有监听
    			for (CityEventHandler handler : mListeners) {
    				handler.deleteCityComplite(bundle.getString("CITY_NAME"));
    			}
    		}
        }
    };
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		Bundle data = getArguments();
		cityName = data.getString("CITY_NAME");
		
		// 每个城市页各自注册天气监听（按城市名）
		WeatherReq.mListeners.put(cityName, this);
		
		userId = data.getString("USERID");
		sessionId = data.getString("SESSIONID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frame_main_weather_pager_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		cityNameTv = (TextView) view.findViewById(R.id.cityNameTv);
		cityNameTv.setText(cityName);
		cityUpdateTimeTv = (TextView) view.findViewById(R.id.cityUpdateTimeTv);
		
		aqiValue = (TextView) view.findViewById(R.id.aqiValue);
		aqiState = (TextView) view.findViewById(R.id.aqiState);
		aqiTxt = (TextView) view.findViewById(R.id.aqiTxt);
		
		// 空气质量类集合
		sensorsGv = (GridView) view.findViewById(R.id.sensorsGv);
		sensorAdapter = new WeatherSensorAdapter(mContext);
		sensorsGv.setAdapter(sensorAdapter);
		
		addCityLL = view.findViewById(R.id.addCityLL);
		addCityLL.setOnClickListener(new CityListEditOnClick());
		
		addCityTv = (TextView) view.findViewById(R.id.addCityTv);
		TextPaint addCityTvTp = addCityTv.getPaint();
		addCityTvTp.setFakeBoldText(true);
		
		deleteCityTv = (TextView) view.findViewById(R.id.deleteCityTv);
		deleteCityTv.setOnClickListener(new CityListEditOnClick());
		TextPaint deleteCityTvTp = deleteCityTv.getPaint();
		deleteCityTvTp.setFakeBoldText(true);
	}

	@Override
	public void onResume() {
		// A new WeatherReq is built on every resume and replaces the previous one;
		// onCityWeatherComplite reads this.weather, so it works on the object from the latest
		// resume.
		super.onResume();
		// 创建一个新的WeatherReq对象
		weather = new WeatherReq(cityName, userId, sessionId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 销毁时移除本页的天气监听
		if (WeatherReq.mListeners.get(cityName) == this) {
			// Removal happens only when the entry still points to this page; if a later page with
			// the same city name replaced it through put, that registration stays.
			WeatherReq.mListeners.remove(cityName);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCityWeatherComplite() {
		// Nothing is drawn unless the request, its weather data, environment and a non-empty
		// medias map all exist and the returned city equals this page's cityName, so weather for
		// another city is ignored.
		if (this.weather != null && this.weather.getWeather() != null
				&& this.weather.getWeather().getEnvironment() != null && this.weather.getWeather().getMedias() != null
				&& this.weather.getWeather().getMedias().size() > 0 && cityName.equals(weather.getWeather().getCity())) {
			
			String aqi = this.weather.getWeather().getEnvironment().getAqi();
			// A non-empty AQI string is shown as sensor type 224; otherwise whichever medias entry
			// the map's iterator yields first supplies the type and the value, parsed by
			// WeatherUtils.parseValue.
			if (aqi != null && !"".equals(aqi)) {
				updateAqiValue(224, aqi);
				aqiTxt.setText(SensorStateUtils.getSensorName(mContext, 224));
			} else {
				Set<Map.Entry<Integer, String>> set = this.weather.getWeather().getMedias().entrySet();
				Iterator<Map.Entry<Integer, String>> iterator = set.iterator();
				if (iterator.hasNext()) {
					Map.Entry<Integer, String> entry = iterator.next();
					updateAqiValue(entry.getKey(), WeatherUtils.parseValue(entry.getValue()));
				}
			}
			cityUpdateTimeTv.setText(mContext.getString(R.string.frame_main_down_updatetime) + this.weather.getWeather().getUpdateTime());
			// The grid lists the medias entries as filtered by WeatherUtils.weatherAqisFilter, and
			// notifyDataSetChanged makes the GridView redraw with the new list.
			List<String> list = WeatherUtils.weatherAqisFilter(this.weather.getWeather().getMedias().entrySet());
			sensorAdapter.setObjects(list);
			sensorAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Fills the headline block for one sensor type: the raw value, the state name from
	 * SensorStateUtils.getState, and the state colour painted onto aqiState's background, which
	 * must be a GradientDrawable for the cast to succeed.
	 */
	private void updateAqiValue(int type, String value) {
		aqiValue.setText(value);
		int state = SensorStateUtils.getState(type, value);
		aqiState.setText(SensorStateUtils.getSensorStateName(mContext, type, state));
		int sensorStateColor = SensorStateUtils.getSensorStateColor(mContext, type, state);
		GradientDrawable myGrad = (GradientDrawable) aqiState.getBackground();
		myGrad.setColor(sensorStateColor);
		//顶部
		aqiTxt.setText(SensorStateUtils.getSensorName(mContext, type));
	}
	
	public WeatherReq getWeather() {
		return weather;
	}

	public void setWeather(WeatherReq weather) {
		this.weather = weather;
	}

	public String getCityName() {
		// Returns an empty string instead of null when no name has been set.
		return cityName==null?"":cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

}
