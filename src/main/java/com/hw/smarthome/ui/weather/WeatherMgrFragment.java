/*
 * Shows up to ten city weather panels and two rotating advert images on one page. Saved city names
 * come from preferences and each one fills a numbered slot with a DevWeatherPagerFragment built
 * from cached WeatherPo data. startThread posts a runnable that sends one service request per city
 * every minute and another that re-requests cities whose cached entry is null. Replies arrive in
 * receiverHandler, which rebuilds each city's view and pushes it into that city's existing
 * fragment. endThread sets isWeatherMgrEnd and removes pending callbacks, which stops the request
 * loop, the in-place updates and the advert rotation.
 */
package com.hw.smarthome.ui.weather;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.po.SensorDetail;
import com.hw.smarthome.po.SensorDetailList;
import com.hw.smarthome.server.deal.DealWithSensor;
import com.hw.smarthome.server.deal.ServerWeatherHandler;
import com.hw.smarthome.ui.devicemgr.util.RealTimeUtils;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.smarthome.ui.weather.detail.WeatherDetailFragment;
import com.hw.smarthome.ui.welcome.xml.AdvShowUtils;
import com.hw.util.PreferenceUtil;
import com.wg.frame.devweather.pager.DevWeatherPagerFragment;
import com.wg.frame.devweather.view.DevWeatherSensorView;
import com.wg.frame.devweather.view.DevWeatherView;
import com.wg.frame.sensor.SensorStateUtils;
import com.wg.frame.weather.po.EnvironmentPo;
import com.wg.frame.weather.po.WeatherPo;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;
import com.wg.util.Ln;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * 实时天气页面
 */
public class WeatherMgrFragment extends SmartHomeBaseFragment {
	/**
	 * Set true by endThread and false by startThread; updateWeatherData ignores server replies
	 * while it is true.
	 */
	private boolean isWeatherMgrEnd = false;
	protected View advert_Fl;
	protected RelativeLayout cityNameRl;
	/**
	 * Slot index 0..9 to container view id; TreeMap iteration runs in slot order, which
	 * updatePagers relies on when it compares keys with its running counter.
	 */
	private Map<Integer, Integer> pagerRes = new TreeMap<Integer, Integer>();
	/**
	 * Position i of this list is shown in slot i, and a click on image weatherFl(i+1)iv opens
	 * cityNames.get(i).
	 */
	private List<String> cityNames = new LinkedList<String>();
	protected ImageView weatherFl1iv;
	protected ImageView weatherFl2iv;
	protected ImageView weatherFl3iv;
	protected ImageView weatherFl4iv;
	protected ImageView weatherFl5iv;
	protected ImageView weatherFl6iv;
	protected ImageView weatherFl7iv;
	protected ImageView weatherFl8iv;
	protected ImageView weatherFl9iv;
	protected ImageView weatherFl10iv;
	protected View weatherFl1;
	protected View weatherFl2;
	/**
	 * Keyed by slot index so updateWeatherData can find a city's fragment from its position in
	 * cityNames.
	 */
	private Map<Integer, DevWeatherPagerFragment> weatherViews = new TreeMap<Integer, DevWeatherPagerFragment>();
	/**
	 * Keyed by container view id so updatePagers can commit each fragment into its container.
	 */
	private Map<Integer, DevWeatherPagerFragment> weatherResViews = new TreeMap<Integer, DevWeatherPagerFragment>();
	private View parentView;
	protected TextView devWeatherNameTv;
	protected ImageView advertDeviceImg;
	protected ImageView advertWeatherImg;
	private String bDcityName;

	public static WeatherMgrFragment getInstance() {
		return new WeatherMgrFragment();
	}

	@Override
	protected int setTitleRes() {
		return R.string.ui_home_show_title;
	}

	@Override
	protected View initContentView(LayoutInflater inflater) {
		// Kept in a field because updatePagers later finds the slot containers through it.
		parentView = inflater.inflate(R.layout.ui_city_weather_fragment, null);
		return parentView;
	}

	@Override
	protected void viewClickListener(View v) {
		try {
			switch (v.getId()) {
			// With at least one saved city this opens the management page; with none it goes
			// straight to the city selection activity.
			case R.id.cityNameRl:
				if(cityNames.size()>0){
					MainAcUtils.changeFragmentWithBack(mFManager, CityNamesMgrFragment.getInstance());
				}else{
					Intent intent = new Intent();
					intent.setClass(mContext, CityNameSelectActivity.class);
					mContext.startActivity(intent);
				}
				break;
			// Image n opens cityNames.get(n-1); if the list is shorter, get throws and the outer
			// catch only prints the trace.
			case R.id.weatherFl1iv:
				enterDetail(cityNames.get(0));
				break;
			case R.id.weatherFl2iv:
				enterDetail(cityNames.get(1));
				break;
			case R.id.weatherFl3iv:
				enterDetail(cityNames.get(2));
				break;
			case R.id.weatherFl4iv:
				enterDetail(cityNames.get(3));
				break;
			case R.id.weatherFl5iv:
				enterDetail(cityNames.get(4));
				break;
			case R.id.weatherFl6iv:
				enterDetail(cityNames.get(5));
				break;
			case R.id.weatherFl7iv:
				enterDetail(cityNames.get(6));
				break;
			case R.id.weatherFl8iv:
				enterDetail(cityNames.get(7));
				break;
			case R.id.weatherFl9iv:
				enterDetail(cityNames.get(8));
				break;
			case R.id.weatherFl10iv:
				enterDetail(cityNames.get(9));
				break;
			// Both advert images lead to the same shop link.
			case R.id.advert_iv:
				enterAdv();
				break;
			case R.id.advert_iv2:
				enterAdv();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void enterAdv() {
		try {
			// Nothing happens when the shop URL is null or empty; otherwise a VIEW intent hands
			// the parsed URI to whichever app handles it.
			if(AdvShowUtils.getShop()!=null&&!"".equals(AdvShowUtils.getShop())){
				String shopUrl =  AdvShowUtils.getShop();
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(shopUrl);
				intent.setData(content_url);
				startActivity(intent);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 进入详情页面
	 */
	private void enterDetail(String enterCityName) {
		try {
			// The city goes under the key "CITY", the same key queryCityName uses for its service
			// request.
			if(enterCityName!=null&&!"".equals(enterCityName)){
				Bundle bundle = new Bundle();
				bundle.putString("CITY", enterCityName);
				WeatherDetailFragment fragment = WeatherDetailFragment.getInstance();
				fragment.setArguments(bundle);
				MainAcUtils.changeFragmentWithBack(mFManager, fragment);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}	

	@Override
	protected void initViews(View parentView) {
		try {
			advert_Fl = parentView.findViewById(R.id.advert_Fl);
			advertDeviceImg = (ImageView) parentView.findViewById(R.id.advert_iv);
			advertWeatherImg = (ImageView) parentView.findViewById(R.id.advert_iv2);
			cityNameRl = (RelativeLayout) parentView.findViewById(R.id.cityNameRl);
			cityNameRl.setOnClickListener(new ViewOnClickListener());
			devWeatherNameTv = (TextView) parentView.findViewById(R.id.devWeatherNameTv);
			weatherFl1 = parentView.findViewById(R.id.weatherFl1);
			weatherFl2 = parentView.findViewById(R.id.weatherFl2);
			weatherFl1iv = (ImageView) parentView.findViewById(R.id.weatherFl1iv);
			weatherFl2iv = (ImageView) parentView.findViewById(R.id.weatherFl2iv);
			weatherFl3iv = (ImageView) parentView.findViewById(R.id.weatherFl3iv);
			weatherFl4iv = (ImageView) parentView.findViewById(R.id.weatherFl4iv);
			weatherFl5iv = (ImageView) parentView.findViewById(R.id.weatherFl5iv);
			weatherFl6iv = (ImageView) parentView.findViewById(R.id.weatherFl6iv);
			weatherFl7iv = (ImageView) parentView.findViewById(R.id.weatherFl7iv);
			weatherFl8iv = (ImageView) parentView.findViewById(R.id.weatherFl8iv);
			weatherFl9iv = (ImageView) parentView.findViewById(R.id.weatherFl9iv);
			weatherFl10iv = (ImageView) parentView.findViewById(R.id.weatherFl10iv);
			weatherFl1iv.setOnClickListener(new ViewOnClickListener());
			weatherFl2iv.setOnClickListener(new ViewOnClickListener());
			weatherFl3iv.setOnClickListener(new ViewOnClickListener());
			weatherFl4iv.setOnClickListener(new ViewOnClickListener());
			weatherFl5iv.setOnClickListener(new ViewOnClickListener());
			weatherFl6iv.setOnClickListener(new ViewOnClickListener());
			weatherFl7iv.setOnClickListener(new ViewOnClickListener());
			weatherFl8iv.setOnClickListener(new ViewOnClickListener());
			weatherFl9iv.setOnClickListener(new ViewOnClickListener());
			weatherFl10iv.setOnClickListener(new ViewOnClickListener());
			advertDeviceImg.setOnClickListener(new ViewOnClickListener());
			advertWeatherImg.setOnClickListener(new ViewOnClickListener());
			// Names are loaded before the slot map exists; initDatas loads them again because the
			// saved list can change between visits.
			loadCityNames();
			initPagers();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initDatas() {
		try {
			// Names must be reloaded before updatePagers, which decides each slot's visibility
			// from cityNames.size().
			loadCityNames();
			loadADV();
			updatePagers();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadCityNames() {
		try {
			// Cleared first so repeated calls replace the list instead of appending duplicates.
			cityNames.clear();
			List<String> citys = PreferenceUtil.getCityNames(getContext());
			if (citys != null && citys.size() > 0){
				for (String name : citys) {
					cityNames.add(name);
				}				
			}
			// The header label reads as "manage" when cities exist and as "add" when the list is
			// empty.
			if(cityNames.size()>0){
				devWeatherNameTv.setText(R.string.ui_weather_city_mgr_tv);
			}else{
				devWeatherNameTv.setText(R.string.ui_weather_city_add_tv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initPagers(){
		try {
			// Ten container ids, so at most ten cities get a panel; names past the tenth are never
			// shown.
			pagerRes.clear();
			pagerRes.put(0, R.id.weatherFl1);
			pagerRes.put(1, R.id.weatherFl2);
			pagerRes.put(2, R.id.weatherFl3);
			pagerRes.put(3, R.id.weatherFl4);
			pagerRes.put(4, R.id.weatherFl5);
			pagerRes.put(5, R.id.weatherFl6);
			pagerRes.put(6, R.id.weatherFl7);
			pagerRes.put(7, R.id.weatherFl8);
			pagerRes.put(8, R.id.weatherFl9);
			pagerRes.put(9, R.id.weatherFl10);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updatePagers() {
		// Counts loop passes and equals each entry's key, because keys 0..9 were inserted in
		// order.
		int flCount = 0;
		try {
			weatherViews.clear();
			weatherResViews.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			for (Entry<Integer, Integer> entry : pagerRes.entrySet()) {
				// Example with three cities: slots 0, 1 and 2 get a fragment and become VISIBLE,
				// slots 3 to 9 are set GONE.
				if (cityNames.size() <= flCount) {
					parentView.findViewById(pagerRes.get(flCount)).setVisibility(View.GONE);
				} else {
					try {
						DevWeatherPagerFragment fragment = new DevWeatherPagerFragment();
						String cityName = cityNames.get(flCount);
						// Reads only the cached data; before the first reply this may be null, and
						// buildDevWeatherView then returns a blank view.
						WeatherPo weatherPo = ServerWeatherHandler.getInstance(mContext).getWeatherPO(cityName);
						DevWeatherView devWeatherView = buildDevWeatherView(weatherPo);
						fragment.setDevWeatherView(devWeatherView);
						parentView.findViewById(pagerRes.get(flCount)).setVisibility(View.VISIBLE);
						weatherViews.put(entry.getKey(), fragment);
						weatherResViews.put(entry.getValue(), fragment);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				flCount++;
			}
			// 进行数据的更新
			for (Entry<Integer, DevWeatherPagerFragment> entry : weatherResViews.entrySet()) {
				try {
					loadPage(entry.getKey(), entry.getValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			Ln.e(e, "加载城市数据异常");
		}

	}
	
	/**
	 * 加载广告
	 */
	protected void loadADV() {
		try {
			// With no sensor list, both adverts are loaded and rotation starts after 13 seconds. A
			// non-empty list hides both and cancels rotation. A list that exists but is empty
			// changes nothing.
			SensorDetailList detailList = DealWithSensor.getSensorList(mContext);
			if (detailList != null) {
				List<SensorDetail> sensorList = detailList.getSensorList();
				if (sensorList.size() > 0) {
					advertDeviceImg.setVisibility(View.GONE);
					advertWeatherImg.setVisibility(View.GONE);
					if(advHandler!=null){
						advHandler.removeCallbacksAndMessages(null);
					}
				}
			}else{
				AdvShowUtils.show(mContext,advertDeviceImg,"http://adv.example/smart/adv/adv_device.xml");
				AdvShowUtils.show(mContext,advertWeatherImg,"http://adv.example/smart/adv/adv_weather.xml");
				// The thread only queues the first message; handleMessage still runs on the looper
				// advHandler was created with.
				new Thread() {

					@Override 
					public void run() {
						advHandler.sendEmptyMessageDelayed(0, 13000);

					}
				}.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Rotation counter; reset to 0 once it passes 30, so it stays between 1 and 31.
	 */
	int Count = 0;
	private Handler advHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				// Trace: Count becomes 1 (odd), so the weather advert shows; next time Count
				// becomes 2 (even), so the device advert shows. Each message schedules the next
				// after 10 seconds until removeCallbacksAndMessages clears them.
				if (Count>30) {
					Count = 0;
				}
				Count++;
				if (Count%2==0) {
					advertDeviceImg.setVisibility(View.VISIBLE);
					advertWeatherImg.setVisibility(View.GONE);
					advHandler.sendEmptyMessageDelayed(0, 10*1000);
				}else{
					advertDeviceImg.setVisibility(View.GONE);
					advertWeatherImg.setVisibility(View.VISIBLE);
					advHandler.sendEmptyMessageDelayed(0, 10*1000);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	public boolean isOnDestory = false;

	@Override
	protected void receiverHandler(Intent intent, String actionName,
			int operationType, boolean success, String msgStr) {
		try {
			// Only the weather-detail action is handled. It is the action queryCityName sends, so
			// each reply refreshes every listed city found in the shared cache.
			switch (actionName) {
			case "bigscreen!getWeatherDetailInfo":
				updateWeathers();
				break;
				default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void updateWeathers() {
		try {
			// Cities missing from the cache map are skipped, so their panels keep their previous
			// data.
			Map<String, WeatherPo> weatherPos = ServerWeatherHandler.getInstance(mContext).getWeatherPOs();
			for (String cityName : cityNames) {
				if (weatherPos.containsKey(cityName)) {
					updateWeatherData(cityName, weatherPos.get(cityName));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设备加载
	 */
	private void updateWeatherData(String cityName, WeatherPo weatherPo) {
		if(!isWeatherMgrEnd){
			try {
				DevWeatherPagerFragment fragment = null;
				// Linear search for the city's position; if it is not found, index ends equal to
				// the list size, which is never a key of weatherViews, so fragment stays null and
				// nothing is updated.
				int index = 0;
				if(cityNames!=null){
					for (String temp : cityNames) {
						if (temp.equals(cityName)) {
							break;
						}
						index++;
					}
					fragment = weatherViews.get(index);		
				}
				DevWeatherView view = buildDevWeatherView(weatherPo);
				if(fragment!=null){
					// The view is pushed only once the fragment's own views exist; an update that
					// arrives earlier is dropped and the next reply supplies fresh data.
					if(fragment.getDevWeatherIdTv()!=null){
						fragment.onDeviceLoad(view);		
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The three headline rows use media codes 224, 216 and 221. Each value goes through
	 * SensorStateUtils to get a state, then a colour and a label, and up to four further sensors
	 * come from sensorViewAdapter. Every block has its own try, so a missing value leaves only
	 * that block unset.
	 */
	private DevWeatherView buildDevWeatherView(WeatherPo weatherPo) {
		DevWeatherView view = null;
		Map<Integer, String> detailMedia = null;
		int majorMedia = 0; // 主要污染物媒介
		int secMedia = 0; // PM2.5
		int thirdMedia = 0; // PM10
		try {
			view = new DevWeatherView();
			detailMedia = null;
			majorMedia = 224;// 主要污染物
			secMedia = 216;// PM2.5
			thirdMedia = 221;// PM10
			// A null weatherPo still yields a blank view, so the slot can be shown before any data
			// has arrived.
			if (weatherPo == null)
				return view;
		} catch (Exception e) {
			e.printStackTrace();
		}
		int majorState = 0;
		int majorColor = 0;
		String majorStateStr;
		String majorValue;
		// 主要污染物设置
		try {
			// If getMedias returns null, detailMedia stays null and this block and the next two
			// each throw and leave their rows empty.
			detailMedia = weatherPo.getMedias();
			majorValue = detailMedia.get(majorMedia);
			majorState = SensorStateUtils.getState(majorMedia, majorValue);
			majorColor = SensorStateUtils.getSensorStateColor(mContext,
					majorMedia, majorState);
			majorStateStr = SensorStateUtils.getSensorStateName(mContext,
					majorMedia, majorState);
			view.setMajorValue(majorValue);
			view.setMajorName(majorStateStr);
			view.setMajorColor(majorColor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int secState = 0;
		int secColor = 0;
		String secName;
		String secValue;
		// 次要污染物设置
		try {
			// The second and third rows are labelled with the sensor name, while the first row is
			// labelled with the state name.
			secName = SensorStateUtils.getSensorName(mContext,
					secMedia);
			secValue = detailMedia.get(secMedia);
			secState = SensorStateUtils.getState(secMedia, secValue);
			secColor = SensorStateUtils.getSensorStateColor(mContext,
					secMedia, secState);
			view.setSecName(secName);
			view.setSecValue(secValue);
			view.setSecColor(secColor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int thirdState = 0;
		int thirdColor = 0;
		String thirdName;
		String thirdValue;
		// 次要污染物
		try {
			thirdName = SensorStateUtils.getSensorName(mContext,
					thirdMedia);
			thirdValue = detailMedia.get(thirdMedia);
			thirdState = SensorStateUtils.getState(thirdMedia, thirdValue);
			thirdColor = SensorStateUtils.getSensorStateColor(mContext,
					thirdMedia, thirdState);
			view.setThirdColor(thirdColor);
			view.setThirdName(thirdName);
			view.setThirdValue(thirdValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			view.setSensors(sensorViewAdapter(weatherPo.getMedias()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			view.setUpdateTime(weatherPo.getUpdateTime());
			view.setDevWeatherName(weatherPo.getCity());
			view.setMajorHint(getString(R.string.ui_weather_major_name_aqi_hint));
			// These flags switch on the second and third rows so their hints and values are
			// displayed.
			view.setSec(true);
			view.setSecHint(getString(R.string.ui_weather_major_name_sec_hint));
			view.setThird(true);
			view.setThirdHint(getString(R.string.ui_weather_major_name_third_hint));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * Picks one media code by substring tests on getMajorPollutants, where the first match wins,
	 * and writes the result into the view's second row. Example: "PM2.5" contains "5" and takes
	 * the 216 branch before the "0" test; "PM10" has no "5" but contains "0", so it takes 221.
	 * Text that matches nothing falls back to 216 and getPm25.
	 */
	private void initMajorWg(EnvironmentPo environmentPo, DevWeatherView view) {
		int majorMedia = 0; // 主要污染源媒介

		String majorValue = "";
		// 主要污染物
		if (environmentPo != null) {
			try {
				if (environmentPo.getMajorPollutants().contains("5")) {
					majorMedia = 216;
					majorValue = environmentPo.getPm25();
				} else if (environmentPo.getMajorPollutants().contains("0")) {
					majorMedia = 221;
					majorValue = environmentPo.getPm10();
				} else if (environmentPo.getMajorPollutants().contains("C")
						|| environmentPo.getMajorPollutants().contains("一氧化碳")) {
					majorMedia = 4;
					majorValue = environmentPo.getCo();
				} else if (environmentPo.getMajorPollutants().contains("N")
						|| environmentPo.getMajorPollutants().contains("氮")) {
					majorMedia = 44;
					majorValue = environmentPo.getNo2();
				} else if (environmentPo.getMajorPollutants().contains("S")
						|| environmentPo.getMajorPollutants().contains("硫")) {
					majorMedia = 43;
					majorValue = environmentPo.getSo2();
				} else if (environmentPo.getMajorPollutants().contains("臭氧")) {
					majorMedia = 42;
					majorValue = environmentPo.getO3();
				} else {
					majorMedia = 216;
					majorValue = environmentPo.getPm25();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// If the substring tests threw, majorMedia stays 0 and majorValue stays "", and these
		// values are still passed to SensorStateUtils.
		if (environmentPo != null) {
			int majorState = 0;
			int majorColor = 0;
			String majorStateStr;
			// 主要污染物设置
			majorStateStr = SensorStateUtils.getSensorName(mContext,
					majorMedia);
			majorState = SensorStateUtils.getState(majorMedia, majorValue);
			majorColor = SensorStateUtils.getSensorStateColor(mContext,
					majorMedia, majorState);
			view.setSecName(majorStateStr);
			view.setSecValue(majorValue);
			view.setSecColor(majorColor);
		}
	}

	/**
	 * Walks the entries in the order returned by RealTimeUtils.rankSensorMedias. It skips the
	 * three headline codes, keeps only codes 42, 43, 44 and 4, and returns at most four views. A
	 * null or empty map gives an empty list, not null.
	 */
	private List<DevWeatherSensorView> sensorViewAdapter(
			Map<Integer, String> medias) {
		List<DevWeatherSensorView> sensorViews = new LinkedList<DevWeatherSensorView>();
		try {
			if (medias != null && medias.size() > 0) {

				int sensorCount = 0; // 传感器数量变量
				for (Entry<Integer, String> entry : RealTimeUtils
						.rankSensorMedias(medias)) {
					if (entry.getKey() == 224
							|| entry.getKey() == 216
							|| entry.getKey() == 221) {
						continue;
					}
					// The limit is tested before the code filter, so the method returns at the
					// first non-headline entry after four views have been added.
					if (sensorCount >= 4) {
						return sensorViews;
					}
					if (entry.getKey() == 42
							|| entry.getKey() == 43
							|| entry.getKey() == 44
							|| entry.getKey() == 4) {
						DevWeatherSensorView sensorView = new DevWeatherSensorView();
						sensorView.setMedia(entry.getKey());
						sensorView.setValue(entry.getValue());
						int state = SensorStateUtils.getState(entry.getKey(),
								entry.getValue());
						int color = SensorStateUtils.getSensorStateColor(
								mContext, entry.getKey(), state);
						sensorView.setBgColor(color);
						sensorView
								.setEnName(SensorStateUtils.getSensorEnName(
										mContext, entry.getKey()));
						sensorView
								.setCnName(SensorStateUtils.getSensorCnName(
										mContext, entry.getKey()));
						sensorViews.add(sensorView);
						sensorCount++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sensorViews;
	}

	private void loadPage(int srcFragmentRes, Fragment targetFragment) {
		try {
			// Replaces whatever occupies the container through the child fragment manager;
			// commitAllowingStateLoss lets the commit go through after the state has been saved
			// instead of throwing.
			getChildFragmentManager().beginTransaction()
					.replace(srcFragmentRes, targetFragment, "fragment")
					.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
					.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void forward() {

	}

	/**
	 * Created with the no-argument Handler, so the runnables posted here run on the looper of the
	 * thread that built the fragment.
	 */
	private Handler mUpdateWeathersHandler = new Handler();

	@Override
	protected void netChange(int apnType) {
		// An apnType of 0 is ignored. Any other value cancels the pending minute cycle and starts
		// a new one right away, so requests go out as soon as the network returns.
		if (apnType != 0) {
			try {
				mUpdateWeathersHandler.removeCallbacks(updateWeathersThread);
				updateWeathersThread = new UpdateWeathersThread();
				mUpdateWeathersHandler.post(updateWeathersThread);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * The reply comes back as the "bigscreen!getWeatherDetailInfo" action, which receiverHandler
	 * handles.
	 */
	private void queryCityName(String cityName) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("CITY", cityName);
			MainAcUtils.send2Service(getContext(), bundle,"bigscreen!getWeatherDetailInfo",
					0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private UpdateWeathersThread updateWeathersThread = null;

	/**
	 * 自动加载城市数据线程
	 */
	private class UpdateWeathersThread implements Runnable {

		public UpdateWeathersThread() {
		}

		@Override
		public void run() {
			try {
				for (String cityName : cityNames) {
					queryCityName(cityName);
					Thread.sleep(100);
				}
				// Reschedules through the field, so removeCallbacks in endThread and netChange
				// cancels whichever instance the field holds at that moment.
				mUpdateWeathersHandler.postDelayed(updateWeathersThread, 60 * 1000);

			} catch (Exception e) {
				Ln.e(e, "初始化数据异常");
			}
		}

	}


	@Override
	protected void startThread() {
		try {
			// Cleared before posting so replies triggered by the new requests are applied again.
			isWeatherMgrEnd = false;
			updateWeathersThread = new UpdateWeathersThread();
			mUpdateWeathersHandler.removeCallbacks(updateWeathersThread);
			mUpdateWeathersHandler.post(updateWeathersThread);

			updateWeatherThread = new UpdateWeatherThread();
			mUpdateWeatherHandler.removeCallbacks(updateWeatherThread);
			mUpdateWeatherHandler.post(updateWeatherThread);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void endThread() {
		try {
			// The flag is set before callbacks are removed, so a reply that arrives later is also
			// ignored.
			isWeatherMgrEnd = true;
			if (mUpdateWeathersHandler != null)
				mUpdateWeathersHandler.removeCallbacks(updateWeathersThread);
			if (mUpdateWeatherHandler != null)
				mUpdateWeatherHandler.removeCallbacks(updateWeatherThread);
			if (advHandler != null)
				advHandler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set true once the fragment is destroyed.
		isOnDestory = true;
	}

	private Handler mUpdateWeatherHandler = new Handler();

	private UpdateWeatherThread updateWeatherThread = null;

	/**
	 * 自动加载城市数据线程
	 */
	private class UpdateWeatherThread implements Runnable {

		public UpdateWeatherThread() {
		}

		/**
		 * Runs once per post and does not reschedule itself. It re-requests only cities whose key
		 * exists in the cache with a null value; cities with no key at all are left to the minute
		 * loop.
		 */
		@Override
		public void run() {
			try {
				Map<String, WeatherPo> weatherPos = ServerWeatherHandler.getInstance(mContext).getWeatherPOs();
				for (String cityName : cityNames) {
					// Compares each saved city with every cache entry, so one pass makes up to
					// cities × entries comparisons.
					for (Entry<String, WeatherPo> entry : weatherPos.entrySet()) {
						if (cityName.equals(entry.getKey())
								&& entry.getValue() == null) {
							queryCityName(cityName);
							Thread.sleep(100);
						}
					}
				}
			} catch (Exception e) {
				Ln.e(e, "初始化数据异常");
			}
		}

	}
}
